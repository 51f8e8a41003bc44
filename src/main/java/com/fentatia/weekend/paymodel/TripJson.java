/*
 * Turns a parsed trip product into the ShowDetail model that the detail screen shows. toShowDetail
 * copies the plain fields and works out the shown sell status and the sale badge. It then calls
 * getInfoTabs, getResourceInfo (only when the services lack entries) and getHintTabs. When a hotel
 * resource exists and the product can still be sold, it builds a TripPayNeed for booking.
 * toShowDetail also writes the hotelRes and pay_method_list fields, so those fields reflect the
 * last call.
 */
package com.fentatia.weekend.paymodel;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.BizInfo;
import com.fentatia.weekend.models.Category;
import com.fentatia.weekend.models.DetailMsg;
import com.fentatia.weekend.models.InfoTab;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.models.ResContent;
import com.fentatia.weekend.models.ResDetail;
import com.fentatia.weekend.models.ResourceInfo;
import com.fentatia.weekend.models.SellRestriction;
import com.fentatia.weekend.models.ServiceContent;
import com.fentatia.weekend.models.ShowDetail;
import com.fentatia.weekend.models.Tag;
import com.fentatia.weekend.models.TimeDur;
import com.fentatia.weekend.models.TypeContent;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.DetailUtil;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TripJson extends BaseBean {
    public boolean collected;
    public String[] images;
    public String biz_website;
    public String poi;
    public String consult_phone;
    public String name;
    public String provider;
    public String address;
    public String leo_target_id;
    public Category category;
    public String title;
    public String price_info;
    public String sell_price_unit;
    public String origin_price;
    public String min_price;
    public int advance_book_day;//提前下单问题
    public SellRestriction sell_restriction;
    public List<PriceSet> time_price;
    public Object mapicon;
    public List<Tag> tags;
    public BizInfo biz_info;
    public TimeDur time;
    public List<TypeContent> description;
    public ResourceInfo services;
    public List<ResDetail> resources;

    public List<TypeContent> booking_policy;
    public int[] pay_method_list;

    @SerializedName("null")
    public List<TypeContent> lrzm_tips;
    public List<TypeContent> ticket_usage;
    public List<TypeContent> ticket_rule;

    public List<ResContent> other_resources;

    /**
     * Per-portion headcounts; they are used only to build the portion explanation text in the pay
     * data.
     */
    public int adult_count;
    public int child_count;
    public int days;

    /**
     * Set by toShowDetail to the first resource whose category is "hotel"; its presence is what
     * allows pay data to be built.
     */
    public ResDetail hotelRes;
    public int resource_type;//4代表不需要选景点


    /**
     * The leo_id and map_icon_helper arguments are not part of the parsed JSON. map_icon_helper
     * may be null, and then location entries get an empty icon URL.
     */
    public ShowDetail toShowDetail(String leo_id, JsonObjectHelper map_icon_helper) {
        ShowDetail showDetail = new ShowDetail();
        showDetail.leo_id = leo_id;
        showDetail.collected = collected;
        showDetail.images = images;
        showDetail.biz_website = biz_website;
        // A missing or empty list is replaced in the field with a single method 1, so the pay data
        // always carries at least one method.
        if (pay_method_list == null || pay_method_list.length == 0) {
            pay_method_list = new int[]{1};
        }
        showDetail.sell_restriction = sell_restriction;
        if (sell_restriction != null) {

            // Selling counts only if the status is selling and there is at least one resource and
            // one time-price entry. The last entry's book_time must also still be in the future,
            // judged by device time.
            boolean flag = SellUtil.isSelling(sell_restriction.sell_status) &&
                    resources != null && resources.size() > 0 &&
                    time_price != null && time_price.size() > 0 && Calendar.getInstance().getTime().before(DateUtil.getDate(time_price.get(time_price.size() - 1).book_time)) &&
                    pay_method_list != null && pay_method_list.length > 0;
            // Example: a status that is not selling (such as will-sell) passes through unchanged.
            // A selling status whose last book_time has already passed becomes 0.
            showDetail.sell_status = flag ? sell_restriction.sell_status : (!SellUtil.isSelling(sell_restriction.sell_status) ? sell_restriction.sell_status : 0);


            // waitTime is the countdown in milliseconds from the server's current time to the sale
            // start. It is computed only for the will-sell status and only when both timestamps
            // are present.
            if (SellUtil.isWillSell(showDetail.sell_status) && !TextUtil.isEmpty(sell_restriction.startTime) && !TextUtil.isEmpty(sell_restriction.currTime))
                showDetail.waitTime = DateUtil.getDate(sell_restriction.startTime).getTime() - DateUtil.getDate(sell_restriction.currTime).getTime();
        }
        showDetail.msg = new DetailMsg();
        showDetail.msg.title = title;
        showDetail.msg.category = category;
        showDetail.msg.price_unit = sell_price_unit;
        // The shown price is chosen by DetailUtil from price_info and min_price; the origin price
        // has its zeros trimmed by TextUtil.subZero.
        showDetail.msg.price = DetailUtil.getDetailPrice(price_info, min_price);
        showDetail.msg.origin_price = TextUtil.subZero(origin_price);
        showDetail.biz_info = biz_info;
        showDetail.msg.showOnSale = false;
        if (tags != null && tags.size() > 0) {
            for (Tag tag : tags) {
                // The badge turns on for a tag with id 5 or with the matching name; the loop stops
                // at the first hit.
                if (tag.id == 5 || "限时优惠".equals(tag.name)) {
                    showDetail.msg.showOnSale = true;
                    break;
                }
            }
        }
        showDetail.infoTabs = getInfoTabs(map_icon_helper);
        // A missing category falls back to the default title.
        if (category != null && category.id == 3) {
            showDetail.descTitle = "目的地详情";
        } else if (category != null && category.id == 17) {
            showDetail.descTitle = "景点详情";
        } else {
            showDetail.descTitle = "活动详情";
        }

        if (description != null) {
            if (TextUtil.isEmpty(address)) {
                for (TypeContent dec : description) {
                    if ("text".equals(dec.type)) {
                        // With no address, the share text is the first "text" entry cut to 40
                        // characters; a 55-character entry yields its first 40. With an address,
                        // the address is used instead.
                        showDetail.descForShare = dec.content.length() < 40 ? dec.content : dec.content.substring(0, 40);
                        break;
                    }
                }
            } else {
                showDetail.descForShare = address;
            }

            showDetail.description = description;
        } else {
            // An empty list and an empty share string are used instead of null when there is no
            // description.
            showDetail.description = new ArrayList<>();
            showDetail.descForShare = "";
        }

        //hotel
        if (resources != null && resources.size() > 0) {
            for (ResDetail res : resources) {
                if ("hotel".equals(res.category)) {
                    hotelRes = res;
                    break;
                }
            }
        }


        showDetail.services = services;

        boolean showOherService = false;
        if (services != null) {
            // The server's services block counts as present only if basic or others has at least
            // one entry; otherwise a list built from resources replaces it.
            showOherService = services.basic != null && services.basic.size() > 0;
            showOherService = showOherService || services.others != null && services.others.size() > 0;

        }

        if (!showOherService)
            showDetail.services = getResourceInfo();
        showDetail.hintTabs = getHintTabs();


        // Pay data needs a hotel resource, a sell restriction and time prices, and the computed
        // status must not be stop-sell.
        if (hotelRes != null && sell_restriction != null && time_price != null && !SellUtil.isStopSell(showDetail.sell_status)) {
            TripPayNeed data = new TripPayNeed();
            data.title = title;
            data.advance_book_day = advance_book_day;
            data.days = days;
            // Example: adults 2, children 1 gives the prefix followed by "2成人1孩子". Both at zero or
            // below gives an empty string, and the prefix appears if either count is positive.
            data.explain = (adult_count <= 0 && child_count <= 0 ? "" : "份数说明：本套餐每份最多使用") + (adult_count <= 0 ? "" : adult_count + "成人") + (child_count <= 0 ? "" : child_count + "孩子");
            data.pay_method_list = pay_method_list;
            data.sku_id = leo_target_id;
            data.time_price = time_price;
            // The price starts at 0 here; the total is not computed in this class.
            data.price = 0;
            data.hotelRes = hotelRes.toResSelect();
            data.resList = new ArrayList<>();
            // Only "sight" resources become selectable options; the hotel is kept separately in
            // hotelRes.
            for (ResDetail res : resources) {
                if ("sight".equals(res.category))
                    data.resList.add(res.toResSelect());
            }
            if (sell_restriction != null) {
                // The minimum per order is clamped to at least 1 and the maximum to at least that
                // minimum. For example, 0 and 0 become 1 and 1, and 2 and 5 stay 2 and 5.
                data.minCount = sell_restriction.min_num_per_oneshot < 1 ? 1 : sell_restriction.min_num_per_oneshot;
                data.maxCount = sell_restriction.max_num_per_oneshot < data.minCount ? data.minCount : sell_restriction.max_num_per_oneshot;
            }
            data.ignoreSight = resource_type == 4;
            showDetail.setPayData(2, data);
        }


        return showDetail;
    }

    /**
     * Builds the fallback services block. Each resource gives one basic entry: hotels show the
     * night count from user_days, sights show a ticket count, and other categories show empty
     * info. Each other_resources entry gives one line of name and count.
     */
    private ResourceInfo getResourceInfo() {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.basic = new ArrayList<>();
        resourceInfo.others = new ArrayList<>();
        //basic
        if (resources != null && resources.size() > 0) {
            for (ResDetail res : resources) {
                String info = "";
                if ("hotel".equals(res.category)) {
                    // A night count that is empty or zero by TextUtil's test shows no info rather
                    // than "0晚".
                    info = !TextUtil.isEmpty(res.user_days) && !TextUtil.isZero(res.user_days) ? res.user_days + "晚" : "";
                }
                if ("sight".equals(res.category)) {
                    info = res.contain_count > 0 ? res.contain_count + "张票" : "";
                }
                resourceInfo.basic.add(new ServiceContent(res.name, info));
            }

        }
        //others
        if (other_resources != null) {
            for (ResContent res : other_resources) {
                resourceInfo.others.add(new ServiceContent(res.name + "  " + res.count));
            }

        }
        return resourceInfo;
    }

    /**
     * Builds up to two tabs: a time tab of type 0, then a location tab of type 1. Each tab is
     * added only when its text is non-empty.
     */
    private List<InfoTab> getInfoTabs(JsonObjectHelper map_icon_helper) {
        List<InfoTab> detailInfoList = new ArrayList<>();
        if (time != null) {
            String time_info = "";
            if (TextUtil.isEmpty(time.info)) {
                if (!TextUtil.isEmpty(time.start) && !TextUtil.isEmpty(time.end)) {
                    // Without a ready-made time.info, the start and end are each passed through
                    // TextUtil.getSub with length 10 and joined with "~". This needs both start
                    // and end to be present.
                    time_info = TextUtil.combine("~", TextUtil.getSub(TextUtil.ignoreNull(time.start), 10), TextUtil.getSub(TextUtil.ignoreNull(time.end), 10));
                }
            }else {
                time_info = time.info;
            }
            if (!TextUtil.isEmpty(time_info)) {
                detailInfoList.add(new InfoTab(time_info, null, 0));
            }
        }

        if (!TextUtil.isEmpty(address) || !TextUtil.isEmpty(poi)) {
            String addressTip = TextUtil.combine(" · ", address, poi);
            ArrayList locInfos = new ArrayList<>();
            if (resources != null && resources.size()>0) {
                for (ResDetail res : resources) {
                    String icon_url = "";
                    if (map_icon_helper != null) {
                        // Icon URLs are looked up by the resource's category_id turned into a
                        // string key; with no helper the URL stays empty.
                        icon_url = map_icon_helper.optString("" + res.category_id);
                        Log.d("res.category_id", "" + res.category_id);
                    }
                    locInfos.add(res.getLocInfo(icon_url));

                }
            }
            MB.print("debug", "locInfos :" + locInfos.size() + " " + locInfos);
            // An empty location list is passed to the tab as null, not as an empty list.
            if (locInfos.size() == 0) {
                locInfos = null;
            }

            detailInfoList.add(new InfoTab(addressTip, locInfos, 1));
        }
        return detailInfoList;
    }

    /**
     * Builds the tips as a flat list in which "title" entries start sections: lazy tips with
     * contact and provider, then booking notes, usage, and refund and change rules. Each section
     * appears only when it has content.
     */
    private List<TypeContent> getHintTabs() {
        List<TypeContent> all_tips = new ArrayList<>();

        //添加懒人指南
        all_tips.add(new TypeContent("title", "懒人提示"));
        if (lrzm_tips != null && lrzm_tips.size() > 0)
            all_tips.addAll(lrzm_tips);

        //服务提供商
        if (!TextUtil.isEmpty(TripJson.this.consult_phone)) {
            all_tips.add(new TypeContent("text", "联系电话：" + TripJson.this.consult_phone));
        }
        if (!TextUtil.isEmpty(TripJson.this.provider)) {
            all_tips.add(new TypeContent("text", "本产品由" + TripJson.this.provider + "提供"));
        }
        // If nothing followed the first title (size 1), the title is removed so an empty section
        // is not shown.
        if (all_tips.size() == 1) {
            all_tips.clear();
        }

        //booking rule
        if (booking_policy != null && booking_policy.size() > 0) {
            all_tips.add(new TypeContent("title", "预订须知"));
            all_tips.addAll(booking_policy);
        }
        //ticket
        if (ticket_usage != null && ticket_usage.size() > 0) {
            all_tips.add(new TypeContent("title", "如何使用"));
            all_tips.addAll(ticket_usage);
        }
        //ticket rule
        if (ticket_rule != null && ticket_rule.size() > 0) {
            all_tips.add(new TypeContent("title", "退改规则"));
            all_tips.addAll(ticket_rule);
        }
        return all_tips;
    }


}
