/*
 * A splash entry made of a URL string and a description.
 */
package com.fentatia.weekend.models;

public class SplashData extends BaseBean {
    public String url;
    public String description;
}
