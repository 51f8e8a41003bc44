/*
 * Read-only holder for one list entry; img_placement stays 0, the picture-beside-text layout, when
 * not given.
 */
package com.fentatia.weekend.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An article or welfare entry of the lohas lists. img_placement 0 puts the picture beside the
 * text; tags is never null.
 */
public class LohasInfo extends BaseBean {

    private int id;
    private String img;
    private String title;
    private List<String> tags = new ArrayList<>();
    private int img_placement;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the list itself, so a caller adding to it changes this entry.
     */
    public List<String> getTags() {
        return tags;
    }

    public int getImg_placement() {
        return img_placement;
    }
}
