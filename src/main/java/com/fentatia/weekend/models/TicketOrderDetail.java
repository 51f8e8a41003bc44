/*
 * A ticket order's details: serial id, item, address, quantity, price, status codes and text,
 * payment, coordinates, consumption time and captcha fields.
 */
package com.fentatia.weekend.models;

public class TicketOrderDetail extends BaseBean {
    public String serial_id;
    public String title;
    public String leo_id;
    public String image;
    public String address;
    public int quantity;
    public float total_price;
    public String create_time;
    public String poi;
    public int status;
    public String cn_status;
    public int pay_type;
    /**
     * Payment methods default to the single method 1 when none are assigned.
     */
    public int[] pay_methods = {1};
    public String lat;
    public String lon;
    public int is_can_cancel;
    public String leo_name;
    public String category_id;
    public String consume_time;
    public String tc_ticket_name;
    public int show_captcha;
    public String captcha;
}
