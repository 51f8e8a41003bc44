/*
 * An order name, hotel, sights and quantity; quantity starts at 1 and the sight list starts empty.
 */
package com.fentatia.weekend.models;

import java.util.ArrayList;

public class SureDetail extends BaseBean {
    public String orderName;
    public HotelMsg hotel;
    public ArrayList<SightMsg> sightList = new ArrayList<SightMsg>();
    public int quantity = 1;

    /**
     * Returns 0 rather than failing if sightList was set to null.
     */
    public int getSights() {
        return sightList == null ? 0 : sightList.size();
    }
}
