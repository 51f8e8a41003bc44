// Stand-in for the AMap search SDK's RouteSearch (com.amap.api.services.route), old contract: callbacks on the
// main thread, code 0 = success, 27 = network error (no connection, as the search is a server call), 32 = failure. Routes are computed offline along an L-shaped street path
// (first north/south, then east/west) between the two points.
package com.amap.api.services.route;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int WalkDefault = 0;
    static final int CODE_SUCCESS = 0, CODE_NETWORK = 27, CODE_FAILURE = 32;
    static final double METRES_PER_DEGREE = 111320;
    static final float WALK_SPEED = 1.2f, DRIVE_SPEED = 8.3f, BUS_SPEED = 4.2f, BUS_STATION_SPACING = 800, BUS_WAIT = 300, BUS_MIN_DISTANCE = 1000;
    static final String ROAD_NS = "南北向道路", ROAD_EW = "东西向道路";

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Mode, city and night flag are ignored here, although the SDK's bus search uses them;
         * only the two points matter.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) { this.fromAndTo = fromAndTo; }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Mode, passed-by points, avoid polygons and avoid road are all ignored here, although the
         * SDK's drive search honours them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) { this.fromAndTo = fromAndTo; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;
    private final Context context;

    public RouteSearch(Context context) {
        this.context = context;
    }

    /** The code a search ends with before any route is computed: network error when offline, failure without both points. */
    private int check(FromAndTo fromAndTo) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return CODE_NETWORK;
        return valid(fromAndTo) ? CODE_SUCCESS : CODE_FAILURE;
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                int code = check(query.fromAndTo);
                if (code != CODE_SUCCESS) listener.onBusRouteSearched(null, code);
                else listener.onBusRouteSearched(new BusRouteResult(busPaths(query.fromAndTo.from, query.fromAndTo.to), query.fromAndTo.from, query.fromAndTo.to), CODE_SUCCESS);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                int code = check(query.fromAndTo);
                if (code != CODE_SUCCESS) listener.onDriveRouteSearched(null, code);
                else listener.onDriveRouteSearched(new DriveRouteResult(drivePaths(query.fromAndTo.from, query.fromAndTo.to), query.fromAndTo.from, query.fromAndTo.to), CODE_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                int code = check(query.fromAndTo);
                if (code != CODE_SUCCESS) listener.onWalkRouteSearched(null, code);
                else listener.onWalkRouteSearched(new WalkRouteResult(walkPaths(query.fromAndTo.from, query.fromAndTo.to), query.fromAndTo.from, query.fromAndTo.to), CODE_SUCCESS);
            }
        });
    }

    private static boolean valid(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.from != null && fromAndTo.to != null;
    }

    /** One straight leg of the L-shaped path: road, compass word and length. */
    private static class Leg {
        final LatLonPoint start, end;
        final String road, direction;
        final float distance;

        Leg(LatLonPoint start, LatLonPoint end, boolean northSouth) {
            this.start = start;
            this.end = end;
            road = northSouth ? ROAD_NS : ROAD_EW;
            direction = northSouth ? (end.getLatitude() >= start.getLatitude() ? "北" : "南") : (end.getLongitude() >= start.getLongitude() ? "东" : "西");
            distance = distance(start, end);
        }
    }

    static float distance(LatLonPoint a, LatLonPoint b) {
        double dy = (b.getLatitude() - a.getLatitude()) * METRES_PER_DEGREE;
        double dx = (b.getLongitude() - a.getLongitude()) * METRES_PER_DEGREE * Math.cos(Math.toRadians((a.getLatitude() + b.getLatitude()) / 2));
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The non-empty legs from one point to another: along the meridian first, then along the parallel. */
    private static List<Leg> legs(LatLonPoint from, LatLonPoint to) {
        // A target due north or south of the start gives one leg and equal points give none, and
        // then every search returns an empty path list.
        LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
        List<Leg> legs = new ArrayList<>();
        if (!corner.equals(from)) legs.add(new Leg(from, corner, true));
        if (!corner.equals(to)) legs.add(new Leg(corner, to, false));
        return legs;
    }

    /** Turn word from the first leg's heading to the second's. */
    private static String turn(Leg first, Leg second) {
        // Compares the first leg's heading with the second's, so north then east and south then
        // west give the right-turn word.
        return first.direction.equals("北") == second.direction.equals("东") ? "右转" : "左转";
    }

    private static List<WalkStep> walkSteps(List<Leg> legs) {
        List<WalkStep> steps = new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            String action = i == 0 ? "直行" : turn(legs.get(0), leg);
            steps.add(new WalkStep(leg.road, (i == 0 ? "" : action) + "沿" + leg.road + "向" + leg.direction + "步行" + Math.round(leg.distance) + "米",
                    action, leg.distance, Arrays.asList(leg.start, leg.end)));
        }
        return steps;
    }

    private static float length(List<Leg> legs) {
        float distance = 0;
        for (Leg leg : legs) distance += leg.distance;
        return distance;
    }

    /**
     * Here the route is a single path whose duration is its length divided by 1.2 m/s, so 600 m
     * takes 500 s.
     */
    static List<WalkPath> walkPaths(LatLonPoint from, LatLonPoint to) {
        List<Leg> legs = legs(from, to);
        if (legs.isEmpty()) return Collections.emptyList();
        return Collections.singletonList(new WalkPath(length(legs), (long) (length(legs) / WALK_SPEED), walkSteps(legs)));
    }

    /**
     * Builds the same single L-shaped path as walking but at 8.3 m/s, so 1660 m takes 200 s; a leg
     * of 1000 m or more is worded in kilometres.
     */
    static List<DrivePath> drivePaths(LatLonPoint from, LatLonPoint to) {
        List<Leg> legs = legs(from, to);
        if (legs.isEmpty()) return Collections.emptyList();
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            String action = i == 0 ? "直行" : turn(legs.get(0), leg);
            String length = leg.distance < 1000 ? Math.round(leg.distance) + "米" : String.format("%.1f公里", leg.distance / 1000);
            steps.add(new DriveStep(leg.road, (i == 0 ? "" : action) + "沿" + leg.road + "向" + leg.direction + "行驶" + length,
                    action, leg.distance, Arrays.asList(leg.start, leg.end)));
        }
        return Collections.singletonList(new DrivePath(length(legs), (long) (length(legs) / DRIVE_SPEED), steps));
    }

    /** The point reached after walking the given distance along the legs. */
    private static LatLonPoint along(List<Leg> legs, float distance) {
        for (Leg leg : legs) {
            if (distance <= leg.distance) {
                double f = distance / leg.distance;
                return new LatLonPoint(leg.start.getLatitude() + (leg.end.getLatitude() - leg.start.getLatitude()) * f,
                        leg.start.getLongitude() + (leg.end.getLongitude() - leg.start.getLongitude()) * f);
            }
            distance -= leg.distance;
        }
        return legs.get(legs.size() - 1).end;
    }

    /** Bus trips shorter than BUS_MIN_DISTANCE have no path. Otherwise: walk a tenth, ride, walk the last tenth. */
    static List<BusPath> busPaths(LatLonPoint from, LatLonPoint to) {
        List<Leg> legs = legs(from, to);
        float total = length(legs);
        if (total < BUS_MIN_DISTANCE) return Collections.emptyList();
        float walk = total / 10;
        LatLonPoint departure = along(legs, walk), arrival = along(legs, total - walk);
        List<LatLonPoint> ride = new ArrayList<>();
        ride.add(departure);
        // The corner joins the ride only when it lies strictly between the boarding and alighting
        // points.
        if (legs.size() == 2 && legs.get(0).distance > walk && legs.get(0).distance < total - walk) ride.add(legs.get(0).end);
        ride.add(arrival);
        BusStationItem departureStation = new BusStationItem("起点站", departure), arrivalStation = new BusStationItem("终点站", arrival);
        float rideDistance = total - 2 * walk;
        RouteBusLineItem line = new RouteBusLineItem("1路(起点站-终点站)", (int) (rideDistance / BUS_STATION_SPACING),
                departureStation, arrivalStation, ride);
        List<BusStep> steps = Arrays.asList(new BusStep(new RouteBusWalkItem(walkSteps(legs(from, departure))), line),
                new BusStep(new RouteBusWalkItem(walkSteps(legs(arrival, to))), null));
        // For a 2000 m trip: 200 m is walked at each end and the 1600 m ride counts as 2 stations,
        // giving 333 + 381 + 300 = 1014 s.
        long duration = (long) (2 * walk / WALK_SPEED + rideDistance / BUS_SPEED + BUS_WAIT);
        return Collections.singletonList(new BusPath(total, duration, steps, 2 * walk));
    }
}
