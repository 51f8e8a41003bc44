/*
 * List item model that toShowDetail turns into a ShowDetail, filling its message, images, time
 * range, description title, info rows and tip rows. getInfoTabs builds up to two InfoTab rows,
 * time first and address second. getHintTabs returns either a title row plus a phone row or an
 * empty list.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class LeoItem extends BaseBean {

    public String leo_id;

    public String title;

    public String poi;

    public double distance;

    public String poi_name;

    public String time_info;

    public float price;

    public String price_info;

    public String[] front_cover_image_list;

    public Time time;

    public String time_desc;

    public String category;

    public String category_id;

    public String address;

    public String consult_phone;

    public int viewed_num;

    public int collected_num;

    public int want_status;

    public boolean show_free;
    public static class Time {

        public String start;
        public String end;

    }

    public ShowDetail toShowDetail() {
        ShowDetail showDetail = new ShowDetail();
        // Every conversion marks the result as advanced and shares the same image array.
        showDetail.isAdvanced = true;
        showDetail.images = front_cover_image_list;

        showDetail.msg = new DetailMsg();
        showDetail.msg.title = title;
        showDetail.msg.category = new Category();
        // An empty category_id maps to 0; a non-numeric one makes parseInt throw
        // NumberFormatException.
        showDetail.msg.category.id = TextUtil.isEmpty(category_id) ? 0 : Integer.parseInt(category_id);
        showDetail.msg.category.cn_name = category;
        showDetail.msg.price = price_info;
        showDetail.msg.price_unit = "";

        showDetail.descForShare = address;

        // start and end are copied only when start is set, so an end without a start is dropped.
        if (time != null && time.start != null) {
            showDetail.start = time.start;
            showDetail.end = time.end;
        }

        // Only category_id "3" selects the first title; null or any other value selects the
        // second.
        if ("3".equals(category_id)) {
            showDetail.descTitle = "目的地详情";
        } else {
            showDetail.descTitle = "活动详情";
        }

        showDetail.infoTabs = getInfoTabs();
        showDetail.hintTabs = getHintTabs();

        return showDetail;
    }

    private List<InfoTab> getInfoTabs() {
        List<InfoTab> infoTabList = new ArrayList<>();
        // The row text comes from time_desc; this local hides the time_info field.
        String time_info = time_desc;
        if (!TextUtil.isEmpty(time_info)) {
            infoTabList.add(new InfoTab(time_info, null, 0));
        }
        if (!TextUtil.isEmpty(address)) {
            // The address row joins address and poi with a " · " separator; it needs a non-empty
            // address, while the poi may be empty.
            String addressTip = TextUtil.combine(" · ", address, poi);
            infoTabList.add(new InfoTab(addressTip, null, 1));
        }

        return infoTabList;
    }

    private List<TypeContent> getHintTabs() {
        List<TypeContent> all_tips = new ArrayList<>();
        all_tips.add(new TypeContent("title", "懒人提示"));

        if (!TextUtil.isEmpty(consult_phone)) {
            all_tips.add(new TypeContent("text", "预约电话：" + consult_phone));
        } else {
            // Without a phone the title row is removed too, so the caller gets an empty list
            // rather than a lone heading.
            all_tips.clear();
        }

        return all_tips;
    }

}
