/*
 * Stores reminders in the SQLite table remind and keeps one AlarmManager alarm armed for the
 * earliest reminder at or after a given time. addMessage inserts a row and arms its alarm.
 * RemindReceiver deletes the row when it fires and asks this service for the next one. After boot
 * the service re-arms from the start of today. Rows are read by column position: c_id,
 * remind_time, title, msg, info.
 */
package com.fentatia.weekend.receivers;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.fentatia.weekend.util.UserDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class RemindService extends IntentService {
	/**
	 * Formats to the date only, so parsing the result back gives midnight of the current day in
	 * local time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public RemindService() {
		super("RemindService");
	}

	public RemindService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (RemindReceiver.RECEIVE_TIME_REMIND_BOOT_COMPLETED.equals(intent.getAction())) {
			try {
				// Takes the earliest reminder from today's midnight on; one that is already past
				// fires 3 seconds after scheduling.
				Remind r = getLastMessage(this, sdf.parse(sdf.format(new Date())).getTime());
				if (r != null) {
					setReminder(this, true, r);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (RemindReceiver.RECEIVE_TIME_REMIND_NEW.equals(intent.getAction())) {
			// Defaults to now if the extra is missing; adding 1000 ms skips the reminder that just
			// fired.
			long olddate = intent.getLongExtra("oldtime", System.currentTimeMillis());
			Remind r = getLastMessage(this, olddate + 1000);
			if (r != null) {
				try {
					setReminder(this, true, r);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * b true arms the alarm and false cancels it. The request code is remind.date in seconds, and
	 * the action and component are fixed, so a cancel with the same date matches the alarm armed
	 * for it.
	 */
	public static void setReminder(Context content, boolean b, Remind remind) throws JSONException {
		AlarmManager am = (AlarmManager) content.getSystemService(Context.ALARM_SERVICE);
		// Held as a long so delays longer than about 24.8 days do not overflow.
		long delay = remind.date - System.currentTimeMillis();
		Intent intent = new Intent(content, RemindReceiver.class);
		intent.setPackage(content.getPackageName());
		intent.setAction(RemindReceiver.RECEIVE_TIME_REMIND);
		Bundle mBundle = new Bundle();
		mBundle.setClassLoader(content.getClass().getClassLoader());
		mBundle.putString("remind", remind.toJson());
		// Narrowed to int for the extra.
		mBundle.putInt("time", (int) delay);

		mBundle.putString("leo_id", remind.info);
		intent.putExtras(mBundle);
		PendingIntent pi = PendingIntent.getBroadcast(content, (int) (remind.date / 1000), intent, 0);
		if (b) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// Example: a date 90,500 ms away arms the alarm 90 seconds from now, and a date
			// already past arms it 3 seconds from now.
			if (delay <= 0)
				delay = 3000;
			c.add(Calendar.SECOND, (int) (delay / 1000));
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		} else {
			am.cancel(pi);
		}
		Log.d("Reminder", "success Reminder----" + remind.title);
	}

	public static void addMessage(Context context, long date, String title, String msg, String info) throws Exception {
		SQLiteDatabase db = UserDB.getHelper(context).getWritableDatabase();
		// The table is created on the first insert; c_id autoincrements.
		db.execSQL("CREATE TABLE IF NOT EXISTS remind(c_id INTEGER primary key autoincrement,remind_time INTEGER,title CHAR,msg CHAR,info TEXT);");
		ContentValues cv = new ContentValues();
		cv.put("remind_time", date);
		cv.put("title", title);
		cv.put("msg", msg);
		cv.put("info", info);
		db.insert("remind", null, cv);
		db.close();
		
		Remind r = new Remind();
		r.date = date;
		r.title = title;
		r.msg = msg;
		r.info = info;
		setReminder(context, true, r);
	}

	public static void deleteMessage(Context context, long date, String title) {
		try {
			SQLiteDatabase db = UserDB.getHelper(context).getWritableDatabase();
			// Matches by exact time and title; the date is passed as text and compared with the
			// integer column.
			db.delete("remind", "remind_time = ? and title = ?", new String[] { date + "", title });
			db.close();
			Remind r = new Remind();
			r.title = title;
			r.date = date;
			setReminder(context, false, r);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns rows whose remind_time equals the given millisecond string, in insert order. If the
	 * table does not exist, the query throws to the caller.
	 */
	public static ArrayList<Remind> getMessageByTime(Context context, String time) {
		SQLiteDatabase db = UserDB.getHelper(context).getWritableDatabase();
		Cursor cursor = db.query("remind", null, "remind_time = ?", new String[] { time }, null, null, "c_id asc");
		ArrayList<Remind> al = new ArrayList<Remind>();
		while (cursor.moveToNext()) {
			Remind item = new Remind();
			item.date = cursor.getLong(1);
			item.title = cursor.getString(2);
			item.msg = cursor.getString(3);
			item.info = cursor.getString(4);
			al.add(item);
		}
		cursor.close();
		db.close();
		return al;

	}

	public static ArrayList<Remind> getAllMessage(Context context) {
		long time = System.currentTimeMillis();
		SQLiteDatabase db = UserDB.getHelper(context).getWritableDatabase();
		// Returns only current or future reminders, ordered by insert order rather than by time.
		Cursor cursor = db.query("remind", null, "remind_time >= ?", new String[] { time + "" }, null, null, "c_id asc ");
		ArrayList<Remind> al = new ArrayList<Remind>();
		while (cursor.moveToNext()) {
			Remind item = new Remind();
			item.date = cursor.getLong(1);
			item.title = cursor.getString(2);
			item.msg = cursor.getString(3);
			item.info = cursor.getString(4);
			System.out.println(item.title + "=========println=====" + time +  "======" + item.date);
			al.add(item);
		}
		cursor.close();
		db.close();
		return al;
	}

	public static Remind getLastMessage(Context context, long time) {
		SQLiteDatabase db = UserDB.getHelper(context).getWritableDatabase();
		Cursor cursor = null;
		try {
			// Ordered by time, so the matching row with the earliest time comes back.
			String sql = "select * from remind where " + "remind_time" + " >= ?" + " order by remind_time asc" + " limit 0 , 1";
			cursor = db.rawQuery(sql, new String[] { time + "" });
			// An empty result, a null id, or any error such as a missing table yields null.
			if (cursor.moveToFirst()) {
				Remind item = new Remind();
				if (!cursor.isNull(0)) {
					item.date = cursor.getLong(1);
					item.title = cursor.getString(2);
					item.msg = cursor.getString(3);
					item.info = cursor.getString(4);
					System.out.println(item.title + "=========getLastMessage=====" + time +  "======" + item.date);
					return item;
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			db.close();
		}
		return null;
	}

}
