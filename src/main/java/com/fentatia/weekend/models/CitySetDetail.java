/*
 * Groups a list of ItemCity entries under one begin_key string.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class CitySetDetail extends BaseBean {

    public String begin_key;
    public List<ItemCity> city_list;

}
