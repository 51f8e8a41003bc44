/*
 * Stateless static helper offering a single prefix check that ignores case.
 */
package com.gallanor.sdk.feature.custom.util;

/**
 * Case-insensitive test whether value starts with keyword.
 */
public class StringMatcher {
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null)
            return false;
        // Both sides are upper-cased with the default locale before the prefix test, so the result
        // can depend on that locale.
        return value.toUpperCase().startsWith(keyword.toUpperCase());
    }
}
