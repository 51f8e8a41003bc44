/*
 * Handles two broadcasts. After boot it asks RemindService to re-arm the next reminder. When a
 * reminder alarm fires, it asks the service to schedule the following reminder, deletes the fired
 * row, and posts a notification that opens the activity detail for the stored id.
 */
package com.fentatia.weekend.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CombineDetailActivity;

public class RemindReceiver extends BroadcastReceiver {

	public static String RECEIVE_TIME_REMIND_BOOT_COMPLETED = "com.dhd.remind.boot_completed";
	public static String RECEIVE_TIME_REMIND = "com.dhd.remind";
	public static String RECEIVE_TIME_REMIND_NEW = "com.dhd.remind.new";
	NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Reminder", "success Reminder----RemindReceiver" + intent.getAction());
		
		// Alarms do not survive a reboot, so the service re-arms them from the database.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent intent_service = new Intent();
			intent_service.setPackage(context.getPackageName());
			intent_service.setClass(context, RemindService.class);
			intent_service.setAction(RECEIVE_TIME_REMIND_BOOT_COMPLETED);
			context.startService(intent_service);
		} else if (RECEIVE_TIME_REMIND.equals(intent.getAction())) {
			// JSON written by setReminder from Remind.toJson().
			String remind = intent.getStringExtra("remind");
			
			try {
				Remind r = Remind.createByJson(remind);
				
				Intent intent_service = new Intent();
				intent_service.setPackage(context.getPackageName());
				intent_service.setClass(context, RemindService.class);
				// The service looks for the next reminder at least one second after this one.
				intent_service.putExtra("oldtime", (long) r.date);
				intent_service.setAction(RECEIVE_TIME_REMIND_NEW);
				context.startService(intent_service);

				// Removes the fired row and cancels its alarm before the notification is built.
				RemindService.deleteMessage(context, r.date, r.title);
				manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				String leo_id =intent.getStringExtra("leo_id");
                Intent playIntent = new Intent(context, CombineDetailActivity.class);
				playIntent.putExtra("leo_id", leo_id);
				playIntent.putExtra("all_back", true);
				// leo_id must be numeric: a NumberFormatException is caught below after the row is
				// already deleted, and then no notification appears. The same number is the
				// notification id, so a later reminder for the same id replaces this one.
				PendingIntent intent1 = PendingIntent.getActivity(context, Integer.parseInt(leo_id), playIntent, 0);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setContentTitle(r.title).setContentText(r.msg)
						.setSmallIcon(R.drawable.ic_launcher)
						.setDefaults(Notification.DEFAULT_ALL)
						.setContentIntent(intent1).setAutoCancel(true)
						.setSubText(r.msg);
				manager.notify(Integer.parseInt(leo_id), builder.build());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
