/*
 * Single-string holder that exposes the disclaimer text read-only; there is no setter.
 */
package com.fentatia.weekend.models;

public class NewDisclaimer extends BaseBean {
    private String disclaimer;

    public String getDisclaimer() {
        return disclaimer;
    }
}
