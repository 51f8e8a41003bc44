/*
 * An onboarding dialog that cannot be cancelled and spans the full width, paging through three
 * fixed guide screens in a ViewPager with a row of dots as the page indicator. The constructor
 * builds the GuideInfo list, hands it to GuidePagerAdapter, and registers the dialog as the
 * page-change listener and as the click listener for each dot. The current page's dot is disabled
 * and mLastPosition remembers which dot to re-enable. Closing comes from the adapter's GuideStart
 * callback, since back-key cancelling is turned off.
 */
package com.fentatia.weekend.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.GuidePagerAdapter;
import com.fentatia.weekend.listeners.GuideStart;
import com.fentatia.weekend.models.GuideInfo;
import com.fentatia.weekend.util.MB;

import java.util.ArrayList;

public class MBGuideDialog extends Dialog implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private Activity context;
	private ViewPager imgPager;
	private ArrayList<GuideInfo> guideInfos;
	private GuidePagerAdapter adapter;
	private ImageView dot_array[];
	private LinearLayout dot_layout;
	private int mLastPosition;

	public MBGuideDialog(Activity context) {
		super(context, R.style.GuideDialog);
		this.context = context;
		// With cancelling off, the adapter's onStart callback below is the only dismiss path shown
		// here.
		setCancelable(false);

		guideInfos = new ArrayList<GuideInfo>();
		setContentView(R.layout.need_guide_dialog);
		guideInfos.add(new GuideInfo(R.drawable.guide1, "喵出你想",
				"说出你的周末需求，我们来满足你要的所求"));
		guideInfos.add(new GuideInfo(R.drawable.guide2, "懒喵订票", "欢乐票务我来帮你订，你就是世界的中心"));
		guideInfos.add(new GuideInfo(R.drawable.guide3, "多人团建", "专属定制，个性出游尽享惊喜之旅"));

		imgPager = (ViewPager) findViewById(R.id.viewpager);
		dot_layout = (LinearLayout) findViewById(R.id.dot_layout);

		adapter = new GuidePagerAdapter(context);
		adapter.setGuideStartr(new GuideStart() {
			@Override
			public void onStart() {
				dismiss();
			}
		});
		adapter.setDatas(guideInfos);
		imgPager.setAdapter(adapter);
		imgPager.setOnPageChangeListener(this);
		mLastPosition = 0;
		initDot();
		Window win = getWindow();
		// Clearing decor padding and using MATCH_PARENT width lets the guide span the whole screen
		// width.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	private void initDot() {
		// Creates one dot per guide entry; dot_layout must hold at least that many ImageView
		// children, since getChildAt past the end returns null.
		dot_array = new ImageView[guideInfos.size()];
		for (int i = 0; i < dot_array.length; i++) {
			dot_array[i] = (ImageView) dot_layout.getChildAt(i);
			dot_array[i].setOnClickListener(this);
			dot_array[i].setEnabled(true);
			// The tag stores the page index that onClick reads back to jump the pager.
			dot_array[i].setTag(i);
		}
		// Page 0 starts as the selected dot, matching mLastPosition = 0.
		dot_array[0].setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ImageView) {
			int position = (Integer) v.getTag();
			MB.d("dot_array", position+"");
			imgPager.setCurrentItem(position);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		dot_array[position].setEnabled(false);
		// For example, moving from page 0 to page 1 disables dot 1, re-enables dot 0 and stores 1.
		dot_array[mLastPosition].setEnabled(true);
		mLastPosition = position;
		// On the last page (index 2 with three guides) the dots are hidden.
		if (position == dot_array.length - 1) {
			dot_layout.setVisibility(View.GONE);
		} else {
			dot_layout.setVisibility(View.VISIBLE);
		}
	
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void show() {
		if (context != null)
			super.show();
	}

	@Override
	public void dismiss() {
		// The isShowing guard makes a repeated GuideStart dismiss harmless.
		if (isShowing() && context != null)
			super.dismiss();
	}

}
