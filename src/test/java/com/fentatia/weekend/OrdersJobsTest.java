/*
 * Robolectric tests drive the order list, order detail, web order page, trip order and booking
 * screens against the server that StubHostApplication exposes on the loopback port. Before each
 * test the app is signed in as user 10001, and afterwards the session and login flag it had before
 * are restored. Each test builds activities, taps views and uses waitFor for asynchronous answers.
 * Results are read from toasts, started intents and the visible text gathered by texts, and
 * payment calls through the static fields of PayTask and WXAPIFactory. Several tests then query
 * the same server directly through api to confirm what the app stored.
 */
package com.fentatia.weekend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import android.webkit.WebView;
import android.widget.Button;

import com.fentatia.weekend.activitys.CalendarPickerActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.paymodel.SchemePayActivity;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.paymodel.TicketPayActivity;
import com.fentatia.weekend.paymodel.TicketPayNeed;
import com.fentatia.weekend.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fentatia.weekend.activitys.ExpandOrderDetailActivity;
import com.fentatia.weekend.activitys.OrderDetailActivity;
import com.fentatia.weekend.activitys.OrderWebView;
import com.fentatia.weekend.activitys.TripOrderDetailActivity;
import com.fentatia.weekend.activitys.WebViewActivity;
import com.fentatia.weekend.fangjian.WebViewJavascriptBridge;
import com.fentatia.weekend.activitys.OrderListActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.fragments.OrderListFragment;
import com.fentatia.weekend.fragments.OrderListSepFragment;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.paymodel.LivePayActivity;
import com.fentatia.weekend.activitys.SightDateSelectorActivity;
import com.fentatia.weekend.paymodel.TripPayActivity;
import com.fentatia.weekend.util.DetailUtil;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order list, order detail with pay and cancel, trip order, book and pay; payment stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class OrdersJobsTest {
    /**
     * Session id of the seeded user 10001. It serves both as the app's stored session and as the
     * cookie api sends, so the app and the direct queries see the same user's data.
     */
    static final String SESSION = "seed-session-10001";

    /**
     * Session and login flag present before signIn changed them, kept so signOut can put them
     * back; JUnit makes a new instance for every test, so each test saves its own pair.
     */
    private String session;
    private boolean login;

    /** Signs in as the seeded user 10001: the stored session, confirmed by the app's own CONFIG call (undone after). */
    @Before
    public void signIn() throws Exception {
        ProfileConstant profile = ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
        // start-up's own CONFIG answer sets the session: let it land before this one is set
        assertTrue(waitFor(() -> profile.getSessionid().length() > 0, 10));
        // Saved only after start-up's own answer has landed, so signOut restores the start-up
        // state rather than an empty session.
        session = profile.getSessionid();
        login = profile.getIsLogin();
        // Setting the session and then calling getConfig makes the app confirm it with the server.
        // The wait below passes only if the session is unchanged, login is true and the id is
        // 10001, so a session the server rejects fails here.
        profile.setSessionId(SESSION);
        ((LazyWeekendApplication) RuntimeEnvironment.getApplication()).getConfig();
        assertTrue(waitFor(() -> SESSION.equals(profile.getSessionid()) && profile.getIsLogin() && profile.getId() == 10001, 10));
        MBPayTo.reset();
    }

    @After
    public void signOut() {
        // Only these two profile fields are put back; anything else the CONFIG answer set, such as
        // the id, stays as it is.
        ProfileConstant.getInstance().setSessionId(session);
        ProfileConstant.getInstance().setIsLogin(login);
    }

    /** A request straight to the stand-in server (the test's own data), answering the envelope. */
    static JsonObject api(String pathAndQuery) throws Exception {
        URL url = new URL("http://127.0.0.1:" + StubHostApplication.server().port() + pathAndQuery);
        // NO_PROXY bypasses any configured proxy, so the request goes straight to the loopback
        // server.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        // The cookie makes the server answer as user 10001, the same user the app is signed in as.
        connection.setRequestProperty("Cookie", "session_id=" + SESSION);
        // An error status makes getInputStream throw, which fails the calling test;
        // try-with-resources closes the stream either way.
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 and must be a JSON object; callers read its result or
            // status members.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Walks the tree depth first in child order and appends the text of every shown TextView,
     * buttons included, followed by '|'. Hidden groups are still walked, but their children fail
     * isShown. For example, shown views "A" and "B" give "A|B|". The separators let assertions
     * check that two texts sit next to each other.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void orderListShowsTabsOfTheUsersOrdersAndOpensDetail() throws Exception {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().visible().get();
        OrderListSepFragment tabs = (OrderListSepFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The first two pages of the tab fragment are taken as the all-orders and the unpaid tabs.
        OrderListFragment all = (OrderListFragment) tabs.getFragments().get(0), unpaid = (OrderListFragment) tabs.getFragments().get(1);
        ListView allList = all.getView().findViewById(R.id.book_list), unpaidList = unpaid.getView().findViewById(R.id.book_list);
        // Both lists load asynchronously. On a list with headers, these adapter counts include the
        // header rows.
        assertTrue(waitFor(() -> allList.getAdapter().getCount() >= 6 && unpaidList.getAdapter().getCount() >= 3, 10));
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("我的订单") && shown.contains("待付款") && shown.contains("奥森公园夜跑"));
        // This order belongs to another user and must not be listed for 10001.
        assertFalse("another user's order", shown.contains("香山红叶徒步"));
        // Rows with a null item are skipped; every other row in the unpaid tab must carry the
        // unpaid status.
        for (int i = 0; i < unpaidList.getAdapter().getCount(); i++)
            if (unpaidList.getAdapter().getItem(i) != null)
                assertEquals("待支付", ((com.fentatia.weekend.models.OrderListItem) unpaidList.getAdapter().getItem(i)).cn_status);
        // The first data row comes after the header views, so its position equals their count;
        // with one header it is position 1.
        int row = allList.getHeaderViewsCount();
        allList.performItemClick(allList.getAdapter().getView(row, null, allList), row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("serial_id"));
        // The data extra carries the serialized order, which must contain the same serial as the
        // serial_id extra.
        assertTrue(next.getStringExtra("data").contains(next.getStringExtra("serial_id")));
    }

    @Test
    public void unpaidOrderDetailPaysThroughAlipayAndStaysUnpaid() throws Exception {
        // 2017042901 is a seeded unpaid order of user 10001.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("serial_id", "2017042901")).setup().visible().get();
        View pay = detail.findViewById(R.id.btn_pay);
        assertTrue(waitFor(() -> pay.isShown(), 10));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("待支付"));
        android.widget.ListView methods = detail.findViewById(R.id.pay_list);
        // A new row shows its check mark; a row view reused for another method shows that method and picks it.
        android.widget.ListAdapter rows = methods.getAdapter();
        // A freshly inflated row for position 0 shows the checked mark, so the first method starts
        // out selected.
        View row = rows.getView(0, null, methods);
        assertEquals(R.drawable.ic_check_checked, checkMark(row));
        // Passing the old row as convertView exercises reuse: the view first made for position 0
        // must now show position 1's name.
        row = rows.getView(1, row, methods);
        assertEquals("微信", ((TextView) row.findViewById(R.id.pay_name)).getText().toString());
        // Tapping the reused row selects it; a fresh view of position 1 then shows the checked
        // mark.
        row.findViewById(R.id.pay_layout).performClick();
        assertEquals(R.drawable.ic_check_checked, checkMark(rows.getView(1, null, methods)));
        // WeChat chosen but missing: the payment does not start, and its progress dialog closes.
        WXAPIFactory.installed = false;
        try {
            // These clicks go through the list's attached children, the views the screen actually
            // shows, not views built from the adapter.
            methods.getChildAt(1).findViewById(R.id.pay_layout).performClick();
            pay.performClick();
            assertEquals("您未安装微信或版本不支持", ShadowToast.getTextOfLatestToast());
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            WXAPIFactory.installed = true;
        }
        // The first method is chosen again. The pay attempt comes back cancelled, and the order
        // info handed to PayTask must name this serial.
        methods.getChildAt(0).findViewById(R.id.pay_layout).performClick();
        pay.performClick();
        assertTrue(waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(PayTask.lastOrderInfo.contains("2017042901"));
        // After the cancelled payment both the screen and the server still show the order as
        // unpaid.
        assertTrue(waitFor(() -> pay.isShown() && texts(detail.getWindow().getDecorView()).contains("待支付"), 10));
        assertEquals("待支付", api("/order/order/detail?serial_id=2017042901").getAsJsonObject("result").get("cn_status").getAsString());
    }

    @Test
    public void liveBookingCreatesAnUnpaidOrderShownInItsDetail() throws Exception {
        // the second ticket the item's detail offers
        Bundle extras = DetailUtil.parserJSON("30201", api("/wh/common/leo_detail?leo_id=30201").toString()).getPayParams();
        LivePayActivity pay = Robolectric.buildActivity(LivePayActivity.class,
                new Intent().putExtra("pos", 1).putExtras(extras).putExtra("leo_id", "30201")).setup().visible().windowFocusChanged(true).get();
        ((TextView) pay.findViewById(R.id.order_user_name)).setText("周末小懒");
        ((TextView) pay.findViewById(R.id.order_phone)).setText("1380000");
        pay.findViewById(R.id.pay_button_layout).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("手机号"));
        ((TextView) pay.findViewById(R.id.order_phone)).setText("13800000001");
        // Raises the quantity before the second, valid attempt.
        pay.findViewById(R.id.item_add).performClick();
        pay.findViewById(R.id.pay_button_layout).performClick();
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The pay screen finishes once it has opened the new order's detail.
        assertTrue(pay.isFinishing());
        JsonObject order = api("/order/order/detail?serial_id=" + next.getStringExtra("serial_id")).getAsJsonObject("result");
        // The created order is read back from the server: status 9, the second ticket's sku name
        // and a total of 72.
        assertEquals(9, order.get("status").getAsInt());
        assertEquals("外滩万国建筑儿童票", order.get("sku_name").getAsString());
        assertEquals(72, order.get("total_price").getAsInt());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().visible().get();
        assertTrue(waitFor(() -> detail.findViewById(R.id.btn_pay).isShown(), 10));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("待支付"));
    }

    @Test
    public void cancellableOrderIsCancelledFromItsDetail() throws Exception {
        // Creates a fresh order through the API with pay method 2, so cancelling it leaves the
        // seeded orders untouched.
        String serial = api("/order/order/create?sku_id=3020101&quantity=1&phone=13800000001&contacter_name=test&pay_method=2")
                .getAsJsonObject("result").get("serial_id").getAsString();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("serial_id", serial)).setup().visible().get();
        View cancel = detail.findViewById(R.id.btn_cancel);
        assertTrue(waitFor(() -> cancel.isShown(), 10));
        cancel.performClick();
        assertTrue(waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains("已取消") && !cancel.isShown(), 10));
        // A second cancel of the same order is answered with status 403 in the envelope, which
        // shows the first cancel took effect on the server.
        assertEquals(403, api("/order/order/cancel?serial_id=" + serial).get("status").getAsInt());
    }

    @Test
    public void orderWebPageGetsTheOrderAndItsBridgeCallsPayAndLinks() throws Exception {
        OrderWebView page = Robolectric.buildActivity(OrderWebView.class,
                new Intent().putExtra("serial_id", "2017042901")).setup().visible().get();
        WebView web = page.findViewById(R.id.web_view);
        // The activity loads the order page asynchronously; the wait ends when the last loaded URL
        // is the h5 order detail page.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("weekend_h5/order_detail.html"), 10));
        // Robolectric does not run page loads, so onPageFinished is called by hand. The activity
        // answers it with a loadUrl whose URL carries initData and the serial.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("initData") && shadowOf(web).getLastLoadedUrl().contains("2017042901"));
        assertTrue(page.findViewById(R.id.btn_pay).isShown());
        // The bridge the page would call is fetched under its registered name, and
        // _handleMessageFromJs plays the page's messages.
        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) shadowOf(web).getJavascriptInterface("_WebViewJavascriptBridge");
        // Data "2" selects pay method 2 through the page.
        bridge._handleMessageFromJs("{\"handlerName\":\"payType\",\"data\":\"2\"}");
        // The always-false condition only lets one wait period pass so the handler's posted work
        // runs; the result is ignored.
        waitFor(() -> false, 1);
        page.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 10));
        // jumpDetail with empty data opens the order's item, leo_id 30125, in
        // CombineDetailActivity.
        bridge._handleMessageFromJs("{\"handlerName\":\"jumpDetail\",\"data\":\"\"}");
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 3));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CombineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30125", next.getStringExtra("leo_id"));
    }

    @Test
    public void tripOrderShowsItsRowsAndPaysOnTheWebCashier() throws Exception {
        TripOrderDetailActivity trip = Robolectric.buildActivity(TripOrderDetailActivity.class,
                new Intent().putExtra("serial_id", "2017050105")).setup().visible().get();
        ListView list = trip.findViewById(R.id.order_list);
        // The wait ends when the rows show both the hotel name and the unpaid marker.
        assertTrue(waitFor(() -> texts(list).contains("酒店名称:古北水镇民宿") && texts(list).contains("（待支付）"), 10));
        Button pay = null;
        // Scans fresh row views for the first visible pay button and stops once one is found.
        for (int i = 0; i < list.getAdapter().getCount() && pay == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.trip_pay_button) != null && row.findViewById(R.id.trip_pay_button).getVisibility() == View.VISIBLE)
                pay = row.findViewById(R.id.trip_pay_button);
        }
        // If no row has a visible button, pay is still null here and the test fails on it.
        assertEquals("前往支付（￥1198.0）", pay.getText().toString());
        pay.performClick();
        assertTrue(waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null, 10));
        Intent web = shadowOf(trip).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Paying opens the web cashier for this serial rather than an in-app payment.
        assertTrue(web.getStringExtra("url").contains("/order/cashier?serial_id=2017050105"));
    }

    /** A tap on the first day the calendar offers, as the user picks a date. */
    static boolean tapFirstOpenDay(View view) {
        // Only an enabled TextView with a click listener and an all-digit text counts as an open
        // day: "15" qualifies, "Mon" does not. The search stops at the first match because a true
        // result is passed straight up.
        if (view instanceof TextView && view.isEnabled() && view.hasOnClickListeners() && ((TextView) view).getText().toString().matches("\\d+")) {
            view.performClick();
            return true;
        }
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (tapFirstOpenDay(((android.view.ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void ticketBookingPicksADatePricedByTheServerAndPaysByWeChat() throws Exception {
        // The pay need is built by hand, with a single pay method 3; the payment that follows is
        // expected to go out as a WeChat PayReq.
        TicketPayNeed need = new TicketPayNeed();
        need.sku_id = "sku-ticket-1";
        need.title = "怀柔草莓采摘一日游";
        need.minCount = 1;
        need.maxCount = 10;
        need.pay_type = 1;
        need.pay_method_list = new int[]{3};
        ArrayList<TicketPayNeed> needs = new ArrayList<>();
        needs.add(need);
        Bundle extras = new Bundle();
        extras.putSerializable("pay_data", needs);
        TicketPayActivity pay = Robolectric.buildActivity(TicketPayActivity.class,
                new Intent().putExtra("pos", 0).putExtras(extras).putExtra("leo_id", "30125")).setup().visible().windowFocusChanged(true).get();
        // Tapping the date opens the calendar through a started intent.
        pay.findViewById(R.id.order_date).performClick();
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10));
        Intent calendarIntent = shadowOf(pay).getNextStartedActivity();
        CalendarPickerActivity calendar = Robolectric.buildActivity(CalendarPickerActivity.class, calendarIntent).setup().visible().get();
        ListView days = calendar.findViewById(R.id.calendar_view);
        // The first open day is looked for in the first month view and, failing that, in the
        // second.
        assertTrue(tapFirstOpenDay(days.getAdapter().getView(0, null, days)) || tapFirstOpenDay(days.getAdapter().getView(1, null, days)));
        assertTrue(calendar.isFinishing());
        // The calendar's result is handed back to the pay screen, which then shows the server's
        // price of 78.0 for that date.
        shadowOf(pay).receiveResult(calendarIntent, android.app.Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        assertEquals("￥78.0", ((TextView) pay.findViewById(R.id.order_price).findViewById(R.id.price_value)).getText().toString());
        View contact = pay.findViewById(R.id.contacts_container);
        ((TextView) contact.findViewById(R.id.order_user_name)).setText("周末小懒");
        ((TextView) contact.findViewById(R.id.order_phone)).setText("13800000001");
        pay.findViewById(R.id.pay_button_layout).performClick();
        // Waits both for the WeChat request and for the activity started with it.
        assertTrue(waitFor(() -> WXAPIFactory.lastReq instanceof PayReq && shadowOf(pay).peekNextStartedActivity() != null, 10));
        Intent wechat = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // The serial is the prepay id without its prefix: "wx-prepay-X" gives "X".
        String serial = ((PayReq) WXAPIFactory.lastReq).prepayId.replace("wx-prepay-", "");
        // Created with the intent the pay screen started, the entry activity reports the cancelled
        // payment and opens that order's detail.
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(answer).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(serial, next.getStringExtra("serial_id"));
        JsonObject order = api("/order/order/detail?serial_id=" + serial).getAsJsonObject("result");
        assertEquals(9, order.get("status").getAsInt());
        assertEquals(78, order.get("total_price").getAsInt());
    }

    @Test
    public void schemeBookingCreatesACustomOrderLinkedToItsScheme() throws Exception {
        // the scheme 801 and the free scheme 802
        for (String sid : new String[]{"801", "802"}) {
            // the pay extras the scheme's detail builds from the server's answer
            Bundle extras = PojoParser.parseSchemeDetail(api("/tailor/scheme/detail?sid=" + sid).toString()).getPayParams();
            SchemePayActivity pay = Robolectric.buildActivity(SchemePayActivity.class,
                    new Intent().putExtra("custom_id", sid).putExtras(extras)).setup().visible().windowFocusChanged(true).get();
            ((TextView) pay.findViewById(R.id.order_user_name)).setText("周末小懒");
            ((TextView) pay.findViewById(R.id.order_phone)).setText("13800000001");
            pay.findViewById(R.id.pay_button_layout).performClick();
            assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10));
            assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(pay).getNextStartedActivity();
            OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().visible().get();
            assertTrue(waitFor(() -> detail.findViewById(R.id.btn_pay).isShown(), 10));
            JsonObject order = api("/order/order/detail?serial_id=" + next.getStringExtra("serial_id")).getAsJsonObject("result");
            assertEquals(2, order.get("order_type").getAsInt());
            // Both are custom orders, type 2; 801 totals 396 and the free 802 totals 0.
            assertEquals("801".equals(sid) ? 396 : 0, order.get("total_price").getAsInt());
        }
    }


    /**
     * Returns the resource id the row's check icon drawable was created from, as recorded by its
     * shadow.
     */
    private static int checkMark(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.pay_select_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Picks the first open day from the given month of the calendar on. */
    private static void pickHotelDate(TripPayActivity pay, LinearLayout dates, int month) {
        // The first child of dates is the hotel date row. The months are searched from the given
        // index on, and the calendar's result is handed back to the pay screen.
        dates.getChildAt(0).performClick();
        Intent calendarIntent = shadowOf(pay).getNextStartedActivity();
        CalendarPickerActivity calendar = Robolectric.buildActivity(CalendarPickerActivity.class, calendarIntent).setup().visible().get();
        ListView days = calendar.findViewById(R.id.calendar_view);
        boolean picked = false;
        for (int m = month; m < days.getAdapter().getCount() && !picked; m++) picked = tapFirstOpenDay(days.getAdapter().getView(m, null, days));
        assertTrue(picked);
        shadowOf(pay).receiveResult(calendarIntent, android.app.Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
    }

    private static void pickSightDates(TripPayActivity pay, LinearLayout dates) {
        // Rows 1 and 2 are the sight date rows that follow the hotel date row once a hotel date is
        // picked.
        for (int row = 1; row < 3; row++) {
            dates.getChildAt(row).performClick();
            Intent sightIntent = shadowOf(pay).getNextStartedActivity();
            assertEquals(SightDateSelectorActivity.class.getName(), sightIntent.getComponent().getClassName());
            SightDateSelectorActivity sight = Robolectric.buildActivity(SightDateSelectorActivity.class, sightIntent).setup().visible().get();
            GridView grid = sight.findViewById(R.id.date_grid);
            assertEquals(2, grid.getAdapter().getCount()); // the two days of the trip's one night
            // Picks the second of the two days, and the chosen date is handed back to the pay
            // screen.
            grid.getAdapter().getView(1, null, grid).performClick();
            shadowOf(pay).receiveResult(sightIntent, android.app.Activity.RESULT_OK, shadowOf(sight).getResultIntent());
            // The row shows its label once a date is picked.
            assertTrue(texts(dates.getChildAt(row)).contains("景点游玩日期"));
        }
    }
    @Test
    public void tripPayPicksSightDatesAndCreatesUnpaidOrder() throws Exception {
        // the pay extras the trip item's detail builds (pay type 2) from the server's answer
        Bundle extras = DetailUtil.parserJSON("30300", api("/wh/common/leo_detail?leo_id=30300").toString()).getPayParams();
        // The detail parser marks this item as pay type 2, the type TripPayActivity handles.
        assertEquals(2, extras.getInt("pay_type"));
        TripPayActivity pay = Robolectric.buildActivity(TripPayActivity.class,
                new Intent().putExtras(extras).putExtra("leo_id", "30300")).setup().visible().windowFocusChanged(true).get();
        LinearLayout dates = pay.findViewById(R.id.date_to_container);
        pickHotelDate(pay, dates, 0);
        // After a hotel date the container holds the hotel row and two sight date rows.
        assertEquals(3, dates.getChildCount());
        assertEquals("￥599.0", ((TextView) pay.findViewById(R.id.order_price).findViewById(R.id.price_value)).getText().toString());
        pay.findViewById(R.id.pay_button_layout).performClick();
        // Paying without sight dates is refused with a toast asking for the play date.
        assertEquals("请选择游玩日期", ShadowToast.getTextOfLatestToast());
        pickSightDates(pay, dates);
        // Another hotel date clears the sight dates picked for the old one.
        pickHotelDate(pay, dates, 1);
        pay.findViewById(R.id.pay_button_layout).performClick();
        assertEquals("请选择游玩日期", ShadowToast.getTextOfLatestToast());
        pickSightDates(pay, dates);
        ((TextView) pay.findViewById(R.id.order_user_name)).setText("周末小懒");
        ((TextView) pay.findViewById(R.id.order_phone)).setText("13800000001");
        ((TextView) pay.findViewById(R.id.order_id_card)).setText("1234");
        pay.findViewById(R.id.pay_button_layout).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("身份证"));
        ((TextView) pay.findViewById(R.id.order_id_card)).setText("11010519491231002X");
        pay.findViewById(R.id.item_add).performClick();
        pay.findViewById(R.id.pay_button_layout).performClick();
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = api("/order/order/detail?serial_id=" + next.getStringExtra("serial_id")).getAsJsonObject("result");
        assertEquals(9, order.get("status").getAsInt());
        // 1198 is twice the 599.0 shown before item_add was tapped.
        assertEquals(1198, order.get("total_price").getAsInt());
        // a trip order, with the resource rows (first the hotel) its trip order screen shows
        TripOrderDetailActivity trip = Robolectric.buildActivity(TripOrderDetailActivity.class, next).setup().visible().get();
        ListView list = trip.findViewById(R.id.order_list);
        // The '|' separators check that the unpaid marker is directly followed by the hotel row,
        // so the hotel comes first.
        assertTrue(waitFor(() -> texts(list).contains("（待支付）|酒店名称:古北水镇客栈|"), 10));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void expandOrderDetailShowsTheOrder() throws Exception {
        // as ExpandDetailActivity opens it with the booked order's serial_id
        ExpandOrderDetailActivity detail = Robolectric.buildActivity(ExpandOrderDetailActivity.class,
                new Intent().putExtra("serial_id", "2017042202")).setup().visible().get();
        ListView list = detail.findViewById(R.id.order_list);
        // A count above the header and footer rows means the order's data rows have arrived.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10));
        // Runs the main looper's pending work, such as layout, before the text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String shown = texts(detail.getWindow().getDecorView());
        // "外滩地址：|上海市黄浦区中山东一路" checks that the address text directly follows its label.
        assertTrue(shown, shown.contains("外滩万国建筑漫步") && shown.contains("（待消费）") && shown.contains("583920")
                && shown.contains("外滩地址：|上海市黄浦区中山东一路"));
    }
}
