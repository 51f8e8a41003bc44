/*
 * Robolectric tests for the address map, the route-planning tabs, the route map and a trip's map
 * entry, driven through AMap's 2D map and route-search classes. Before each test the profile gets
 * a stored position and the stub.location system property gets the current fix; after the test the
 * property is cleared. Route screens hold a RouteFragment whose child fragments are the bus, drive
 * and walk pages; the helpers fetch those pages, build rows through the adapter, and tap rows to
 * capture the intent each one starts. Searches finish asynchronously, so waitFor(() -> false, 1)
 * serves as a fixed pause before asserting a steady or negative state.
 */
package com.fentatia.weekend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.fentatia.weekend.activitys.MapGuideActivity;
import com.fentatia.weekend.activitys.RouteActivity;
import com.fentatia.weekend.activitys.RouteMapActivity;
import com.fentatia.weekend.activitys.TripDetailActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.fragments.RouteFragment;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.LocPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address map, route planning, route on the map (AMap 2D map, route-search and location stand-ins). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class MapsJobsTest {
    /**
     * Latitude, longitude, province and city, matching the profile values set below; the province
     * and city come back in the own-position label that the route test expects.
     */
    private static final String HERE = "30.2741,120.1551,浙江省,杭州市";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void locate() {
        // The position the app keeps from its last fix, and the fix the location stand-in reports now.
        ProfileConstant profile = ProfileConstant.getInstance(app);
        profile.setLat("30.2741");
        profile.setLon("120.1551");
        profile.setCity("杭州市");
        // Set for each test and cleared in @After, so no other test inherits this fix.
        System.setProperty("stub.location", HERE);
        shadowOf(Looper.getMainLooper()).idle(); // the app's start-up work (its own location request) runs before any screen
    }

    @After
    public void unlocate() {
        System.clearProperty("stub.location");
    }

    private MapGuideActivity map(LocInfo... locs) {
        Intent intent = new Intent(app, MapGuideActivity.class);
        // With no places the extra is left out entirely, not sent as an empty list; that is the
        // no-list case in addressMapWithoutUsablePointsShowsOwnPosition.
        if (locs.length > 0) {
            ArrayList<LocInfo> list = new ArrayList<>();
            for (LocInfo l : locs) list.add(l);
            intent.putParcelableArrayListExtra("locInfos", list);
        }
        // Set up but not made visible; only the views and the map's state are read.
        return Robolectric.buildActivity(MapGuideActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AMap amap(Activity a) {
        // The MapView's AMap gives access to the markers and the camera position.
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    private static Intent goal(double lat, double lon) {
        // Only the coordinates vary between tests; the place name and address are always the same.
        return new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("latlng", new LatLng(lat, lon))
                .putExtra("place", "西湖景区").putExtra("address", "杭州市西湖区龙井路1号");
    }

    /** The bus, drive and walk pages of a route screen, in tab order. */
    private static List<View> pages(RouteActivity a) {
        List<View> views = new ArrayList<>();
        // The pages are read right after setup, so the child fragments must already have views by
        // then; their order is the tab order.
        for (Fragment f : ((RouteFragment) a.getSupportFragmentManager().findFragmentById(R.id.container)).getFragments()) views.add(f.getView());
        return views;
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.ways_list);
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each time, so the text does not
        // depend on what is laid out on screen; the result reads route|time|distance.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.route_nums)).getText() + "|" + ((TextView) row.findViewById(R.id.time)).getText()
                + "|" + ((TextView) row.findViewById(R.id.distance)).getText();
    }

    private static String empty(View page) {
        // An empty string means the empty view is hidden, that is, the page shows results.
        return page.findViewById(R.id.empty).getVisibility() == View.VISIBLE ? ((TextView) page.findViewById(R.id.empty_str)).getText().toString() : "";
    }

    private static Intent tap(RouteActivity a, ListView list, int position) {
        // The freshly built row is passed as the clicked view, and the position is reused as the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void addressMapMarksThePlaceAndRoutesToIt() throws Exception {
        // As the item detail sends it: the bundled hotel icon's name stands where an image URL may be.
        final MapGuideActivity a = map(new LocInfo("西湖景区", "杭州市西湖区龙井路1号", new LocPoint("30.2431", "120.1500"), "ic_location_hotel"));
        assertTrue(waitFor(() -> "西湖景区".equals(text(a, R.id.title)), 5));
        assertEquals("杭州市西湖区龙井路1号", text(a, R.id.address));
        Marker shown = null;
        // If several info windows were open, the last one wins; the assertion below needs at least
        // one.
        for (Marker m : amap(a).getMapScreenMarkers()) if (m.isInfoWindowShown()) shown = m;
        assertNotNull("the chosen place's info window is open", shown);
        assertEquals(30.2431, shown.getPosition().latitude, 1e-6);

        a.findViewById(R.id.togo).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
        LatLng to = next.getParcelableExtra("latlng");
        // The extra was built from the parsed "120.1500", so it compares as 120.15.
        assertEquals(120.15, to.longitude, 1e-6);
        assertEquals("西湖景区", next.getStringExtra("place"));
        assertEquals("杭州市西湖区龙井路1号", next.getStringExtra("address"));
    }

    /** The place row of a trip's detail, once the detail has come. */
    private static View placeRow(ListView list) {
        // Each row is built through the adapter until the place text appears; it returns null
        // while the detail has not arrived, which is what the wait polls on.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView place = row.findViewById(R.id.concert_base_content);
            if (place != null && place.getText().toString().startsWith("密云区古北口镇司马台村")) return row;
        }
        return null;
    }

    @Test
    public void tripMapMarksEachPlaceOnceAndSelectsTheFirst() throws Exception {
        // A trip's detail (a hotel and two sights): its place row opens the map with the trip's places.
        TripDetailActivity trip = Robolectric.buildActivity(TripDetailActivity.class, new Intent().putExtra("leo_id", "30300")).setup().visible().get();
        final ListView list = trip.findViewById(R.id.pull_list);
        assertTrue(waitFor(() -> placeRow(list) != null, 10));
        // Scrolled to it, the trip's map shows under 位置信息 with a height.
        View map = null;
        // findViewById finds only laid-out rows, so the list is scrolled one position at a time,
        // idling after each step, until the trip map becomes a child.
        for (int i = 0; map == null && i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            map = trip.findViewById(R.id.trip_map);
        }
        // A positive height shows that the map was laid out at a real size, not merely attached.
        assertTrue(map.getHeight() > 0);
        placeRow(list).performClick();
        final MapGuideActivity a = Robolectric.buildActivity(MapGuideActivity.class, shadowOf(trip).getNextStartedActivity()).setup().get();
        // The first place is selected and stays so; zoomed out, the map shows each place's marker once.
        assertTrue(waitFor(() -> "古北水镇客栈".equals(text(a, R.id.title)), 5));
        // waitFor(() -> false, 1) always runs to its limit; it gives a later reselection time to
        // happen before the title is checked again.
        waitFor(() -> false, 1);
        assertEquals("古北水镇客栈", text(a, R.id.title));
        // Zooming out brings all three places into the visible area, so the on-screen marker list
        // can hold every marker.
        amap(a).moveCamera(CameraUpdateFactory.zoomTo(12));
        List<Marker> markers = amap(a).getMapScreenMarkers();
        assertEquals("one marker a place", 3, markers.size());
        // Each marker's info window must be open exactly when it belongs to the first place; the
        // title is used as the failure message.
        for (Marker m : markers) assertEquals(m.getTitle(), "古北水镇客栈".equals(m.getTitle()), m.isInfoWindowShown());
    }

    @Test
    public void addressMapWithoutUsablePointsShowsOwnPosition() throws Exception {
        // No list: the own position stands in as "我的位置".
        final MapGuideActivity own = map();
        assertTrue(waitFor(() -> "我的位置".equals(text(own, R.id.title)), 5));
        // The camera centres on the profile's stored latitude when there are no places.
        assertEquals(30.2741, amap(own).getCameraPosition().target.latitude, 1e-4);
        // A place without coordinates gets no marker: the header stays empty, the camera goes to the own position.
        MapGuideActivity none = map(new LocInfo("无坐标", "0", "0", "ic_location_hotel"));
        waitFor(() -> false, 1);
        assertEquals("", text(none, R.id.title));
        assertTrue(amap(none).getMapScreenMarkers().isEmpty());
        assertEquals(120.1551, amap(none).getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void externalMapAppsDependOnWhatIsInstalled() throws Exception {
        MapGuideActivity a = map(new LocInfo("西湖景区", "杭州市西湖区龙井路1号", new LocPoint("30.2431", "120.1500"), "ic_location_hotel"));
        View menu = a.findViewById(R.id.action_map);
        menu.performClick();
        // With neither map app installed, the menu only shows a toast.
        assertEquals("未检测到百度地图、高德地图", ShadowToast.getTextOfLatestToast());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Registers a fake activity for the package that answers VIEW intents with the androidamap
        // scheme.
        install(pm, "com.autonavi.minimap", "androidamap");
        menu.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", open.getPackage());
        // The place's address, not its name, is sent as poiname, and lat and lon keep the exact
        // strings of the LocPoint, including the trailing zeros of 120.1500.
        assertEquals("androidamap://viewMap?sourceApplication=" + android.net.Uri.encode(app.getString(R.string.app_name))
                + "&poiname=" + android.net.Uri.encode("杭州市西湖区龙井路1号") + "&lat=30.2431&lon=120.1500&dev=0", open.getDataString());

        install(pm, "com.baidu.BaiduMap", "bdapp");
        menu.performClick();
        // With both apps installed, the menu offers a chooser dialog instead of starting either
        // app.
        assertTrue("both apps: a chooser", ShadowDialog.getLatestDialog().isShowing());
    }

    private static void install(ShadowPackageManager pm, String pkg, String scheme) throws Exception {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because intents passed to startActivity carry it implicitly,
        // and a filter without it does not match them.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void routePlanningListsWaysAndSwapsStartAndGoal() throws Exception {
        final RouteActivity a = Robolectric.buildActivity(RouteActivity.class, goal(30.2431, 120.1500)).setup().get();
        final List<View> pages = pages(a);
        // All three searches must return at least one way before any row is read.
        assertTrue(waitFor(() -> list(pages.get(0)).getCount() > 0 && list(pages.get(1)).getCount() > 0 && list(pages.get(2)).getCount() > 0, 5));
        assertTrue(waitFor(() -> text(a, R.id.my_position).equals("我的位置（浙江省杭州市）"), 3));
        assertEquals("西湖景区", text(a, R.id.goal_place));
        assertTrue(row(list(pages.get(0)), 0), row(list(pages.get(0)), 0).matches("1路\\|约\\d+分钟\\|3\\.\\d公里"));
        assertTrue(row(list(pages.get(1)), 0), row(list(pages.get(1)), 0).startsWith("途经 南北向道路 和 东西向道路|约"));
        Intent walk = tap(a, list(pages.get(2)), 0);
        // Before the swap, the walk route starts at the own position from the profile.
        assertEquals(30.2741, ((LatLonPoint) walk.getParcelableExtra("start")).getLatitude(), 1e-6);

        // The swap exchanges the two labels at once; the pause that follows lets the new searches
        // finish before rows are tapped.
        a.findViewById(R.id.exchange_btn).performClick();
        assertEquals("西湖景区", text(a, R.id.my_position));
        assertEquals("我的位置（浙江省杭州市）", text(a, R.id.goal_place));
        waitFor(() -> false, 1);
        for (int i = 0; i < 3; i++) {
            LatLonPoint start = tap(a, list(pages.get(i)), 0).getParcelableExtra("start");
            // After the swap every page routes from the goal's latitude, 30.2431.
            assertEquals("page " + i + " runs from the goal", 30.2431, start.getLatitude(), 1e-6);
        }
    }

    @Test
    public void routeSearchFailuresShowTheirTexts() throws Exception {
        // No goal point: the search fails.
        List<View> pages = pages(Robolectric.buildActivity(RouteActivity.class, new Intent(app, RouteActivity.class)).setup().get());
        waitFor(() -> false, 1);
        for (View p : pages) assertEquals("获取失败，请重试", empty(p));

        // A goal a few hundred metres away: no bus line, but driving and walking ways.
        pages = pages(Robolectric.buildActivity(RouteActivity.class, goal(30.2761, 120.1561)).setup().get());
        waitFor(() -> false, 1);
        assertEquals("没有相应的公交路线信息哦，试试驾车吧", empty(pages.get(0)));
        assertEquals(1, list(pages.get(1)).getCount());
        assertEquals(1, list(pages.get(2)).getCount());

        // Offline: network error; a tap on the text retries once the network is back.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be put back after the offline case.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the pages report a network error instead of searching.
        shadowOf(cm).setActiveNetworkInfo(null);
        final List<View> offline = pages(Robolectric.buildActivity(RouteActivity.class, goal(30.2431, 120.1500)).setup().get());
        waitFor(() -> false, 1);
        for (View p : offline) assertEquals("网络出错,请联网后点击重试", empty(p));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The tap is made after the network is restored, so the retry's search succeeds.
        offline.get(2).findViewById(R.id.empty).performClick();
        // The retry fills the walk list with its one way, and the empty view then hides.
        assertTrue(waitFor(() -> list(offline.get(2)).getCount() == 1, 3));
        assertEquals("", empty(offline.get(2)));
    }

    @Test
    public void routeMapDrawsTheRouteAndListsItsSteps() throws Exception {
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, goal(30.2431, 120.1500)).setup().get();
        final List<View> pages = pages(route);
        assertTrue(waitFor(() -> list(pages.get(0)).getCount() > 0, 5));
        Intent bus = tap(route, list(pages.get(0)), 0);
        assertEquals(RouteMapActivity.class.getName(), bus.getComponent().getClassName());

        RouteMapActivity a = Robolectric.buildActivity(RouteMapActivity.class, bus).setup().get();
        assertEquals("1路", text(a, R.id.title));
        assertTrue(text(a, R.id.time).matches("约\\d+分钟"));
        // The distance text arrives through the tool_distance extra and is shown as it is.
        assertEquals(bus.getStringExtra("tool_distance"), text(a, R.id.distance));
        assertTrue("start, end and stop markers", amap(a).getMapScreenMarkers().size() >= 2);
        ListView steps = (ListView) a.findViewById(R.id.move_list);
        // A bus route lists two steps: the walk and the ride, then the arrival at the destination.
        assertEquals(2, steps.getCount());
        assertTrue(steps.getItemAtPosition(0).toString(),
                steps.getItemAtPosition(0).toString().matches("步行\\d+米，到起点站，乘坐1路公交车，途经\\d+站，到终点站下车"));
        assertTrue(steps.getItemAtPosition(1).toString().endsWith("，到达目的地"));
        // The step list stays hidden until its header is clicked.
        assertFalse(steps.isShown());
        a.findViewById(R.id.move_header).performClick();
        assertEquals(View.VISIBLE, steps.getVisibility());

        // Driving and walking: the path's own instructions, one a step.
        for (int i = 1; i < 3; i++) {
            RouteMapActivity way = Robolectric.buildActivity(RouteMapActivity.class, tap(route, list(pages.get(i)), 0)).setup().get();
            ListView wsteps = (ListView) way.findViewById(R.id.move_list);
            assertEquals(2, wsteps.getCount());
            assertTrue(wsteps.getItemAtPosition(1).toString(), wsteps.getItemAtPosition(1).toString().matches("右转沿东西向道路向西(行驶|步行)\\d+米"));
            assertTrue(amap(way).getMapScreenMarkers().size() >= 2);
        }
    }
}
