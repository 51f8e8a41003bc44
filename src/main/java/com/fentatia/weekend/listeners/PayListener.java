/*
 * Holds a serial_id string set through its setter; nothing in this class reads it back.
 */
package com.fentatia.weekend.listeners;

public class PayListener {

    private String serial_id;

    public PayListener() {
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }
}
