/*
 * Order settings for a custom scheme: title, one fixed price, allowed payment ids and whether an
 * ID card is required.
 */
package com.fentatia.weekend.paymodel;

import com.fentatia.weekend.models.BaseBean;

import java.util.List;

public class SchemePayNeed extends BaseBean {
    // 参数
    public boolean use_card;        // 是否填写身份证
    public int    pay_type;         // 支付类型
    public int[]  pay_method_list;  // 支持的支付方式
    public float price;

    // 标题
    public String title;

    public List<String> paramKeys;
}
