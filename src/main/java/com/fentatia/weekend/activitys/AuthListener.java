/*
 * Handles the result of Weibo authorization for a BaseActivity. When a token comes back, it hands
 * off to ThirdLogin. A missing token or an SDK exception logs a FAIL_LOGIN_WEIBO event and shows a
 * toast, and a cancel shows a toast only.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.configs.ThirdLoginType;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权回调：授权成功后用 token 和 uid 登录本应用（ThirdLogin，auth_type 1）。
 */
public class AuthListener implements WeiboAuthListener {
    /**
     * Used both to start the login and to show toasts, so it must be a live screen.
     */
    private BaseActivity context;

    public AuthListener(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String uid = values.getString("uid");
        if (!TextUtil.isEmpty(token)) {
            new ThirdLogin(context).login(ThirdLoginType.SinaWeiBo, token, uid, null);
        } else {
            // 签名不正确或授权被拒时没有 token，只有 code
            String code = values.getString("code");
            // The code is logged even when absent; string concatenation then records it as
            // "code:null".
            MobTool.onEvent(context, MobEvent.FAIL_LOGIN_WEIBO, "code:" + code);
            ToastUtil.showToast(context, "微博授权失败" + (TextUtil.isEmpty(code) ? "" : "，code：" + code));
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        MobTool.onEvent(context, MobEvent.FAIL_LOGIN_WEIBO, e.getMessage());
        ToastUtil.showToast(context, "微博授权异常：" + e.getMessage());
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(context, "您已取消微博授权");
    }
}
