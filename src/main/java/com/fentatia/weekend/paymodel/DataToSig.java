/*
 * Holds a title, base and chosen dates, and a day count; getDateStr renders chooseDate using
 * format, yyyy-MM-dd unless reassigned.
 */
package com.fentatia.weekend.paymodel;

import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.util.DateUtil;

import java.util.Date;

public class DataToSig extends BaseBean {
    public String title;
    public Date baseDate;
    public Date chooseDate;
    public int days;

    public String format = "yyyy-MM-dd";

    public String getDateStr() {
        return DateUtil.getString(format, chooseDate);
    }
}
