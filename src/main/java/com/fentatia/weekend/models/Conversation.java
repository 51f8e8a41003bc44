/*
 * Public-field record of a conversation: business id and name, avatar, reply time, text, group id
 * and a read flag.
 */
package com.fentatia.weekend.models;

public class Conversation extends BaseBean {

    public String biz_id;
    public String biz_name;
    public String avatar;
    public String reply_time;
    public String say;
    public String group_id;
    public boolean isread;

}
