/*
 * A user's name and avatar URL string.
 */
package com.fentatia.weekend.models;

public class UserInfo extends BaseBean {
    public String user_name;
    public String avatar_url;
}
