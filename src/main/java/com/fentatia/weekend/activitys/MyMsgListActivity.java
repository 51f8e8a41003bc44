/*
 * Hosts a MessageFragment in fragment_container and passes the launching intent's extras through
 * unchanged as the fragment's arguments, so the fragment reads whatever the caller put in the
 * intent.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.MessageFragment;

/**
 * 我的消息
 * 
 * @模块 weekend
 * @包名 com.fentatia.weekend.activitys
 */

public class MyMsgListActivity extends BaseBarActivity {

	private MessageFragment currFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		currFragment = new MessageFragment();
		currFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, currFragment).commit();
	}
}
