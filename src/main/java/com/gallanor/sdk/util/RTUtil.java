/*
 * A pure function of a boolean and a bit mask that reads only the RT_TRUE and RT_FALSE bits.
 */
package com.gallanor.sdk.util;

import com.gallanor.sdk.feature.abs.AbsFeature;

/**
 * Combines a framework result with the flags the features returned. The flags tell which results
 * are still allowed: RT_TRUE allows true, RT_FALSE allows false, RT_FULL allows both.
 */
public class RTUtil {
    public static boolean get(boolean result, int flags) {
        boolean allowTrue = (flags & AbsFeature.RT_TRUE) != 0;
        boolean allowFalse = (flags & AbsFeature.RT_FALSE) != 0;
        // both allowed, or the features contradict each other: the framework result stands
        if (allowTrue == allowFalse)
            return result;
        // With exactly one bit set the result is forced: RT_FALSE alone gives false even when the
        // framework said true.
        return allowTrue;
    }
}
