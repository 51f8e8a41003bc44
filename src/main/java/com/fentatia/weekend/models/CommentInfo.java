/*
 * Holds one comment's author, text, time and like state; id identifies it, and only is_liked and
 * like_count can be changed after the object is filled.
 */
package com.fentatia.weekend.models;

/**
 * A comment on an album or welfare page. reply_user is "" when the comment replies to nobody.
 */
public class CommentInfo extends BaseBean {

    private int id;
    private String user_name;
    private String user_avatar;
    private String content;
    private String time;
    private String reply_user = "";
    private boolean is_liked;
    private int like_count;

    public int getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getReply_user() {
        return reply_user;
    }

    /**
     * Named getIs_liked rather than isIs_liked as in the other models, so callers must use this
     * name for the like state.
     */
    public boolean getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
}
