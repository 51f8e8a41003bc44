/*
 * Groups contact info with a quantity restriction entry.
 */
package com.fentatia.weekend.models;

public class TransParams extends BaseBean {
    public ContactInfo contacter_info;
    public RestrictType quantity;
}
