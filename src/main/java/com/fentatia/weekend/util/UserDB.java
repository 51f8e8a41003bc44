/*
 * Caches chat user records (id, name, portrait) in a SQLite table named user, through a UserTable
 * helper held in a static field. init or getHelper must run first, because the other methods use
 * that field directly. The database goes in a db folder under DeviceUtil.getFilePath. Each
 * operation opens the writable database, runs one statement or query and closes it again, and all
 * of them are synchronized on the class.
 */
package com.fentatia.weekend.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fentatia.weekend.rong.util.UserTable;
import com.gallanor.sdk.reforms.Debug;

import io.rong.imlib.model.UserInfo;

import java.io.File;

public class UserDB {

	/**
	 * Set by init or getHelper and shared by every static method.
	 */
	private static UserTable helper = null;
	
	public final static String KEFUTOKEN = "KEFU1440400513551";
	
	public final static String KEFUNAME = "懒喵助理";
	
	public final static String KEFUICON = "http://images.example/leo/img/20150812143007_9a0ca0dfeb4f67d68a282cb27b02e073.png";
	
	/**
	 * Public and not final, so other code can change the fallback portrait that queryById uses.
	 */
	public static String defaultImg = "http://images.example/leo/avatar/20150805104418_null";
	
	public static void init(Context context){
		helper = new UserTable(context, getDataBasePath(context));
		// Writes the built-in account from the three constants above. It is inserted the first
		// time and its name and icon are refreshed on later runs.
		update(KEFUTOKEN, KEFUNAME, KEFUICON);
	}
	
	public static UserTable getHelper(Context context) {
		if (helper == null) {
			helper = new UserTable(context, getDataBasePath(context));
		}
		return helper;
	}
	
	private static String getDataBasePath(Context context){
		// Creates the folder when it is missing, so the helper can open its file there.
		String sdDir = DeviceUtil.getFilePath(context) + "/db/";
		File file = new File(sdDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return sdDir;
	}
	
	public  static synchronized void insert(UserInfo info){
		if (info != null) {
			// A null getPortraitUri is stored as null.
			insert(info.getUserId(),info.getName(),info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
		}
	}
	
	public static synchronized void insert(String userId,String name,String portrait){
		// Empty, null or "null" ids are ignored.
		if (TextUtil.isEmpty(userId)) {
			return;
		}
		// A plain insert with no check for an existing id. update only calls it after hasUser has
		// found no row.
		final String sql = "insert into user(id,name,portrait) values(?,?,?)";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql, new Object[]{userId,name,portrait});
		db.close();
	}
	
	public static synchronized UserInfo queryById(String userId){
		
		if (TextUtil.isEmpty(userId)) {
			return null;
		}
		Debug.print("queryById", "queryById :" + userId);
		final String[] columns = { "id", "name", "portrait" };
		final String[] parms = { userId };
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("user", columns, "id=?", parms, null, null, null);
		UserInfo info = null;
		// Only the first matching row is read.
		if (cursor.moveToFirst()) {
			String id = cursor.getString(0);
			String name = cursor.getString(1);
			String portrait = cursor.getString(2);
			// An empty stored portrait is replaced by defaultImg, so the returned UserInfo always
			// has a portrait Uri.
			if(TextUtil.isEmpty(portrait)){
				portrait = defaultImg ;
			}
			info = new UserInfo(id, name, Uri.parse(portrait));
		}
		cursor.close();
		db.close();
		Debug.print("queryById", "info :" + info);
		return info;
	}
	
	public static synchronized boolean hasUser(final String userId){
		if (TextUtil.isEmpty(userId)) {
			return false;
		}
		final String[] columns = { "id", "name", "portrait" };
		final String[] parms = { userId };
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("user", columns, "id=?", parms, null, null, null);
		// On a fresh cursor, moveToNext lands on the first row, so this is true when at least one
		// row matches.
		boolean has = cursor.moveToNext();
		cursor.close();
		db.close();
		return has;
	}
	
	public static synchronized void update(UserInfo info){
		if (info != null) {
			update(info.getUserId(),info.getName(),info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
		}
	}
	
	public static synchronized void update(String userId,String name,String portrait){
		Debug.print("hasUser", ""+userId);
		// Upsert. hasUser takes the same class monitor, which Java lets the same thread take
		// again, so no other UserDB call runs between the check and the write.
		if (hasUser(userId)) {
			Debug.print("update", ""+userId);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("portrait", portrait);
			db.update("user", values, "id=?", new String[]{userId});
			db.close();
		}else{
			insert(userId,name,portrait);
		}
	}
	
	
}
