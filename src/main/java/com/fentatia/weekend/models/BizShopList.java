/*
 * Read-only holder except address, which is a public field with no getter and so is read directly;
 * urls stays null when absent.
 */
package com.fentatia.weekend.models;

import java.util.List;

/**
 * An item offered by a business, as listed on the business page.
 */
public class BizShopList extends BaseBean {

    private String leo_id;
    private String title;
    public String address;
    private String time_desc;
    private List<String> urls;

    public String getLeo_id() {
        return leo_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public List<String> getUrls() {
        return urls;
    }
}
