/*
 * Serializable order input passed to TripPayActivity in the "pay_data" extra: the hotel and sight
 * selections it fills with dates, the pricing data, the quantity limits and the allowed payment
 * methods.
 */
package com.fentatia.weekend.paymodel;

import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.models.ResSelect;

import java.util.List;

public class TripPayNeed extends BaseBean{
    public ResSelect hotelRes; //酒店预订信息 （入住日期等）
    public List<ResSelect> resList; //景点 预订信息（日期等）

    public List<PriceSet> time_price;       //各日期的价格
    public String explain;                  //说明

    public int advance_book_day;            //提前预订天数

    public int days;                        //天数
    public String sku_id;                   //规格ID
    public float price;                     //每份价格
    public int minCount;                    //最小购买数量  单次最小购买数量，用于约束用户加减器的最小值
    public int maxCount;                    //最大购买数量  单次最大购买数量，用于约束用户的加减器最大值

    public String title;
    /**
     * When true, no sight-date rows are added, so only the hotel date is required.
     */
    public boolean ignoreSight;
    public int[] pay_method_list;     //支付方式
}
