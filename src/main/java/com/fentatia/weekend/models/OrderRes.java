/*
 * Public-field holder for one resource in an order: names, type, leave and consume days, a
 * contained count and string coordinates.
 */
package com.fentatia.weekend.models;

public class OrderRes extends BaseBean {

    public String resourceName;
    public String leave_day;
    public String resourceProductName;
    public String resourceType;
    public String lat;
    public int containCount;
    public String lon;


    public String consume_day;
}
