/*
 * Walks the booking flows under Robolectric: from an item's ticket row to the ticket pay screen,
 * and through the booking pagers of the expand and trip detail screens, step by step, to the web
 * cashier. Each test signs in by writing a session into the ProfileConstant singleton once
 * start-up has given it one, and the After hook signs out again. Helpers find views by text or id
 * inside pager pages and inside list rows built from adapters. next moves the main looper forward
 * after each step, so page changes and toasts have happened before the assertions run.
 */
package com.fentatia.weekend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.activitys.CalendarPickerActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.ExpandDetailActivity;
import com.fentatia.weekend.activitys.OrderDetailActivity;
import com.fentatia.weekend.activitys.TripDetailActivity;
import com.fentatia.weekend.activitys.WebViewActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.ShowDetail;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.paymodel.TicketPayActivity;
import com.fentatia.weekend.paymodel.TicketPayNeed;
import com.gallanor.sdk.absviews.FeatureViewPager;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking: from the item, expand and trip detail through the booking pager to the pay screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class BookingJobsTest {

    /**
     * Looks the singleton up on every call rather than keeping it in a field.
     */
    private static ProfileConstant profile() {
        return ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The wait's result is not asserted; it only holds the writes below back until start-up has
     * set a session, so that answer does not replace them.
     */
    private static void signIn() throws Exception {
        waitFor(() -> profile().getSessionid() != null && profile().getSessionid().length() > 0, 10);
        profile().setSessionId("seed-session-10004");
        profile().setIsLogin(true);
        MBPayTo.reset(); // a payment of an earlier test leaves the client paying
    }

    @After
    public void signOut() {
        // Only the login flag is reset; the session stays until the next signIn overwrites it.
        profile().setIsLogin(false);
    }

    /** The first shown view under root of the given class whose text starts with text (null text: any enabled one). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // With text, a view must be shown and its text must start with text; without text, being
        // shown is not checked, but it must be enabled, have a click listener and show only
        // digits. Either branch casts to TextView, so type must be TextView or a subclass.
        if (type.isInstance(root) && (text == null || root.isShown()) && (text == null ? root.isEnabled() && root.hasOnClickListeners()
                && ((TextView) root).getText().toString().matches("\\d+") : ((TextView) root).getText().toString().startsWith(text))) {
            return type.cast(root);
        }
        // Depth-first, parent before children, so the first match in child order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the detail's booking pager with its book button. */
    private static FeatureViewPager openPager(Activity detail) throws Exception {
        TextView book = detail.findViewById(R.id.can_order_button);
        // Polled because the button only shows the book label once the detail has loaded.
        assertTrue(waitFor(() -> book.isShown() && "马上预订".contentEquals(book.getText()), 10));
        book.performClick();
        FeatureViewPager pager = detail.findViewById(R.id.order_pager);
        assertTrue(waitFor(() -> pager.isShown() && pager.getAdapter() != null, 5));
        return pager;
    }

    /** Taps the pager's next button and waits for the step to settle. */
    private static void next(Activity detail) throws Exception {
        detail.findViewById(R.id.next_button).performClick();
        // Runs the main looper 500 ms ahead so delayed work started by the click has finished
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The pager's page that holds a view with the given id and (if given) text. */
    private static View page(FeatureViewPager pager, int id, String text) {
        // Only pages the pager currently holds as child views are searched, and the first one that
        // matches is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i).findViewById(id);
            // When text is given, the id must name a TextView, or the cast fails.
            if (view != null && (text == null || text.contentEquals(((TextView) view).getText()))) return pager.getChildAt(i);
        }
        throw new AssertionError("no page with " + text);
    }

    /** After "前往付款" the order is created (unpaid) and the web cashier opens for it. */
    private static void assertCashierOpens(Activity detail) throws Exception {
        ShadowActivity shadow = shadowOf(detail);
        // The latest toast becomes the failure message, so a refusal from the server appears in
        // the test output.
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> shadow.peekNextStartedActivityForResult() != null, 10));
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The cashier is started for result with request code 18, and its url must end with the
        // same serial_id it carries as an extra.
        assertEquals(18, pay.requestCode);
        String serial = pay.intent.getStringExtra("serial_id");
        assertNotNull(serial);
        assertTrue(pay.intent.getStringExtra("url").endsWith("serial_id=" + serial));
    }

    @Test
    public void itemDetailTicketOpensItsPayScreen() throws Exception {
        signIn();
        CombineDetailActivity detail = Robolectric.buildActivity(CombineDetailActivity.class,
                new Intent().putExtra("leo_id", "30125")).setup().visible().get();
        ListView list = detail.findViewById(R.id.list_view);
        // Waits until either the ticket's name shows in the list or a built row has a book button,
        // then reads the button from a freshly built row.
        assertTrue(waitFor(() -> find(list, TextView.class, "怀柔草莓采摘成人票") != null || rowWith(list, "预订") != null, 10));
        View order = rowWith(list, "预订");
        assertNotNull(order);
        order.performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(TicketPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("30125", pay.getStringExtra("leo_id"));
        // The first ticket row must send position 0 and pay type 3, and PAY_DATA holds the SKU
        // list whose first entry is checked by id.
        assertEquals(0, pay.getIntExtra("pos", -1));
        assertEquals(3, pay.getIntExtra(ShowDetail.PAY_TYPE, 0));
        List<?> skus = (List<?>) pay.getSerializableExtra(ShowDetail.PAY_DATA);
        assertEquals("sku-ticket-1", ((TicketPayNeed) skus.get(0)).sku_id);
        // the ticket pays online: on a day and a contact its order is created and stays unpaid (Alipay answers cancelled)
        TicketPayActivity screen = Robolectric.buildActivity(TicketPayActivity.class, pay).setup().visible().windowFocusChanged(true).get();
        // The date field starts CalendarPickerActivity; that activity is built from the intent, an
        // open day is tapped in the first or second adapter view, and its result is passed back to
        // the pay screen.
        screen.findViewById(R.id.order_date).performClick();
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
        Intent days = shadowOf(screen).getNextStartedActivity();
        ListView calendar = Robolectric.buildActivity(CalendarPickerActivity.class, days).setup().visible().get().findViewById(R.id.calendar_view);
        assertTrue(OrdersJobsTest.tapFirstOpenDay(calendar.getAdapter().getView(0, null, calendar)) || OrdersJobsTest.tapFirstOpenDay(calendar.getAdapter().getView(1, null, calendar)));
        shadowOf(screen).receiveResult(days, Activity.RESULT_OK, shadowOf((Activity) calendar.getContext()).getResultIntent());
        ((TextView) screen.findViewById(R.id.order_user_name)).setText("王小明");
        ((TextView) screen.findViewById(R.id.order_phone)).setText("13800000004");
        // Paying creates the order and then starts OrderDetailActivity; the payment answers
        // cancelled, so the order detail must still offer its pay button.
        screen.findViewById(R.id.pay_button_layout).performClick();
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        OrderDetailActivity booked = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        assertTrue(waitFor(() -> booked.findViewById(R.id.btn_pay).isShown(), 10));
    }

    /** The first ticket's book button among the list's rows (built from its adapter). */
    private static View rowWith(ListView list, String text) {
        // Rows are built fresh from the adapter rather than read from the list, so rows that are
        // not laid out are searched too; the button returned belongs to that built row.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View button = row.findViewById(R.id.order_btn);
            if (button != null && text.contentEquals(((TextView) button).getText())) return button;
        }
        return null;
    }

    @Test
    public void expandBookingCountPackageContactThenCashier() throws Exception {
        signIn();
        ExpandDetailActivity detail = Robolectric.buildActivity(ExpandDetailActivity.class,
                new Intent().putExtra("leo_id", "30125")).setup().visible().windowFocusChanged(true).get();
        FeatureViewPager pager = openPager(detail);
        // trans_params.quantity and two packages: count, package, contact.
        assertEquals(3, pager.getAdapter().getCount());
        // One tap on add must make the quantity read 2.
        pager.findViewById(R.id.add_icon).performClick();
        assertEquals("2", ((TextView) pager.findViewById(R.id.menu_quantity)).getText().toString());
        next(detail);
        ListView packages = pager.findViewById(R.id.tc_list);
        assertEquals(2, packages.getAdapter().getCount());
        next(detail);
        TextView pay = detail.findViewById(R.id.next_button);
        assertEquals("前往付款（￥176.0）", pay.getText().toString());
        // The contact page is found by its name field; an empty name must be refused with a toast
        // and leave the pager on page 2, the last page.
        View contact = page(pager, R.id.order_user_name, null);
        ((EditText) contact.findViewById(R.id.order_user_name)).setText("");
        next(detail);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请填写正确的"));
        assertEquals(2, pager.getCurrentItem());
        ((EditText) contact.findViewById(R.id.order_user_name)).setText("王小明");
        ((EditText) contact.findViewById(R.id.order_phone)).setText("13800000004");
        next(detail);
        assertCashierOpens(detail);
    }

    @Test
    public void tripBookingDateSightsContactThenCashier() throws Exception {
        signIn();
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class,
                new Intent().putExtra("leo_id", "30300")).setup().visible().windowFocusChanged(true).get();
        FeatureViewPager pager = openPager(detail);
        // count, hotel date, two sights, contact, confirm.
        assertEquals(6, pager.getAdapter().getCount());
        // The count page starts at two adults.
        assertEquals("2成人",
                ((TextView) pager.findViewById(R.id.count_explain)).getText().toString());
        // Two steps with no date: the first leaves the count page, and the second is refused on
        // the hotel date page with a toast.
        next(detail);
        next(detail);
        assertEquals("客官，您尚未选择酒店入住日期~", ShadowToast.getTextOfLatestToast());
        CalendarPickerView calendar = pager.findViewById(R.id.calendar_view);
        TextView day = null;
        // Calendar adapter views are built one after another until one holds a day that find
        // accepts: enabled, clickable and showing only digits.
        for (int month = 0; day == null; month++) day = find(calendar.getAdapter().getView(month, null, calendar), TextView.class, null);
        day.performClick();
        next(detail);
        // Each sight page is found by its name; the button on its first date row is tapped, then
        // the pager moves on, in the order the pages come.
        for (String sight : new String[]{"司马台长城", "古北水镇景区"}) {
            ListView days = page(pager, R.id.menu_sight_name, sight).findViewById(R.id.sight_date_list);
            days.getAdapter().getView(0, null, days).findViewById(R.id.sight_button_layout).performClick();
            next(detail);
        }
        // On this trip the contact page also asks for an ID card, and it is found by that field.
        View contact = page(pager, R.id.order_id_card, null);
        ((EditText) contact.findViewById(R.id.order_user_name)).setText("王小明");
        ((EditText) contact.findViewById(R.id.order_phone)).setText("13800000004");
        ((EditText) contact.findViewById(R.id.order_id_card)).setText("110101199003071234");
        next(detail);
        assertEquals("前往付款（￥599.0）", ((TextView) detail.findViewById(R.id.next_button)).getText().toString());
        // The first next after the contact leads to the confirm page showing the total; the second
        // next pays.
        next(detail);
        assertCashierOpens(detail);
    }
}
