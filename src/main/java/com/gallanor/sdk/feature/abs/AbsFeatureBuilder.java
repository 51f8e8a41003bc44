/*
 * Holds features that can be added, removed or looked up by class; its result flags repeat
 * AbsFeature's values, so RT_FULL is 7.
 */
package com.gallanor.sdk.feature.abs;

import android.support.annotation.NonNull;

public interface AbsFeatureBuilder<T extends AbsFeature> {
    int RT_NONE = 0x00;
    int RT_FALSE = 0x01;
    int RT_TRUE = 0x04;
    int RT_FULL = RT_FALSE | RT_TRUE | 0x02;

    void removeFeature(@NonNull T feature);

    void addFeature(@NonNull T feature);

    T getFeatureByType(@NonNull Class<?> featureType);

}
