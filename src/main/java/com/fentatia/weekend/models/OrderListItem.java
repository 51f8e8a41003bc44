/*
 * Public-field row for an order list. It holds display values, item_json and a JsonObjectHelper in
 * map_icon_helper. Nothing here keeps item_json and the other fields in sync.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.JsonObjectHelper;

public class OrderListItem extends BaseBean {

    public float total_price;
    public String image;
    public String serial_id;
    public String category_id;

    public String leo_name;
    public String category_cn_name;

    public int quantity;
    public String result;
    public String msg;
    public String title;
    public String expire_time;
    public String cn_status;
    public String create_time;
    public int status;
    public String category_icon;

    public String session_id;
    public JsonObjectHelper map_icon_helper;
    public String item_json;//存储json的String值

}
