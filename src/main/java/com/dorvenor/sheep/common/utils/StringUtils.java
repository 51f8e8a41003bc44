/*
 * Blank-text check used by other helpers such as TDevice.
 */
package com.dorvenor.sheep.common.utils;

public class StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }
}
