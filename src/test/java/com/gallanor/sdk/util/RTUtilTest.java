/*
 * Checks RTUtil.get. RT_FULL keeps the given result, RT_TRUE and RT_FALSE force it, and their AND
 * keeps it. RT_FALSE equals 7 & 5 & 3, which is 1.
 */
package com.gallanor.sdk.util;

import static com.gallanor.sdk.feature.abs.AbsFeature.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RTUtilTest {
    @Test
    public void flagsKeepOrForceTheResult() {
        assertTrue(RTUtil.get(true, RT_FULL));
        assertFalse(RTUtil.get(false, RT_FULL));
        assertTrue(RTUtil.get(false, RT_TRUE));
        assertFalse(RTUtil.get(true, RT_FALSE));
        // features that contradict each other leave the framework result
        assertTrue(RTUtil.get(true, RT_TRUE & RT_FALSE));
        assertEquals(RT_FALSE, 7 & 5 & 3);
    }
}
