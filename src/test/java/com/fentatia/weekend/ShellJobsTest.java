package com.fentatia.weekend;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.fragments.NewHomeFragment;
import com.fentatia.weekend.fragments.PersonFragment;
import com.fentatia.weekend.services.DownloadService;
import com.fentatia.weekend.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.io.File;
import java.util.Calendar;
import java.util.zip.ZipFile;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04-J11: home shell, developer tool, push, reminders, analytics relay, splash covers, update, ad splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class ShellJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeSwitchesTabsAndLeavesOnSecondBack() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewHomeFragment feed = (NewHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(feed.isVisible());
        home.findViewById(R.id.ll_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.isHidden());
        PersonFragment me = (PersonFragment) home.getSupportFragmentManager().getFragments().get(1);
        assertTrue(me.isVisible());
        home.findViewById(R.id.ll_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.isVisible() && me.isHidden());
        pressBack(home);
        assertEquals("再点一次，离开懒人周末", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void fifthStartOfTheDayOffersRatingOnce() throws Exception {
        SharedPreferencesUtils.setParam(app, "APP_START_DATA", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        SharedPreferencesUtils.setParam(app, "APP_START_COUNT", 4);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        PopupWindow rating = shadowOf(app).getLatestPopupWindow();
        assertTrue(rating.isShowing());
        assertEquals(true, SharedPreferencesUtils.getParam(app, "IS_SHOW_EVALUATE_POP", false));
        rating.getContentView().findViewById(R.id.yes).performClick();
        assertEquals("您手机上没有安装应用市场哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());
    }

    @Test
    public void updateDialogDownloadsThePackageAndOpensTheInstaller() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        onWifi();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("懒人君发现新版本啦!", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("首页改版"));
        // The system's part of bindService: the service is created and onBind gets the intent the app sent.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        Intent bind = shadowOf(app).getNextStartedService();
        assertTrue(bind.getStringExtra("download_url").endsWith("/download/weekend-3.6.0.apk"));
        service.onBind(bind);
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("懒人周末.apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("META-INF/VERSION"));
        }
    }

    /** The device on WiFi (Robolectric's default mobile network has no APN, which the app counts as no network). */
    private void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void pressBack(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
