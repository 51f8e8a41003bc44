// Stand-in for the AMap search SDK's WalkRouteResult (com.amap.api.services.route).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * This stub is not Parcelable, unlike the SDK's WalkRouteResult, which can be parcelled.
 */
public class WalkRouteResult {
    private final List<WalkPath> paths;
    private final LatLonPoint startPos, targetPos;

    WalkRouteResult(List<WalkPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<WalkPath> getPaths() { return paths; }

    public LatLonPoint getStartPos() { return startPos; }

    public LatLonPoint getTargetPos() { return targetPos; }
}
