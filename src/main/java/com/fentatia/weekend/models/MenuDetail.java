/*
 * Booking-menu bean holding the data a booking form reads. It covers count bounds (defaulting to 1
 * and 99), price sets, hotel and sight selections, adult and child counts, days and the order
 * summary. CombineDetail.getMenuDetail fills most of these fields; MenuStatus holds name, phone
 * and ID-card strings.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class MenuDetail extends BaseBean {
    public int maxCount=99;  //最大预定数量
    public int minCount=1;  //最小预定数量
    public List<PriceSet> priceSets;
    public MenuStatus mStatus=new MenuStatus();  //当前菜单的状态
    public SureDetail sureDetail=new SureDetail();  //实际订单的相关信息
    public String name;
    public int advance_book_day;  //提前预定时间
    public List<ResSelect> sightList;

    public int adult_count; // 成人人数
    public int child_count; // 儿童人数
    public int days;
    public TransParams transParams;
    public ResSelect hotel;
    public String sku_id;
    public boolean is_bonus_available;

    public int resourceType;
    public boolean ignoreSight;

    public Representation skuRepresentation;

    public boolean isTrip = false;

    public enum PayType {
        ZHI_FU_BAO, WEI_XIN
    }

    public class MenuStatus {
        public String _Name;
        public String _Phone;
        public String _IDCard;
    }
}
