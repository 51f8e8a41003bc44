/*
 * Pairs a book_time string with a float biz_price; neither is parsed or validated.
 */
package com.fentatia.weekend.models;

public class PriceSet extends BaseBean {

    public String book_time;
    public float biz_price;
}
