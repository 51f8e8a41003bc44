/*
 * Shows bus routes between the user's saved location and a goal point passed in the arguments,
 * using the AMap route search. onActivityCreated wires the list, empty view and loading view,
 * reads the start point and city from ProfileConstant, and starts the first load. Each load issues
 * an asynchronous bus query whose answer arrives in onBusRouteSearched. That callback turns each
 * BusPath into a RoutePath row or puts a message in the empty view. A broadcast flips haveChange
 * to swap start and goal, and tapping a row opens RouteMapActivity with that path.
 */
package com.fentatia.weekend.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.RouteMapActivity;
import com.fentatia.weekend.adapters.WaysAdapter;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.RoutePath;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.MathUtil;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BusFragment extends BaseFragment implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener {
    private View empty, loading;
    private Activity context;
    private TextView empty_str;
    private ListView mListView;
    /**
     * myPoint is the saved user location; goalPoint comes from the "goal_postion" argument and
     * stays null when there are no arguments.
     */
    private LatLonPoint myPoint = null, goalPoint = null;
    private RouteSearch routeSearch;
    private WaysAdapter mAdapter;
    private BusRouteResult mBusRouteResult;
    /**
     * mBusPaths and paths are index-aligned: entry i of paths is built from entry i of mBusPaths,
     * so one list position selects both.
     */
    private List<BusPath> mBusPaths;
    private List<RoutePath> paths;
    /**
     * false searches from myPoint to goalPoint; true searches the reverse.
     */
    private boolean haveChange = false;
    private String myCityCode;
    private ProfileConstant mProfileConstant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_route_way);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle mArguments = getArguments();
        if (mArguments != null) {
            // The caller must store the point under this exact key spelling.
            goalPoint = mArguments.getParcelable("goal_postion");
        }
        context = getActivity();
        View view = getView();

        empty = view.findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        empty_str = (TextView) view.findViewById(R.id.empty_str);

        mListView = (ListView) view.findViewById(R.id.ways_list);
        // The list shows the empty view itself whenever the adapter has no rows, and tapping it
        // retries the load.
        mListView.setEmptyView(empty);
        empty.setOnClickListener(this);
        loading = view.findViewById(R.id.loading);

        mAdapter = new WaysAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mProfileConstant = ProfileConstant.getInstance(context);
        // A missing latitude or longitude becomes "0", so with nothing saved the start is 0,0; a
        // stored value that is not a number makes parseDouble throw.
        myPoint = new LatLonPoint(Double.parseDouble(TextUtil.isEmpty(mProfileConstant.getLat()) ? "0" : mProfileConstant.getLat()),
                Double.parseDouble(TextUtil.isEmpty(mProfileConstant.getLon()) ? "0" : mProfileConstant.getLon()));
        myCityCode = mProfileConstant.getCity();

        // Registered through the base class, so it is unregistered in onDestroy. Each broadcast
        // toggles direction: false becomes true and searches goal to user, and a second broadcast
        // switches back.
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                haveChange = !haveChange;
                load(haveChange);
            }
        }, ACTION.ACTION_GOAL_ROUTE_CHANGED);
        load(haveChange);
    }

    private void load(boolean change) {
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // A new RouteSearch is made on every load, with this fragment as its listener.
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);

        LatLonPoint start = change ? goalPoint : myPoint;
        LatLonPoint point = change ? myPoint : goalPoint;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                start, point);
        // Searches within the saved city code; the two 0 arguments are passed unchanged.
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
                fromAndTo, 0, myCityCode, 0);
        routeSearch.calculateBusRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // Kept for onItemClick, which needs the result's start and target positions.
        mBusRouteResult = busRouteResult;
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        // Clears the previous result first, so a failed search never leaves old rows in place or
        // clickable.
        mBusPaths = null;
        paths = null;
        mAdapter.setData(new ArrayList<RoutePath>());
        // Any nonzero code other than 27 and 32 falls to the last branch and gets the generic
        // no-route text.
        if (errorCode == 0) {
            if (busRouteResult != null && busRouteResult.getPaths() != null
                    && busRouteResult.getPaths().size() > 0) {
                paths = new ArrayList<RoutePath>();
                mBusPaths = busRouteResult.getPaths();
                for (BusPath p : mBusPaths) {
                    RoutePath path = new RoutePath();
                    path.tool_distance = MathUtil.getDistance(p.getDistance());
                    path.walk_distance = MathUtil.getDistance(p.getWalkDistance());
                    path.cost_time = DateUtil.getTime(p.getDuration());
                    List<BusStep> steps = p.getSteps();
                    String busName = "";
                    // Steps without a bus line, such as walking steps, are skipped. Names are
                    // joined with "-" and each is cut at its first "(", so "5(A-B)" then "12(C-D)"
                    // gives "5-12".
                    for (BusStep step : steps) {
                        RouteBusLineItem item = step.getBusLine();
                        if (item != null) {
                            busName = busName
                                    + (TextUtil.isEmpty(busName) ? ""
                                    : "-")
                                    + step.getBusLine().getBusLineName()
                                    .split("\\(")[0];
                        }
                    }
                    path.name = busName;
                    paths.add(path);
                }
                mAdapter.setData(paths);
            } else {
                empty.setVisibility(View.VISIBLE);
                empty_str.setText("没有相应的公交路线信息哦，试试驾车吧");
            }
        } else if (errorCode == 27) {
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("网络出错,请联网后点击重试");
            // Only this branch replaces the empty view's click listener, and the new listener
            // still loads with the current direction.
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(haveChange);
                }
            });
        } else if (errorCode == 32) {
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("获取失败，请重试");
        } else {
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("没有相应的公交路线信息哦，试试驾车或者步行吧");
        }
    }

    /**
     * Only bus queries are issued here, so the drive and walk callbacks have nothing to handle.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
                                     int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
                                    int errorCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Checked against mBusPaths, which is null after any search that produced no paths, so
        // taps then do nothing.
        if (position >= 0 && mBusPaths != null && position < mBusPaths.size()) {
            Intent intent = new Intent(context, RouteMapActivity.class);
            intent.putExtra("bus", mBusPaths.get(position));
            intent.putExtra("start", mBusRouteResult.getStartPos());
            intent.putExtra("end", mBusRouteResult.getTargetPos());
            // Title, time and distance come from the parallel paths list at the same position.
            if (paths != null) {
                intent.putExtra("title", paths.get(position).name);
                intent.putExtra("time", paths.get(position).cost_time);
                intent.putExtra("tool_distance", paths.get(position).tool_distance);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty:
                load(haveChange);
                break;
            default:
                break;
        }
    }
}
