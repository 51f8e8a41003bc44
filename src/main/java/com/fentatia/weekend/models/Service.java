/*
 * Package-service bean with basic and other entry lists; CombineDetail.init rebuilds it from
 * resource lists when both are empty.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class Service extends BaseBean{
    public List<ServiceContent> basic;
    public List<ServiceContent> others;
}
