/*
 * Category record: a numeric id plus cn_name and icon_view strings, as public fields.
 */
package com.fentatia.weekend.models;

public class Category extends BaseBean {

    public int id;

    public String cn_name;

    public String icon_view;

}
