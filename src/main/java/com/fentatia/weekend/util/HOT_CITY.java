/*
 * Fixed set of five cities, each tying a display name, a view resource id and a city id string;
 * toString yields the display name.
 */
package com.fentatia.weekend.util;

import com.fentatia.weekend.R;

public enum HOT_CITY {
    beijing("北京", R.id.beijing, "53"),
    shanghai("上海", R.id.shanghai, "321"),
    hangzhou("杭州", R.id.hangzhou, "383"),
    guangzhou("广州", R.id.guangzhou, "80"),
    chengdu("成都", R.id.chengdu, "324");

    private String name;
    private int resId;
    private String city_id;

    HOT_CITY(String name, int resId, String city_id) {
        this.name = name;
        this.resId = resId;
        this.city_id = city_id;
    }

    public int getResId() {
        return resId;
    }

    public String getCityId() {
        return city_id;
    }

    public String getCityName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Linear scan by resource id, e.g. R.id.hangzhou returns hangzhou with city id "383"; an id
     * with no match returns null.
     */
    public static HOT_CITY findById(int id) {
        for (HOT_CITY city : values()) {
            if (city.resId == id) {
                return city;
            }
        }
        return null;
    }
}
