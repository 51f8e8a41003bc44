/*
 * A tag made of an integer id and a name.
 */
package com.fentatia.weekend.models;

public class Tag extends BaseBean {
    public int id;
    public String name;
}
