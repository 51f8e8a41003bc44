/*
 * Checks start-up against the local server: the configured host reaching request URLs, and the
 * session and categories stored at start. It also checks that SplashActivity moves on to
 * WelcomeActivity, and that the welcome pager advances by itself before its direct-entry button
 * opens MainActivity.
 */
package com.fentatia.weekend;

import android.content.Intent;
import android.view.View;

import com.fentatia.weekend.activitys.SplashActivity;
import com.fentatia.weekend.activitys.WelcomeActivity;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.gallanor.sdk.absviews.FeatureViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up on the stand-in server, splash, welcome. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class StartUpTest {
    @Test
    public void hostSettingReachesTheRequests() {
        String host = "http://127.0.0.1:" + StubHostApplication.server().port();
        // The client is pointed at the local server, and request enums build their URLs on that
        // host.
        assertEquals(host, MBRestClient.URL_DEFAULT);
        assertEquals(host + "/other/common/config", HTTP_REQUEST.CONFIG.toString());
    }

    @Test
    public void startStoresSessionAndCachesCategories() throws Exception {
        final ProfileConstant profile = ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
        // The categories arrive after the start request answers; String.valueOf keeps the check
        // working while the value is still null.
        assertTrue(waitFor(() -> String.valueOf(profile.getValue("item_cats")).contains("亲子"), 10));
        assertTrue(profile.getSessionid().length() > 0);
    }

    @Test
    public void splashShowsPartnerAdThenWelcome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View skip = splash.findViewById(R.id.tv_skip);
        // The skip control shows once the partner ad is up, and the background then takes taps.
        assertTrue(waitFor(() -> skip.getVisibility() == View.VISIBLE, 10));
        assertTrue(splash.findViewById(R.id.iv_bg).isClickable());
        // Within three more seconds the splash finishes by itself and starts the welcome screen.
        assertTrue(waitFor(() -> splash.isFinishing(), 3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void welcomePlaysTipsAndDirectEntryOpensHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final FeatureViewPager pager = welcome.findViewById(R.id.viewpager);
        assertEquals(840, pager.getCurrentItem());
        // The pager moves past its starting item on its own within ten seconds.
        assertTrue(waitFor(() -> pager.getCurrentItem() > 840, 10));
        welcome.findViewById(R.id.direct_login_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
