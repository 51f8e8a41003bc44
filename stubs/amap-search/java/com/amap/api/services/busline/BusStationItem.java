// Stand-in for the AMap search SDK's BusStationItem (com.amap.api.services.busline).
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;


public class BusStationItem implements Parcelable {
    /**
     * Only name and point are kept; the SDK's BusStationItem also carries station id, city code,
     * ad code and lines.
     */
    private final String busStationName;
    private final LatLonPoint latLonPoint;

    public BusStationItem(String busStationName, LatLonPoint latLonPoint) {
        this.busStationName = busStationName;
        this.latLonPoint = latLonPoint;
    }

    public String getBusStationName() { return busStationName; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(busStationName);
        out.writeParcelable(latLonPoint, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
        public BusStationItem createFromParcel(Parcel in) { return new BusStationItem(in.readString(), (LatLonPoint) in.readParcelable(LatLonPoint.class.getClassLoader())); }
        public BusStationItem[] newArray(int size) { return new BusStationItem[size]; }
    };
}
