/*
 * Serializable ticket rules passed to TicketPayActivity: SKU, quantity range, payment mode and
 * allowed methods, the real-name and ID-card flags, and display texts.
 */
package com.fentatia.weekend.paymodel;

import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.PriceSet;

import java.util.ArrayList;
import java.util.List;

public class TicketPayNeed extends BaseBean {
    public String sku_id;
    public int minCount;
    public int maxCount;
    public List<PriceSet> priceSets;
    public List<String> paramKeys;
    public int pay_type;
    public int[] pay_method_list;
    public int real_name;
    public boolean use_card;
    public String title;
    public String ticket_description;

    /**
     * Builds sample data from fixed values: a range of 1 to 5, one contact form, no ID card,
     * offline payment, and 32 priced days. Each price is i*i plus an offset; for example, i = 11
     * in the first loop costs 11*11+357 = 478.
     */
    public static TicketPayNeed getTest() {
        TicketPayNeed d = new TicketPayNeed();
        d.use_card = false;
        d.real_name = 0;
        d.sku_id = "1";
        d.minCount = 1;
        d.maxCount = 5;
        d.pay_method_list = new int[]{1};
        d.pay_type = 2;
        d.title = "这是测试Title";
        d.ticket_description = "xxxxxxx";
        d.priceSets = new ArrayList<PriceSet>();
        for (int i = 11; i < 31; i++) {
            PriceSet set = new PriceSet();
            set.book_time = "2015-04-"+i+" 00:00:00.000000";
            set.biz_price = i * i + 357;
            d.priceSets.add(set);
        }
        for (int i = 11; i < 23; i++) {
            PriceSet set = new PriceSet();
            set.book_time = "2015-05-"+i+" 00:00:00.000000";
            set.biz_price = i * i + 134;
            d.priceSets.add(set);
        }
        return d;
    }

}
