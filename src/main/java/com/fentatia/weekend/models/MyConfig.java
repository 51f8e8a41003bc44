/*
 * Holds configuration and login state, and converts the two version strings to floats when they
 * are read.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.TextUtil;

public class MyConfig extends BaseBean {

    private String android_version;
    private String category_version;


    private String session_id;
    private int login;
    private String lrzm_phone;

    private long user_id;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getLogin() {
        return login;
    }

    public String getLrzm_phone() {
        return lrzm_phone;
    }


    /**
     * Returns -1f when TextUtil reports the string empty; otherwise it returns the parsed value,
     * so "2.5" gives 2.5f. Non-numeric text makes Float.parseFloat throw NumberFormatException.
     */
    public float getAndroid_version() {
        return !TextUtil.isEmpty(android_version) ? Float.parseFloat(android_version) : -1f;
    }

    /**
     * Parses the same way, but an empty value yields 0f instead of -1f.
     */
    public float getCategory_version() {
        return !TextUtil.isEmpty(category_version) ? Float.parseFloat(category_version) : 0f;
    }
}
