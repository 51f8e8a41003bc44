/*
 * Logs a user in through a third-party platform. It builds request params from whichever
 * credentials are non-null, shows a "logging in" dialog, and sends the request. On success the
 * parsed login is written into the ProfileConstant singleton and the push account, and then
 * CallBackListener is told the gender and personal status. On failure the server message is
 * toasted and a failure event is logged for the platform. The finished callback dismisses the
 * dialog.
 */
package com.fentatia.weekend.activitys;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.CallBackListener;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.Login;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONObject;

public class ThirdLogin {
    /**
     * The activity used to build params, show dialogs and toasts, and reach the profile singleton.
     */
    public BaseActivity context;
    /**
     * Reassigned on each login call, so the finished callback dismisses whichever dialog is
     * current.
     */
    private MBTextDialog dialog;

    public ThirdLogin(BaseActivity context) {
        this.context = context;
    }

    /**
     * 第三方平台授权登录
     *
     * @param third_party 第三方平台编号，1：微博 5：微信
     * @param openid      授权用户openid
     */
    public void login(final String third_party, String token, String openid, String code) {
        // auth_type is always sent, while openid, code and token are added only when non-null, so
        // callers pass null for credentials their platform lacks.
        Params params = new Params(context);
        params.put("auth_type", third_party);
        if (openid != null) {
            params.put("openid", openid);
        }
        if (code != null) {
            params.put("code", code);
        }
        if (token != null) {
            params.put("token", token);
        }

        dialog = new MBTextDialog(context, R.style.NoShadowDialog, MBTextDialog.TYPE.SMALL_R);
        dialog.setText("登录中").show();
        HTTP_REQUEST.THIRDPARTY_LOGIN.execute(params,
                new MBResponseListener(context) {
                    @Override
                    public void onMBResponseSuccess(JSONObject response) {
                        super.onMBResponseSuccess(response);
                        MB.d("loge", "logined response received");
                        Login login = PojoParser.parseLogin(response.toString());
                        // A response that does not parse into a Login leaves the profile untouched
                        // and notifies no one.
                        if (login != null) {
                            List<InterestTag> tags = login.getInterests();
                            setupUserProfile(login, tags);

                            // This runs after setupUserProfile, so the profile is already updated
                            // when the listener is told.
                            CallBackListener.getInstance().isSuccess(login.getGender(), login.getPersonal_status());
                        }
                    }

                    @Override
                    public void onMBResponseFailure(JSONObject response) {
                        super.onMBResponseFailure(response);
                        Status status = PojoParser.parseStatus(response.toString());
                        // A failure body that does not parse into a Status shows no toast and logs
                        // no event.
                        if (status != null) {
                            ToastUtil.showToast(context, status.getMsg());
                            // third_party is compared as a string: "5" logs the WeChat failure
                            // event and "1" the Weibo one, while any other value logs nothing.
                            if ("5".equals(third_party)) {
                                MobTool.onEvent(context, MobEvent.FAIL_LOGIN_WEIXIN, status.getMsg());
                            }
                            if ("1".equals(third_party)) {
                                MobTool.onEvent(context, MobEvent.FAIL_LOGIN_WEIBO, status.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onMBResponseHaveFinished() {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The phone is overwritten only when the login carries a non-empty contact phone, so a phone
     * stored earlier is kept otherwise. All the other fields are always replaced.
     */
    private void setupUserProfile(Login login, List<InterestTag> tags) {
        ProfileConstant mProfileConstant = ProfileConstant.getInstance(context);

        mProfileConstant.setIsLogin(true);
        mProfileConstant.setSessionId(login.getSession_id());
        mProfileConstant.setId(login.getId());
        if (!TextUtil.isEmpty(login.getContactsPhone())) {
            mProfileConstant.setPhone(login.getContactsPhone());
        }

        mProfileConstant.setNickname(login.getNickname());
        mProfileConstant.setAvatarUrl(login.getAvatarUrl());
        mProfileConstant.setGender(login.getGender());
        mProfileConstant.setPersonal_status(login.getPersonal_status());

        // The tags come from login.getInterests() in the caller. The push account set next is the
        // numeric id turned into a string.
        mProfileConstant.storeInterestTags(tags);

        // 设置小米推送的用户账号
        MiPushClient.setUserAccount(LazyWeekendApplication.context(), "" + login.getId(), null);
    }
}
