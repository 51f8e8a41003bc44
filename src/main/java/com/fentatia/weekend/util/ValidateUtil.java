/*
 * Matches trimmed input against precompiled patterns; null always fails.
 */
package com.fentatia.weekend.util;

import java.util.regex.Pattern;

/**
 * Checks of form input: mobile number, contact name, ID card number.
 */
public class ValidateUtil {
    private static final Pattern NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z·• ]{2,20}$");
    /**
     * Checks only the length and the characters; no check digit is computed.
     */
    private static final Pattern CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dxX])$");

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean validateNumber(String number) {
        // Trimming first lets a number with surrounding spaces pass.
        return number != null && NUMBER.matcher(number.trim()).matches();
    }

    /**
     * 2 to 20 Chinese or Latin letters (dots and spaces allowed inside).
     */
    public static boolean validateName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    /**
     * A 15-digit or 18-character ID card number (the last may be X).
     */
    public static boolean validateCard(String card) {
        return card != null && CARD.matcher(card.trim()).matches();
    }
}
