/*
 * Plain public-field holder pairing an address and a name with string coordinates and an icon
 * value.
 */
package com.fentatia.weekend.models;

/**
 * 地址+经纬度的数据格式
 */
public class MapFromWeb {

    public String address;
    public String lat;
    public String lon;
    public String map_icon;
    public String name;
}
