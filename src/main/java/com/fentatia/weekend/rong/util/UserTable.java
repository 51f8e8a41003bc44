/*
 * Opens the IM user cache database; SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * when VERSION rises above the stored one.
 */
package com.fentatia.weekend.rong.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite file "rong_user.db" in the given directory, holding the IM user cache table user(id, name, portrait).
 */
public class UserTable extends SQLiteOpenHelper {
    private static final String DB_NAME = "rong_user.db";
    private static final int VERSION = 1;

    public UserTable(Context context, String dirPath) {
        // dirPath is joined to the file name without a separator, so it must end with one:
        // "cache/" gives "cache/rong_user.db".
        super(context, dirPath + DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so the table keeps one row per user id.
        db.execSQL("create table if not exists user(id varchar(64) primary key, name varchar(64), portrait varchar(256))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the cached users and recreates an empty table.
        db.execSQL("drop table if exists user");
        onCreate(db);
    }
}
