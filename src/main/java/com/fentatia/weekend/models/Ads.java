/*
 * Read-only holder for one native ad; getDisplayreport returns the list itself, not a copy, and it
 * stays null when the ad came without one.
 */
package com.fentatia.weekend.models;

import java.util.List;

/**
 * A native ad mixed into the feeds: its picture, title, the page it opens and the URLs that
 * report it as shown.
 */
public class Ads extends BaseBean {

    private String imageUrl;
    private String title;
    private String clickUrl;
    private List<String> displayreport;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getDisplayreport() {
        return displayreport;
    }
}
