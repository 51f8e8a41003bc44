/*
 * Holds a list of DyRepresentListData together with an expanded flag.
 */
package com.fentatia.weekend.models;

import java.util.ArrayList;
import java.util.List;

public class ListType extends BaseBean {

    private List<DyRepresentListData> dataList;

    public boolean isExpaned;

    public ListType(List<DyRepresentListData> dataList, boolean isExpaned) {
        this.dataList = dataList;
        this.isExpaned = isExpaned;
    }

    public List<DyRepresentListData> getDataList() {
        // Never returns null. A null list yields a new empty ArrayList on each call, so items
        // added to it are not kept.
        return dataList == null ? new ArrayList<DyRepresentListData>() : dataList;
    }
}
