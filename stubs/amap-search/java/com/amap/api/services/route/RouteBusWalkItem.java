// Stand-in for the AMap search SDK's RouteBusWalkItem (com.amap.api.services.route): the walk leg of a bus step.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class RouteBusWalkItem implements Serializable {
    private final List<WalkStep> steps;

    RouteBusWalkItem(List<WalkStep> steps) { this.steps = steps; }

    public float getDistance() {
        float distance = 0;
        for (WalkStep step : steps) distance += step.getDistance();
        return distance;
    }

    public List<WalkStep> getSteps() { return steps; }
}
