/*
 * Order settings for one bookable item, read by LivePayActivity: price, quantity bounds, allowed
 * payment ids and whether an ID card is required.
 */
package com.fentatia.weekend.paymodel;

import com.fentatia.weekend.models.BaseBean;

import java.util.List;

public class LivePayNeed extends BaseBean {
    // 参数
    public boolean use_card;        // 是否填写身份证
    public int[]  pay_method_list;  // 支持的支付方式
    public float price;
    public int minCount;
    public int maxCount;
    // 标题
    public String title;
    public String sku_id;
    public List<String> paramKeys;
}
