/*
 * Mutable message record with a getter and setter for each field, plus a nested UserInfoBean that
 * holds a user name and an avatar URL. Identifier types are mixed: _id and leo_id are strings,
 * comment_id and faq_id are longs, and user_id and target_user_id are ints. Code that copies ids
 * between this and other models must convert them explicitly. Both message and msg hold text, and
 * nothing here ties one to the other.
 */
package com.fentatia.weekend.models;

public class MsgInfo extends BaseBean {

    /**
     * Integer code that this class only stores. No value is given a meaning here.
     */
    private int message_type;
    private String leo_id;
    private String _id;
    private String notify_time;
    private long comment_id;
    private String message;

    private int target_user_id;

    /**
     * No default object is created, so this stays null unless it is set. getUser_info returns this
     * same object, so edits made through it change this message.
     */
    private UserInfoBean user_info;
    private int user_type;
    private int target_user_type;

    private int user_id;
    private String msg;

    /**
     * Stored as an int rather than a boolean. This class does not say which values mean checked.
     */
    private int is_checked;
    private long faq_id;

    private String leo_name;//乐吧名字


    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


    public String getLeo_name() {
        return leo_name;
    }

    public void setLeo_name(String leo_name) {
        this.leo_name = leo_name;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public String getLeo_id() {
        return leo_id;
    }

    public void setLeo_id(String leo_id) {
        this.leo_id = leo_id;
    }


    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getTarget_user_id() {
        return target_user_id;
    }

    public void setTarget_user_id(int target_user_id) {
        this.target_user_id = target_user_id;
    }


    public int getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }

    public long getFaq_id() {
        return faq_id;
    }

    public void setFaq_id(long faq_id) {
        this.faq_id = faq_id;
    }


    public int getTarget_user_type() {
        return target_user_type;
    }

    public void setTarget_user_type(int target_user_type) {
        this.target_user_type = target_user_type;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }


    public String getNotify_time() {
        return notify_time;
    }

    public void setNotify_time(String notify_time) {
        this.notify_time = notify_time;
    }

    /**
     * Static nested class, so it can be created without a MsgInfo instance. Its
     * getUsername/setUsername pair reads and writes the field user_name. The names differ, which
     * matters to anything that maps by field rather than by accessor.
     */
    public static class UserInfoBean {

        private String user_name;
        private String avatar_url;


        public String getUsername() {
            return user_name;
        }

        public void setUsername(String username) {
            this.user_name = username;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }
    }
}
