/*
 * Shows profile rows from a list of ProfileData that is split into logged-in and logged-out
 * entries by each item's isLogined flag. The list on screen is whichever half matches
 * ProfileConstant's current login state. setDataList does the split, update picks the half again
 * after the login state changes, and select sets the highlighted row. getView reuses row views
 * through a tagged holder and styles the selected row white at size 22 and every other row grey at
 * size 20.
 */
package com.fentatia.weekend.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.ProfileData;
import com.gallanor.sdk.widget.TTextView;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends BaseAdapter {
	/**
	 * Highlighted position, starting at 0, so the first row is highlighted until select is called;
	 * an index past the end highlights nothing.
	 */
	private int selectIndex;

	private BaseActivity context;

	private List<ProfileData> dataList;

	private List<ProfileData> loginList;
	private List<ProfileData> unLoginList;

	private ProfileConstant mProfileConstant;

    public ProfileAdapter(BaseActivity context) {
		this.context = context;
		mProfileConstant = ProfileConstant.getInstance(context);
	}

	public void setDataList(List<ProfileData> dataList) {
		// A null list empties the adapter but keeps the previous login and logout lists, so a
		// later update call shows one of them again.
		if (dataList == null) {
			this.dataList = null;
		} else {
			loginList = new ArrayList<ProfileData>();
			unLoginList = new ArrayList<ProfileData>();

			for (ProfileData data : dataList) {
				if(data.isLogined)
					loginList.add(data);
				else
					unLoginList.add(data);
			}

			// Example: three items, two with isLogined set, and the user logged in, gives a
			// two-row list.
			this.dataList = mProfileConstant.getIsLogin()?loginList:unLoginList;
		}
		notifyDataSetChanged();
	}

	public void select(int index) {
		selectIndex = index;

		notifyDataSetChanged();
	}

	public void update(){
		// Both lists stay null until setDataList has been given a non-null list, so an earlier
		// call leaves the adapter with zero rows.
		this.dataList = mProfileConstant.getIsLogin()?loginList:unLoginList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ProfileData getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_profile, parent, false);
			holder = new ViewHolder();
			holder.listText = (TTextView) convertView
					.findViewById(R.id.list_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.listText.setText(dataList.get(position).title);

		if (selectIndex == position){
			holder.listText.setTextColor(Color.WHITE);
			holder.listText.setTextSize(22);
		}else {
			holder.listText.setTextColor(Color.rgb(160, 160, 160));
			holder.listText.setTextSize(20);
		}

		return convertView;
	}

	static class ViewHolder {
		public TTextView listText;
	}
}
