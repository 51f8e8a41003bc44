/*
 * Runs the app's shell under Robolectric against the local server that StubHostApplication
 * exposes. It covers tab switching and double back on MainActivity, the daily rating prompt, the
 * update download, and DevToolActivity's host, city and item shortcuts. It also covers push
 * messages, reminder alarms, the analytics relay, and the splash covers and ad. Work on background
 * threads is awaited with Waits.waitFor, while main-thread work moves only when the paused main
 * looper is idled, so most actions are followed by an idle or a wait. Several tests play the
 * system's part by hand: binding a service, running a started service, sending a boot broadcast or
 * firing an alarm.
 */
package com.fentatia.weekend;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fentatia.weekend.activitys.AdsDetailActivity;
import com.fentatia.weekend.activitys.AskCommentActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.activitys.SplashAdsActivity;
import com.fentatia.weekend.activitys.WelcomeActivity;
import com.fentatia.weekend.activitys.DevToolActivity;
import com.fentatia.weekend.configs.AppConfig;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.fragments.NewHomeFragment;
import com.fentatia.weekend.fragments.PersonFragment;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.SplashAdxing;
import com.fentatia.weekend.receivers.RemindService;
import com.fentatia.weekend.services.DownloadService;
import com.fentatia.weekend.services.ImageDownService;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.SharedPreferencesUtils;
import com.fentatia.weekend.util.StoreClass;
import com.google.gson.Gson;
import com.valtano.library.ShareToWindow;
import com.valtano.library.Util.UIMessagePool;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shell, developer tool, push, reminders, analytics relay, splash covers, update, ad splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class ShellJobsTest {
    /**
     * The current test's Robolectric application, whose recorded broadcasts, services and
     * activities the helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeSwitchesTabsAndLeavesOnSecondBack() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed is the fragment placed in content_frame at start.
        NewHomeFragment feed = (NewHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(feed.isVisible());
        home.findViewById(R.id.ll_my).performClick();
        // The tab click commits a fragment change that only runs when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.isHidden());
        // After the first switch, the person fragment is the second fragment the manager holds,
        // after the feed.
        PersonFragment me = (PersonFragment) home.getSupportFragmentManager().getFragments().get(1);
        assertTrue(me.isVisible());
        home.findViewById(R.id.ll_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.isVisible() && me.isHidden());
        // The first back only warns with a toast; the second finishes the activity.
        pressBack(home);
        assertEquals("再点一次，离开懒人周末", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void fifthStartOfTheDayOffersRatingOnce() throws Exception {
        // Seeding today's day of month and a count of 4 makes this launch the fifth start of the
        // day.
        SharedPreferencesUtils.setParam(app, "APP_START_DATA", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        SharedPreferencesUtils.setParam(app, "APP_START_COUNT", 4);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rating popup is posted with a delay, and six seconds of looper time let it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        PopupWindow rating = shadowOf(app).getLatestPopupWindow();
        assertTrue(rating.isShowing());
        // The stored flag is what keeps the prompt from being offered again.
        assertEquals(true, SharedPreferencesUtils.getParam(app, "IS_SHOW_EVALUATE_POP", false));
        rating.getContentView().findViewById(R.id.yes).performClick();
        // The Robolectric device has no market app to open, so the yes button ends in this toast
        // and the popup closes.
        assertEquals("您手机上没有安装应用市场哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());
    }

    @Test
    public void updateDialogDownloadsThePackageAndOpensTheInstaller() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog depends on the server's version answer, so real time is allowed to pass for
        // it.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("懒人君发现新版本啦!", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("首页改版"));
        // The system's part of bindService: the service is created and onBind gets the intent the app sent.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Registering the binder that onBind returns makes the app's bindService connect to this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's work is posted, so tasks are run one at a time, at most 100, until a
        // service intent has been recorded.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // The intent the app bound with is read from Robolectric's queue of started services.
        Intent bind = shadowOf(app).getNextStartedService();
        assertTrue(bind.getStringExtra("download_url").endsWith("/download/weekend-3.6.0.apk"));
        // The real intent gives the service its download address; the install activity is then
        // awaited.
        service.onBind(bind);
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("懒人周末.apk", apk.getName());
        // Finding this entry when the file is opened as a zip shows a complete package was
        // written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("META-INF/VERSION"));
        }
    }

    @Test
    public void devToolSavesHostPicksHotCityAndOpensItemById() throws Exception {
        ProfileConstant profile = ProfileConstant.getInstance(app);
        String host = MBRestClient.URL_DEFAULT;
        DevToolActivity tool = Robolectric.buildActivity(DevToolActivity.class).setup().get();
        // A typed host gets "http://" and the app exits; the next start applies it.
        tool.findViewById(R.id.change_ip).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.leo_id_text)).setText(host.substring("http://".length()));
        // Clearing the stored host first means the equality below can hold only if the dialog
        // wrote it.
        profile.setHost("");
        SecurityManager before = System.getSecurityManager();
        // System.exit becomes a SecurityException carrying the status, so the JVM running the
        // tests survives; every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) {}
        });
        String exit = null;
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // The previous manager is restored even if the click throws something else.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertEquals(host, profile.getHost());
        // Blanking the client's address and rerunning initApp shows that a new start loads the
        // stored host.
        MBRestClient.URL_DEFAULT = "";
        AppConfig.initApp(app, null);
        assertEquals(host, MBRestClient.URL_DEFAULT);

        tool = Robolectric.buildActivity(DevToolActivity.class).setup().get();
        tool.findViewById(R.id.change_city).performClick();
        // Choosing the second hot city stores its latitude and city id, finishes the tool and
        // broadcasts the change.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("31.230416", profile.getLat());
        assertEquals("321", profile.getCity_id());
        assertTrue(tool.isFinishing());
        assertEquals(ACTION.ACTION_DEV_TOOL_CHANGE, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // A plain id is looked up with GET_TICK_INFO; an id the server does not know opens nothing.
        for (String id : new String[]{"9", "125"}) {
            tool = Robolectric.buildActivity(DevToolActivity.class).setup().get();
            tool.findViewById(R.id.change_leo).performClick();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.leo_id_text)).setText(id);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            final DevToolActivity screen = tool;
            // The result of waitFor is not asserted, so an id that opens nothing costs up to five
            // seconds instead of failing the loop.
            waitFor(screen::isFinishing, 5);
        }
        // Across both ids, exactly one detail screen was started, for item 30125.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CombineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("30125", detail.getStringExtra("leo_id"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushRegistrationBindsAndMessagesBecomeNotifications() throws Exception {
        // Push registration at app start is expected to log its bind event under the analytics
        // tag.
        assertTrue(waitFor(() -> logged("MobclickAgent", MobEvent.BIND_XIAOMI), 10));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"c\":5,\"market_id\":\"2017\",\"market_title\":\"春日市集\",\"push_title\":\"周末市集开张\"}", "去逛逛");
        push("{\"c\":4,\"leo_id\":\"30125\",\"faq_id\":\"7\",\"leo_name\":\"采摘\"}", "有人回答了你的问题");
        // The payloads with c values 9 and 2 must post nothing, which is why six pushes leave four
        // notifications.
        push("{\"c\":9,\"leo_id\":\"30125\"}", "unknown type");
        push("{\"c\":2}", "too short");
        push("{\"c\":1,\"leo_id\":\"30126\"}", "去看看");
        push("{\"c\":1,\"leo_id\":\"30301\"}", "去看看");
        // The asserts read notifications in posting order: market, answer, then the two item
        // pushes.
        java.util.List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(4, posted.size());
        // each notification opens its own item
        assertEquals("30126", shadowOf(posted.get(2).contentIntent).getSavedIntent().getStringExtra("leo_id"));
        assertEquals("30301", shadowOf(posted.get(3).contentIntent).getSavedIntent().getStringExtra("leo_id"));
        Notification market = posted.get(0);
        assertEquals("周末市集开张", market.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("去逛逛", market.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(market.contentIntent).getSavedIntent();
        assertEquals(MarketActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2017", open.getStringExtra("market_id"));
        // The answer notification carries the fixed app title.
        assertEquals("懒人周末", posted.get(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AskCommentActivity.class.getName(), shadowOf(posted.get(1).contentIntent).getSavedIntent().getComponent().getClassName());
        // At least one push also broadcast ACTION_NEW_MSG inside the app.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ACTION.ACTION_NEW_MSG.equals(i.getAction())));
    }

    @Test
    public void reminderFiresNotificationOpeningTheItemAndIsReArmedAfterBoot() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Two reminders a minute apart, each given its own alarm.
        long at = System.currentTimeMillis() + 60_000;
        RemindService.addMessage(app, at, "草莓采摘", "明天出发", "30125");
        RemindService.addMessage(app, at + 60_000, "看展", "后天出发", "30126");
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // Reboot: alarms are gone; the boot broadcast re-arms the next stored reminder.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) alarms.cancel(alarm.operation);
        // The boot broadcast reaches the app's receiver, which queues a RemindService start that
        // runRemindService carries out.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        runRemindService();
        // The alarm may be set after the service call returns, so it is awaited.
        assertTrue(waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 5));
        // The alarm fires: a notification that opens the item, and the reminder leaves the table.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the item's id, 30125.
        Notification shown = shadowOf(notifications).getNotification(30125);
        assertEquals("草莓采摘", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CombineDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("30125", open.getStringExtra("leo_id"));
        // Only the fired reminder is removed from storage.
        assertEquals(1, RemindService.getAllMessage(app).size());
        // and the next reminder is armed.
        runRemindService();
        assertTrue(waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("leo_id").equals("30126"), 5));
    }

    @Test
    public void shareEventsReachAnalyticsUnderTheirEventNames() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // WXPYQ is logged under MobEvent.SHARE_FRIEND_QUAN, while an unmapped theme like the mail
        // one is logged under its own text.
        UIMessagePool.sendMessage(home, ShareToWindow.WXPYQ, "怀柔草莓采摘一日游");
        UIMessagePool.sendMessage(home, "邮件", "周末出行指南");
        // The relay runs only when the queued broadcasts are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("MobclickAgent", MobEvent.SHARE_FRIEND_QUAN + " {value=怀柔草莓采摘一日游} 1"));
        assertTrue(logged("MobclickAgent", "邮件 {value=周末出行指南} 1"));
    }

    @Test
    public void coversFetchedAfterStartAreWhatWelcomeShows() throws Exception {
        Intent start = null;
        // Runs up to 60 rounds of 100 ms real sleep plus one second of looper time, draining the
        // started-service queue and skipping other services until ImageDownService's start shows
        // up.
        for (int i = 0; i < 60 && start == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent next; start == null && (next = shadowOf(app).getNextStartedService()) != null; )
                if (next.getComponent().getClassName().equals(ImageDownService.class.getName())) start = next;
        }
        assertEquals(3.5f, start.getFloatExtra("android_version", 0), 0.001);
        // Runs the service with the app's own intent, as the system would after startService.
        Robolectric.buildService(ImageDownService.class, start).create().startCommand(0, 1);
        StoreClass store = StoreClass.getInstance(app);
        // Both keys are reset even when an assert fails, because welcome screens in other tests
        // read the same store.
        try {
            assertTrue(waitFor(() -> store.getValue("splash_text") != null, 10));
            assertEquals(2, ((java.util.List<?>) store.getValue("splash_img")).size());
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ViewGroup pager = welcome.findViewById(R.id.viewpager);
            java.util.Set<String> shown = new java.util.HashSet<>();
            // Collecting every page's header keeps the check independent of page order.
            for (int i = 0; i < pager.getChildCount(); i++)
                shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.splash_txt_header)).getText().toString());
            assertTrue(shown.contains("周末不宅") && shown.contains("城市好去处"));
        } finally {
            store.store("splash_text", null);
            store.store("splash_img", null);
        }
    }

    @Test
    public void welcomeShowsATipWithoutTheCommaWhole() {
        StoreClass store = StoreClass.getInstance(app);
        try {
            // A single tip with no comma must appear unchanged in the first page's body text.
            store.store("splash_text", new java.util.ArrayList<>(java.util.Arrays.asList("周末去郊外走走吧")));
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ViewGroup pager = welcome.findViewById(R.id.viewpager);
            assertEquals("周末去郊外走走吧", ((TextView) pager.getChildAt(0).findViewById(R.id.splash_txt)).getText().toString());
        } finally {
            store.store("splash_text", null);
        }
    }

    @Test
    public void adSplashShowsTheAdThenOpensItOrMovesOn() throws Exception {
        String server = "http://127.0.0.1:" + StubHostApplication.server().port();
        // Image, landing page and click tracking all point at the local server on different paths,
        // so the address that opens can be told apart.
        SplashAdxing ad = new Gson().fromJson("{\"ads\":[{\"click_tracking_url\":\"" + server + "/adx/click\","
                + "\"creative_elements\":{\"image\":\"" + server + "/img/splash_leo.png\",\"click_url\":\"" + server + "/doc/guide.html\"}}]}", SplashAdxing.class);
        Intent intent = new Intent(app, SplashAdsActivity.class).putExtra("SplashAdxing", ad);
        SplashAdsActivity splash = Robolectric.buildActivity(SplashAdsActivity.class, intent).setup().get();
        ImageView image = splash.findViewById(R.id.iv_ads);
        // The image is fetched over the network, so it is awaited.
        assertTrue(waitFor(() -> image.getDrawable() != null, 10));
        image.performClick();
        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra("SplashAdxing"));
        // The ad's landing page opens, not its click tracking address.
        AdsDetailActivity landing = Robolectric.buildActivity(AdsDetailActivity.class, detail).setup().get();
        assertEquals(server + "/doc/guide.html", shadowOf((android.webkit.WebView) landing.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Four seconds after the tap, the splash has still not finished on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isFinishing());

        // An untouched splash is still open after two seconds and has finished after four.
        SplashAdsActivity waiting = Robolectric.buildActivity(SplashAdsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(waiting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waiting.isFinishing());
        String next = shadowOf(waiting).getNextStartedActivity().getComponent().getClassName();
        // Either welcome or home may follow; this test does not fix which.
        assertTrue(next.equals(WelcomeActivity.class.getName()) || next.equals(MainActivity.class.getName()));
    }

    /** What the system does with the app's startService: runs the service with the intent sent. */
    private void runRemindService() {
        // The next queued service start must be RemindService's, or the test fails here.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RemindService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(RemindService.class, start).create().startCommand(0, 1);
    }

    /** What the push service delivers: a message broadcast to the app's push receiver. */
    private void push(String content, String description) {
        // setPackage keeps the broadcast inside the app, and idling delivers it so any resulting
        // notification is posted.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("content", content).putExtra("description", description));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        // Any logged message under the tag that contains the text counts, even as part of a longer
        // line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void pressBack(android.app.Activity activity) {
        // Both events are needed because Activity treats back as pressed only when the up event
        // follows a tracked down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
