/*
 * Holds a parsed ticket-detail response and turns it into a ShowDetail view model for display and
 * purchase. toShowDetail copies the plain fields, derives the price text, sale badge, description
 * title and share text, then calls getInfoTabs and getHintTabs to build the tab lists. Last, it
 * turns each non-null SKU entry into a TicketPayNeed, hands the list to the detail, and groups
 * SKUs by ticket name when there are many. The pay_method_list field may be overwritten during
 * that conversion, so a later call sees the default value.
 */
package com.fentatia.weekend.paymodel;

import com.google.gson.annotations.SerializedName;
import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.BizInfo;
import com.fentatia.weekend.models.Category;
import com.fentatia.weekend.models.DetailMsg;
import com.fentatia.weekend.models.DyRepresentListData;
import com.fentatia.weekend.models.InfoTab;
import com.fentatia.weekend.models.ListType;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.LocPoint;
import com.fentatia.weekend.models.Representation;
import com.fentatia.weekend.models.SellRestriction;
import com.fentatia.weekend.models.ShowDetail;
import com.fentatia.weekend.models.Tag;
import com.fentatia.weekend.models.TimeDur;
import com.fentatia.weekend.models.TypeContent;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.DetailUtil;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The public fields are filled from the response by their names, except lrzm_tips, which its
 * annotation maps to another key.
 */
public class TicketJson extends BaseBean {



    public String title;
    public String images[];

    public Category category;

    public SellRestriction sell_restriction;

    public String min_price;
    public String price_info;
    public String origin_price;

    public BizInfo biz_info;
    public String biz_website;
    public TimeDur time;
    public String consult_phone;
    public String address;
    public LocPoint location;
    public String poi;
    public Representation sku_representation;

    /**
     * Can be replaced in place by toShowDetail when it arrives null or empty.
     */
    public int pay_method_list[];


    /**
     * Only read to decide whether the sale badge shows.
     */
    public List<Tag> tags;

    public Object mapicon;

    public List<TypeContent> description;

    public List<TypeContent> booking_policy;
    public List<TypeContent> ticket_usage;
    public List<TypeContent> ticket_rule;

    @SerializedName("null")
    public List<TypeContent> lrzm_tips;
    public String provider;


    public boolean collected;
    public String sell_price_unit;


    /**
     * Builds the detail view model from the parsed response. A response lacking the category field
     * falls back to the default title "活动详情".
     */
    public ShowDetail toShowDetail(String leo_id, JsonObjectHelper map_icon_helper) {
        ShowDetail detail = new ShowDetail();
        detail.leo_id = leo_id;
        detail.collected = collected;

        detail.images = images;

        detail.biz_website = biz_website;
        detail.biz_info = biz_info;

        detail.sell_restriction = sell_restriction;
        if (sell_restriction != null) {
            detail.sell_status = sell_restriction.sell_status;
            if (SellUtil.isWillSell(detail.sell_status)) {
                if (!TextUtil.isEmpty(sell_restriction.startTime) && !TextUtil.isEmpty(sell_restriction.currTime)) {
                    // This is the difference of the two getTime() values, so it is positive while
                    // the start lies after the current time; it stays unset when either string is
                    // empty or the status is not a will-sell one.
                    detail.waitTime = DateUtil.getDate(sell_restriction.startTime).getTime() - DateUtil.getDate(sell_restriction.currTime).getTime();
                }
            }

        }


        detail.msg = new DetailMsg();
        detail.msg.title = title;
        detail.msg.category = category;
        detail.msg.price_unit = sell_price_unit;
        detail.msg.price = DetailUtil.getDetailPrice(price_info, min_price);
        detail.msg.origin_price = TextUtil.subZero(origin_price);
        detail.msg.showOnSale = false;
        // The badge shows if any tag has id 5 or exactly the name 限时优惠; the loop stops at the
        // first match.
        if (tags != null && tags.size() > 0) {
            for (Tag t : tags) {
                if (t.id == 5 || "限时优惠".equals(t.name)) {
                    detail.msg.showOnSale = true;
                    break;
                }
            }
        }

        detail.infoTabs = getInfoTabs(map_icon_helper);

        // Category ids 3 and 17 pick their own titles; any other id, like a null category, gets
        // the default.
        if (category != null && category.id == 3) {
            detail.descTitle = "目的地详情";
        } else if (category != null && category.id==17){
            detail.descTitle = "景点详情";
        }else {
            detail.descTitle = "活动详情";
        }
        if (description != null) {
            // A non-empty address wins over the description text as the share text.
            if (TextUtil.isEmpty(address)) {
                for (TypeContent dec : description) {
                    if ("text".equals(dec.type)) {
                        // Only the first item of type "text" is used, cut to 40 characters; for
                        // example, content of 55 characters keeps characters 0 to 39, and content
                        // of 30 is kept whole.
                        detail.descForShare = dec.content.length() < 40 ? dec.content : dec.content.substring(0, 40);
                        break;
                    }
                }
            } else {
                detail.descForShare = address;
            }
            detail.description = description;
        } else {
            detail.description = new ArrayList<>();
            detail.descForShare =  "";
        }

        detail.hintTabs = getHintTabs();

        // SKUs are only read when a sell restriction exists; otherwise the status is forced to 0
        // at the end.
        if (detail.sell_restriction != null && sku_representation != null) {
            detail.sku_list = sku_representation.represent_data;

            if (sku_representation.represent_data != null && sku_representation.represent_data.size() > 0) {
                ArrayList<TicketPayNeed> mList = new ArrayList<>();
                int i=0;
                for (DyRepresentListData data : sku_representation.represent_data) {
                    if (data != null) {
                        TicketPayNeed need = new TicketPayNeed();
                        need.use_card = data.paramKeys !=null && data.paramKeys.contains("card");
                        // An empty real_name means 0; anything else is parsed as a decimal int.
                        need.real_name = TextUtil.isEmpty(data.real_name)?0:Integer.parseInt(data.real_name);
                        need.sku_id = data.sku_id;
                        need.title = data.title;
                        // The counts are clamped so that min is at least 1 and max is at least
                        // min: min 0 and max 0 give 1 and 1, and min 3 with max 2 gives 3 and 3.
                        need.minCount = data.min_num_per_oneshot < 1 ? 1 : data.min_num_per_oneshot;
                        need.maxCount = data.max_num_per_oneshot < need.minCount ? need.minCount : data.max_num_per_oneshot;
                        need.ticket_description = data.ticket_description;
                        need.paramKeys = data.paramKeys;
                        if(pay_method_list == null || pay_method_list.length == 0){
                            pay_method_list = new int[]{1}; //如果网络请求返回结果中没有支付方式，使用默认支付方式
                        }
                        // Every need shares the same array instance as this field.
                        need.pay_method_list = pay_method_list;
                        need.pay_type = data.pay_type;
                        need.priceSets = data.time_price;
                        mList.add(need);
                        // index counts only non-null entries, so it matches the position in mList
                        // rather than in represent_data.
                        data.index = i;
                        i++;
                    }
                }
                // A single valid SKU leaves canChooseSku false, and grouping only starts above
                // four SKUs.
                if (mList.size()>1){
                    detail.canChooseSku = true;
                    if (mList.size()>4) {
                        // group skus by ticket name; only the first group starts expanded
                        detail.showTicketType = true;
                        detail.ticketListMap = new LinkedHashMap<String, ListType>();
                        int j = 0;
                        for (DyRepresentListData data : sku_representation.represent_data) {
                            // Entries without a ticketName are left out of the map, though they
                            // stay in sku_list and the pay list.
                            if (data != null && data.ticketName != null) {
                                boolean isExpaned = j == 0;
                                if (!detail.ticketListMap.containsKey(data.ticketName)) {
                                    detail.ticketListMap.put(data.ticketName, new ListType(new ArrayList<DyRepresentListData>(){{add(data);}},isExpaned));
                                } else {
                                    detail.ticketListMap.get(data.ticketName).getDataList().add(data);
                                }
                                j++;
                            }
                        }
                    }
                }
                // Called whenever at least one SKU entry exists, even if every entry was null and
                // mList is empty.
                detail.setPayData(3, mList);
            } else {
                // No SKUs means nothing can be bought, so the status is reset to 0.
                detail.sell_status = 0;
            }
        } else {
            detail.sell_status = 0;
        }
        return detail;
    }

    /**
     * Builds up to two tabs: a time tab with type 0, then an address tab with type 1, each added
     * only when its text can be formed.
     */
    private List<InfoTab> getInfoTabs(JsonObjectHelper map_icon_helper) {

        List<InfoTab> infoTabList = new ArrayList<>();

        if (time != null) {
            String time_info = "";
            // A ready time.info string takes priority; otherwise both start and end must be
            // non-empty, and each is passed through getSub with length 10 before being joined with
            // "~".
            if (TextUtil.isEmpty(time.info)) {
                if (!TextUtil.isEmpty(time.start) && !TextUtil.isEmpty(time.end)) {
                    time_info = TextUtil.combine("~", TextUtil.getSub(TextUtil.ignoreNull(time.start), 10), TextUtil.getSub(TextUtil.ignoreNull(time.end), 10));
                }
            } else {
                time_info = time.info;
            }
            if (!TextUtil.isEmpty(time_info)) {
                infoTabList.add(new InfoTab(time_info, null, 0));
            }
        }

        // The address tab needs both an address and a location point.
        if (!TextUtil.isEmpty(address) && location != null) {
            String addressTip = TextUtil.combine(" · ", address, poi);

            ArrayList<LocInfo> locInfos = new ArrayList<>();
            String icon_url = "";
            if (map_icon_helper != null) {
                // The icon URL is looked up under the category id as a string key, and stays empty
                // when no helper is given.
                icon_url = map_icon_helper.optString( "" + category.id );
            }
            locInfos.add(new LocInfo(poi, address, location, icon_url));
            infoTabList.add(new InfoTab(addressTip, locInfos, 1));

        }
        return infoTabList;
    }


    /**
     * Tips come out as a flat list in which "title" items act as section headers, followed by
     * their "text" or other items.
     */
    private List<TypeContent> getHintTabs() {
        List<TypeContent> all_tips = new ArrayList<>();
        all_tips.add(new TypeContent("title","懒人提示"));

        if (lrzm_tips != null && lrzm_tips.size() > 0) {
            all_tips.addAll(lrzm_tips);
        }
        if (!TextUtil.isEmpty(consult_phone)) {
            all_tips.add(new TypeContent("text", "预约电话：" + consult_phone));
        }
        if (!TextUtil.isEmpty(provider)) {
            all_tips.add(new TypeContent("text", "本产品由" + provider + "提供"));
        }
        // A lone header means no tip, phone or provider was added, so the header is removed rather
        // than shown empty.
        if (all_tips.size() == 1) {
            all_tips.clear();
        }

        // Each of the three later sections gets its header only when its list is non-empty, and
        // they always appear in this order.
        if (booking_policy != null && booking_policy.size() > 0) {
            all_tips.add(new TypeContent("title","预订须知"));
            all_tips.addAll(booking_policy);
        }
        if (ticket_usage != null && ticket_usage.size() > 0) {
            all_tips.add(new TypeContent("title","如何使用"));
            all_tips.addAll(ticket_usage);
        }
        if (ticket_rule != null && ticket_rule.size() > 0) {
            all_tips.add(new TypeContent("title","退改规则"));
            all_tips.addAll(ticket_rule);
        }
        return all_tips;
    }


}
