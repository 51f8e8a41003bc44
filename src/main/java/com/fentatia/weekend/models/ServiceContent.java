/*
 * A titled piece of service text; the one-argument constructor leaves title null for entries with
 * content only.
 */
package com.fentatia.weekend.models;

public class ServiceContent extends BaseBean {
    public String title;
    public String content;

    public ServiceContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public ServiceContent(String content) {
        this.content = content;
    }
}
