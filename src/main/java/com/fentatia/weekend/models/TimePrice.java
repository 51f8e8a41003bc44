/*
 * A list of price sets over time, together with the number of days that can be booked.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class TimePrice extends BaseBean {
    public List<PriceSet> time_price;
    // 当前时间可以预订的天数
    public int advance_book_day;
}
