package com.fentatia.weekend.models;

/**
 * A district of the district filter (result.districts).
 */
public class AreaInfo extends BaseBean {
}
