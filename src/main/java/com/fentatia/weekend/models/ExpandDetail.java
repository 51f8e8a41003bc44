/*
 * Detail record for a single bookable item. init() post-processes it and toTripDetail() converts
 * it into the TripDetail shape that TripJson also produces. init() should run first: it
 * substitutes an empty SellRestriction for a missing one, copies its sell_status, sets showOnSale
 * from the tags and builds hintTabs. toTripDetail() hands sell_restriction and showOnSale on as
 * they stand. The conversion assigns images, description, time and pay_methods by reference and
 * always reports sell_status 3.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.HintTabs;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpandDetail extends BaseBean {
    public String leo_id;
    public Category category;
    public String title;
    public String consult_phone;
    public String poi;
    public String address;
    public LocPoint location;
    public List<TypeContent> description;
    public String biz_website;
    public TimeDur time;
    public String origin_price;
    public String price_info;

    public Representation sku_representation;

    /**
     * Defaults to methods 1 and 2 and is passed unchanged to TripDetail.pay_methods; TripJson
     * defaults to 1 only.
     */
    public int[] pay_methods = new int[]{1, 2};
    public boolean showOnSale = false;


    public class Representation {
        public String represent_type;
    }


    public List<TypeContent> booking_policy;
    public List<TypeContent> hintTabs;
    public List<TypeContent> ticket_usage;
    public List<TypeContent> ticket_rule;

    public boolean collected;
    public SellRestriction sell_restriction;
    public String[] images;
    public List<Tag> tags;

    public int sell_status;
    public boolean is_can_book;

    public boolean isAdvanced = false;
    public String provider;
    public List<TypeContent> lrzm_tips;
    public long waitTime = -1;

    /**
     * Returns this so calls can be chained, e.g. init().toTripDetail().
     */
    public ExpandDetail init() {
        if (sell_restriction == null)
            sell_restriction = new SellRestriction();
        sell_status = sell_restriction.sell_status;
        if (tags != null) {
            for (Tag tag : tags) {
                // A tag counts as on sale when its id is 5 or its name equals the fixed label; the
                // first match ends the search.
                if (5 == tag.id || "限时特惠".equals(tag.name)) {
                    showOnSale = true;
                    break;
                }
            }
        }
        hintTabs = HintTabs.getHintTabs(lrzm_tips, booking_policy, ticket_usage, ticket_rule,
                consult_phone, provider);
        return this;
    }

    public TripDetail toTripDetail() {
        TripDetail detail = new TripDetail();
        detail.images = images;
        detail.sell_restriction = sell_restriction;
        detail.description = description;
        detail.collected = collected;

        detail.title = title;
        detail.name = title;
        detail.address = address;
        detail.poi = poi;
        detail.time = time;
        detail.leo_id = leo_id;
        detail.is_can_book = is_can_book;

        detail.msg = new TripMsg();
        detail.msg.category = category;
        detail.msg.title = title;
        detail.msg.showOnSale = showOnSale;
        detail.msg.origin_price = origin_price;
        detail.consult_phone = consult_phone;
        detail.biz_website = biz_website;
        // An empty or zero price_info is replaced by the fixed label, and price_unit is left
        // blank.
        detail.msg.price = (TextUtil.isEmpty(price_info) || TextUtil.isZero(price_info)) ? "免费"
                : price_info;
        detail.msg.price_unit = "";
        detail.locList = new ArrayList<>();
        // The single location entry always uses the hotel icon name, whatever the category.
        detail.locList.add(new LocInfo(poi, address, location, "ic_location_hotel"));

        // Fixed at 3 here, ignoring the sell_status that init() copied.
        detail.sell_status = 3;
        detail.pay_methods = pay_methods;
        return detail;
    }
}
