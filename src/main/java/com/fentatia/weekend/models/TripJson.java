/*
 * Detail record for a trip package whose toTripDetail() turns it into a TripDetail, filling the
 * header, location list, service lists, hint tabs, sell status and ordering MenuDetail. The method
 * also writes back into this object: contains is rebuilt, otherContains grows, services may be
 * replaced, hasBasic and hasOthers are set and a missing sell_restriction is substituted.
 * Resources drive most of it, since hotel and sight entries supply counts, locations and menu
 * choices. A package that has resources but no hotel returns early with sell_status 3 and no hotel
 * or sight selections.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.HintTabs;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripJson extends BaseBean {
    public String name;
    public String leo_target_id;
    public String related_id;
    public Category category;
    public String title;
    public String address;
    public String poi;
    public String min_price;
    public String[] images;
    public Service services;
    public List<TypeContent> description;
    public List<ResDetail> resources;
    public List<ResContent> other_resources;
    public List<ServiceContent> contains;
    public List<ServiceContent> otherContains;
    public String consult_phone;
    public String biz_website;
    public String sell_price_unit;
    public String origin_price;
    public int[] pay_methods = new int[]{1};
    public boolean collected;
    public SellRestriction sell_restriction;
    public List<Tag> tags;
    public String provider;
    public List<TypeContent> lrzm_tips;
    public List<TypeContent> ticket_usage;
    public List<TypeContent> booking_policy;
    public List<TypeContent> ticket_rule;
    public List<PriceSet> time_price;
    public boolean hasBasic = false;
    public boolean hasOthers = false;
    public int adult_count;
    public int child_count;
    public int advance_book_day;
    public boolean is_bonus_available;
    public int days;
    public boolean is_can_book;
    public TimeDur time;
    public int resource_type;


    public TripDetail toTripDetail() {
        TripDetail detail = new TripDetail();
        detail.images = images;
        detail.description = description;
        detail.collected = collected;

        detail.title = title;
        detail.name = name;
        detail.time = time;
        detail.address = address;
        detail.poi = poi;
        detail.provider = provider;
        detail.is_can_book = is_can_book;
        detail.consult_phone = consult_phone;
        detail.biz_website = biz_website;

        detail.msg = new TripMsg();
        detail.msg.category = category;
        // The title falls back from name to title to an empty string.
        detail.msg.title = TextUtil.isEmpty(name) ? (TextUtil.isEmpty(title) ? "" : title) : name;
        // An empty, zero or "-1" min_price shows the fixed label instead of a number.
        detail.msg.price =
                (TextUtil.isEmpty(min_price) || TextUtil.isZero(min_price) || "-1".equals(min_price))
                        ? "免费" : min_price;
        detail.msg.price_unit = sell_price_unit;
        detail.msg.origin_price = origin_price;
        if (tags != null) {
            for (Tag tag : tags) {
                if (5 == tag.id || "限时特惠".equals(tag.name)) {
                    detail.msg.showOnSale = true;
                    break;
                }
            }
        }
        contains = new ArrayList<>();
        detail.locList = new ArrayList<>();
        if (resources != null && resources.size() > 0) {
            for (ResDetail res : resources) {
                // A null entry ends the loop, so entries after it get no contains row or location.
                if (res == null) break;
                String count = "";
                // Hotel entries with a non-empty, non-zero user_days get user_days plus a suffix,
                // and sight entries with contain_count above 0 get that count plus another suffix,
                // e.g. contain_count 2 gives "2张票"; other categories get an empty count.
                if ("hotel".equals(res.category)
                        && !TextUtil.isEmpty(res.user_days) && !TextUtil.isZero(res.user_days))
                    count = res.user_days + "晚";
                if ("sight".equals(res.category) && res.contain_count > 0)
                    count = res.contain_count + "张票";
                contains.add(new ServiceContent(res.name, count));
                // Every listed resource also adds a location whose icon name comes from its
                // category.
                detail.locList.add(res.getLocInfo());
            }
        }
        if (other_resources != null) {
            if (otherContains == null)
                otherContains = new ArrayList<>();
            // Each non-null entry becomes one line of name and count joined by two spaces; the
            // list is created only when absent, so entries are appended to what is there.
            for (ResContent other : other_resources) {
                if (other != null)
                    otherContains.add(new ServiceContent(other.name + "  " + other.count));
            }
        }

        // hasBasic and hasOthers stay false when services is null.
        if (services != null) {
            hasBasic = services.basic != null && services.basic.size() > 0;
            hasOthers = services.others != null && services.others.size() > 0;
        }
        // When services carries no entries, it is replaced with the lists built above.
        if (!hasBasic && !hasOthers) {
            services = new Service();
            services.basic = contains;
            services.others = otherContains;
        }

        detail.hintTabs = HintTabs.getHintTabs(lrzm_tips, booking_policy, ticket_usage, ticket_rule,
                consult_phone, provider);

        // Substituted before any of its fields are read below.
        if (sell_restriction == null)
            sell_restriction = new SellRestriction();
        // Below, a selling status survives only if resources, time_price and pay_methods are
        // non-empty and the current time is before the last price set's book_time; otherwise a
        // selling status becomes 0 and a non-selling one passes through.
        detail.sell_restriction = sell_restriction;
        // if resources is null, it's could not be sold
        detail.sell_status = (SellUtil.isSelling(sell_restriction.sell_status) &&
                (resources != null && resources.size() > 0)
                && (time_price != null && time_price.size() > 0) &&
                Calendar.getInstance().getTime().before(
                        DateUtil.getDate(time_price.get(time_price.size() - 1).book_time)
                )
                && (pay_methods != null && pay_methods.length > 0))
                ? sell_restriction.sell_status
                : SellUtil.isSelling(sell_restriction.sell_status)
                ? 0 : sell_restriction.sell_status;
        detail.pay_methods = pay_methods;

        // Minimum is at least 1; a maximum below the minimum becomes 99, e.g. min 2,
        // max 1 gives 99.
        detail.menuDetail.minCount = sell_restriction.min_num_per_oneshot < 1 ? 1
                : sell_restriction.min_num_per_oneshot;
        detail.menuDetail.maxCount =
                sell_restriction.max_num_per_oneshot < detail.menuDetail.minCount
                        ? 99 : sell_restriction.max_num_per_oneshot;

        // The menu shares the same time_price list that the sell-status check used.
        detail.menuDetail.priceSets = time_price;
        detail.menuDetail.adult_count = adult_count;
        detail.menuDetail.child_count = child_count;
        detail.menuDetail.days = days;
        detail.menuDetail.sureDetail.orderName = name;
        // The fresh HotelMsg is filled only when a hotel resource is found below.
        detail.menuDetail.sureDetail.hotel = new HotelMsg();
        detail.menuDetail.advance_book_day = advance_book_day;
        detail.menuDetail.is_bonus_available = is_bonus_available;

        detail.menuDetail.sureDetail.orderName = name;
        detail.menuDetail.sku_id = leo_target_id;

        // Starts empty; sights are added only after a hotel resource is found.
        detail.menuDetail.sightList = new ArrayList<>();

        detail.menuDetail.resourceType = resource_type;
        // resource_type 4 sets ignoreSight, and the raw value is also passed on as resourceType.
        detail.menuDetail.ignoreSight = resource_type == 4;

        if (resources != null && resources.size() > 0) {
            // Only the first non-null hotel entry is used.
            ResDetail hotelRes = null;
            for (ResDetail res : resources) {
                if (res != null && "hotel".equals(res.category)) {
                    hotelRes = res;
                    break;
                }
            }
            // Without a hotel, the status is forced to 3 and the menu keeps an unnamed hotel and
            // no sight selections.
            if (hotelRes == null) {
                detail.sell_status = 3;
                return detail;
            }
            // For stay_days below, an empty user_days gives 1 and a 3-character one gives (3+1)/2
            // = 2.
            detail.menuDetail.sureDetail.hotel.hotelName = hotelRes.name;
            // stay days derived from the length of user_days
            detail.menuDetail.sureDetail.hotel.stay_days = TextUtil.isEmpty(hotelRes.user_days)
                    ? 1 : (hotelRes.user_days.length() + 1) / 2;
            detail.menuDetail.sureDetail.hotel.hotelType = hotelRes.resource_product_name;

            detail.menuDetail.hotel = new ResSelect(hotelRes.name, hotelRes.related_id);
            // Every sight entry becomes both a menu choice and a SightMsg in sureDetail, in
            // resource order.
            for (ResDetail res : resources) {
                if ("sight".equals(res.category)) {
                    detail.menuDetail.sightList.add(new ResSelect(res.name, res.related_id));
                    SightMsg sight = new SightMsg();
                    sight.sightName = res.name;
                    sight.ticketCount = res.contain_count;
                    sight.ticketType = res.resource_product_name;
                    detail.menuDetail.sureDetail.sightList.add(sight);
                }
            }
        }

        return detail;
    }

    /**
     * As an inner, non-static class, each instance needs an enclosing TripJson.
     */
    public class ResDetail extends BaseBean {
        public String name;
        public String category;
        public int contain_count;
        public String user_days;
        public String address;
        public LocPoint location;
        public String resource_product_name;
        public String related_id;
        public String quoted_price;
        public String open_time;
        public int sku_refer_id;

        /**
         * The icon name is "ic_location_" plus the category, e.g. "hotel" gives ic_location_hotel,
         * or empty when category is empty.
         */
        public LocInfo getLocInfo() {
            return new LocInfo(name, address, location,
                    TextUtil.isEmpty(category) ? "" : "ic_location_" + category);
        }
    }

    /**
     * Name and count pair read from other_resources; toTripDetail joins the two with two spaces.
     */
    public class ResContent extends BaseBean {
        public String name;
        public String count;

        public ResContent(String name, String count) {
            this.name = name;
            this.count = count;
        }
    }
}
