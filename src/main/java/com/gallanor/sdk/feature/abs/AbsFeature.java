/*
 * Feature bound to a host of type T, with result bit flags; RT_FULL equals 7.
 */
package com.gallanor.sdk.feature.abs;

public interface AbsFeature<T> {
    int RT_NONE = 0x00;
    int RT_FALSE = 0x01;
    int RT_TRUE = 0x04;
    int RT_FULL = RT_FALSE | RT_TRUE | 0x02;

    T getHost();

    void setHost(T host);
}
