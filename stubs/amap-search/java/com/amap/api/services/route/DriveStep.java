// Stand-in for the AMap search SDK's DriveStep (com.amap.api.services.route).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep implements Parcelable {
    /**
     * Unlike the SDK's DriveStep, this stub has no orientation, duration, tolls or traffic data.
     */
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

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(road);
        out.writeString(instruction);
        out.writeString(action);
        out.writeFloat(distance);
        out.writeTypedList(polyline);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<DriveStep> CREATOR = new Creator<DriveStep>() {
        public DriveStep createFromParcel(Parcel in) { return new DriveStep(in.readString(), in.readString(), in.readString(), in.readFloat(), in.createTypedArrayList(LatLonPoint.CREATOR)); }
        public DriveStep[] newArray(int size) { return new DriveStep[size]; }
    };
}
