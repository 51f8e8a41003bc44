// Stand-in for the AMap search SDK's BusStep (com.amap.api.services.route): a walk leg and/or a bus ride.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;


public class BusStep implements Parcelable {
    /**
     * The SDK's BusStep also has entrance, exit, railway and taxi parts, which this stub lacks.
     */
    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;

    BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        this.busLine = busLine;
    }

    public RouteBusWalkItem getWalk() { return walk; }

    public RouteBusLineItem getBusLine() { return busLine; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(walk, flags);
        out.writeParcelable(busLine, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        public BusStep createFromParcel(Parcel in) { return new BusStep((RouteBusWalkItem) in.readParcelable(RouteBusWalkItem.class.getClassLoader()),
                (RouteBusLineItem) in.readParcelable(RouteBusLineItem.class.getClassLoader())); }
        public BusStep[] newArray(int size) { return new BusStep[size]; }
    };
}
