/*
 * Covers the browsing screens under Robolectric with StubHostApplication, from the home feed and
 * city choice through channels, search and item detail. Most checks run on laid-out, visible
 * windows. The helpers find views by the start of their text, scroll lists row by row, and
 * dispatch real touches to the decor view. Server state is read back over HTTP with get, which
 * sends a session cookie to the local server's port. No @Before resets the ProfileConstant
 * singleton, so each test sets its own city or session. The tests that sign in turn the login flag
 * off at their end.
 */
package com.fentatia.weekend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.activitys.AllCategoryActivity;
import com.fentatia.weekend.activitys.CategoryActivity;
import com.fentatia.weekend.activitys.CitySelectorActivity;
import com.fentatia.weekend.activitys.CollectPersonActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.ExpandDetailActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.activitys.SearchActivity;
import com.fentatia.weekend.activitys.TripDetailActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.widget.listview.TipListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home feed, city choice, channels, search, item detail, expand and trip detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class ContentJobsTest {

    /**
     * Looks the singleton up again on each call, so it always reflects the current application.
     */
    private static ProfileConstant profile() {
        return ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signs the seeded user 10004 in once the app's own start-up (CONFIG) has settled its session. */
    private static void signIn() throws Exception {
        // The result is not asserted: after a limit of 10 the seeded session is set anyway. The
        // null check covers a session that is not set yet.
        waitFor(() -> profile().getSessionid() != null && profile().getSessionid().length() > 0, 10);
        profile().setSessionId("seed-session-10004");
        profile().setIsLogin(true);
    }

    /** The next activity the screen started (other intents, e.g. settings pages, skipped). */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        // Skips intents with no component, which are implicit intents. Returns null once no
        // started activity is left.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Titles of the leo rows a list's adapter holds. */
    private static List<String> leoTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter gives an empty list. Header and footer positions give other item
        // types, so they are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof RecommendItem && ((RecommendItem) item).item_content instanceof LeoItem) {
                titles.add(((LeoItem) ((RecommendItem) item).item_content).title);
            }
        }
        return titles;
    }

    /**
     * Depth-first, returns the first view that is a shown TextView whose text starts with the
     * prefix, possibly the root itself. isShown needs the view and all its ancestors to be
     * visible.
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap at the middle of the view, dispatched to the screen as a user's touch. */
    static void tap(Activity activity, View view) {
        tap(activity, view, 0);
    }

    /** A finger that lands at the middle of the view and lifts the given pixels below that point. */
    private static void tap(Activity activity, View view, float liftBelow) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre. For example, a view at (100, 300) of size 80 by
        // 40 gives (140, 320), which suits the decor view because it spans the window.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // With liftBelow 0 no move is sent, so down and up fall on the same point.
        if (liftBelow != 0) activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x, y + liftBelow, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y + liftBelow, 0));
        // Runs the work the touch posted, such as click handlers, before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list row by row from its top until a laid-out row shows the text; that view, else null. */
    private static View scrolledTo(ListView rows, String text) {
        View shown = null;
        for (int i = 0; shown == null && i < rows.getCount(); i++) {
            // Each pass puts row i at the top and idles 20 ms for layout. The loop stops at the
            // first match or after the last row.
            rows.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown = viewWithText(rows, text);
        }
        return shown;
    }

    /** Scrolls the list to the card of the title and checks that the title stands above the card's line and no status shows. */
    private static void assertTitleAbove(ListView rows, String title, String line) {
        View titleView = scrolledTo(rows, title);
        View card = titleView;
        while (card.getParent() != rows) card = (View) card.getParent();
        int[] titleAt = new int[2], lineAt = new int[2];
        titleView.getLocationInWindow(titleAt);
        viewWithText(card, line).getLocationInWindow(lineAt);
        // The title's bottom must lie at or above the top of the line's view, both in window
        // coordinates.
        assertTrue(titleAt[1] + titleView.getHeight() <= lineAt[1]);
        assertNull(viewWithText(card, "正在加载"));
    }

    /** Picks the city in the city list, scrolled to its row, by a tap on the row; the list screen. */
    private static Activity pickCity(String name) throws Exception {
        // visible() attaches the window, which isShown in viewWithText needs.
        Activity selector = Robolectric.buildActivity(CitySelectorActivity.class).setup().visible().get();
        ListView cities = selector.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> scrolledTo(cities, name) != null, 10));
        View row = viewWithText(cities, name);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        return selector;
    }

    static String get(String pathAndQuery, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StubHostApplication.server().port() + pathAndQuery).openConnection();
        // An empty session still sends the cookie, with an empty value.
        connection.setRequestProperty("Cookie", "session_id=" + session);
        // For an error status, getInputStream throws, so the caller fails instead of reading an
        // error body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeFeedShowsBannerAndRowsPagesToTheEndAndOpensDetail() throws Exception {
        // City 53 sets which feed the server returns. The counts below are for that city.
        profile().setCity_id("53");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TipListView list = main.findViewById(R.id.recommend_list);
        assertTrue(waitFor(() -> leoTitles(list).contains("怀柔草莓采摘一日游"), 10));
        assertEquals(4, leoTitles(list).size());
        // At rest the pull head (position 0) takes no room: the page header (position 1) starts at the list's top.
        assertEquals(0, list.getChildAt(1 - list.getFirstVisiblePosition()).getTop());
        View banner = main.findViewById(R.id.viewpager);
        assertTrue(banner.isShown() && ((android.support.v4.view.ViewPager) banner).getAdapter().getCount() == 3);
        // The ad of position 1 from the partner host.
        assertTrue(waitFor(() -> main.findViewById(R.id.ad_position).getVisibility() == View.VISIBLE, 10));
        int first = list.getHeaderViewsCount();
        // The first content position comes right after the header views. A real row view is passed
        // with it.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent next = nextScreen(main);
        assertEquals(CombineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30125", next.getStringExtra("leo_id"));
        // Page 2 is the city's final page: its rows still show (the feed used to drop a final page).
        list.tryLoadMore();
        assertTrue(waitFor(() -> leoTitles(list).contains("亲子陶艺手作课"), 10));
        // Four rows from page 1 plus two from page 2.
        assertEquals(6, leoTitles(list).size());
        // After the load-more, a banner event of jump_type event_api opens its market.
        ((android.support.v4.view.ViewPager) banner).getChildAt(0).findViewById(R.id.iv).performClick();
        next = nextScreen(main);
        assertEquals(MarketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2017", next.getStringExtra("market_id"));
    }

    @Test
    public void homeShowsTheCityOfTheLocationFix() throws Exception {
        // The property is set before the first home starts and is cleared in finally, so later
        // tests start without it.
        System.setProperty("stub.location", "31.2304,121.4737,上海市,上海市");
        try {
            Robolectric.buildActivity(MainActivity.class).setup().visible();
            // The located city is stored into the profile by the first home.
            assertTrue(waitFor(() -> "321".equals(profile().getCity_id()) && "上海".equals(profile().getCity_Name()), 10));
            MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            assertEquals("推荐·上海", ((TextView) next.findViewById(R.id.tv_city)).getText().toString());
            // a later start, the located city its recent city: no prompt to switch to it
            Robolectric.buildActivity(MainActivity.class).setup().visible();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            // 杭州 picked in the city list: the next home offers 上海, and 切换 makes it the profile's and the latest recent city.
            pickCity("杭州");
            Robolectric.buildActivity(MainActivity.class).setup().visible();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
            List<com.fentatia.weekend.models.ItemCity> cities = profile().getCities();
            // The accepted city is appended last to the recent cities.
            assertEquals("321", cities.get(cities.size() - 1).city_id);
            assertEquals("321", profile().getCity_id());
            assertEquals("上海", profile().getCity_Name());
        } finally {
            System.clearProperty("stub.location");
        }
    }

    @Test
    public void cityChoiceIsStoredAndBroadcast() throws Exception {
        Activity selector = pickCity("成都");
        assertEquals("324", profile().getCity_id());
        assertEquals("成都", profile().getCity_Name());
        assertTrue(selector.isFinishing());
        Intent broadcast = null;
        // Keeps the last matching broadcast, which is the one from this pick.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (ACTION.ACTION_CITY_SELECTOR.equals(sent.getAction())) broadcast = sent;
        }
        assertNotNull(broadcast);
        assertEquals("324", broadcast.getStringExtra("city_id"));
    }

    @Test
    public void categoryChannelListsItsItems() throws Exception {
        profile().setCity_id("53");
        // The category and its single child are built in code and passed as a serializable extra.
        ItemCat family = new ItemCat();
        family.name = "family";
        family.cn_name = "亲子";
        ItemCat farm = new ItemCat();
        farm.name = "farm";
        farm.cn_name = "农场采摘";
        family.children = Arrays.asList(farm);
        Activity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("itemcat", family).putExtra("showTitle", false)).setup().visible().get();
        assertTrue(waitFor(() -> {
            ListView list = category.findViewById(R.id.recommend_list);
            return list != null && leoTitles(list).equals(Arrays.asList("怀柔草莓采摘一日游"));
        }, 10));
        // All categories: a tap on each footer image opens the channel of the last two categories.
        assertTrue(waitFor(() -> String.valueOf(profile().getValue("item_cats")).contains("展览演出"), 10));
        Activity all = Robolectric.buildActivity(AllCategoryActivity.class).setup().visible().get();
        ListView lv = all.findViewById(R.id.lv);
        // Scrolls to the last row, so the footer images are laid out.
        lv.setSelection(lv.getCount() - 1);
        int[] images = {R.id.iv_activite, R.id.iv_parentchild};
        String[] channels = {"美食", "展览演出"};
        for (int i = 0; i < images.length; i++) {
            View iv = all.findViewById(images[i]);
            // Each image must be shown with a height before the touch, because tap aims at its
            // centre.
            assertTrue(waitFor(() -> iv.isShown() && iv.getHeight() > 0, 10));
            tap(all, iv);
            Intent next = nextScreen(all);
            assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(channels[i], ((ItemCat) next.getSerializableExtra("itemcat")).cn_name);
        }
    }

    @Test
    public void searchShowsHotKeywordsAndPagedResultsAndKeepsHistory() throws Exception {
        profile().setCity_id("53");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        assertTrue(waitFor(() -> viewWithText(search.getWindow().getDecorView(), "小龙虾") != null, 10));
        TextView box = search.findViewById(R.id.et_search);
        box.setText("");
        // An empty query leaves the result area hidden.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(search.findViewById(R.id.ll_reslut).isShown());
        box.setText("北京市");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.recommend_list);
        // Four rows from the first page, then six after the load-more adds the second page.
        assertTrue(waitFor(() -> leoTitles(list).size() == 4, 10));
        ((TipListView) list).tryLoadMore();
        assertTrue(waitFor(() -> leoTitles(list).size() == 6, 10));
        // The submitted query is kept under SEARCH_HISTORY_KEY.
        String history = new com.fentatia.weekend.util.PropertiesUtil(search).get(SearchActivity.SEARCH_HISTORY_KEY);
        assertTrue(history.contains("北京市"));
    }

    @Test
    public void detailShowsItemAndCollectReachesServerAndCollectors() throws Exception {
        signIn();
        CombineDetailActivity detail = Robolectric.buildActivity(CombineDetailActivity.class,
                new Intent().putExtra("leo_id", "30131")).setup().visible().get();
        assertTrue(waitFor(() -> viewWithText(detail.getWindow().getDecorView(), "亲子陶艺手作课") != null, 10));
        // Scrolled row by row to its end, the list lays out every row; the collectors and questions rows show.
        ListView rows = detail.findViewById(R.id.list_view);
        // Each scrolledTo call starts again from the top, so both rows are searched across the
        // whole list.
        assertTrue(waitFor(() -> scrolledTo(rows, "收藏") != null && scrolledTo(rows, "提问") != null, 10));
        // The 预订须知 note card (open at start) and the ticket card show their title above their lines; no status in them.
        assertTitleAbove(rows, "预订须知", "\u2022 请至少提前1天预订");
        assertTitleAbove(rows, "选择票务类型", "亲子陶艺手作成人票");
        // The collectors total before the tap, read with an empty session.
        int before = new org.json.JSONObject(get("/user/common/collectors?leo_id=30131&page=1", "")).getJSONObject("result").getInt("total");
        // A finger that slides off the hollow heart collects nothing; a tap on it collects the item and fills the heart,
        // one on the filled heart uncollects it.
        View heart = detail.findViewById(R.id.action_store);
        // getCurrent gives the drawable now showing, so the same instance afterwards means no
        // state change.
        android.graphics.drawable.Drawable hollow = ((ImageView) heart).getDrawable().getCurrent();
        // The finger lifts two heart heights below its centre, outside the view, so no click
        // happens.
        tap(detail, heart, 2 * heart.getHeight());
        assertSame(hollow, ((ImageView) heart).getDrawable().getCurrent());
        tap(detail, heart);
        // The raw JSON text is searched, read with the user's session.
        assertTrue(waitFor(() -> get("/wh/common/leo_detail?leo_id=30131", "seed-session-10004").contains("\"collected\":true"), 10));
        assertNotSame(hollow, ((ImageView) heart).getDrawable().getCurrent());
        // The collect adds exactly one collector.
        assertEquals(before + 1, new org.json.JSONObject(get("/user/common/collectors?leo_id=30131&page=1", "")).getJSONObject("result").getInt("total"));
        tap(detail, heart);
        assertTrue(waitFor(() -> get("/wh/common/leo_detail?leo_id=30131", "seed-session-10004").contains("\"collected\":false"), 10));

        Activity people = Robolectric.buildActivity(CollectPersonActivity.class, new Intent().putExtra("leo_id", "30131")).setup().visible().get();
        assertTrue(waitFor(() -> ((android.support.v7.widget.RecyclerView) people.findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 3, 10));
        assertNull(viewWithText(people.getWindow().getDecorView(), "暂无内容"));
        // Clears the login flag so later tests start signed out.
        profile().setIsLogin(false);
    }

    @Test
    public void expandAndTripDetailLoad() throws Exception {
        signIn();
        Activity expand = Robolectric.buildActivity(ExpandDetailActivity.class, new Intent().putExtra("leo_id", "30125")).setup().visible().get();
        View book = expand.findViewById(R.id.can_order_button);
        assertTrue(waitFor(() -> book.isShown() && "马上预订".contentEquals(((TextView) book).getText()), 10));
        Activity trip = Robolectric.buildActivity(TripDetailActivity.class, new Intent().putExtra("leo_id", "30125")).setup().visible().get();
        assertTrue(waitFor(() -> viewWithText(trip.getWindow().getDecorView(), "怀柔草莓采摘一日游") != null, 10));
        profile().setIsLogin(false);
    }

    @Test
    public void detailsClosedAtOnceStayClosed() {
        // Each screen is created and destroyed at once.
        for (Class<? extends Activity> screen : Arrays.asList(ExpandDetailActivity.class, TripDetailActivity.class))
            Robolectric.buildActivity(screen, new Intent().putExtra("leo_id", "30125")).setup().pause().stop().destroy();
        // Runs the work these screens posted for 300 ms after their destroy. The test passes if
        // none of it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
