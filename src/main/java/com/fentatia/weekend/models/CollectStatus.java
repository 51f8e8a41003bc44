/*
 * Wraps a single boolean status flag, which is false until it is set.
 */
package com.fentatia.weekend.models;

public class CollectStatus extends BaseBean {

    public boolean status;

}
