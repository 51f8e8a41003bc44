/*
 * Read-only summary of an album for the list, except like_count, which also has a setter; id
 * identifies the album, and leo_count, like_count and view_count stay 0 when not set.
 */
package com.fentatia.weekend.models;

/**
 * One topic album in the album list. Field names follow the server's keys.
 */
public class AlbumItem extends BaseBean {

    private int id;
    private String pic;
    private String title;
    private int leo_count;
    private int like_count;
    private int view_count;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public int getLeo_count() {
        return leo_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getView_count() {
        return view_count;
    }
}
