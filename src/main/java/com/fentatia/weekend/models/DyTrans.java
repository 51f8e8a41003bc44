/*
 * Data holder pairing a quantity description with the contact's user info.
 */
package com.fentatia.weekend.models;

public class DyTrans extends BaseBean {
    public DyDesc quantity;
    public DyUserInfo contacter_info;
}
