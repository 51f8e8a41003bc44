/*
 * Pairs a name with a count, both held as strings and set through the single constructor.
 */
package com.fentatia.weekend.models;

public class ResContent extends BaseBean {
    public String name;
    public String count;

    public ResContent(String name, String count) {
        this.name = name;
        this.count = count;
    }
}
