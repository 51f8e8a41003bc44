/*
 * Public-field record of a collected item: cover images, title, category, time, place and price.
 * sell_status starts at -1 when no value is assigned.
 */
package com.fentatia.weekend.models;

public class CollectDetail extends BaseBean {

    public String[] front_cover_image;

    public String leo_id;

    public String title;

    public int category_id;

    public String category;

    public String time;

    public String poi_address;

    public String poi_name;

    public String price;

    public int sell_status = -1;

    public boolean remove;

}
