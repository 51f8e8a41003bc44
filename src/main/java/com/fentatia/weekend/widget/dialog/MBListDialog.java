/*
 * A cancelable pick-list dialog whose rows are inflated one at a time into a vertical container.
 * addListItem builds a text row with an optional drawable icon and an optional bottom divider.
 * addAppItem builds a row from an installed app's icon and label. Both return the inflated row so
 * callers can attach their own click handling. show and dismiss do nothing once the owning
 * activity is null or reports itself destroyed.
 */
package com.fentatia.weekend.widget.dialog;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;

public class MBListDialog extends Dialog {

	private LinearLayout container, titleOuter;
	private BaseActivity activity;

	public MBListDialog(BaseActivity context) {
		this(context, R.style.SimpleDialog);
	}

	public MBListDialog(BaseActivity context, int theme) {
		super(context, theme);
		setContentView(R.layout.list_select_window);
		this.activity = context;
		container = (LinearLayout) findViewById(R.id.map_list_layout);
		titleOuter = (LinearLayout) findViewById(R.id.title_layout);
		setCancelable(true);
	}

	public void setTitleVisiable(boolean show) {
		titleOuter.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setListMarginB(int height) {
		// The cast requires container to sit in a LinearLayout; only the bottom margin is set, and
		// the other three are reset to 0.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		params.setMargins(0, 0, 0, height);
		container.setLayoutParams(params);
	}

	public void setTitle(String title) {
		TextView titleText = (TextView) findViewById(R.id.title);
		// The null check tolerates a layout without a title view.
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public View addListItem(String title, boolean showLine) {
		// resId 0 marks the row as having no icon.
		return addListItem(0, title, showLine);
	}

	public View addListItem(String title) {
		return this.addListItem(0, title, false);
	}

	public View addListItem(int resId, String title, boolean showLine) {
		View child = this.getLayoutInflater().inflate(
				R.layout.list_select_item, null);
		// Android never assigns 0 as a resource id, so 0 serves as the no-icon marker.
		if (resId != 0) {
			ImageView appIcon = (ImageView) child
					.findViewById(R.id.item_app_icon);
			appIcon.setImageResource(resId);
		} else {
			// GONE rather than INVISIBLE, so the empty icon takes no space.
			child.findViewById(R.id.item_app_icon).setVisibility(View.GONE);
		}
		TextView appName = (TextView) child.findViewById(R.id.item_app_name);
		appName.setText(title);
		child.findViewById(R.id.bottom_line).setVisibility(
				showLine ? View.VISIBLE : View.GONE);
		container.addView(child);
		return child;
	}

	public View addAppItem(String packageName) {
		// Stays null when the package lookup fails, so callers must check the returned view.
		View child = null;
		try {
			PackageManager packageManager = activity.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo appInfo = null;
				// An unknown package throws NameNotFoundException, caught below, and no row is
				// added.
				appInfo = packageManager.getApplicationInfo(packageName, 0);
				if (appInfo != null) {
					child = this.getLayoutInflater().inflate(
							R.layout.list_select_item, null);
					ImageView appIcon = (ImageView) child
							.findViewById(R.id.item_app_icon);
					// No divider visibility is set here, so the row keeps whatever the item layout
					// sets for bottom_line.
					appIcon.setImageDrawable(appInfo.loadIcon(packageManager));
					TextView appName = (TextView) child
							.findViewById(R.id.item_app_name);
					appName.setText(appInfo.loadLabel(packageManager)
							.toString());
					container.addView(child);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return child;
	}

	@Override
	public void show() {
		if (activity != null && !activity.isOnDestroyed())
			super.show();
	}

	@Override
	public void dismiss() {
		if (activity != null && !activity.isOnDestroyed())
			super.dismiss();
	}

}
