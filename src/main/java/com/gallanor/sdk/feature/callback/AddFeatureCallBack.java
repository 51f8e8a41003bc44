/*
 * Pair of notifications carrying a feature, for before and after it is added.
 */
package com.gallanor.sdk.feature.callback;

import com.gallanor.sdk.feature.abs.AbsFeature;

public interface AddFeatureCallBack {
    public void beforeAddFeature(AbsFeature feature);

    public void afterAddFeature(AbsFeature feature);
}
