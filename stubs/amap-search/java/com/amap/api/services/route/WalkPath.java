// Stand-in for the AMap search SDK's WalkPath (com.amap.api.services.route).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WalkPath implements Parcelable, Serializable {
    private final float distance;
    private final long duration;
    private final List<WalkStep> steps;

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() { return distance; }

    /** Seconds. */
    public long getDuration() { return duration; }

    public List<WalkStep> getSteps() { return steps; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeSerializable(this); }

    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        public WalkPath createFromParcel(Parcel in) { return (WalkPath) in.readSerializable(); }
        public WalkPath[] newArray(int size) { return new WalkPath[size]; }
    };
}
