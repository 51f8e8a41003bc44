// Stand-in for the AMap search SDK's RouteBusLineItem (com.amap.api.services.route): the ride leg of a bus step.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The SDK's RouteBusLineItem extends BusLineItem and also lists the passed stations and a
 * duration; this stub extends nothing and keeps the line name itself.
 */
public class RouteBusLineItem implements Parcelable {
    private final String busLineName;
    private final int passStationNum;
    private final BusStationItem departureBusStation, arrivalBusStation;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, int passStationNum, BusStationItem departureBusStation,
                     BusStationItem arrivalBusStation, List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.passStationNum = passStationNum;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.polyline = polyline;
    }

    public String getBusLineName() { return busLineName; }

    public int getPassStationNum() { return passStationNum; }

    public BusStationItem getDepartureBusStation() { return departureBusStation; }

    public BusStationItem getArrivalBusStation() { return arrivalBusStation; }

    public List<LatLonPoint> getPolyline() { return polyline; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(busLineName);
        out.writeInt(passStationNum);
        out.writeParcelable(departureBusStation, flags);
        out.writeParcelable(arrivalBusStation, flags);
        out.writeTypedList(polyline);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        public RouteBusLineItem createFromParcel(Parcel in) { return new RouteBusLineItem(in.readString(), in.readInt(), (BusStationItem) in.readParcelable(BusStationItem.class.getClassLoader()),
                (BusStationItem) in.readParcelable(BusStationItem.class.getClassLoader()), in.createTypedArrayList(LatLonPoint.CREATOR)); }
        public RouteBusLineItem[] newArray(int size) { return new RouteBusLineItem[size]; }
    };
}
