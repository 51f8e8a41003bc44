/*
 * Runs the login screen: phone-and-password login against the server, plus WeChat and Weibo
 * authorization that finish through the shared CallBackListener singleton. Phone login validates
 * the input, shows a progress window and sends USER_LOGIN 400 ms later. On success it copies the
 * returned profile into the profile store and calls loginSuccess. Every successful path ends in
 * loginSuccess, which broadcasts the status change and closes the screen. The Weibo flow also
 * needs onActivityResult to hand the authorization result back to the SsoHandler.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.CallBack;
import com.fentatia.weekend.listeners.CallBackListener;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.Login;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.valtano.library.WeixinReq;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseBarActivity implements View.OnClickListener {

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread and may touch views and the progress window.
     */
    private Handler mHandler = new Handler();
    private EditText tel;
    private EditText password;
    private AuthInfo mAuthInfo;
    /**
     * Stays null until the Weibo button is tapped; onActivityResult only forwards results once it
     * has been set.
     */
    private SsoHandler mSsoHandler;
    /**
     * Created on the first phone login and reused by later attempts.
     */
    private ProgressPopupWindow progressPopupWindow;
    private WeixinReq wxLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        registerFinishBroadcast(ACTION.ACTION_LOGIN_FINISH);
        setTitle("登录");
        setVisible(R.id.action_me_back);
        findViewById(R.id.action_me_back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.weibo_btn).setOnClickListener(this);
        findViewById(R.id.weixin_btn).setOnClickListener(this);
        findViewById(R.id.start_register).setOnClickListener(this);
        findViewById(R.id.find_password).setOnClickListener(this);
        tel = (EditText) findViewById(R.id.login_tel);
        password = (EditText) findViewById(R.id.login_password);
        // The stored phone is only prefilled when it passes the same number check that validate
        // applies. Because login() saves the typed phone before the request, a failed attempt
        // still prefills that number next time.
        if (ValidateUtil.validateNumber(ProfileConstant.getInstance(this).getPhone()))
            tel.setText(ProfileConstant.getInstance(this).getPhone());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any Weibo authorization has started are ignored here.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_me_back:
                finish();
                ViewUtil.setUpToDownTransition(this);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.start_register:
                MobTool.onEvent(this, MobEvent.USER_REGISTER);
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                ViewUtil.setEnterTransition(this);
                break;
            case R.id.find_password:
                intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                ViewUtil.setEnterTransition(this);
                break;
            case R.id.weixin_btn:
                ToastUtil.showToast(this, "正在请求微信授权，请稍等");
                MobTool.onEvent(this, MobEvent.LOGIN_WEIXIN);
                // The WeChat code arrives later through the shared CallBackListener, so the
                // callback must be registered before the request is sent. When the code arrives,
                // the callback is swapped for one that handles isSuccess before ThirdLogin is
                // started, so the ThirdLogin result reaches loginSuccess. That handler ignores
                // both of its integer arguments.
                CallBackListener.getInstance().setCallBack(new CallBack() {
                    @Override
                    public void setWxCode(String code) {
                        CallBackListener.getInstance().setCallBack(new CallBack() {
                            @Override
                            public void isSuccess(int success, int perfectInfo) {
                                loginSuccess();
                            }
                        });
                        new ThirdLogin(LoginActivity.this).login("5", null, null, code);
                    }
                });
                // A new WeixinReq is built on each tap, using the application context, and is
                // registered before the login is requested.
                wxLogin = new WeixinReq(getApplicationContext());
                wxLogin.regToWx();
                wxLogin.reqLogin();
                break;
            case R.id.weibo_btn:
                ToastUtil.showToast(this, "正在请求微博授权，请稍等");
                MobTool.onEvent(this, MobEvent.LOGIN_WEIBO);
                // Only one callback is held by the singleton at a time, so this one replaces any
                // callback left over from an earlier WeChat attempt.
                CallBackListener.getInstance().setCallBack(new CallBack() {
                    @Override
                    public void isSuccess(int success, int perfectInfo) {
                        loginSuccess();
                    }
                });
                mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://weekend.example/oauth",
                        "follow_app_official_microblog");
                // Kept in a field so that onActivityResult can pass the authorization result back
                // to this same handler.
                mSsoHandler = new SsoHandler(this, mAuthInfo);
                mSsoHandler.authorize(new AuthListener(this));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewUtil.setUpToDownTransition(this);
    }


    /**
     * Stops at the first validation message and shows it as a toast, without contacting the
     * server.
     */
    private void login() {
        MobTool.onEvent(this, MobEvent.LOGIN_PHONE);
        String msg = validate();
        if (msg != null) {
            ToastUtil.showToast(this, msg);
            return ;
        }
        final Params params = new Params(this);
        params.put("phone", getTel());
        params.put("passwd", getPassword());
        // The phone is saved before the request, whatever the request's outcome turns out to be.
        ProfileConstant.getInstance(this).setPhone(getTel());
        if (progressPopupWindow == null)
            progressPopupWindow = new ProgressPopupWindow(this);
        progressPopupWindow.setText("正在登录中...");
        // The isShowing check keeps repeated taps from showing the same window twice.
        if (!progressPopupWindow.isShowing())
            progressPopupWindow.show();
        // The window appears at once, and the request itself starts 400 ms later on the main
        // thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HTTP_REQUEST.USER_LOGIN.execute(params, new MBResponseListener(LoginActivity.this) {
                    @Override
                    public void onMBResponseSuccess(JSONObject response) {
                        MB.d("loge", "userlogined response received");
                        Login login = PojoParser.parseLogin(response.toString());
                        // If the response cannot be parsed, no profile is stored, the screen stays
                        // open and no message is shown.
                        if (login != null) {
                            List<InterestTag> interests = login.getInterests();
                            setupUserProfile(login, interests);
                            loginSuccess();
                        }
                    }

                    @Override
                    public void onMBResponseFailure(JSONObject response) {
                        // A null failure body or an unparsable status produces no toast.
                        if (response != null) {
                            MobTool.onEvent(LoginActivity.this, MobEvent.FAIL_LOGIN_PHONE, response.toString());
                            Status status = PojoParser.parseStatus(response.toString());
                            if (status != null)
                                ToastUtil.showToast(LoginActivity.this, status.getMsg());
                        }
                    }

                    @Override
                    public void onMBResponseException() {
                        ToastUtil.showToast(LoginActivity.this, "登录异常");
                    }

                    @Override
                    protected void onMBRequestError() {
                        ToastUtil.showToast(LoginActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onMBRequestFinish() {
                        // Dismisses the progress window shown before the request was posted.
                        if (progressPopupWindow != null)
                            progressPopupWindow.dismiss();
                    }
                });
            }
        }, 400);
    }

    /**
     * Checks the phone first and then the password, and returns the first failing message; null
     * means both passed.
     */
    public String validate() {
        if (!ValidateUtil.validateNumber(getTel()))
            return "请输入正确的手机号码";
        if (TextUtils.isEmpty(getPassword()))
            return "您还没有填写密码噢";
        return null;
    }

    public String getTel() {
        return tel.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    private void setupUserProfile(Login login, List<InterestTag> interests) {
        // mProfileConstant is inherited from BaseBarActivity; the session id written here is taken
        // from the login response.
        mProfileConstant.setIsLogin(true);
        mProfileConstant.setSessionId(login.getSession_id());
        mProfileConstant.setId(login.getId());
        mProfileConstant.setPhone(login.getPhone());
        // The login phone also becomes the default order phone.
        mProfileConstant.setOrderPhone(login.getPhone());
        mProfileConstant.setNickname(login.getNickname());
        mProfileConstant.setAvatarUrl(login.getAvatarUrl());
        mProfileConstant.setGender(login.getGender());
        mProfileConstant.setPersonal_status(login.getPersonal_status());
        // An empty or null tag list leaves any previously stored interest tags unchanged.
        if (interests != null && interests.size() != 0)
            mProfileConstant.storeInterestTags(interests);

        // The numeric id is turned into a string for the push account, for example id 42 becomes
        // "42".
        MiPushClient.setUserAccount(getApplicationContext(), login.getId() + "", null);
    }

    /**
     * Sends both status broadcasts before finishing, so other screens can refresh their user
     * state.
     */
    private void loginSuccess() {
        sendBroadcast(new Intent(ACTION.ACTION_USER_STATUS_CHANGE));
        sendBroadcast(new Intent(ACTION.ACTION_LOGIN_STATUS_CHANGE));
        finish();
        ViewUtil.setUpToDownTransition(this);
    }

}
