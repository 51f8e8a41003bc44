/*
 * Pairs a proceed flag with a message. The no-argument constructor means proceed, with a message
 * that is empty but not null.
 */
package com.fentatia.weekend.models;

public class NextMsg extends BaseBean {

    public boolean isCanNext;

    public String message;

    public NextMsg() {
        this.isCanNext = true;
        this.message = "";
    }

    public NextMsg(boolean isCanNext, String message) {
        this.isCanNext = isCanNext;
        this.message = message;
    }
}
