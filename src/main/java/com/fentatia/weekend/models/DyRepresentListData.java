/*
 * Models one selectable priced entry with ticket, sku and per-order quantity limit fields. The
 * price and min_price values stay as private strings and can only be read as a float through
 * getPrice.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.TextUtil;

import java.util.List;

public class DyRepresentListData extends BaseBean {

    public String title;
    public String ticket_description;
    private String price;
    public String origin_price;
    public int sell_status;
    public int index;

    public List<PriceSet> time_price;

    public String real_name;

    public int pay_type;

    private String price_info;

    public float show_price;

    public int min_num_per_oneshot;

    public int max_num_per_oneshot;

    public List<String> paramKeys;

    public String ticketId;

    public String ticketName;

    public String sku_id;

    public boolean selected;

    private String min_price;

    /**
     * The content argument is stored as title.
     */
    public DyRepresentListData(String content, String price, String origin_price, int sell_status, int index) {
        this.title = content;
        this.price = price;
        this.origin_price = origin_price;
        this.sell_status = sell_status;
        this.index = index;
    }

    public float getPrice() {
        // Prefers price, falls back to min_price and otherwise returns 0. For example, an empty
        // price with min_price "12.5" gives 12.5f. A non-numeric string makes parseFloat throw
        // NumberFormatException.
        return !TextUtil.isEmpty(price) ? Float.parseFloat(price) : !TextUtil.isEmpty(min_price) ? Float.parseFloat(min_price) : 0f;
    }
}
