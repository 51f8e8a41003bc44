/*
 * Hotel stay data: a stay_days count, hotel name and type, and from and to date strings.
 */
package com.fentatia.weekend.models;

public class HotelMsg extends BaseBean {

    public int stay_days;
    public String hotelName;
    public String hotelType;
    public String dateFrom;
    public String dateTo;

}
