/*
 * Builds a signature string by joining the non-empty arguments with "~", so ("a", null, "b") gives
 * "a~b".
 */
package com.fentatia.weekend.util;

/**
 *
 * Sign获取
 *
 */
public final class Sign {

    public static String sign(String... strings) {
        return TextUtil.combine("~",strings);
    }
    
}
