// Stand-in for the AMap search SDK's BusPath (com.amap.api.services.route).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath implements Parcelable {
    private final float distance;
    private final long duration;
    private final List<BusStep> steps;
    private final float walkDistance;

    /**
     * Package-private here and without setters; the SDK's BusPath has a public no-argument
     * constructor and setters.
     */
    BusPath(float distance, long duration, List<BusStep> steps, float walkDistance) {
        this.walkDistance = walkDistance;
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() { return distance; }

    /** Seconds. */
    public long getDuration() { return duration; }

    public List<BusStep> getSteps() { return steps; }

    public float getWalkDistance() { return walkDistance; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(distance);
        out.writeLong(duration);
        out.writeTypedList(steps);
        out.writeFloat(walkDistance);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        public BusPath createFromParcel(Parcel in) { return new BusPath(in.readFloat(), in.readLong(), in.createTypedArrayList(BusStep.CREATOR), in.readFloat()); }
        public BusPath[] newArray(int size) { return new BusPath[size]; }
    };
}
