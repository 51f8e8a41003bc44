/*
 * Named status with an int mark and a selection flag that starts false.
 */
package com.fentatia.weekend.models;

public class CurrStatus extends BaseBean {

    public String name;
    public int mark;
    public boolean isSelected;

    public CurrStatus(String name, int mark) {
        this.name = name;
        this.mark = mark;
    }
}
