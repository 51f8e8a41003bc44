/*
 * Holds whether one dot is chosen; set at construction but publicly writable.
 */
package com.fentatia.weekend.models;

public class ImgDot extends BaseBean {

    public boolean is_choose;

    public ImgDot(boolean is_choose) {
        this.is_choose = is_choose;
    }
}
