/*
 * Server reply base that holds only the numeric result code, read through getCode.
 */
package com.dorvenor.sheep.common.base;

/**
 * Common shape of the server's JSON answers; code 1 means success.
 */
public class BaseEntity {

    private int code;

    public int getCode() {
        return code;
    }
}
