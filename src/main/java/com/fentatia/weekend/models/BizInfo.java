/*
 * Holds the id, photo and name strings of a business record plus an int authorized value. All four
 * are reached through plain getters and setters, with no validation or conversion.
 */
package com.fentatia.weekend.models;

public class BizInfo extends BaseBean {

    private String biz_id;
    private String biz_photo;
    private String biz_name;
    /**
     * Kept as a raw int; no meaning is given to its values here.
     */
    private int authorized;

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getBiz_photo() {
        return biz_photo;
    }

    public void setBiz_photo(String biz_photo) {
        this.biz_photo = biz_photo;
    }

    public int getAuthorized() {
        return authorized;
    }

    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }

    public String getBiz_name() {
        return biz_name;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }
}
