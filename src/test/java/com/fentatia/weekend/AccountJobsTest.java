package com.fentatia.weekend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.fentatia.weekend.activitys.FindPasswordActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24-J34: account screens on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class AccountJobsTest {
    private ProfileConstant profile;

    @Before
    public void signedOut() {
        profile = ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
        profile.setSessionId("");
        profile.setIsLogin(false);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private List<String> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().map(Intent::getAction).collect(java.util.stream.Collectors.toList());
    }

    /** J24: phone login stores the profile, broadcasts and closes; a wrong password shows the server's message. */
    @Test
    public void phoneLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_tel, "13800000002");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertFalse(login.isFinishing());

        type(login, R.id.login_password, "weekend456");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(login::isFinishing, 10));
        assertTrue(profile.getIsLogin());
        assertEquals(10002, profile.getId());
        assertEquals("爱玩的猫", profile.getNickname());
        assertTrue(profile.getAvatarUrl().endsWith("/img/avatar_10002.png"));
        assertEquals(2, profile.getInterestTags().size());
        assertTrue(profile.getSessionid().length() > 0);
        assertTrue(broadcasts().contains(ACTION.ACTION_LOGIN_STATUS_CHANGE));
    }

    /** J25: registering signs the new user in; a taken number shows the 206 message. */
    @Test
    public void register() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_tel, "13800000001");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_password_repeat, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(() -> "此号码已被注册，请尝试直接登录".equals(ShadowToast.getTextOfLatestToast()), 10));

        type(register, R.id.register_tel, "13911112222");
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(register::isFinishing, 10));
        assertTrue(profile.getIsLogin());
        assertEquals("13911112222", profile.getPhone());
        assertTrue(broadcasts().contains(ACTION.ACTION_LOGIN_FINISH));
    }

    /** J26: a code, then the new password with it; a second code within 60 s is refused, a wrong code shows why. */
    @Test
    public void resetPassword() throws Exception {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.register_tel, "13800000004");
        find.findViewById(R.id.tv_send_code).performClick();
        assertTrue(waitFor(() -> "验证码以发送至手机".equals(ShadowToast.getTextOfLatestToast()), 10));
        find.findViewById(R.id.tv_send_code).performClick();
        assertEquals("短信已发送，请无频繁操作！", ShadowToast.getTextOfLatestToast());

        type(find, R.id.register_password, "000000");
        type(find, R.id.register_password_repeat, "newpass1");
        find.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
        type(find, R.id.register_password, "246810");
        find.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(find::isFinishing, 10));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** J27: WeChat sign-in from the welcome screen; a new account goes on to the profile form. */
    @Test
    public void weChatSignIn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        WXAPIFactory.nextErrCode = BaseResp.ErrCode.ERR_OK;
        WXAPIFactory.nextAuthCode = "wx-code-new";
        welcome.findViewById(R.id.weixin_login_btn).performClick();
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
        assertTrue(waitFor(() -> profile.getIsLogin(), 10));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(InfoSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSplash", false));
    }

    /** J27: Weibo sign-in on the login screen closes it; a cancelled one leaves the user signed out. */
    @Test
    public void weiboSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weibo_btn).performClick();
        assertEquals("您已取消微博授权", ShadowToast.getTextOfLatestToast());
        Bundle granted = new Bundle();
        granted.putString("access_token", "wb-token-10001");
        granted.putString("uid", "5550001");
        SsoHandler.nextResult = granted;
        login.findViewById(R.id.weibo_btn).performClick();
        assertTrue(waitFor(login::isFinishing, 10));
        assertEquals(10001, profile.getId());
    }
}
