/*
 * City id and name pair; the constructor takes the name first, then the id.
 */
package com.fentatia.weekend.models;

public class ItemCity extends BaseBean {

    public String city_id;
    public String city_name;

    public ItemCity(String name,String id) {
        this.city_id = id;
        this.city_name = name;
    }

}
