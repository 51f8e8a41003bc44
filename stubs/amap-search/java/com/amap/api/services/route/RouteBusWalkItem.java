// Stand-in for the AMap search SDK's RouteBusWalkItem (com.amap.api.services.route): the walk leg of a bus step.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RouteBusWalkItem implements Parcelable {
    private final List<WalkStep> steps;

    RouteBusWalkItem(List<WalkStep> steps) { this.steps = steps; }

    /**
     * Summed from the steps on each call here; the SDK returns the distance that the search
     * reported.
     */
    public float getDistance() {
        float distance = 0;
        for (WalkStep step : steps) distance += step.getDistance();
        return distance;
    }

    public List<WalkStep> getSteps() { return steps; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeTypedList(steps); }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
        public RouteBusWalkItem createFromParcel(Parcel in) { return new RouteBusWalkItem(in.createTypedArrayList(WalkStep.CREATOR)); }
        public RouteBusWalkItem[] newArray(int size) { return new RouteBusWalkItem[size]; }
    };
}
