/*
 * Holds one welfare page for display; like_count and is_liked are the only values with setters, so
 * they can change after loading, each set without touching the other.
 */
package com.fentatia.weekend.models;

/**
 * A welfare page: picture, title, HTML content and like state.
 */
public class WelfareInfo extends BaseBean {

    private String img;
    private String title;
    private String content;
    private int like_count;
    private boolean is_liked;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }
}
