/*
 * Groups a list of represent data items under one type string and a sales status code.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class Representation extends BaseBean {
    public String represent_type;

    /**
     * 销售状态
     */
    public int sell_status;

    public List<DyRepresentListData> represent_data;
}
