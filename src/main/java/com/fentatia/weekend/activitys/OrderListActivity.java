/*
 * Picks an order-list fragment from the intent's "type" extra and places it in the fragment
 * container. Types 1 to 3 show the back button and action bar, set a title and give
 * OrderListFragment a "mode" argument. Type 0 hands all intent extras to OrderListSepFragment
 * instead.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.OrderListFragment;
import com.fentatia.weekend.fragments.OrderListSepFragment;

/**
 * @Description: 查看订单界面(待付款，待消费，退款订单)
 */
public class OrderListActivity extends BaseBarActivity {
	private Fragment currFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// 1,待付款,2,待消费,3退款订单
		int type = getIntent().getIntExtra("type", 0);
		Bundle bundle = new Bundle();

		switch (type) {
		// A missing "type" extra reads as 0, so this branch is the one taken by default. It sets
		// no title and no back handler.
		case 0:
			currFragment = new OrderListSepFragment();
			currFragment.setArguments(getIntent().getExtras());
			break;
		case 1:
			setVisible(R.id.action_me_back,R.id.action_bar);
			setTitle("待付款订单");
			findViewById(R.id.action_me_back).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
				
			});
			// Each mode is the type plus one: type 1 gives mode 2, type 2 gives 3 and type 3 gives
			// 4.
			bundle.putInt("mode", 2);
			currFragment = new OrderListFragment();
			currFragment.setArguments(bundle);
			break;
		case 2:
			setVisible(R.id.action_me_back,R.id.action_bar);
			setTitle("待消费订单");
			findViewById(R.id.action_me_back).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
				
			});
			bundle.putInt("mode", 3);
			currFragment = new OrderListFragment();
			currFragment.setArguments(bundle);
			break;
		case 3:
			setVisible(R.id.action_me_back,R.id.action_bar);
			setTitle("退款订单");
			findViewById(R.id.action_me_back).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
				
			});
			bundle.putInt("mode", 4);
			currFragment = new OrderListFragment();
			currFragment.setArguments(bundle);
			break;
		default:
			break;
		}
		
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, currFragment).commit();
	}
}
