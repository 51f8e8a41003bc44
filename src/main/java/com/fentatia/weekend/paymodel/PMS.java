/*
 * Key names the pay screens share for stored profile values and order request parameters.
 */
package com.fentatia.weekend.paymodel;

/**
 * 支付界面需要的字段名
 *
 */
public class PMS {
    public static final String PHONE = "phone";
    public static final String NAME = "contactor_name";
    public static final String ID_CARD = "card";
}
