/*
 * A selected resource by name and related id, with an optional date that decides whether it
 * serializes to anything.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.util.DateUtil;

import java.util.Date;

public class ResSelect extends BaseBean {
    public String name;
    public String relatedId;
    public Date date;

    public ResSelect(String name, String relatedId) {
        this.name = name;
        this.relatedId = relatedId;
    }

    @Override
    public String toString() {
        // With no date this yields an empty string. Otherwise it yields a JSON-like object where
        // relatedId is inserted without quotes and the date is formatted by DateUtil.getString
        // inside quotes; for example, relatedId 7 gives {"relatedId": 7, "date": "..."}.
        return date == null ? "" : "{\"relatedId\": " + relatedId + ", \"date\": \"" + DateUtil.getString(date)
                + "\"}";
    }
}
