/*
 * Draws one planned route, by bus, car or on foot, on an AMap MapView and lists its steps in a
 * MoveView panel. onCreate reads the start and end points and the path extras, then chooses a
 * drawing method by which extra is present. Each method adds the library's route overlay, zooms
 * the camera to it, and turns the path's steps into a WaysDetail text list tagged 1, 2 or 3. The
 * activity's resume, pause and destroy calls are forwarded to the MapView. A marker click toggles
 * its info window, whose contents come from the custom_info_window layout.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.fentatia.weekend.R;
import com.fentatia.weekend.models.WaysDetail;
import com.fentatia.weekend.util.MathUtil;
import com.fentatia.weekend.widget.MoveView;
import com.gallanor.sdk.absviews.FeatureTextView;

import java.util.ArrayList;
import java.util.List;

public class RouteMapActivity extends BaseBarActivity implements
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
    private MoveView moveView;
    private MapView mapView;
    private AMap aMap;
    /**
     * Endpoints from the "start" and "end" extras, handed to whichever route overlay is built.
     */
    private LatLonPoint start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_map);
        Intent intent = getIntent();
        start = intent.getParcelableExtra("start");
        end = intent.getParcelableExtra("end");
        // All three are read, but only the one whose key is present gets drawn.
        BusPath busPath = intent.getParcelableExtra("bus");
        DrivePath drivePath = intent.getParcelableExtra("drive");
        WalkPath walkPath = intent.getParcelableExtra("walk");

        moveView = (MoveView) findViewById(R.id.move_view);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs the activity's lifecycle calls forwarded, starting with this one,
        // before getMap is used; onResume, onPause and onDestroy below do the rest.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            registerListener();
            // Starts three levels below the maximum zoom, e.g. max 19 gives 16; zoomToSpan in the
            // drawing method then refits the camera.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 3.0f));
        }
        // Clears anything on the map before the single route is drawn.
        aMap.clear();
        // Checked in the order bus, drive, walk; with none of these extras the map stays empty and
        // only the panel texts are set.
        if(intent.hasExtra("bus")){
            busLay(busPath);
        }else if(intent.hasExtra("drive")){
            driveLay(drivePath);
        }else if(intent.hasExtra("walk")){
            walkLay(walkPath);
        }
        moveView.setTitle(intent.getStringExtra("title"));
        moveView.setTime("约"+intent.getStringExtra("time"));
        moveView.setDistance(intent.getStringExtra("tool_distance"));

        //缩放控件
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

    }


    /**
     * 公交路线规划
     *
     * @param busPath
     */
    private void busLay(BusPath busPath) {
        BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
                busPath, start, end);
        // removeFromMap before addToMap clears whatever this overlay drew before drawing it fresh.
        routeOverlay.removeFromMap();
        routeOverlay.addToMap();
        routeOverlay.zoomToSpan();
        // Each step becomes one line: an optional walking part, then either the bus leg or the
        // arrival text. A line name like "3路(A-B)" is cut at the first "(" to "3路", and the
        // pass-station count is shown plus one.
        List<BusStep> steps = busPath.getSteps();
        List<String> details = new ArrayList<>();
        WaysDetail waysDetail = new WaysDetail();
        for (BusStep s : steps) {
            String item = "";
            RouteBusLineItem busItem = s.getBusLine();
            RouteBusWalkItem walkItem=s.getWalk();
            if(walkItem!=null)
                item+="步行"+MathUtil.getDistance(walkItem.getDistance())+"，";
            if (busItem != null) {
                item+="到"+busItem.getDepartureBusStation().getBusStationName()+"，乘坐"+busItem.getBusLineName().split("\\(")[0]+"公交车，途经"+(busItem.getPassStationNum()+1)+"站，到"+busItem.getArrivalBusStation().getBusStationName()+"下车";
            }
            else {
                item+="到达目的地";
            }
            details.add(item);
        }
        // The way tag tells the panel which kind of route the list describes: 1 bus, 2 drive, 3
        // walk.
        waysDetail.way = 1;
        waysDetail.details = details;
        moveView.setListData(waysDetail);

    }

    /**
     * 驾车路线规划
     *
     * @param drivePath
     */
    private void driveLay(DrivePath drivePath) {
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                this, aMap, drivePath, start,
                end);
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();


        List<DriveStep> steps = drivePath.getSteps();
        List<String> details=new ArrayList<>();
        WaysDetail waysDetail=new WaysDetail();
        for (DriveStep s : steps) {
            // Each step's instruction text is listed in path order, unchanged.
            details.add(s.getInstruction());
        }
        waysDetail.way = 2;
        waysDetail.details = details;
        moveView.setListData(waysDetail);
    }

    /**
     * 步行路线规划
     */
    private void walkLay(WalkPath walkPath) {
        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                this, aMap, walkPath, start,
                end);
        walkRouteOverlay.removeFromMap();
        walkRouteOverlay.addToMap();
        walkRouteOverlay.zoomToSpan();
        List<WalkStep> steps = walkPath.getSteps();
        List<String> details=new ArrayList<>();
        WaysDetail waysDetail=new WaysDetail();
        for (WalkStep s : steps) {
            details.add(s.getInstruction());
        }
        waysDetail.way = 3;
        waysDetail.details = details;
        moveView.setListData(waysDetail);

    }

    private void registerListener() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null here makes the map keep its default window frame and ask getInfoContents for the
        // inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated for every request and filled from the marker.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowindow窗口
     */
    public void render(Marker marker, View view) {
        // The marker title and snippet become the window's title and address lines.
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.window_title));
        titleUi.setText(title);
        String address = marker.getSnippet();
        TextView addressUi = ((TextView) view.findViewById(R.id.window_address));
        addressUi.setText(address);
        ((FeatureTextView) view.findViewById(R.id.window_title)).showMarquee();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning false leaves the map's default marker-click handling in place after the
        // toggle.
        return false;
    }
}
