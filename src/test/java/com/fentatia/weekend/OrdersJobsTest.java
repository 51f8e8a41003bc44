package com.fentatia.weekend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fentatia.weekend.activitys.OrderDetailActivity;
import com.fentatia.weekend.activitys.OrderListActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.fragments.OrderListFragment;
import com.fentatia.weekend.fragments.OrderListSepFragment;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.paymodel.LivePayActivity;
import com.fentatia.weekend.paymodel.LivePayNeed;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/** J35-J38: order list, order detail with pay and cancel, trip order, book and pay; payment stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class OrdersJobsTest {
    static final String SESSION = "seed-session-10001";

    /** Signs in as the seeded user 10001: the stored session, confirmed by the app's own CONFIG call. */
    @Before
    public void signIn() throws Exception {
        ProfileConstant profile = ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
        profile.setSessionId(SESSION);
        ((LazyWeekendApplication) RuntimeEnvironment.getApplication()).getConfig();
        assertTrue(waitFor(() -> SESSION.equals(profile.getSessionid()) && profile.getIsLogin() && profile.getId() == 10001, 10));
        MBPayTo.reset();
    }

    /** A request straight to the stand-in server (the test's own data), answering the envelope. */
    static JsonObject api(String pathAndQuery) throws Exception {
        URL url = new URL("http://127.0.0.1:" + StubHostApplication.server().port() + pathAndQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection.setRequestProperty("Cookie", "session_id=" + SESSION);
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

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
        OrderListFragment all = (OrderListFragment) tabs.getFragments().get(0), unpaid = (OrderListFragment) tabs.getFragments().get(1);
        ListView allList = all.getView().findViewById(R.id.book_list), unpaidList = unpaid.getView().findViewById(R.id.book_list);
        assertTrue(waitFor(() -> allList.getAdapter().getCount() >= 6 && unpaidList.getAdapter().getCount() >= 3, 10));
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("我的订单") && shown.contains("待付款") && shown.contains("奥森公园夜跑"));
        assertFalse("another user's order", shown.contains("胡同骑行"));
        for (int i = 0; i < unpaidList.getAdapter().getCount(); i++)
            if (unpaidList.getAdapter().getItem(i) != null)
                assertEquals("待支付", ((com.fentatia.weekend.models.OrderListItem) unpaidList.getAdapter().getItem(i)).cn_status);
        int row = allList.getHeaderViewsCount();
        allList.performItemClick(allList.getAdapter().getView(row, null, allList), row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("serial_id"));
        assertTrue(next.getStringExtra("data").contains(next.getStringExtra("serial_id")));
    }

    @Test
    public void unpaidOrderDetailPaysThroughAlipayAndStaysUnpaid() throws Exception {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("serial_id", "2017042901")).setup().visible().get();
        View pay = detail.findViewById(R.id.btn_pay);
        assertTrue(waitFor(() -> pay.isShown(), 10));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("待支付"));
        pay.performClick();
        assertTrue(waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(PayTask.lastOrderInfo.contains("2017042901"));
        assertTrue(waitFor(() -> pay.isShown() && texts(detail.getWindow().getDecorView()).contains("待支付"), 10));
        assertEquals("待支付", api("/order/order/detail?serial_id=2017042901").getAsJsonObject("result").get("cn_status").getAsString());
    }

    @Test
    public void liveBookingCreatesAnUnpaidOrderShownInItsDetail() throws Exception {
        LivePayNeed need = new LivePayNeed();
        need.sku_id = "sku-live-1";
        need.title = "春日草坪音乐会";
        need.price = 68;
        need.minCount = 1;
        need.maxCount = 5;
        need.pay_method_list = new int[]{1, 2, 3};
        ArrayList<LivePayNeed> needs = new ArrayList<>();
        needs.add(need);
        Bundle extras = new Bundle();
        extras.putSerializable("pay_data", needs);
        LivePayActivity pay = Robolectric.buildActivity(LivePayActivity.class,
                new Intent().putExtra("pos", 0).putExtras(extras).putExtra("leo_id", "30201")).setup().visible().windowFocusChanged(true).get();
        ((TextView) pay.findViewById(R.id.order_user_name)).setText("周末小懒");
        ((TextView) pay.findViewById(R.id.order_phone)).setText("1380000");
        pay.findViewById(R.id.pay_button_layout).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("手机号"));
        ((TextView) pay.findViewById(R.id.order_phone)).setText("13800000001");
        pay.findViewById(R.id.item_add).performClick();
        pay.findViewById(R.id.pay_button_layout).performClick();
        boolean ok = waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10);
        System.out.println("TOASTS " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
        assertTrue(ok);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pay.isFinishing());
        JsonObject order = api("/order/order/detail?serial_id=" + next.getStringExtra("serial_id")).getAsJsonObject("result");
        assertEquals(9, order.get("status").getAsInt());
        assertEquals(136, order.get("total_price").getAsInt());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().visible().get();
        assertTrue(waitFor(() -> detail.findViewById(R.id.btn_pay).isShown(), 10));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("待支付"));
    }
}
