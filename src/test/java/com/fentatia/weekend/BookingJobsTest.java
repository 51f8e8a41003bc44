package com.fentatia.weekend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentatia.weekend.activitys.ExpandDetailActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.gallanor.sdk.absviews.FeatureViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class BookingJobsTest {
    private static ProfileConstant profile() { return ProfileConstant.getInstance(RuntimeEnvironment.getApplication()); }

    private static void signIn() throws Exception {
        waitFor(() -> profile().getSessionid() != null && profile().getSessionid().length() > 0, 10);
        profile().setSessionId("seed-session-10004");
        profile().setIsLogin(true);
    }

    @Test
    public void expandBooking() throws Exception {
        signIn();
        ExpandDetailActivity a = Robolectric.buildActivity(ExpandDetailActivity.class, new Intent().putExtra("leo_id", "30125")).setup().visible().get();
        View book = a.findViewById(R.id.can_order_button);
        assertTrue(waitFor(() -> book.isShown(), 10));
        book.performClick();
        waitFor(() -> false, 1);
        FeatureViewPager pager = a.findViewById(R.id.order_pager);
        System.out.println("PAGER count=" + pager.getAdapter().getCount() + " next=" + ((Button) a.findViewById(R.id.next_button)).getText());
        for (int i = 0; i < 5; i++) {
            a.findViewById(R.id.next_button).performClick();
            waitFor(() -> false, 1);
            System.out.println("PAGE " + pager.getCurrentItem() + " next=" + ((Button) a.findViewById(R.id.next_button)).getText());
        }
        waitFor(() -> false, 3);
        Intent n = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + n + " " + (n == null ? "" : n.getExtras()));
    }

    @Test
    public void tripBooking() throws Exception {
        signIn();
        com.fentatia.weekend.activitys.TripDetailActivity a = Robolectric.buildActivity(com.fentatia.weekend.activitys.TripDetailActivity.class, new Intent().putExtra("leo_id", "30300")).setup().visible().get();
        View book = a.findViewById(R.id.can_order_button);
        assertTrue(waitFor(() -> book.isShown(), 10));
        book.performClick();
        waitFor(() -> false, 1);
        FeatureViewPager pager = a.findViewById(R.id.order_pager);
        System.out.println("TPAGER count=" + pager.getAdapter().getCount() + " next=" + ((Button) a.findViewById(R.id.next_button)).getText());
        for (int i = 0; i < 7; i++) {
            a.findViewById(R.id.next_button).performClick();
            waitFor(() -> false, 1);
            System.out.println("TPAGE " + pager.getCurrentItem() + " next=" + ((Button) a.findViewById(R.id.next_button)).getText()+" toast="+org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> false, 3);
        Intent n = shadowOf(a).getNextStartedActivity();
        System.out.println("TNEXT " + n + " " + (n == null ? "" : n.getExtras()));
    }
}
