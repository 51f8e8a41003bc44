/*
 * Public-field order summary. Unlike OrderDetail, it stores the payment method list as an int[]
 * rather than a List<Integer>.
 */
package com.fentatia.weekend.models;

public class OrderCommon extends BaseBean {
    public String sku_id;
    public int status;
    public int template_id;
    public int is_can_cancel;
    public String leo_id;
    public int order_type;
    public String consult_phone;
    public String cn_status;

    public int pay_method;

    public int[] pay_method_list;
    public int pay_type;
    public String serial_id;
}
