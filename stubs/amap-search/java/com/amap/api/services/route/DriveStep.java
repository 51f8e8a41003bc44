// Stand-in for the AMap search SDK's DriveStep (com.amap.api.services.route).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class DriveStep implements Serializable {
    private final String road, instruction, action;
    private final float distance;
    private final List<LatLonPoint> polyline;

    DriveStep(String road, String instruction, String action, float distance, List<LatLonPoint> polyline) {
        this.road = road;
        this.instruction = instruction;
        this.action = action;
        this.distance = distance;
        this.polyline = polyline;
    }

    public String getRoad() { return road; }

    public String getInstruction() { return instruction; }

    public String getAction() { return action; }

    public float getDistance() { return distance; }

    public List<LatLonPoint> getPolyline() { return polyline; }
}
