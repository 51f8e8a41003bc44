/*
 * Holds a scheme's title, description, price, parameter keys and payment options, and getPayParams
 * packs them into a Bundle of payment data.
 */
package com.fentatia.weekend.models;

import android.os.Bundle;

import com.fentatia.weekend.paymodel.SchemePayNeed;

import java.util.List;

public class SchemeDetail extends BaseBean {
    public static final String PAY_TYPE = "pay_type";

    public static final String PAY_DATA = "pay_data";

    public String scheme_title;
    public String description;
    public float price;
    public List<String> paramKeys;
    public int pay_type;
    public int[] pay_method_list;
    public String[] image_list;

    public Bundle getPayParams() {
        Bundle payExtra = new Bundle();
        SchemePayNeed need = new SchemePayNeed();
        need.title = scheme_title;
        need.paramKeys = paramKeys;
        need.price = price;
        // Card use is on only when the parameter keys include "card"; a null list means no card.
        need.use_card = paramKeys != null && paramKeys.contains("card");
        // A null or empty method list is replaced by {1, 2, 3}, and this default is written back
        // into the field itself.
        if (pay_method_list == null || pay_method_list.length == 0)
            pay_method_list = new int[]{1, 2, 3};
        need.pay_method_list = pay_method_list;
        need.pay_type = pay_type;
        // The Bundle's pay type is fixed at 4, independent of the pay_type field copied into the
        // payload.
        payExtra.putInt(PAY_TYPE, 4);
        payExtra.putSerializable(PAY_DATA, need);
        return payExtra;
    }
}
