/*
 * Keeps the Rong token in the private SharedPreferences file "rong_user" through static methods.
 * init must run before setRongToken or getRongToken, and must run again after clear, because clear
 * wipes the file and sets the shared reference to null.
 */
package com.fentatia.weekend.rong.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RongLocal {
    private static SharedPreferences settings;

    public static void init(Context context){
        settings = context.getSharedPreferences("rong_user", Context.MODE_PRIVATE);
    }

    public static void setRongToken(String rongToken){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("rongToken", rongToken);
        editor.commit();
    }

    public static String getRongToken(){
        return  settings.getString("rongToken", "");
    }

    public static void clear() {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
            settings = null;
        }
    }
}
