/*
 * Interprets integer order payment status codes: status gives a label, and the three predicates
 * classify codes for payment, consumption and whether to show the action button.
 */
package com.fentatia.weekend.util;

public class PayStatus {
    public static String status(int pay_status) {
        String status;
        // Codes 7 and 14 share one label; any code not listed, e.g. 5, 6 or 15, falls to the
        // default "未知".
        switch (pay_status) {
            case 1:
                status = "待消费";
                break;
            case 2:
                status = "已取消";
                break;
            case 3:
                status = "已消费";
                break;
            case 4:
                status = "未消费";
                break;
            case 9:
                status = "待支付";
                break;
            case 10:
                status = "支付中";
                break;
            case 7:
            case 14:
                status = "处理中";
                break;
            case 8:
                status = "取消中";
                break;
            case 11:
                status = "待确认";
                break;
            case 12:
                status = "已确认";
                break;
            case 13:
                status = "已评论";
                break;
            default:
                status = "未知";
                break;
        }
        return status;
    }

    /**
     * True only for 1, 3 and 4; codes such as 9 and 10 return false.
     */
    public static boolean alreadyPay(int pay_status) {
        return pay_status == 1 || pay_status == 3 || pay_status == 4;
    }

    public static boolean consumed(int pay_status) {
        return pay_status == 3;
    }

    /**
     * Only code 9 shows the button.
     */
    public static boolean showButton(int pay_status) {
        boolean show;
        switch (pay_status) {
            case 9:
                show = true;
                break;
            default:
                show = false;
                break;
        }
        return show;
    }
}
