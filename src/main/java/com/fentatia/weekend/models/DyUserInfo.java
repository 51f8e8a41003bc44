/*
 * Holds a contact's name, phone and card entries, each as a DyDesc.
 */
package com.fentatia.weekend.models;

public class DyUserInfo extends BaseBean {
    public DyDesc contactor_name;
    public DyDesc phone;
    public DyDesc ic_card;
}
