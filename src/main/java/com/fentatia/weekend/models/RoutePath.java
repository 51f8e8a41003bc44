/*
 * A named route with tool distance, walking distance and time cost, all kept as strings.
 */
package com.fentatia.weekend.models;

public class RoutePath extends BaseBean {
    public String name;
    public String tool_distance;
    public String walk_distance;
    public String cost_time;
}
