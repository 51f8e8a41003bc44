/*
 * Keeps a local SQLite cache of IM user profiles (id, name, portrait) behind a static UserTable
 * helper, which init or getHelper must create before any query. Each read or write opens the
 * writable database, runs its statement and closes it, inside a synchronized static method, so
 * calls are serialized on the class. update works as an upsert built from hasUser plus an update
 * or insert, and queryById replaces an empty portrait with defaultImg. init also seeds the
 * built-in assistant account.
 */
package com.fentatia.weekend.rong;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fentatia.weekend.rong.util.UserTable;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.TextUtil;
import com.gallanor.sdk.reforms.Debug;

import io.rong.imlib.model.UserInfo;

import java.io.File;

public class RongUserDB {
	/**
	 * Shared by all methods; insert, query and update dereference it without a null check, so init
	 * or getHelper must run first.
	 */
	private static UserTable helper = null;
    /**
     * Name, icon and id of the assistant account, which init writes again on every call.
     */
    public final static String KEFUNAME = "懒喵助理";
    public final static String KEFUICON = "http://image.weekend-app.example/leo/img/20150812143007_9a0ca0dfeb4f67d68a282cb27b02e073.png";
    public final static String KEFUTOKEN = "KEFU1440400513551";
    public static String defaultImg="http://image.weekend-app.example/leo/avatar/20150805104418_null";

	public static void init(Context context) {
		helper = new UserTable(context, getDataBasePath(context));
        update(KEFUTOKEN, KEFUNAME, KEFUICON);
	}

	public static UserTable getHelper(Context context) {
		if (helper == null) {
			helper = new UserTable(context, getDataBasePath(context));
		}
		return helper;
	}

	private static String getDataBasePath(Context context) {
		// The db folder is created on demand so the helper can open its file there.
		String parentPath = DeviceUtil.getFilePath(context) + "/db/";
        File file = new File(parentPath);
        if (!file.exists())
            file.mkdirs();
        return parentPath;
	}

	public synchronized static void insert(UserInfo user) {
        if(user != null) {
            // A null portrait URI is stored as empty so queryById falls back to defaultImg.
            insert(user.getUserId(), user.getName(), user.getPortraitUri() == null ? "" : user.getPortraitUri().toString());
        }
	}

    public synchronized static void insert(String id, String nickname, String avatar) {
        if(!TextUtil.isEmpty(id)) {
            // A plain insert with no existence check; update calls hasUser first to choose between
            // this and an update.
            String sql = "insert into user(id,name,portrait) values(?,?,?)";
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL(sql, new Object[] { id, nickname, avatar });
            db.close();
        }
    }

	public synchronized static UserInfo queryById(String id) {
		UserInfo user = null;
        if(!TextUtil.isEmpty(id)) {
            Debug.print("queryById", "queryById :"+id);
            String[] columns = { "id", "name", "portrait" };
            String[] params = { id };

            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.query("user", columns, "id=?", params, null, null, null);
            if (cursor.moveToFirst()) {
                // Columns come back in the order of columns, so 0 is id, 1 is name and 2 is
                // portrait; an empty portrait becomes defaultImg.
                user = new UserInfo(cursor.getString(0), cursor.getString(1), Uri.parse(TextUtil.isEmpty(cursor.getString(2)) ? defaultImg : cursor.getString(2)));
            }
            cursor.close();
            db.close();
            Debug.print("queryById", "info :"+user);
        }
		return user;
	}

    public synchronized static boolean hasUser(String id) {
        boolean hasUser = false;
        if(!TextUtil.isEmpty(id)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.query("user", new String[] { "id", "name", "portrait" }, "id=?", new String[] { id }, null, null, null);
            // moveToNext on a fresh cursor is true when at least one row matches.
            hasUser = cursor.moveToNext();
            cursor.close();
            db.close();
        }
        return hasUser;
    }

    public synchronized static void update(UserInfo userInfo) {
        if(userInfo != null) {
            update(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
        }
    }

    /**
     * Because every method here is synchronized on the class, the hasUser check and the write that
     * follows cannot interleave with another call to this class.
     */
    public synchronized static void update(String id, String nickname, String avatar) {
        Debug.print("hasUser", ""+id);
        if(hasUser(id)) { //update
            Debug.print("update", ""+id);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", nickname);
            values.put("portrait", avatar);
            db.update("user", values, "id=?", new String[] { id });
            db.close();
        } else {
            insert(id, nickname, avatar);
        }
    }
}
