/*
 * Plain value with public fields set once in the constructor; imgId is an int picture id rather
 * than a URL.
 */
package com.fentatia.weekend.models;

/**
 * One page of the guide dialog: picture, title and text.
 */
public class GuideInfo {

    public int imgId;
    public String title;
    public String content;

    public GuideInfo(int imgId, String title, String content) {
        this.imgId = imgId;
        this.title = title;
        this.content = content;
    }
}
