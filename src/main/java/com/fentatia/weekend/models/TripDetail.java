/*
 * View model filled by both ExpandDetail.toTripDetail() and TripJson.toTripDetail(): a header
 * TripMsg, a location list, hint tabs and a MenuDetail used for ordering.
 */
package com.fentatia.weekend.models;

import java.util.ArrayList;
import java.util.List;

public class TripDetail extends BaseBean {
    public String title;
    public TimeDur time;
    public ArrayList<LocInfo> locList;
    public String[] images;
    public String leo_id;
    public List<TypeContent> description;
    public String address;
    public String provider;
    public String consult_phone;
    public String biz_website;
    public String poi;
    public TripMsg msg;
    public List<TripJson.ResDetail> resources;
    public List<TypeContent> hintTabs;
    /**
     * Created with the object so TripJson can write counts and lists into it without a null check.
     */
    public MenuDetail menuDetail = new MenuDetail();
    public Service services;

    public boolean collected;
    public boolean is_can_book;

    public SellRestriction sell_restriction;
    public String name;
    public int sell_status;
    public int[] pay_methods;
    public boolean isAdvanced = false;
    public long waitTime;
}
