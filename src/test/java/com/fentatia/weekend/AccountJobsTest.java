/*
 * Runs the account screens under Robolectric with StubHostApplication as the application. Each
 * test clicks or types into real views, then polls with waitFor for a toast, a finishing activity,
 * profile fields or broadcast actions that the server's answers bring. The ProfileConstant
 * singleton is the shared state. signedOut clears it before every test. A test then gets a user
 * either through the login screen (signIn) or by writing the profile directly (signedInAs).
 * broadcasts, tapRow and type are small readers and drivers that the tests share.
 */
package com.fentatia.weekend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.fentatia.weekend.activitys.AboutUsActivity;
import com.fentatia.weekend.activitys.AskCommentActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.MyCollectionActivity;
import com.fentatia.weekend.activitys.MyMsgListActivity;
import com.fentatia.weekend.activitys.OfficialActivity;
import com.fentatia.weekend.activitys.PersonActivity;
import com.fentatia.weekend.activitys.PersonModifyActivity;
import com.fentatia.weekend.adapters.TagSelectAdapter;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.activitys.TagModifyActivity;
import com.fentatia.weekend.adapters.CollectAdapter;
import com.fentatia.weekend.activitys.FindPasswordActivity;
import com.fentatia.weekend.activitys.SettingActivity;
import com.fentatia.weekend.activitys.InfoSelectActivity;
import com.fentatia.weekend.activitys.LoginActivity;
import com.fentatia.weekend.activitys.WelcomeActivity;
import com.fentatia.weekend.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fentatia.weekend.activitys.RegisterActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.util.ACTION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account screens on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class AccountJobsTest {
    /**
     * The same ProfileConstant instance the app uses, so the tests can read what the screens
     * stored and can preset the login state.
     */
    private ProfileConstant profile;

    /**
     * Fails the setup if no session id shows up within 10, so every test starts after the start-up
     * answers and in a signed-out state.
     */
    @Before
    public void signedOut() throws Exception {
        profile = ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
        // the start-up CONFIG answers (the app's and the push binding's) set the session and login state: let them land first
        assertTrue(waitFor(() -> profile.getSessionid().length() > 0, 10));
        // The condition never holds, so this call returns only after its limit of 1 runs out. This
        // gives answers still on their way time to arrive before the state is cleared.
        waitFor(() -> false, 1);
        // These are cleared only after the pause, so a start-up answer that lands late cannot set
        // them again.
        profile.setSessionId("");
        profile.setIsLogin(false);
    }

    /**
     * The view with the id must be an EditText, otherwise the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Actions of all broadcasts the application has sent so far in this test, in order. The tests
     * only check whether an action is in the list.
     */
    private List<String> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().map(Intent::getAction).collect(java.util.stream.Collectors.toList());
    }

    /** Phone login stores the profile, broadcasts and closes; a wrong password shows the server's message. */
    @Test
    public void phoneLogin() throws Exception {
        // setup() takes the activity through creation and resume, so its views can be found and
        // clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_tel, "13800000002");
        type(login, R.id.login_password, "wrong");
        // The first attempt uses a wrong password. The server's message must appear as the latest
        // toast, and the screen must stay open.
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertFalse(login.isFinishing());

        // The same screen is reused and only the password changes, so the second click logs in.
        type(login, R.id.login_password, "weekend456");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(login::isFinishing, 10));
        // The values below are the ones the server holds for that account, stored into the profile
        // by the login.
        assertTrue(profile.getIsLogin());
        assertEquals(10002, profile.getId());
        assertEquals("爱玩的猫", profile.getNickname());
        assertTrue(profile.getAvatarUrl().endsWith("/img/avatar_10002.png"));
        assertEquals(2, profile.getInterestTags().size());
        assertTrue(profile.getSessionid().length() > 0);
        assertTrue(broadcasts().contains(ACTION.ACTION_LOGIN_STATUS_CHANGE));
    }

    /** Registering signs the new user in; a taken number shows the 206 message. */
    @Test
    public void register() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_tel, "13800000001");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_password_repeat, "abc123");
        // The first number is already taken, so the server refuses it and the screen shows the
        // refusal toast.
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(() -> "此号码已被注册，请尝试直接登录".equals(ShadowToast.getTextOfLatestToast()), 10));

        // Only the phone changes. Both password fields keep their earlier text.
        type(register, R.id.register_tel, "13911112222");
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(register::isFinishing, 10));
        assertTrue(profile.getIsLogin());
        assertEquals("13911112222", profile.getPhone());
        assertTrue(broadcasts().contains(ACTION.ACTION_LOGIN_FINISH));
    }

    /** The stand-in server's log; held here, as a logger nobody holds may be collected with the handler added to it. */
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger("stubserver");

    /** A code, then the new password with the code the text message (the server's log) carries; a second code within 60 s is refused, a wrong code shows why. */
    @Test
    public void resetPassword() throws Exception {
        // Collects every message published on the "stubserver" logger. The code is read from the
        // newest entry, so earlier entries do not matter.
        List<String> sms = new java.util.ArrayList<>();
        SERVER_LOG.addHandler(new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord record) { sms.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.register_tel, "13800000005");
        // The first click asks for a code, and the wait covers the server's answer.
        find.findViewById(R.id.tv_send_code).performClick();
        assertTrue(waitFor(() -> "验证码以发送至手机".equals(ShadowToast.getTextOfLatestToast()), 10));
        // The second click comes at once and is checked with no wait, so the refusal must be shown
        // before performClick returns.
        find.findViewById(R.id.tv_send_code).performClick();
        assertEquals("短信已发送，请无频繁操作！", ShadowToast.getTextOfLatestToast());

        // On this screen the register_password field takes the code and register_password_repeat
        // takes the new password. The six zeros are a code the server rejects.
        type(find, R.id.register_password, "000000");
        type(find, R.id.register_password_repeat, "newpass1");
        find.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
        // Picks the six digits that follow the text, in the newest log line addressed to this
        // number. If find() fails, the test stops before any retry.
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("SMS to 13800000005: .*验证码是(\\d{6})").matcher(sms.get(sms.size() - 1));
        assertTrue(code.find());
        // The second submit keeps the new password and swaps in the real code, which must close
        // the screen with the success toast.
        type(find, R.id.register_password, code.group(1));
        find.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(find::isFinishing, 10));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat sign-in from the welcome screen; a new account goes on to the profile form. */
    @Test
    public void weChatSignIn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Presets the outcome and the auth code of the next WeChat authorisation. It must be set
        // before the click that starts it.
        WXAPIFactory.nextErrCode = BaseResp.ErrCode.ERR_OK;
        WXAPIFactory.nextAuthCode = "wx-code-new";
        welcome.findViewById(R.id.weixin_login_btn).performClick();
        // The click starts WXEntryActivity. The test builds that activity from the started intent,
        // and it must finish during setup.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
        assertTrue(waitFor(() -> profile.getIsLogin(), 10));
        // The welcome screen's next start is checked. For the account behind this code, it opens
        // the profile form flagged fromSplash.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(InfoSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSplash", false));
    }

    /** Weibo sign-in on the login screen closes it; a cancelled one leaves the user signed out. */
    @Test
    public void weiboSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Before nextResult is set, the click ends in the cancel toast, which is checked with no
        // wait.
        login.findViewById(R.id.weibo_btn).performClick();
        assertEquals("您已取消微博授权", ShadowToast.getTextOfLatestToast());
        Bundle granted = new Bundle();
        granted.putString("access_token", "wb-token-10001");
        granted.putString("uid", "5550001");
        // The bundle becomes the authorisation result of the next click. The login that follows
        // must end signed in as account 10001.
        SsoHandler.nextResult = granted;
        login.findViewById(R.id.weibo_btn).performClick();
        assertTrue(waitFor(login::isFinishing, 10));
        assertEquals(10001, profile.getId());
    }

    /**
     * Logs in through the real login screen, so the server issues a real session. Fails the test
     * if the screen does not close within 10.
     */
    private void signIn(String phone, String passwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_tel, phone);
        type(login, R.id.login_password, passwd);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(login::isFinishing, 10));
    }

    /**
     * Row numbers count from the first item after the header views, so a list with one header taps
     * position row + 1. The id passed is the row itself, and no view is given.
     */
    private static void tapRow(ListView list, int row) {
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
    }

    /** Logout from the settings keeps the session, signs out and goes back to the welcome screen. */
    @Test
    public void logout() throws Exception {
        signIn("13800000002", "weekend456");
        String session = profile.getSessionid();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.setting_list);
        // Six content rows when signed in, against five when signed out. The extra row at index 5
        // is the logout row tapped next.
        assertEquals(6, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        tapRow(rows, 5);
        assertTrue(waitFor(settings::isFinishing, 10));
        assertFalse(profile.getIsLogin());
        // The session id stays unchanged across the logout. Only the login flag drops.
        assertEquals(session, profile.getSessionid());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(broadcasts().contains(ACTION.ACTION_LOGIN_OUT));
    }

    /** Settings rows when signed out: rate in the market, about us, clear cache. */
    @Test
    public void settings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.setting_list);
        // Signed out, five content rows: the count excludes header and footer views.
        assertEquals(5, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        tapRow(rows, 0);
        // Row 0 starts an intent whose data is the market URI for the app's package.
        assertEquals("market://details?id=com.fentatia.weekend", shadowOf(settings).getNextStartedActivity().getDataString());
        tapRow(rows, 2);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tapRow(rows, 3);
        // Row 3 clears the cache, and either of the two toasts passes. String.valueOf turns a
        // missing toast into "null", which matches neither, so polling goes on.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("清理成功了.*|暂时不需要清理了哦，亲~"), 10));
    }

    /**
     * Seeds a signed-in state directly in the profile, without any login request.
     */
    private void signedInAs(long id, String session) {
        profile.setSessionId(session);
        profile.setIsLogin(true);
        profile.setId(id);
    }

    /** The "my" page shows the header and the collected items; its entries open settings, interests and an item. */
    @Test
    public void me() throws Exception {
        signedInAs(10001, "seed-session-10001");
        profile.setNickname("周末小懒");
        PersonActivity me = Robolectric.buildActivity(PersonActivity.class).setup().get();
        RecyclerView list = me.findViewById(R.id.recycler_view);
        // The two header positions are subtracted, so the wait needs at least two collected cards.
        // For example, a count of 4 means two cards.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() - 2 >= 2, 10));
        assertEquals("周末小懒", ((TextView) me.findViewById(R.id.user_name)).getText().toString());
        me.findViewById(R.id.my_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.my_interest).performClick();
        assertEquals(TagModifyActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        // Measure specs of 0 are unspecified. The layout then gives the list a 720 by 4000 box, so
        // holders for positions 0 and 2 exist.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        // The status header, hidden once cards came, takes no room: the cards sit right below the header.
        assertEquals(list.findViewHolderForAdapterPosition(0).itemView.getBottom(), list.findViewHolderForAdapterPosition(2).itemView.getTop());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent item = shadowOf(me).getNextStartedActivity();
        assertEquals(CombineDetailActivity.class.getName(), item.getComponent().getClassName());
        // An item opened from the collected list is passed as already collected.
        assertTrue(item.getBooleanExtra("collect_status", false));
    }

    /** My collections list; the delete behind a row removes the item on the server. */
    @Test
    public void collections() throws Exception {
        signedInAs(10003, "seed-session-10003");
        // The controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<MyCollectionActivity> screen = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.book_list);
        CollectAdapter adapter = (CollectAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(waitFor(() -> adapter.getCount() == 4, 10));
        // The first item's id is kept, to check after the reload that the server removed it.
        String leoId = adapter.getItem(0).data.leo_id;
        // getView builds a new row for position 0, and a click on its holder deletes that item.
        // The count must drop to 3 at once, before any answer arrives.
        adapter.getView(0, null, list).findViewById(R.id.holder).performClick();
        assertEquals(3, adapter.getCount());
        // a tap after the delete opens the row's own item
        list.performItemClick(null, 1, 1);
        assertEquals(adapter.getItem(0).data.leo_id, shadowOf(screen.get()).getNextStartedActivity().getStringExtra("leo_id"));
        assertTrue(broadcasts().contains(ACTION.ACTION_COLLECT_STATUS_CHANGE));
        // The never-true condition waits out its whole limit of 1, so the delete request and the
        // broadcast handling can finish.
        waitFor(() -> false, 1);
        // The change broadcast marks the list for a reload from the server when the screen shows again.
        screen.pause().resume();
        // The resume triggers the reload. getList must come back from the server with three items,
        // none of them the deleted one.
        assertTrue(waitFor(() -> adapter.getList().size() == 3, 10));
        assertFalse(adapter.containsLeoId(leoId));
    }

    /** Messages; the home's badge counts the unread ones; an official one opens OfficialActivity, a reply opens its question thread and is marked read. */
    @Test
    public void messages() throws Exception {
        signedInAs(10001, "seed-session-10001");
        TextView badge = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_num);
        // The home's badge must be visible and read 2, which is the unread count for user 10001.
        assertTrue(waitFor(() -> badge.getVisibility() == android.view.View.VISIBLE && "2".contentEquals(badge.getText()), 10));
        MyMsgListActivity messages = Robolectric.buildActivity(MyMsgListActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.setting_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3, 10));
        // The first row is an official message. Its content goes to OfficialActivity as an extra.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent official = shadowOf(messages).getNextStartedActivity();
        assertEquals(OfficialActivity.class.getName(), official.getComponent().getClassName());
        assertEquals("五一假期活动已上线，快来看看吧！", official.getStringExtra("content"));
        // The second row is a reply, which opens its question thread with the faq and leo ids.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        Intent thread = shadowOf(messages).getNextStartedActivity();
        assertEquals(AskCommentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("502", thread.getStringExtra("faq_id"));
        assertEquals("30125", thread.getStringExtra("leo_id"));
        // After opening, the row's model shows is_checked as 1, which marks it read.
        assertEquals(1, ((com.fentatia.weekend.models.MsgInfo) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getIs_checked());
    }

    /** Saving the profile form uploads nickname, gender, status and the avatar picked from the gallery. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfile() throws Exception {
        signedInAs(10005, "seed-session-10005");
        profile.setNickname("周末新人");
        profile.setGender(2);
        profile.setPersonal_status(3);
        PersonModifyActivity form = Robolectric.buildActivity(PersonModifyActivity.class).setup().get();
        // A 200 by 200 PNG in the cache dir serves as the picked photo.
        java.io.File photo = new java.io.File(form.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers an activity that answers ACTION_PICK on content data, so the form's pick
        // intent resolves to it.
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.Pick");
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataScheme("content");
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        form.findViewById(R.id.avatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.map_list_layout)).getChildAt(0).performClick();
        // Returns RESULT_OK to the form with the photo's file Uri as data, as if the gallery had
        // answered.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The top bar's right title saves the form. The upload and the toast arrive
        // asynchronously.
        form.findViewById(R.id.top_bar).findViewById(R.id.action_right_title).performClick();
        assertTrue(waitFor(() -> "资料更新成功".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(broadcasts().contains(ACTION.ACTION_USER_STATUS_CHANGE));
        // The avatar URL is the failure message, so a mismatch prints the URL actually stored.
        assertTrue(profile.getAvatarUrl(), profile.getAvatarUrl().contains("upload_10005_"));
    }

    /** Interests: an empty choice is refused; a chosen tag is saved and the home opens. */
    @Test
    public void interests() throws Exception {
        signedInAs(10005, "seed-session-10005");
        TagModifyActivity tags = Robolectric.buildActivity(TagModifyActivity.class).setup().get();
        ListView list = tags.findViewById(R.id.tag_list);
        TagSelectAdapter adapter = (TagSelectAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(waitFor(() -> adapter.getCount() > 0, 10));
        // Saving with no tag chosen is refused at once with a toast, checked with no wait.
        tags.findViewById(R.id.top_bar).findViewById(R.id.action_right_title).performClick();
        assertEquals("还没有选兴趣标签哦~", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) adapter.getView(0, null, list).findViewById(R.id.tag_row_container)).getChildAt(1).performClick();
        assertEquals("8", adapter.getCheckedIds());
        tags.findViewById(R.id.top_bar).findViewById(R.id.action_right_title).performClick();
        assertTrue(waitFor(tags::isFinishing, 10));
        assertEquals(MainActivity.class.getName(), shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, profile.getInterestTags().get(0).getInterest_id());
    }
}
