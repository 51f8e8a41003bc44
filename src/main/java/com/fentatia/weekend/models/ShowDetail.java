/*
 * Holds a show or ticket item's detail data, from images and sell status to SKUs and info tabs,
 * plus payment state that is set separately. Callers store a pay type and a serializable payload
 * with setPayData, and getPayParams then packs both into a Bundle under PAY_TYPE and PAY_DATA. The
 * three pay constants name the kinds of pay type.
 */
package com.fentatia.weekend.models;

import android.os.Bundle;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowDetail extends BaseBean {
    public static final int LIVE_PAY = 1;      // 演出
    public static final int TRIP_PAY = 2;      // 行
    public static final int TICKET_PAY = 3;    // 票

    public static final String PAY_DATA = "pay_data";
    public static final String PAY_TYPE = "pay_type";

    /**
     * Payment payload and type stay null and 0 until setPayData is called, so getPayParams returns
     * those values if called first.
     */
    private Serializable m_payData;
    private int m_payType;

    public String leo_id;
    public String[] images;
    public int sell_status;
    public int collected_num;
    public boolean collected;
    public String booking_phone;
    public String start;
    public String end;
    public String descTitle;
    public List<TypeContent> description;
    public ResourceInfo services;
    public String descForShare;
    public List<TypeContent> hintTabs;
    public String biz_website;
    public SellRestriction sell_restriction;
    public BizInfo biz_info;

    public List<DyRepresentListData> sku_list;
    public List<InfoTab> infoTabs;

    public DetailMsg msg;

    public boolean isAdvanced = false;

    public long waitTime = -1;

    /**
     * A LinkedHashMap keeps ticket lists in the order their keys were first inserted.
     */
    public Map<String, ListType> ticketListMap = new LinkedHashMap<String, ListType>();

    // 可选择场次
    public boolean canChooseSku = false;
    // 是否显示票种
    public boolean showTicketType = false;

    /**
     * Both values are replaced together on each call; the last call wins.
     */
    public void setPayData(int payType, Serializable payData) {
        m_payData = payData;
        m_payType = payType;
    }

    public int getPayType() {
        return m_payType;
    }

    /**
     * A new Bundle is built on each call from the two stored values.
     */
    public Bundle getPayParams() {
        Bundle pay = new Bundle();
        pay.putInt(PAY_TYPE, m_payType);
        pay.putSerializable(PAY_DATA, m_payData);
        return pay;
    }
}
