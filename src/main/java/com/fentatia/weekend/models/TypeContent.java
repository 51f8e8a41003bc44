/*
 * A typed piece of content with an optional int size array; the no-argument constructor leaves
 * every field unset.
 */
package com.fentatia.weekend.models;

public class TypeContent extends BaseBean {
    public String type;
    public String content;
    public int[] size;

    public TypeContent() {
    }

    public TypeContent(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
