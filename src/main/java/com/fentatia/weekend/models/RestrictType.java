/*
 * A restriction entry described by three strings: type, value and restriction.
 */
package com.fentatia.weekend.models;

public class RestrictType extends BaseBean {
    public String type;
    public String value;
    public String restriction;
}
