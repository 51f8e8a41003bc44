/*
 * Event entry with type, title and a cover image list, plus jump_type and jump_data strings.
 */
package com.fentatia.weekend.models;

public class EventItem extends BaseBean{

    public String type;
    public String item_type;
    public String title;
    public String[] front_cover_image_list;
    public String jump_type;
    public String jump_data;

}
