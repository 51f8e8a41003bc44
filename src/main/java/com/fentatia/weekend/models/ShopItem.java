/*
 * Read-only holder; id names the shop, biz_id its business and biz_info the business details as a
 * BizInfo, while imgs and tags stay null when absent.
 */
package com.fentatia.weekend.models;

import java.util.List;

/**
 * A shop of the lohas shop list, with its business, description, pictures and tags.
 */
public class ShopItem extends BaseBean {

    private int id;
    private int biz_id;
    private BizInfo biz_info;
    private String desc;
    private List<String> imgs;
    private List<String> tags;

    public int getId() {
        return id;
    }

    public int getBiz_id() {
        return biz_id;
    }

    public BizInfo getBiz_info() {
        return biz_info;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<String> getTags() {
        return tags;
    }
}
