/*
 * Header summary of a TripDetail: category, title, sale flag and price strings.
 */
package com.fentatia.weekend.models;

public class TripMsg extends BaseBean {
    public Category category;
    public String title;
    public boolean showOnSale = false;
    public String price;
    public String price_unit;
    public String origin_price;
}
