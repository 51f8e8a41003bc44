// Stand-in for the AMap search SDK's WalkPath (com.amap.api.services.route).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WalkPath implements Parcelable {
    private final float distance;
    private final long duration;
    private final List<WalkStep> steps;

    /**
     * Only this package can build one in this stub, while the SDK's WalkPath has a public
     * no-argument constructor and setters.
     */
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
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(distance);
        out.writeLong(duration);
        out.writeTypedList(steps);
    }

    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        public WalkPath createFromParcel(Parcel in) { return new WalkPath(in.readFloat(), in.readLong(), in.createTypedArrayList(WalkStep.CREATOR)); }
        public WalkPath[] newArray(int size) { return new WalkPath[size]; }
    };
}
