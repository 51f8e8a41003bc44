// Stand-in for the AMap search SDK's DrivePath (com.amap.api.services.route).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class DrivePath implements Parcelable, Serializable {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() { return distance; }

    /** Seconds. */
    public long getDuration() { return duration; }

    public List<DriveStep> getSteps() { return steps; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeSerializable(this); }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        public DrivePath createFromParcel(Parcel in) { return (DrivePath) in.readSerializable(); }
        public DrivePath[] newArray(int size) { return new DrivePath[size]; }
    };
}
