/*
 * Describes a resource by name, address, category, hours, price, location and ids, and converts
 * itself into a LocInfo or a ResSelect.
 */
package com.fentatia.weekend.models;

public class ResDetail extends BaseBean {
    public String name;
    public int contain_count;
    public String address;
    public String category;
    public String open_time;
    public String user_days;
    public String quoted_price;
    public LocPoint location;
    public int sku_refer_id;
    public int category_id;
    public String resource_product_name;
    public String related_id;

    public LocInfo getLocInfo(String enName) {
        return new LocInfo(name, address, location, enName);
    }

    /**
     * Only name and related_id carry over; the new ResSelect's date is null, so its toString gives
     * an empty string until a date is set.
     */
    public ResSelect toResSelect() {
        return new ResSelect(name, related_id);
    }
}
