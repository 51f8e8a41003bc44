/*
 * Detail-page model for a bookable product which, once its fields are populated, derives display
 * and booking data in init. init runs the private builders in a fixed order. getMsg builds title
 * and price, getInfoTabs builds the time and address rows, and getResInfo walks the resources and
 * records the hotel entry. getHintTabs then groups the notes, sell status and payment methods are
 * decided, and finally getMenuDetail reads the hotelRes and sell_restriction values prepared
 * earlier. The inner ResInfo only carries lists from getResInfo back to init.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CombineDetail extends BaseBean {
    public String address;
    public String descTitle; // "活动详情" 或者 "目的地详情"
    public String title;
    public int sell_status;
    public Category category;
    public Service services; // 套餐服务
    public DetailMsg msg;
    public List<InfoTab> infoTabs;
    public boolean isAdvanced = false;
    public long waitTime = -1L;
    public String descForShare = " ";
    public String sell_price_unit;
    public boolean collected;
    public String price_info;
    public List<TypeContent> lrzm_tips;
    public List<TypeContent> booking_policy;
    public List<TypeContent> ticket_usage;
    public List<TypeContent> ticket_rule;
    public List<TypeContent> hintTabs;
    public SellRestriction sell_restriction;
    public Representation sku_representation;
    public List<PriceSet> time_price;
    public List<ResDetail> resources;
    public boolean is_can_book;
    public String leo_id; // 收藏id
    public String leo_target_id; // sku_id
    public List<Tag> tags;
    public int resource_type; // 产品类型
    public List<ResContent> other_resources;
    public int advance_book_day;
    public int child_count;
    public int adult_count; // 初始值
    public boolean is_bonus_available; //  支持奖励金
    public LocPoint location;
    public String min_price;
    public String origin_price;
    public String[] images;
    public String name;
    public int[] pay_methods;
    public String consult_phone;
    public String providers;
    public TimeDur time;
    public TransParams trans_params;
    public int days;
    public List<ServiceContent> contains;
    public List<ServiceContent> otherContains;
    public ArrayList<LocInfo> locList;
    public List<TypeContent> description;
    public PayDetail detail;
    public String poi;
    public String biz_website;
    /**
     * Set by getResInfo to the last resource with category "hotel" seen before any null entry;
     * getMenuDetail reads it, so getResInfo must run first.
     */
    public ResDetail hotelRes = null;  //酒店资源
    /**
     * Default instance until init replaces it with the result of getMenuDetail.
     */
    public MenuDetail menuDetail = new MenuDetail();

    public void init() {
        msg = getMsg();
        title = msg.title;

        infoTabs = getInfoTabs();

        descTitle = getDescTitle();

        ResInfo resInfo = getResInfo();
        if (resInfo != null) {
            // getResInfo always allocates these lists, so after this step they are non-null,
            // though possibly empty.
            contains = resInfo.contains;
            otherContains = resInfo.otherContains;
            locList = resInfo.locList;
        }


        boolean hasBasic = (services != null) && (services.basic != null) && (services.basic.size() > 0);
        boolean hasOthers = ((services != null) && ((services.others) != null) && ((services.others.size()) > 0));
        // When services has no basic and no other entries (null or empty lists), it is rebuilt
        // from the resource-derived lists so the package contents still appear.
        if(!hasBasic && !hasOthers) {
            services = new Service();
            services.basic = contains;
            services.others = otherContains;
        }
        hintTabs = getHintTabs();
        // Ensures sell_restriction is non-null for the sell-status logic below and for
        // getMenuDetail.
        if (sell_restriction == null) {
            sell_restriction = new SellRestriction();
        }

        if (description != null) {
            for (TypeContent dec : description) {
                // The share text is the first "text" entry, cut to at most 40 characters: a
                // 55-character entry yields its first 40, and a 12-character one is kept whole.
                // With no text entry, descForShare stays a single space.
                if ("text".equals(dec.type)) {
                    descForShare = (dec.content.length() < 40)?
                            dec.content : dec.content.substring(0, 40);
                    break;
                }
            }
        } else {
            // A null description becomes an empty list so later readers need no null check.
            description = new ArrayList<>();
        }
        if(this.resources == null) {
            // With no resources, only a "list" representation keeps the received restriction; any
            // other type, or no representation, resets it to a new default before its status is
            // copied.
            if(sku_representation == null
                    || !"list".equals(sku_representation.represent_type) ) {
                this.sell_restriction = new SellRestriction();
            }

            this.sell_status = this.sell_restriction.sell_status;
            this.pay_methods = new int[]{1,2};
        }else{
            this.pay_methods = new int[]{1};
            // With resources, the received status is kept only if SellUtil.isSelling accepts it,
            // resources and time_price are non-empty, and now is before the last time_price
            // entry's book_time. A selling status that fails any check becomes 0; a non-selling
            // status is kept as is.
            this.sell_status = SellUtil.isSelling(this.sell_restriction.sell_status)
                    && this.resources!=null && this.resources.size()>0
                            && this.time_price!=null && this.time_price.size()>0
                                    && Calendar.getInstance().getTime().before(
                                                DateUtil.getDate(this.time_price.get(this.time_price.size()-1).book_time))
                                        && this.pay_methods!=null && this.pay_methods.length>0
                ?this.sell_restriction.sell_status
                :
                    (SellUtil.isSelling(this.sell_restriction.sell_status)
                            ?0:this.sell_restriction.sell_status);
        }

        // Runs last because it reads hotelRes, resources and the non-null sell_restriction
        // prepared above.
        menuDetail = getMenuDetail();
    }

    private DetailMsg getMsg() {
        DetailMsg msg = new DetailMsg();
        msg.category = category;

        // Prefers name, then the existing title, then an empty string.
        msg.title = TextUtil.isEmpty(name) ?
                (TextUtil.isEmpty(title) ? "" : title)
                : name;
        String price;
        // Without min_price the price comes from price_info with "元" removed and gets no unit;
        // otherwise min_price is used with sell_price_unit.
        if(TextUtil.isEmpty(min_price)) {
            price = TextUtil.subZero((price_info == null) ?
                    "" : price_info.replace("元", ""));
            msg.price_unit = "";

        }else{
            price = TextUtil.subZero("" + min_price);
            msg.price_unit = sell_price_unit;
        }
        // An empty price, a value TextUtil.isZero accepts, or "-1" is shown as "免费" instead of a
        // number.
        if (TextUtil.isEmpty(price) ||
                TextUtil.isZero(price) ||
                "-1".equals(price)) {
            price = "免费";
        }
        msg.price = price;

        msg.origin_price = TextUtil.subZero(origin_price);
        if (tags != null && tags.size() > 0) {
            // showOnSale becomes true at the first tag with id 5 or name "限时优惠". If no tag matches
            // it ends false; a null or empty tag list leaves it unset here.
            for (Tag key : tags) {
                if (key.id == 5 || "限时优惠".equals(key.name)) {
                    msg.showOnSale = true;
                    break;
                } else {
                    msg.showOnSale = false;
                }
            }
        }
        return msg;
    }

    /**
     * 生成时间和地址两项信息
     */
    private List<InfoTab> getInfoTabs() {
        // Produces at most two rows, a time row of type 0 and an address row of type 1, each added
        // only when its text is non-empty.
        List<InfoTab> infoTabList = new ArrayList<>();
        if (time != null) {
            String time_info = "";
            // time.info wins; otherwise both start and end must be present, and each goes through
            // TextUtil.getSub with 10 before being joined by "~".
            if (TextUtil.isEmpty(time.info)) {
                if (!TextUtil.isEmpty(time.start) && !TextUtil.isEmpty(time.end)) {

                    time_info = TextUtil.combine("~", TextUtil.getSub(TextUtil.ignoreNull(time.start), 10),
                            TextUtil.getSub(TextUtil.ignoreNull(time.end), 10));
                }

            } else {
                time_info = time.info;
            }
            if (!TextUtil.isEmpty(time_info)) {
                infoTabList.add(new InfoTab(time_info, null, 0));
            }
        }
        if (!TextUtil.isEmpty(address)) {
            // poi is appended to the address after " · " through TextUtil.combine.
            String come = TextUtil.combine(" · ", address, poi);
            infoTabList.add(new InfoTab(come, null, 1));
        }
        return infoTabList;
    }

    private List<TypeContent> getHintTabs() {
        List<TypeContent> all_tips = new ArrayList<>();

        // Each section adds its title, then either its items or, when it has none, removes that
        // title again, so empty sections leave no heading.
        all_tips.add(new TypeContent("title", "懒人提示"));

        if (lrzm_tips == null) {
            lrzm_tips = new ArrayList<>();
        }

        // Phone and provider notes are appended to the lrzm_tips field itself, so each call adds
        // them again.
        if (!TextUtil.isEmpty(consult_phone)) {
            lrzm_tips.add(new TypeContent("text", "预约电话：" + consult_phone));
        }
        if (!TextUtil.isEmpty(providers)) {
            lrzm_tips.add(new TypeContent("text", "本产品由" + providers + "提供"));
        }
        if (lrzm_tips.size() > 0) {
            all_tips.addAll(lrzm_tips);
        } else {
            // Removes the title just added, which is the last element at this point.
            all_tips.remove(all_tips.size() - 1);
        }

        all_tips.add(new TypeContent("title", "预订须知"));
        if (booking_policy != null && booking_policy.size() > 0) {
            all_tips.addAll(booking_policy);
        } else {
            all_tips.remove(all_tips.size() - 1);
        }

        all_tips.add(new TypeContent("title", "如何使用"));
        if (ticket_usage != null && ticket_usage.size() > 0) {
            all_tips.addAll(ticket_usage);
        } else {
            all_tips.remove(all_tips.size() - 1);
        }

        all_tips.add(new TypeContent("title", "退改规则"));
        if (ticket_rule != null && ticket_rule.size() > 0) {
            all_tips.addAll(ticket_rule);
        } else {
            all_tips.remove(all_tips.size() - 1);
        }

        return all_tips;
    }

    private String getDescTitle() {
        // Category id 3 selects "目的地详情", any other category "活动详情", and a null category gives an
        // empty string.
        return category != null?
                (category.id == 3) ? "目的地详情" : "活动详情"
                : "";
    }

    private ResInfo getResInfo() {
        ResInfo info = new ResInfo();
        info.contains = new ArrayList<>();
        info.otherContains = new ArrayList<>();
        info.locList = new ArrayList<>();
        String count;
        if (resources != null && resources.size() > 0) {
            for (ResDetail res : resources) {
                count = "";
                // Iteration stops at the first null resource, so later entries are neither listed
                // nor checked for a hotel.
                if(res == null) {
                    break;
                }
                if ("hotel".equals(res.category)
                        ) {
                    hotelRes = res;
                    // A hotel row shows user_days followed by "晚" when user_days is non-empty and
                    // not zero.
                    if(!TextUtil.isEmpty(res.user_days)
                            && !TextUtil.isZero(res.user_days)) {
                        count = res.user_days + "晚";
                    }
                }
                // A sight row shows its ticket count: contain_count 2 gives "2张票".
                if ("sight".equals(res.category) && res.contain_count > 0) {
                    count = res.contain_count + "张票";

                }
                info.contains.add(new ServiceContent(res.name, count));
                // The icon name is "ic_location_" plus the category, or empty when the category is
                // empty.
                info.locList.add(res.getLocInfo(TextUtil.isEmpty(res.category) ? "" : "ic_location_" + res.category));
            }
            if(hotelRes == null) {
                // With resources but no hotel among those visited, sell_status is set to 3 here.
                this.sell_status = 3;
            }
        } else if (location != null) {
            // Without resources, a known location still yields one map entry, using the hotel
            // icon.
            info.locList.add(new LocInfo(poi, address, location, "ic_location_hotel"));
        }

        if (other_resources != null) {
            for (ResContent other : other_resources) {
                if (other != null) {
                    // Other resources become single-text rows of name, two spaces and count; null
                    // entries are skipped.
                    info.otherContains.add(new ServiceContent(other.name + "  " + other.count));
                }
            }
        }
        return info;
    }

    private MenuDetail getMenuDetail() {
        MenuDetail menu = new MenuDetail();
        if(this.resources != null) {
            // isTrip marks detail data that arrived with a resources list, even an empty one.
            menu.isTrip = true;
        }
        // Clamps counts: a minimum below 1 becomes 1, and a maximum not above the minimum becomes
        // the minimum. So min 0 and max 0 give 1..1, while min 2 and max 5 stay 2..5.
        menu.minCount = this.sell_restriction.min_num_per_oneshot < 1? 1 :this.sell_restriction.min_num_per_oneshot;
        menu.maxCount = this.sell_restriction.max_num_per_oneshot <=menu.minCount? menu.minCount :this.sell_restriction.max_num_per_oneshot;

        menu.skuRepresentation =  sku_representation;

        menu.transParams = trans_params;
        menu.priceSets = time_price;
        menu.adult_count = adult_count;
        menu.child_count = child_count;
        menu.days = days;

        menu.sureDetail.orderName = name;

        menu.sureDetail.hotel = new HotelMsg();

        menu.advance_book_day = advance_book_day;
        menu.is_bonus_available = is_bonus_available;

        menu.sureDetail.orderName = name;
        menu.sku_id = leo_target_id;

        menu.sightList = new ArrayList<>();
        menu.resourceType = resource_type;
        menu.ignoreSight = (resource_type == 4);
        // Hotel and sight selections are filled only when getResInfo found a hotel, which also
        // means resources is non-null for the loop below.
        if (hotelRes != null) {
            menu.sureDetail.hotel.hotelName = hotelRes.name;
            // stay_days is (length + 1) / 2 in integer arithmetic, so a one- or two-character
            // user_days gives 1, as does an empty one.
            menu.sureDetail.hotel.stay_days = !TextUtil.isEmpty(hotelRes.user_days)?
                    (hotelRes.user_days.length()+1)/2:1;
            menu.sureDetail.hotel.hotelType = hotelRes.resource_product_name;

            menu.hotel = new ResSelect(hotelRes.name, hotelRes.related_id);
            for (ResDetail res : resources) {
                // Each non-null sight resource feeds both the selection list and the order
                // summary's sight list.
                if (res != null && "sight".equals(res.category)) {
                    menu.sightList.add(new ResSelect(res.name, res.related_id));

                    SightMsg sightMsg = new SightMsg();
                    sightMsg.sightName = res.name;
                    sightMsg.ticketCount = res.contain_count;
                    sightMsg.ticketType = res.resource_product_name;

                    menu.sureDetail.sightList.add(sightMsg);
                }
            }
        }

        return menu;

    }

    /**
     * Carrier for the three lists that getResInfo builds and init copies into fields.
     */
    public class ResInfo {
        public List<ServiceContent> contains;
        public List<ServiceContent> otherContains;
        public ArrayList<LocInfo> locList;
    }

    @SuppressWarnings("unused")
    public static class PayDetail {
        public JsonObjectHelper payJson;
        public int model;
    }
}
