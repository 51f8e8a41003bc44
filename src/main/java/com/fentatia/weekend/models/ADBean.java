/*
 * Read-only holder: there are no setters, so the fields keep whatever values the object was filled
 * with, and position, width and height stay 0 when never set.
 */
package com.fentatia.weekend.models;

/**
 * An ad image for one position of a list: the page it opens, its title and its size.
 */
public class ADBean extends BaseBean {

    private String img;
    private String url;
    private String title;
    private int width;
    private int height;
    private int position;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }
}
