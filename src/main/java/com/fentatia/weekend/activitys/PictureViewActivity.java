/*
 * Full-screen host for PictureLookerFragment, passing on only the "img_url" extra.
 */
package com.fentatia.weekend.activitys;

import android.content.res.Configuration;
import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.PictureLookerFragment;
import com.fentatia.weekend.util.ViewUtil;

public class PictureViewActivity extends BaseActivity {
	
	PictureLookerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		// A new fragment is created and added on every onCreate, including recreation.
		fragment = new PictureLookerFragment();
		Bundle bundle=new Bundle();
		bundle.putString("img_url", getIntent().getStringExtra("img_url"));
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The fade transition is applied after super.onBackPressed has started finishing the
		// activity.
		ViewUtil.setEnterFade(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

}
