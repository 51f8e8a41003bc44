/*
 * Category tree node: names, description, icons and a list of child ItemCat nodes, which is null
 * until assigned.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class ItemCat extends BaseBean {

    public String name;

    public String description;

    public String cn_name;

    public List<ItemCat> children;

    public String icon_view;

    public String icon_pressed;

}
