/*
 * Splits service content entries into a basic list and an others list.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class ResourceInfo extends BaseBean {
    public List<ServiceContent> basic;
    public List<ServiceContent> others;
}
