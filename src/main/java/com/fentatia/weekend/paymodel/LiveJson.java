/*
 * Gson-mapped detail data for a bookable item, which toShowDetail turns into a ShowDetail for
 * display and payment. It copies plain fields and derives the sale status, countdown, price text,
 * sale badge, info tabs, description, share text and hint tabs. Then, unless selling is stopped or
 * data is missing, it builds one LivePayNeed per SKU and passes them to setPayData. toShowDetail
 * also writes back into its inputs: it may fill pay_method_list, and it sets each SKU's index.
 */
package com.fentatia.weekend.paymodel;

import com.google.gson.annotations.SerializedName;
import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.BizInfo;
import com.fentatia.weekend.models.Category;
import com.fentatia.weekend.models.DetailMsg;
import com.fentatia.weekend.models.DyRepresentListData;
import com.fentatia.weekend.models.InfoTab;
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
import java.util.Iterator;
import java.util.List;

public class LiveJson extends BaseBean {
    public String title;
    public List<Tag> tags;
    public Category category;
    public String price_info;
    public String min_price;
    public String sell_price_unit;
    public String origin_price;
    public SellRestriction sell_restriction;
    public Representation sku_representation;
    public BizInfo biz_info;
    //==时间 地址==
    public TimeDur time;
    public String address;
    public LocPoint location;
    public String poi;
    public String consult_phone;
    //==描述==
    public List<TypeContent> description;
    /**
     * Gson fills this from a JSON key literally named "null", not from the field name.
     */
    @SerializedName("null")
    public List<TypeContent> lrzm_tips;
    public List<TypeContent> booking_policy;
    public List<TypeContent> ticket_usage;
    public List<TypeContent>ticket_rule;

    public String booking_phone;
    public String[] images;
    public int[] pay_method_list;
    public int template_id;

    public int collected_num;
    public boolean collected;
    public String biz_website;
    public String provider;

    public Object mapicon;

    public LiveJson() {
    }

    /**
     * Builds a ShowDetail. A missing category falls back to the default title "活动详情".
     */
    public ShowDetail toShowDetail(String leo_id, JsonObjectHelper map_icon_helper) {
        ShowDetail detail = new ShowDetail();
        detail.leo_id = leo_id;
        detail.collected = collected;
        detail.collected_num = collected_num;
        detail.booking_phone = booking_phone;
        detail.images = images;

        detail.biz_website = biz_website;
        detail.biz_info = biz_info;

        //==可售状态==
        detail.sell_restriction = sell_restriction;
        // Without sell_restriction, sell_status and waitTime keep whatever defaults ShowDetail
        // has.
        if (sell_restriction != null) {
            detail.sell_status = sell_restriction.sell_status;
            if (SellUtil.isWillSell(detail.sell_status)) {
                if (!TextUtil.isEmpty(sell_restriction.startTime) && !TextUtil.isEmpty(sell_restriction.currTime)) {
                    // Start minus current time in milliseconds; for example, a start 30 seconds
                    // after the current time gives 30000. It is set only for an upcoming status
                    // with both times present.
                    detail.waitTime = DateUtil.getDate(sell_restriction.startTime).getTime()
                            - DateUtil.getDate(sell_restriction.currTime).getTime();
                }
            }
        }

        //==详情Msg显示==
        detail.msg = new DetailMsg();
        detail.msg.title = title;
        detail.msg.category = category;
        detail.msg.price_unit = sell_price_unit;
        detail.msg.price = DetailUtil.getDetailPrice(price_info, min_price);
        detail.msg.origin_price = TextUtil.subZero(origin_price);
        detail.msg.showOnSale = false;
        // The sale badge shows when any tag has id 5 or the name 限时优惠; the loop stops at the first
        // match.
        if (tags != null && tags.size() > 0) {
            for (Tag t : tags) {
                if (t.id == 5 || "限时优惠".equals(t.name)) {
                    detail.msg.showOnSale = true;
                    break;
                }
            }
        }

        //==Info showInfo==
        detail.infoTabs = getInfoTabs(map_icon_helper);
        // Only category ids 3 and 17 get their own heading; any other id takes the same fallback
        // as a null category.
        if (category != null && category.id == 3) detail.descTitle = "目的地详情";
        else if (category != null && category.id == 17) detail.descTitle = "景点详情";
        else detail.descTitle = "活动详情";

        //==活动详情==
        if (description != null) {
            // A non-empty address becomes the share text. Otherwise the first "text" block is
            // used, cut to 40 characters (a 55-character block gives its first 40). With no text
            // block, descForShare is left unset.
            if (TextUtil.isEmpty(address)) {
                for (TypeContent dec : description) {
                    if ("text".equals(dec.type)) {
                        detail.descForShare = dec.content.length() < 40 ? dec.content : dec.content.substring(0, 40);
                        break;
                    }
                }
            } else
                detail.descForShare = address;

            detail.description = description;
        } else {
            // A null description becomes an empty list with empty share text, so callers receive
            // an empty list rather than null.
            detail.description = new ArrayList<>();
            detail.descForShare = "";
        }
        //==活动须知==
        detail.hintTabs = getHintTabs();

        //==支付模块==
        if (sell_restriction == null || sku_representation == null
                || SellUtil.isStopSell(detail.sell_status))
            return detail;

        //单支付模式sku_list赋值
        detail.sku_list = sku_representation.represent_data;

        //多支付模式sku_list赋值
        if (sku_representation != null && sku_representation.represent_data != null && sku_representation.represent_data.size() > 0) {
            // Null SKUs are skipped and do not use up an index, so each data.index equals its
            // need's position in mList.
            ArrayList<LivePayNeed> mList = new ArrayList<>();
            int i = 0;
            for (DyRepresentListData data : sku_representation.represent_data) {
                if (data != null) {
                    LivePayNeed need = new LivePayNeed();

                    need.title = data.title;
                    need.sku_id = data.sku_id;
                    need.paramKeys = data.paramKeys;
                    need.price = data.getPrice();
                    // A SKU needs card input when its paramKeys contains "card".
                    need.use_card = data.paramKeys != null && data.paramKeys.contains("card");
                    // Counts are clamped so min is at least 1 and max is at least min: min 0 and
                    // max 0 give 1 and 1, while min 3 and max 2 give 3 and 3.
                    need.minCount = data.min_num_per_oneshot < 1 ? 1 : data.min_num_per_oneshot;
                    need.maxCount = data.max_num_per_oneshot < need.minCount ? need.minCount : data.max_num_per_oneshot;
                    // A missing or empty list becomes {1, 2} and is stored on this object, so
                    // every SKU shares that one array.
                    if (pay_method_list == null || pay_method_list.length == 0)
                        pay_method_list = new int[]{1, 2};
                    need.pay_method_list = pay_method_list;
                    mList.add(need);

                    data.index = i;

                    i++;
                }
            }
            // More than one usable SKU enables SKU choice; the list is handed to setPayData with
            // 1.
            if (mList.size() > 1) detail.canChooseSku = true;
            detail.setPayData(1, mList);
        } else
            detail.sell_status = 0;          //无法获取SKU数据

        return detail;
    }

    /**
     * Yields at most two tabs: a time tab built with 0 and a location tab built with 1, each only
     * when its data is present.
     */
    private List<InfoTab> getInfoTabs(JsonObjectHelper map_icon_helper) {
        List<InfoTab> infoTabList = new ArrayList<>();
        //==时间==
        if (time != null) {
            String time_info = "";
            // A non-empty time.info is used as is. Otherwise both start and end are needed, and
            // each is cut to its first 10 characters and joined by "~".
            if (TextUtil.isEmpty(time.info)) {
                if (!TextUtil.isEmpty(time.start) && !TextUtil.isEmpty(time.end))
                    time_info = TextUtil.combine("~", TextUtil.getSub(TextUtil.ignoreNull(time.start), 10),
                            TextUtil.getSub(TextUtil.ignoreNull(time.end), 10));
            } else time_info = time.info;
            if (!TextUtil.isEmpty(time_info))
                infoTabList.add(new InfoTab(time_info, null, 0));
        }
        //==地点==
        if (!TextUtil.isEmpty(address) && location != null) {
            // The location tab needs both an address and a location; its label joins address and
            // poi with " · ".
            String addressTip = TextUtil.combine(" · ", address, poi);
            ArrayList<LocInfo> locInfos = new ArrayList<>();
            String icon_url = "";
            // The icon URL is looked up with the category id as a string key; without a helper it
            // stays empty.
            if (map_icon_helper != null)
                icon_url = map_icon_helper.optString("" + category.id);
            locInfos.add(new LocInfo(poi, address, location, icon_url));
            infoTabList.add(new InfoTab(addressTip, locInfos, 1));
        }
        return infoTabList;
    }

    /**
     * Returns a flat list in which each "title" entry is followed by its section's items.
     */
    private List<TypeContent> getHintTabs() {
        List<TypeContent> all_tips = new ArrayList<>();
        //==懒人提示==
        all_tips.add(new TypeContent("title", "懒人提示"));
        if (lrzm_tips != null && lrzm_tips.size() > 0) all_tips.addAll(lrzm_tips);
        //==咨询电话==
        if (!TextUtil.isEmpty(consult_phone))
            all_tips.add(new TypeContent("text", "咨询电话：" + consult_phone));
        // If only the 懒人提示 title was added (no tips and no phone), it is removed so no empty
        // section remains.
        if (all_tips.size() == 1) all_tips.clear();
        //==预订须知==
        if (booking_policy != null && booking_policy.size() > 0) {
            // The next three sections each appear only when their list is non-empty, in the fixed
            // order: booking policy, usage, then refund rules.
            all_tips.add(new TypeContent("title", "预订须知"));
            all_tips.addAll(booking_policy);
        }
        //==如何使用==
        if (ticket_usage != null && ticket_usage.size() > 0) {
            all_tips.add(new TypeContent("title", "如何使用"));
            all_tips.addAll(ticket_usage);
        }
        //==退改规则==
        if (ticket_rule != null && ticket_rule.size() > 0) {
            all_tips.add(new TypeContent("title", "退改规则"));
            all_tips.addAll(ticket_rule);
        }

        return all_tips;
    }
}
