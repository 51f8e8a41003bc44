/*
 * Bean for one list item holding item type, jump type, jump data, one cover image and a title. All
 * five are private strings reached through matching getters and setters. Unlike EventItem it keeps
 * a single cover image string rather than an array. Nothing here validates or converts the values.
 */
package com.fentatia.weekend.models;

public class EventListItem extends BaseBean {

    private String item_type;

    private String jump_type;

    private String jump_data;

    private String front_cover_image;

    private String title;

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getJump_data() {
        return jump_data;
    }

    public void setJump_data(String jump_data) {
        this.jump_data = jump_data;
    }

    public String getFront_cover_image() {
        return front_cover_image;
    }

    public void setFront_cover_image(String front_cover_image) {
        this.front_cover_image = front_cover_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
