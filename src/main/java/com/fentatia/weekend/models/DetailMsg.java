/*
 * Detail header data: title, three price strings, category and a showOnSale flag.
 */
package com.fentatia.weekend.models;

public class DetailMsg extends BaseBean {

    public String title;
    public String price;
    public String origin_price;
    public String price_unit;
    public Category category;
    public boolean showOnSale;
}
