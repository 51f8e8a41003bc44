/*
 * Carries a chosen date, advance days, stay length and price sets; getDateStr formats chooseDate
 * with format, which defaults to yyyy-MM-dd but can be reassigned.
 */
package com.fentatia.weekend.paymodel;

import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.util.DateUtil;

import java.util.Date;
import java.util.List;

public class DataToCal extends BaseBean {
    public Date chooseDate;
    public int advanced_day;
    public int stay;
    public List<PriceSet> priceSets;
    public PriceSet choosePrice;

    public String format = "yyyy-MM-dd";

    public String getDateStr() {
        return DateUtil.getString(format, chooseDate);
    }
}
