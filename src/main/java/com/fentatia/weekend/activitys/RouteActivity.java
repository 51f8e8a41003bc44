/*
 * Shows a route-planning screen for a destination passed in through the Intent as coordinates, a
 * name and an address, and hosts a RouteFragment that gets that destination as a LatLonPoint
 * argument. A header shows the user's position and the goal, and a button swaps the two. Each time
 * the screen resumes it asks LocationProxy for a location fix. The fix arrives on mHandler and is
 * written into whichever header field holds the user's position, tracked by myPlaceFlag. The map
 * menu item builds deep links for two external map apps and opens the one that is installed, or a
 * chooser dialog when both are.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.location.BDLocation;
import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.RouteFragment;
import com.fentatia.weekend.listeners.LocationProxy;
import com.fentatia.weekend.models.PackageCheck;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.NetWorkUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.dialog.MBListDialog;

import java.net.URISyntaxException;

/**
 * 路线规划
 */
public class RouteActivity extends BaseBarActivity {

    private View changeBtn;
    private TextView goalPlace, myPlace;

    /**
     * Destination name and address from the "place" and "address" extras; either may be null, and
     * both are URI-encoded into the map links as they are.
     */
    private String goal_place, goal_address;
    /**
     * Null when the Intent has no "latlng" extra; then the fragment gets no arguments and the map
     * menu item does nothing.
     */
    private LatLng latLng;
    /**
     * The same coordinate as latLng, in the route-search library's point type that RouteFragment
     * receives.
     */
    private LatLonPoint latLonPoint;

    private RouteFragment mRouteFragment;
    /**
     * True while myPlace shows the user's position; flipped on every swap so location updates land
     * in the right field.
     */
    private boolean myPlaceFlag;

    /**
     * Built lazily the first time both map apps are found, then reused, so its items and listeners
     * are added only once.
     */
    private MBListDialog mapListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the layout is set so the fields are ready when the views are
        // filled in.
        Intent intent = getIntent();
        latLng = intent.getParcelableExtra("latlng");
        goal_place = intent.getStringExtra("place");
        goal_address = intent.getStringExtra("address");

        setContentView(R.layout.activity_route);
        setVisible(new Integer[]{R.id.action_me_back, R.id.action_map});

        goalPlace = (TextView) findViewById(R.id.goal_place);
        myPlace = (TextView) findViewById(R.id.my_position);
        changeBtn = findViewById(R.id.exchange_btn);
        // Starts true because myPlace holds the user's own position until the first swap.
        myPlaceFlag = true;

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires on every swap so receivers of ACTION_GOAL_ROUTE_CHANGED learn that start
                // and goal were exchanged.
                sendBroadcast(new Intent(ACTION.ACTION_GOAL_ROUTE_CHANGED));

                // Texts are exchanged through temp, and the flag flips with them; after one swap
                // myPlaceFlag is false and the next location text goes into goalPlace.
                String temp = myPlace.getText().toString();
                myPlace.setText(goalPlace.getText().toString());
                goalPlace.setText(temp);
                myPlaceFlag = !myPlaceFlag;
            }
        });

        // An empty or null place leaves the layout's default goal text.
        if (!TextUtil.isEmpty(goal_place)) {
            goalPlace.setText(goal_place);
        }

        if (latLng != null) {
            latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        }

        // The fragment is created only on first creation; after recreation the fragment manager
        // restores the earlier one, and mRouteFragment stays null.
        if (savedInstanceState == null) {
            mRouteFragment = new RouteFragment();
            // Without a destination point the fragment is added with no arguments bundle.
            if (latLonPoint != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("goal_postion", latLonPoint);
                mRouteFragment.setArguments(bundle);
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mRouteFragment)
                    .commit();
        }

        // The stored height is screen height minus status bar height, e.g. 1920 - 72 = 1848.
        if (mProfileConstant.getDisplayHeight() != 0) {
            mProfileConstant.setDisplayHeight(DeviceUtil.getScreenHeight(this) - DeviceUtil.getStatusHeight(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume so the shown position refreshes after returning to the screen.
        getLocation();
    }

    private void getLocation() {
        // Nothing is requested once the activity is destroyed or when there is no network, so the
        // header keeps its current text.
        if (!isOnDestroyed() && NetWorkUtil.isNetworkAvailable(this)) {
            LocationProxy.getInstance(this).startListening(LocationProxy.DEFAULT, mHandler);
        }
    }

    /**
     * Only messages with what 49 are handled, and their obj is cast to BDLocation; any other what
     * value is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 49:
                    BDLocation location = (BDLocation) msg.obj;
                    // A null fix or one without an address string is dropped, so the previous text
                    // stays.
                    if (location == null || TextUtil.isEmpty(location.getAddrStr())) {
                        return;
                    }
                    if (myPlaceFlag) {
                        myPlace.setText("我的位置（" + location.getAddrStr() + "）");
                    } else {
                        goalPlace.setText("我的位置（" + location.getAddrStr() + "）");
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onMenuItemSelected(MenuIcon menuIcon) {
        switch (menuIcon.getId()) {
            case R.id.action_map:
                // Without coordinates neither deep link can be built, so the item is not handled.
                if (latLng == null) {
                    return false;
                }
                // The app name is sent as the source parameter in both links.
                String appName = getString(R.string.app_name);
                // Builds an intent: URI whose location is "latitude,longitude" with coord_type
                // gcj02, e.g. 39.9 and 116.4 give location=39.9,116.4; the title, content and src
                // values are URI-encoded so spaces and Chinese text survive.
                final String bdUrlApi = "intent://map/marker?location="
                        + latLng.latitude
                        + ","
                        + latLng.longitude
                        + "&title="
                        + Uri.encode(goal_place)
                        + "&content="
                        + Uri.encode(goal_address)
                        + "&coord_type=gcj02&src="
                        + Uri.encode(appName)
                        + "#Intent;scheme=bdapp;end";

                // poiname falls back to goal_place when goal_address is empty; both links are
                // final so the dialog listeners below can capture them.
                final String gdUrlApi = "androidamap://viewMap?sourceApplication="
                        + Uri.encode(appName)
                        + "&poiname="
                        + Uri.encode(TextUtil.isEmpty(goal_address)?goal_place:goal_address)
                        + "&lat=" + latLng.latitude
                        + "&lon="+ latLng.longitude
                        + "&dev=0";

                // allMaps counts the installed apps; mapType keeps the last one found (0 for
                // com.baidu.BaiduMap, 1 for com.autonavi.minimap) and is read only when the count
                // is 1.
                int allMaps = 0;
                int mapType = -1;
                if (PackageCheck.isExist(this, "com.baidu.BaiduMap")) {
                    allMaps++;
                    mapType = 0;
                }
                if (PackageCheck.isExist(this, "com.autonavi.minimap")) {
                    allMaps++;
                    mapType = 1;
                }

                if (allMaps == 0) {
                    ToastUtil.showToast(this, "未检测到百度地图、高德地图");
                } else if (allMaps == 1) {
                    // intent stays null if parseUri throws, and the method then returns false
                    // without launching anything.
                    Intent intent = null;
                    switch (mapType) {
                        case 0:
                            try {
                                intent = Intent.parseUri(bdUrlApi, Intent.FLAG_ACTIVITY_NEW_TASK);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            if (intent == null) {
                                return false;
                            }
                            // The intent is pinned to that app's package and launched only when
                            // DeviceUtil.isIntentAvailable accepts it; otherwise a toast says it
                            // cannot be opened.
                            intent.setPackage("com.baidu.BaiduMap");
                            if (DeviceUtil.isIntentAvailable(this, intent)) {
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(this, "无法打开");
                            }
                            break;
                        case 1:
                            try {
                                intent = Intent.parseUri(gdUrlApi, Intent.FLAG_ACTIVITY_NEW_TASK);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            if (intent == null) {
                                return false;
                            }
                            intent.setPackage("com.autonavi.minimap");
                            if (DeviceUtil.isIntentAvailable(this, intent)) {
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(this, "无法打开");
                            }
                            break;
                    }
                } else {
                    // addAppItem may return null for an app, and that app then gets no click
                    // listener; each listener dismisses the dialog before it parses and launches
                    // its link.
                    if (mapListDialog == null) {
                        mapListDialog = new MBListDialog(this);
                        View baidu = mapListDialog.addAppItem("com.baidu.BaiduMap");
                        if (baidu != null) {
                            baidu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mapListDialog.dismiss();

                                    Intent intent = null;
                                    try {
                                        intent = Intent.parseUri(bdUrlApi, Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if (intent != null) {
                                        intent.setPackage("com.baidu.BaiduMap");
                                        if (DeviceUtil.isIntentAvailable(RouteActivity.this, intent)) {
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.showToast(RouteActivity.this, "无法打开");
                                        }
                                    }
                                }
                            });
                        }
                        View gaode = mapListDialog.addAppItem("com.autonavi.minimap");
                        if (gaode != null) {
                            gaode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mapListDialog.dismiss();

                                    Intent intent = null;
                                    try {
                                        intent = Intent.parseUri(gdUrlApi, Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if (intent != null) {
                                        intent.setPackage("com.autonavi.minimap");
                                        if (DeviceUtil.isIntentAvailable(RouteActivity.this, intent)) {
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.showToast(RouteActivity.this, "无法打开");
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // Shown on every selection, whether or not it was just built.
                    mapListDialog.show();
                }
                // False is returned after the map item in every branch, handled or not.
                return false;
            default:
                // Any other item goes to the base bar handling.
                return super.onMenuItemSelected(menuIcon);
        }
    }

}
