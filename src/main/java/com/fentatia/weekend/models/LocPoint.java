/*
 * Holds a latitude/longitude pair as strings that can be passed between Android components as a
 * Parcelable. The public constructor replaces any input that TextUtil.isEmpty reports as empty
 * with "0". writeToParcel writes lat and then lon.
 */
package com.fentatia.weekend.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentatia.weekend.util.TextUtil;

/**
 * 经纬度点，空值时使用 "0"
 */
public class LocPoint implements Parcelable {

    public String lat;
    public String lon;

    public LocPoint(String lat, String lon) {
        this.lat = (TextUtil.isEmpty(lat)) ? "0" : lat;
        this.lon = (TextUtil.isEmpty(lon)) ? "0" : lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lat);
        dest.writeString(this.lon);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Swapping the two reads would
     * put the longitude into lat. No "0" substitution happens here, so the restored values are
     * exactly what was written.
     */
    private LocPoint(Parcel in) {
        this.lat = in.readString();
        this.lon = in.readString();
    }

    public static final Creator<LocPoint> CREATOR = new Creator<LocPoint>() {
        @Override
        public LocPoint createFromParcel(Parcel source) {
            return new LocPoint(source);
        }

        @Override
        public LocPoint[] newArray(int size) {
            return new LocPoint[size];
        }
    };
}
