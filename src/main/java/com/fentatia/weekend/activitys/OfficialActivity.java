/*
 * Shows one official message, with content and time taken from intent extras, as a single
 * received-message row in a list whose footer is hidden; completeTime turns the time into a
 * relative label.
 */
package com.fentatia.weekend.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.widget.listview.TipListView;

public class OfficialActivity extends BaseBarActivity {
	private TipListView mListView;
	private TextView tvContent;
	private TextView tvTime;
	String content;
	String time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officeial);
		setTitle("官方消息");
		setVisible(R.id.action_me_back);
		mListView = (TipListView) findViewById(R.id.setting_list);
		content = getIntent().getStringExtra("content");
		time = getIntent().getStringExtra("time");
		MsgAdapter adapter = new MsgAdapter();
		mListView.setAdapter(adapter);
		mListView.hideFooter();

	}

	/**
	 * Works out the seconds since replyTime. Under 60 seconds gives "刚刚". Under an hour gives
	 * minutes, under a day gives hours, and under three days gives days, so 7500 s becomes "2小时前".
	 * Older or future times return the original string.
	 */
	private String completeTime(String replyTime) {
		long dT = (System.currentTimeMillis() - DateUtil.getDate(replyTime)
				.getTime()) / 1000;
		if (dT > 0) {
			if (dT < 60) {
				replyTime = "刚刚";
			} else if (dT < 3600) {
				replyTime = dT / 60 + "分钟前";
			} else if (dT < 86400) {
				replyTime = dT / 3600 + "小时前";
			} else if (dT < 259200) {
				replyTime = dT / 86400 + "天前";
			}
		}
		return replyTime;
	}

	/**
	 * Always reports one row and inflates a fresh view on every call without reusing convertView.
	 * It then binds content and the relative time.
	 */
	class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return 1;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(OfficialActivity.this).inflate(
					R.layout.ease_row_received_message, null);
			tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
			tvTime = (TextView) view.findViewById(R.id.timestamp);

			tvContent.setText(content);
			tvTime.setText(completeTime(time));
			return view;
		}

	}
}
