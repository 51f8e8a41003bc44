/*
 * Maps an integer sale-status code to checks and display text. Code 1 means selling starts soon, 2
 * means bookable now, 0 and 3 mean not bookable, and 4 means sold out.
 */
package com.fentatia.weekend.util;

/**
 * 销售状态
 *
 */
public class SellUtil {

    public static boolean isSelling(int selling){
        return 2 == selling ;
    }
    
    public static boolean isWillSell(int selling){
        return 1 == selling ;
    }
    
    public static boolean isStopSell(int selling){
        return 0 == selling || 3 == selling;
    }
    
    public static boolean isSellOut(int selling){
        return 4 == selling;
    }
    
    
    public static String getSellStatusText(int selling){
        String status = "";
        switch (selling) {
            case 1:
                status = "即将开始销售";
                break;
            case 2:
                status = "马上预定";
                break;
            case 3:
                status = "不可预订";
                break;
            case 4:
                status = "售罄了";
                break;
            // Code 0 and any unknown code show the same not-bookable text as 3.
            default:
                status = "不可预订";
                break;
        }
        return status;
    }
    
    public static String getCountDownText(long time){
        String result = "即将开始销售";
        //24小时内显示倒计时
        if(time > 0 && time <= 86400000L){
            result = "即将开始销售（"+ DateUtil.getAllTime(time) +"）";
        }
        return result;
    }
}
