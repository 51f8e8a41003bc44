// Stand-in for the AMap search SDK's LatLonPoint (com.amap.api.services.core).
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLonPoint implements Parcelable {
    /**
     * Final here with no setters, while the SDK's LatLonPoint offers setLatitude and setLongitude.
     */
    private final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLonPoint && ((LatLonPoint) o).latitude == latitude && ((LatLonPoint) o).longitude == longitude;
    }

    @Override
    public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<LatLonPoint> CREATOR = new Creator<LatLonPoint>() {
        public LatLonPoint createFromParcel(Parcel in) { return new LatLonPoint(in.readDouble(), in.readDouble()); }
        public LatLonPoint[] newArray(int size) { return new LatLonPoint[size]; }
    };
}
