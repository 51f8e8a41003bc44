// Stand-in for the AMap search SDK's DrivePath (com.amap.api.services.route).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrivePath implements Parcelable {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    /**
     * Package-private here and without setters; the SDK's DrivePath has a public no-argument
     * constructor and setters.
     */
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
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(distance);
        out.writeLong(duration);
        out.writeTypedList(steps);
    }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        public DrivePath createFromParcel(Parcel in) { return new DrivePath(in.readFloat(), in.readLong(), in.createTypedArrayList(DriveStep.CREATOR)); }
        public DrivePath[] newArray(int size) { return new DrivePath[size]; }
    };
}
