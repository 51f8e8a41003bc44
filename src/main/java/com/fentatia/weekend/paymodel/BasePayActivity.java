/*
 * Shared base for payment screens: it builds the offered pay-method list, validates the chosen
 * method, and starts order creation and payment. toPay shows a progress popup and waits one
 * second. Then reqPay registers a completion callback with the PayCallBackListener singleton and
 * hands getParams_2, mHandler and the popup to MBPayTo.createAndPay. Results arrive either as
 * messages to mHandler or through onActivityResult, and each path ends in
 * PayCallBackListener.doFinish. Back navigation first closes an open popup or dialog, and
 * otherwise asks the user to confirm leaving.
 */
package com.fentatia.weekend.paymodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.BaseBarActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.PayCallBack;
import com.fentatia.weekend.listeners.PayCallBackListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.dialog.MBMessageDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;

public abstract class BasePayActivity extends BaseBarActivity {
    private MBMessageDialog mMessageDialog;
    private ProgressPopupWindow mProgressPopupWindow;
    /**
     * Starts at 0 and becomes 8dp converted to pixels in onCreate, so a subclass reading it before
     * super.onCreate sees 0.
     */
    protected int PADDING_LEFT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PADDING_LEFT = MeasureUtil.dp2px(this, 8);
    }

    /**
     * Read by reqPay only when the delayed request fires, so the parameters must be ready by then,
     * not just when toPay is called.
     */
    protected abstract Params getParams_2();

    /**
     * Holds the list from the latest initPayData call; each call builds a new one.
     */
    private ArrayList<PayMethod> payMethods;

    /**
     * Type 2 takes precedence over type 1, so at most one Alipay entry appears. For example {1, 2,
     * 3} yields types 2 and 3, with type 2 checked. An array with none of these types returns an
     * empty list with nothing checked.
     */
    protected ArrayList<PayMethod> initPayData(int pay_method_list[]) {
        payMethods = new ArrayList<>();
        if (MBPayTo.containType(pay_method_list, 2))
            payMethods.add(new PayMethod(2, "支付宝", "推荐有支付宝账号的用户使用", R.drawable.ali_pay));
        else if (MBPayTo.containType(pay_method_list, 1))
            payMethods.add(new PayMethod(1, "支付宝", "推荐有支付宝账号的用户使用", R.drawable.ali_pay));
        if (MBPayTo.containType(pay_method_list, 3))
            payMethods.add(new PayMethod(3, "微信", "推荐安装微信5.0及以上版本的使用", R.drawable.weixin_pay));
        if (payMethods.size() > 0)
            payMethods.get(0).checked = true;
        return payMethods;
    }

    /**
     * Fails with a toast when the method is 0, or when it is 3 and the WeChat app is missing or
     * its API is unsupported; every other value passes.
     */
    public boolean checkPayMsg(int pay_method) {
        boolean pass = true;
        if (pay_method == 0) {
            ToastUtil.showToast(getActivity(), "请正确选择支付方式");
            pass = false;
        } else if (pay_method == 3) {
            IWXAPI msgApi = MBPayTo.weixinRegi(getActivity());
            if (!(msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI())) {
                ToastUtil.showToast(getActivity(), "您未安装微信或版本不支持");
                pass = false;
            }
        }
        return pass;
    }

    protected void toPay(int choosePay) {
        toPay(choosePay, false);
    }

    /**
     * isScheme only chooses which order-creation request reqPay sends.
     */
    protected void toPay(int choosePay, boolean isScheme) {
        if (mProgressPopupWindow == null)
            mProgressPopupWindow = new ProgressPopupWindow(this, "正在验证订单...");
        if (!mProgressPopupWindow.isShowing())
            mProgressPopupWindow.show();
        // Captures the current popup so the delayed task can tell whether a back press dismissed
        // it and nulled the field; in that case the request is skipped.
        final ProgressPopupWindow popup = mProgressPopupWindow;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the request when the activity was destroyed during the one-second wait.
                if (!isOnDestroyed()) {
                    if (mProgressPopupWindow == popup && popup.isShowing())
                        reqPay(choosePay, isScheme);
                }
            }
        }, 1000);
    }

    private void reqPay(int choosePay, boolean isScheme) {
        // Callback handed to the listener singleton for doFinish: it passes the delay on to
        // MBPayTo.payEnd and also closes the screen when it is a LivePayActivity.
        PayCallBackListener.getInstance().setPayCallBack(new PayCallBack() {
            @Override
            public void onFinish(BaseActivity context, int delaytime) {
                MBPayTo.payEnd(context, delaytime);
                if (context instanceof LivePayActivity)
                    context.finish();
            }
        });

        HTTP_REQUEST request = isScheme ? HTTP_REQUEST.SCHEME_ORDER_CREATE : HTTP_REQUEST.CREATE_ORDER;
        // The popup and mHandler go along, so MBPayTo can drive the progress display and post its
        // result messages back here.
        MBPayTo.createAndPay(this, getParams_2(), choosePay, mHandler, mProgressPopupWindow, request);
    }

    /**
     * Messages arriving after destruction are dropped. What 17 carries a result string parsed as
     * an AlipayResult: success finishes with a 1500 ms delay, anything else with 0. What 16 always
     * finishes with 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isOnDestroyed())
                return;
            switch (msg.what) {
                case 17:
                    // 支付宝回调
                    AlipayResult alipayResult = new AlipayResult((String) msg.obj);
                    ToastUtil.showToast(getActivity(), alipayResult.getResult());
                    if (alipayResult.paySuccess())
                        PayCallBackListener.getInstance().doFinish(getActivity(), 1500);
                    else
                        PayCallBackListener.getInstance().doFinish(getActivity(), 0);
                    break;
                case 16:
                    ToastUtil.showToast(getActivity(), "支付失败");
                    PayCallBackListener.getInstance().doFinish(getActivity(), 0);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 18 with RESULT_OK counts, finishing with the same 1500 ms delay as a
        // successful Alipay result; other results are ignored.
        if (requestCode == 18) {
            if (resultCode == RESULT_OK && !isOnDestroyed())
                PayCallBackListener.getInstance().doFinish(getActivity(), 1500);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open overlay first. Nulling mProgressPopupWindow also cancels a pending
        // toPay request, because the delayed task compares the popup against this field. Only when
        // nothing is open does it ask to leave.
        if (mProgressPopupWindow != null && mProgressPopupWindow.isShowing()) {
            mProgressPopupWindow.dismiss();
            mProgressPopupWindow = null;
        } else if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
            mMessageDialog = null;
        } else
            showMessageDialog();
    }

    @Override
    public void onActionBack() {
        showMessageDialog();
    }

    /**
     * Builds a new dialog on each call and stores it so onBackPressed can dismiss it; the negative
     * button has no listener, while confirming finishes the activity and applies the return
     * transition.
     */
    private void showMessageDialog() {
        mMessageDialog = new MBMessageDialog(this);
        mMessageDialog.setMessage("订单尚未完成，您确定要离开？")
                .setNegativeButton("继续填写", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                        ViewUtil.setReturnTransition(getActivity());
                    }
                })
                .show();
    }
}
