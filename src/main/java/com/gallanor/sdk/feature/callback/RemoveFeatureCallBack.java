/*
 * Pair of notifications carrying a feature, for before and after its removal.
 */
package com.gallanor.sdk.feature.callback;

import com.gallanor.sdk.feature.abs.AbsFeature;

public interface RemoveFeatureCallBack {
    public void beforeRemoveFeature(AbsFeature feature);

    public void afterRemoveFeature(AbsFeature feature);

}
