/*
 * Wraps one interest id that can only be set through the constructor and has no setter.
 */
package com.fentatia.weekend.models;

public class InterestTag extends BaseBean {

    private int interest_id;

    public InterestTag(int interest_id) {
        this.interest_id = interest_id;
    }

    public int getInterest_id() {
        return interest_id;
    }

}
