/*
 * Checked exception type that carries only a message string.
 */
package com.dorvenor.sheep.common.exception;

public class BaseException extends Exception {

    public BaseException(String msg) {
        super(msg);
    }

}
