// Stand-in for the AMap search SDK's RouteBusLineItem (com.amap.api.services.route): the ride leg of a bus step.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class RouteBusLineItem implements Serializable {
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
}
