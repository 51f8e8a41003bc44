/*
 * Hosts the order screen's five tabs, each an OrderListFragment told its category through the
 * "mode" argument: 6 for all orders, 2 awaiting payment, 3 awaiting use, 4 refunds and 5 used. It
 * sets up the title bar, back button and tab strip, then adds the pages in display order.
 */
package com.fentatia.weekend.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.fentatia.weekend.R;
import com.fentatia.weekend.util.MeasureUtil;

public class OrderListSepFragment extends FlowTabFragment {
	
	private OrderListFragment allFragment;
	private OrderListFragment goingFragment;
	private OrderListFragment finishedFragment;
	private OrderListFragment consumeFragment;
	private OrderListFragment refundFragment;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set before super.onActivityCreated so the value is already in place while the base class
		// setup runs.
		isMaxFour = false;
		super.onActivityCreated(savedInstanceState);
		shouldShowAction(true);
		setTitle("我的订单");
		setVisible(R.id.action_me_back);
		findViewById(R.id.action_me_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderListSepFragment.this.finish();
			}
		});
		shouldShowShapeLine(true);
		setTagHeightHide(MeasureUtil.dp2px(getActivity(), 40));
		setCursorHeight(MeasureUtil.dp2px(getActivity(), 2));
		setCursorRes(R.drawable.tab_line);
		// A fully transparent color, so the tab cursor keeps its size but is drawn invisible.
		setCursorColor(Color.argb(0, 0, 0, 0));
		// Each page gets a fresh Bundle, so no two fragments share arguments.
		Bundle arguments=new Bundle();
        arguments.putInt("mode", 2);
		goingFragment=new OrderListFragment();
		goingFragment.setArguments(arguments);
		
		arguments=new Bundle();
        arguments.putInt("mode", 3);
		finishedFragment=new OrderListFragment();
		finishedFragment.setArguments(arguments);
		arguments=new Bundle();
        arguments.putInt("mode", 4);
		refundFragment=new OrderListFragment();
		refundFragment.setArguments(arguments);
		arguments=new Bundle();
        arguments.putInt("mode", 5);
		consumeFragment=new OrderListFragment();
		consumeFragment.setArguments(arguments);
		arguments=new Bundle();
        arguments.putInt("mode", 6);
		allFragment=new OrderListFragment();
		allFragment.setArguments(arguments);
		// With four off-screen pages allowed, all five order lists can stay loaded while switching
		// tabs.
		setOffScreenPageLimit(4);
        addFragmentPage(allFragment, "全部", "order_refund");
		addFragmentPage(goingFragment, "待付款", "order_going");
		addFragmentPage(finishedFragment, "待消费", "order_finish");
		addFragmentPage(refundFragment, "退款", "order_refund");
        addFragmentPage(consumeFragment, "已消费", "order_refund");


	}

}
