/*
 * Turns a push payload into a system notification that opens a screen chosen by the payload's "c"
 * code. It also removes the device's old province and city push aliases when the location changes.
 * Both are static helpers, and notice_id is shared across calls.
 */
package com.fentatia.weekend.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.AskCommentActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.TextUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class PushReceiver {
	
	public static final int TYPE_SIGHT_DETAIL 		= 1;	//组装的活动详情
	public static final int TYPE_INDEX 				= 2;	//属于主页
	public static final int TYPE_FAQ_COMMENT_DETAIL = 4;    //评论问题推送
	public static final int TYPE_MARKET_INDEX 		= 5; 	// 市场id
	public static final int TYPE_WEEKLY_PUSH 		= 6; 	// 每周推送
	
	/**
	 * Incremented before each notification and used as both its id and its PendingIntent request
	 * code, so each push gets its own notification.
	 */
	public static int notice_id=0;
	@SuppressWarnings("deprecation")
	public static void toGoalActivity(Context mContext, JSONObject push_data, String alert) {
		
		if(push_data==null || mContext==null){
			return ;
		}
        Intent intent = null;
        Log.i("PushReceiver",push_data.toString());
		// optInt yields 0 when "c" is missing, which falls to default. Only codes 1, 2, 4 and 5
		// produce a notification, so TYPE_WEEKLY_PUSH (6) also returns here.
		switch(push_data.optInt("c")){
			case TYPE_SIGHT_DETAIL:
                intent = new Intent(mContext, CombineDetailActivity.class);
                // optString returns "" for a missing key, so the activity gets an empty id rather
                // than null.
                intent.putExtra("leo_id", push_data.optString("leo_id"));
				intent.putExtra("all_back", true);
				break;
			case TYPE_INDEX:
				intent =  new Intent(mContext, MainActivity.class);
				break;
			case TYPE_MARKET_INDEX:
                intent = new Intent(mContext, MarketActivity.class);
				intent.putExtra("market_id", push_data.optString("market_id"));
				intent.putExtra("title", push_data.optString("market_title"));
				intent.putExtra("all_back", true);
				break;
			case TYPE_FAQ_COMMENT_DETAIL:
                intent = new Intent(mContext, AskCommentActivity.class);
				intent.putExtra("leo_id", push_data.optString("leo_id"));
				intent.putExtra("faq_id",push_data.optString("faq_id"));
				intent.putExtra("leo_name",push_data.optString("leo_name"));
				intent.putExtra("all_back", false);
				intent.putExtra("ispushback", true);
				// Tells other listeners that a new message arrived, before the notification is
				// built.
				mContext.sendBroadcast(new Intent(ACTION.ACTION_NEW_MSG));
				break;
			default:
				return;
		}
		notice_id++;
		String title = "";
		if(push_data.has("push_title")){
			title = push_data.optString("push_title");
		}

		// A missing or empty push_title falls back to the app's name.
		if(TextUtil.isEmpty(title)){
			title = "懒人周末";
		}

		// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
		// request code.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notice_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	     //构建消息栏
	     NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
	    .setSmallIcon(R.drawable.ic_launcher)
	    .setContentText(alert)
	    .setContentTitle(title)
	    .setTicker(title);
	     mBuilder.setContentIntent(contentIntent);
	     // Tapping the notification removes it.
	     mBuilder.setAutoCancel(true);
	     
	     Notification mNotification = mBuilder.build();

	     NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	     mNotifyMgr.notify(notice_id, mNotification);
	}

	/**
	 * Compares the stored province and city with the new values and unsets each old alias that
	 * differs; a null or equal stored value is left alone. It does not register the new values as
	 * aliases.
	 */
	public static void setPlaceAlias(Context context,String province,String city){
		String oldProvince = ProfileConstant.getInstance(context).getProvince();
		if(oldProvince != null && !oldProvince.equals(province)){
			MiPushClient.unsetAlias(LazyWeekendApplication.context(), oldProvince + "", null);
		}
		String oldCity = ProfileConstant.getInstance(context).getCity();
		if(oldCity != null && !oldCity.equals(city)){
			MiPushClient.unsetAlias(LazyWeekendApplication.context(), oldCity + "", null);
		}
	}
}
