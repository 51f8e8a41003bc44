/*
 * Groups three RestrictType values for card id, name and phone; it is not a BaseBean.
 */
package com.fentatia.weekend.models;

public class ContactInfo {

    public RestrictType contacter_card_id;
    public RestrictType contactor_name;
    public RestrictType phone;

}
