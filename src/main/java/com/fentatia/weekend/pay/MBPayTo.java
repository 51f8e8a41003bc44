/*
 * Places an order payment and hands it to one of three channels. A web page opens in
 * WebViewActivity. The Alipay SDK runs on a background thread and posts its result to a caller
 * Handler. A WeChat PayReq is built and signed on the device. createAndPay sends a caller-chosen
 * request that creates the order, while pay always sends HTTP_REQUEST.ORDER_PAY for an existing
 * one. Both are guarded by the static isPaying flag, which each listener clears 300 ms after its
 * request finishes. The static serial_id saved from responses is what payEnd later uses to
 * broadcast the order change and open OrderDetailActivity.
 */
package com.fentatia.weekend.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.OrderDetailActivity;
import com.fentatia.weekend.activitys.WebViewActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.PayCallBackListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MD5;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.fentatia.weekend.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 统一的付款方式
 *
 **/

public class MBPayTo {

    /**
     * Method codes accepted as pay_method by createAndPay and pay, plus request codes. RQF_WEB_PAY
     * is the startActivityForResult code used by webPay, so the calling activity sees the web
     * payment come back in onActivityResult. RQF_ALI_PAY is the Message.what that aliPay posts to
     * the caller's Handler.
     */
    public static final int WEB_PAY = 1,
            ALI_PAY = 2,
            WEIXIN_PAY = 3,
            FAIL_ALI_PAY = 16,
            RQF_ALI_PAY = 17,
            RQF_WEB_PAY = 18;


    /**
     * 是否处在付款状态
     */
    public static boolean isPaying = false;
    /**
     * Last order serial id written by the createAndPay listeners and read by payEnd. It is a
     * single static value shared by all calls, so a newer order overwrites it, and payEnd does
     * nothing while it is empty or null.
     */
    private static String serial_id;
    /**
     * WeChat app id, used both to register the IWXAPI instance and as PayReq.appId, which is also
     * one of the signed fields.
     */
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * Merchant id, sent as PayReq.partnerId and signed under the key "partnerid".
     */
    private static final String WEIXIN_MCH_ID = "YOUR_WEIXIN_MCH_ID";
    /**
     * Only ever appended to the string that genAppSign hashes; no request field in this class
     * carries it.
     */
    private static final String WEIXIN_API_KEY = "YOUR_WEIXIN_API_KEY";

    /**
     * Builds an IWXAPI with a null app id in the factory call, then registers WEIXIN_APP_ID on it
     * before handing it to the caller.
     */
    public static IWXAPI weixinRegi(BaseActivity context) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(WEIXIN_APP_ID);
        return msgApi;
    }

    /**
     * The listeners declare local variables that are also named serial_id, which hide the static
     * field inside them, so they store the value through this setter.
     */
    private static void setSerial_id(String id) {
        serial_id = id;
    }

    /**
     * 创建并付款订单
     */
    public static void createAndPay(final BaseActivity context, Params params,
                                    int pay_method, final Handler mHandler,
                                    final PopupWindow progressPopupWindow,
                                    HTTP_REQUEST REQ_API) {
        // When a payment is already running, the call returns at once and no listener is created,
        // so repeated taps cannot send a second order request. The flag is set before the request
        // and cleared only by a listener's finish callback or by reset(). If the finish callback
        // never runs, every later call is ignored.
        if (!isPaying) {
            isPaying = true;
            MB.d("paytest", params.toString());
            MBResponseListener payCallBack;
            // Every branch builds its own listener and then runs REQ_API with it. Any pay_method
            // other than the three channels falls to default, which finishes the payment locally
            // without a third-party app.
            switch (pay_method) {
                case WEB_PAY:
                    payCallBack = new MBResponseListener(context) {

                        @Override
                        public void onMBResponseSuccess(JSONObject jsonObject) {
                            MB.d("http", "pay  " + jsonObject);
                            // Skips everything when the activity is already destroyed, because
                            // toasts and startActivity need a live context. A null response is
                            // also skipped, and the user then sees nothing.
                            if (context != null && !context.isOnDestroyed()
                                    && jsonObject != null) {
                                // In the web branch the "url" field of the result object holds the
                                // payment page address. An empty value leads to the error toast
                                // below instead of a launch.
                                final String url = new JsonObjectHelper(jsonObject)
                                        .result().optString("url");
                                String serial_id = new JsonObjectHelper(jsonObject)
                                        .result().optString("serial_id");
                                // Stored before the page is opened so that payEnd, run later when
                                // the payment ends, can find this order.
                                setSerial_id(serial_id);
                                if (!TextUtil.isEmpty(url)) {
                                    ToastUtil.showToast(context, "下单成功！正在跳到支付宝，请等待");
                                    MobTool.onEvent(context, MobEvent.ORDER_SUCCESS);
                                    // The real serial id is passed on here, while pay() passes ""
                                    // because it has no id to give.
                                    webPay(context, url, serial_id);
                                } else {
                                    ToastUtil.showToast(context, "下单成功！支付链接出错："
                                            + new JsonObjectHelper(jsonObject)
                                            .result().optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onMBResponseFailure(JSONObject errorObject) {
                            // A null error object shows no toast, but isPaying is still cleared
                            // because the finish callback runs separately. If the status cannot be
                            // parsed, a fixed failure text is shown in place of the server
                            // message.
                            if (errorObject != null) {
                                MobTool.onEvent(context, MobEvent.FAIL_ORDER, errorObject.toString());
                                Status status = PojoParser.parseStatus(errorObject.toString());
                                ToastUtil.showToast(context, status == null ? "订单提交失败!" : status.getMsg());
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            // In this branch only the popup is dismissed at once and just the flag
                            // waits. The other branches do both inside the delayed runnable.
                            if (progressPopupWindow != null
                                    && progressPopupWindow.isShowing()) {
                                progressPopupWindow.dismiss();
                            }
                            // new Handler() binds to the Looper of the thread running this
                            // callback, so that thread must have one. For 300 ms after the request
                            // finishes the flag is still true, and calls made in that window are
                            // ignored.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    isPaying = false;
                                }
                            }, 300);
                        }
                    };
                    // The caller picks the endpoint, so the same listener serves whatever request
                    // creates the order.
                    REQ_API.execute(params, payCallBack);
                    break;
                case ALI_PAY:
                    payCallBack = new MBResponseListener(context) {

                        @Override
                        public void onMBResponseSuccess(JSONObject jsonObject) {
                            MB.d("http", "pay  " + jsonObject);
                            if (context != null && !context.isOnDestroyed()
                                    && jsonObject != null) {
                                final String url = new JsonObjectHelper(jsonObject)
                                        .result().optString("url");
                                final String serial_id = new JsonObjectHelper(jsonObject)
                                        .result().optString("serial_id");
                                // Saved before the SDK is launched so that payEnd can later open
                                // the details of this order.
                                setSerial_id(serial_id);
                                MB.print("http", "alipay  " + url);
                                if (!TextUtil.isEmpty(url)) {
                                    ToastUtil.showToast(context, "下单成功！正在调起支付宝，请等待");
                                    // PayTask.pay blocks until the user leaves the Alipay flow, so
                                    // it runs on a new thread. Its result reaches the UI only
                                    // through mHandler.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            aliPay(context, url, serial_id, mHandler);
                                        }
                                    }.start();
                                } else {
                                    ToastUtil.showToast(context, "下单成功！支付链接出错："
                                            + new JsonObjectHelper(jsonObject)
                                            .result().optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onMBResponseFailure(JSONObject errorObject) {
                            if (errorObject != null) {
                                MobTool.onEvent(context, MobEvent.FAIL_ORDER, errorObject.toString());
                                Status status = PojoParser.parseStatus(errorObject.toString());
                                ToastUtil.showToast(context, status == null ? "订单提交失败!" : status.getMsg());
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (progressPopupWindow != null
                                            && progressPopupWindow.isShowing()) {
                                        progressPopupWindow.dismiss();
                                    }
                                    isPaying = false;
                                }
                            }, 300);
                        }
                    };
                    REQ_API.execute(params, payCallBack);
                    break;
                case WEIXIN_PAY:
                    payCallBack = new MBResponseListener(context) {

                        @Override
                        public void onMBResponseSuccess(JSONObject jsonObject) {
                            MB.d("http", "WEIXINpay  " + jsonObject);
                            if (context != null && !context.isOnDestroyed()
                                    && jsonObject != null) {
                                // For WeChat the server returns the prepay id in the "url" field,
                                // not a web address.
                                final String prepay_id = new JsonObjectHelper(jsonObject)
                                        .result().optString("url");
                                String serial_id = new JsonObjectHelper(jsonObject)
                                        .result().optString("serial_id");
                                setSerial_id(serial_id);
                                if (!TextUtil.isEmpty(prepay_id)) {
                                    ToastUtil.showToast(context, "下单成功！正在调起微信支付，请等待");
                                    // A new IWXAPI instance is created and registered on every
                                    // payment rather than reusing the one from weixinRegi.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
                                    msgApi.registerApp(WEIXIN_APP_ID);
                                    PayReq req = new PayReq();
                                    req.appId = WEIXIN_APP_ID;
                                    req.partnerId = WEIXIN_MCH_ID;
                                    req.prepayId = prepay_id;
                                    // A fixed package value. It goes into the request and into the
                                    // signature, so both must match.
                                    req.packageValue = "Sign=WXPay";
                                    req.nonceStr = genNonceStr();
                                    req.timeStamp = String.valueOf(genTimeStamp());

                                    // genAppSign joins the pairs in list order and never sorts
                                    // them, so this list must stay in ascending key order: appid,
                                    // noncestr, package, partnerid, prepayid, timestamp. Any field
                                    // added must keep that order and also be set on req.
                                    List<NameValuePair> signParams = new LinkedList<>();
                                    signParams.add(new BasicNameValuePair("appid", req.appId));
                                    signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                                    signParams.add(new BasicNameValuePair("package", req.packageValue));
                                    signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                                    signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                                    signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

                                    // The signature covers the values already set on req, so
                                    // changing any signed field after this line makes it stale.
                                    req.sign = genAppSign(signParams);
                                    msgApi.registerApp(WEIXIN_APP_ID);
                                    // Hands the request to the WeChat app. Its outcome comes back
                                    // through the WXPayEntryActivity class in the wxapi package,
                                    // not through this listener, and that is why payEnd finishes
                                    // that activity.
                                    msgApi.sendReq(req);
                                } else {
                                    ToastUtil.showToast(context, "下单成功！支付ID出错："
                                            + new JsonObjectHelper(jsonObject)
                                            .result().optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onMBResponseFailure(JSONObject errorObject) {
                            if (errorObject != null) {
                                MobTool.onEvent(context, MobEvent.FAIL_ORDER, errorObject.toString());
                                Status status = PojoParser.parseStatus(errorObject.toString());
                                ToastUtil.showToast(context, status == null ? "订单提交失败!" : status.getMsg());
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (progressPopupWindow != null
                                            && progressPopupWindow.isShowing()) {
                                        progressPopupWindow.dismiss();
                                    }
                                    isPaying = false;
                                }
                            }, 300);
                        }
                    };
                    REQ_API.execute(params, payCallBack);
                    break;
                default:
                    // Used when no third-party channel is involved: the order counts as paid as
                    // soon as the server accepts it.
                    payCallBack = new MBResponseListener(context) {

                        @Override
                        public void onMBResponseSuccess(JSONObject jsonObject) {
                            MB.print("http", "pay  " + jsonObject);
                            if (context != null && !context.isOnDestroyed()
                                    && jsonObject != null) {
                                ToastUtil.showToast(context, "下单成功！");
                                JsonObjectHelper helper = new JsonObjectHelper(jsonObject)
                                        .result();
                                // Uses the same result object as the "msg" toast just after it, so
                                // the server message replaces the fixed success toast that was
                                // shown first.
                                String serial_id = helper.optString("serial_id");
                                setSerial_id(serial_id);
                                ToastUtil.showToast(context, helper.optString("msg"));//本身有数据返回
                                // Finishes the payment flow at once with code 0, since no external
                                // payment result will ever arrive here.
                                PayCallBackListener.getInstance().doFinish(context, 0);//调用付款回调，立刻完成付款
                            }
                        }

                        @Override
                        public void onMBResponseFailure(JSONObject errorObject) {
                            if (errorObject != null) {
                                MobTool.onEvent(context, MobEvent.FAIL_ORDER, errorObject.toString());
                                Status status = PojoParser.parseStatus(errorObject.toString());
                                ToastUtil.showToast(context, status == null ? "订单提交失败!" : status.getMsg());
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (progressPopupWindow != null
                                            && progressPopupWindow.isShowing()) {
                                        progressPopupWindow.dismiss();
                                    }
                                    isPaying = false;
                                }
                            }, 300);
                        }
                    };
                    REQ_API.execute(params, payCallBack);
                    break;
            }
        }
    }

    /**
     * Pays an order that already exists and always sends HTTP_REQUEST.ORDER_PAY. It takes a dialog
     * in place of a popup, and only the WeChat branch handles failure. The default case sends no
     * request, so with an unknown pay_method isPaying stays true until reset() is called.
     */
    public static void pay(final BaseActivity context, Params params,
                           final int pay_method, final Handler mHandler,
                           final MBTextDialog dialog) {
        if (!isPaying) {
            isPaying = true;
            MBResponseListener payCallBack;
            switch (pay_method) {
                case WEB_PAY:
                    payCallBack = new MBResponseListener(context) {

                        @Override
                        public void onMBResponseSuccess(JSONObject jsonObject) {
                            MB.print("http", "pay  " + jsonObject);
                            if (context != null && !context.isOnDestroyed()
                                    && jsonObject != null) {
                                final String url = new JsonObjectHelper(jsonObject)
                                        .result().optString("url");
                                if (!TextUtil.isEmpty(url)) {
                                    ToastUtil.showToast(context, "正在跳到支付宝，请等待");
                                    // No serial id comes from this response, so an empty string
                                    // goes to the web page.
                                    webPay(context, url, "");
                                } else {
                                    ToastUtil.showToast(context, "支付链接出错"
                                            + new JsonObjectHelper(jsonObject)
                                            .result().optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            // Dismissed at once, while the flag is cleared 300 ms later, the same
                            // split as the web branch of createAndPay.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    isPaying = false;
                                }
                            }, 300);
                        }
                    };
                    // The endpoint is fixed here, unlike createAndPay where the caller passes
                    // REQ_API.
                    HTTP_REQUEST.ORDER_PAY.execute(params, payCallBack);
                    break;
                case ALI_PAY:
                    payCallBack = new MBResponseListener(context) {

                        @Override
                        public void onMBResponseSuccess(JSONObject jsonObject) {
                            if (context != null && !context.isOnDestroyed()
                                    && jsonObject != null) {
                                final String url = new JsonObjectHelper(jsonObject)
                                        .result().optString("url");
                                MB.print("http", "alipay  " + url);
                                if (!TextUtil.isEmpty(url)) {
                                    ToastUtil.showToast(context, "正在调起支付宝，请等待");
                                    // Same background-thread rule as in createAndPay, because
                                    // PayTask.pay blocks. The result goes to mHandler with what =
                                    // RQF_ALI_PAY.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            aliPay(context, url, "", mHandler);
                                        }
                                    }.start();
                                } else {
                                    ToastUtil.showToast(context, "支付链接出错"
                                            + new JsonObjectHelper(jsonObject)
                                            .result().optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    isPaying = false;
                                }
                            }, 300);
                        }
                    };
                    HTTP_REQUEST.ORDER_PAY.execute(params, payCallBack);
                    break;
                case WEIXIN_PAY:
                    payCallBack = new MBResponseListener(context) {

                        @Override
                        public void onMBResponseSuccess(JSONObject jsonObject) {
                            MB.d("http", "WEIXINpay  " + jsonObject);
                            if (context != null && !context.isOnDestroyed()
                                    && jsonObject != null) {
                                // The prepay id again arrives in the "url" field of the result.
                                final String prepay_id = new JsonObjectHelper(jsonObject)
                                        .result().optString("url");
                                // Writes the field's current value back to it, so serial_id keeps
                                // whatever an earlier createAndPay stored. If none was stored,
                                // payEnd does nothing after this payment.
                                setSerial_id(MBPayTo.serial_id);
                                if (!TextUtil.isEmpty(prepay_id)) {
                                    ToastUtil.showToast(context, "正在调起微信支付，请等待");
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
                                    msgApi.registerApp(WEIXIN_APP_ID);
                                    PayReq req = new PayReq();
                                    req.appId = WEIXIN_APP_ID;
                                    req.partnerId = WEIXIN_MCH_ID;
                                    req.prepayId = prepay_id;
                                    req.packageValue = "Sign=WXPay";
                                    req.nonceStr = genNonceStr();
                                    // Same ordered field list as in createAndPay, and it must stay
                                    // sorted by key for genAppSign.
                                    req.timeStamp = String.valueOf(genTimeStamp());

                                    List<NameValuePair> signParams = new LinkedList<>();
                                    signParams.add(new BasicNameValuePair("appid", req.appId));
                                    signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                                    signParams.add(new BasicNameValuePair("package", req.packageValue));
                                    signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                                    signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                                    signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

                                    req.sign = genAppSign(signParams);
                                    msgApi.registerApp(WEIXIN_APP_ID);
                                    msgApi.sendReq(req);
                                } else {
                                    ToastUtil.showToast(context, "支付ID出错"
                                            + new JsonObjectHelper(jsonObject)
                                            .result().optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onMBResponseFailure(JSONObject errorObject) {
                            if (errorObject != null) {
                                MobTool.onEvent(context, MobEvent.FAIL_ORDER, errorObject.toString());
                                Status status = PojoParser.parseStatus(errorObject.toString());
                                ToastUtil.showToast(context, status == null ? "订单提交失败!" : status.getMsg());
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    isPaying = false;
                                }
                            }, 300);
                        }
                    };
                    HTTP_REQUEST.ORDER_PAY.execute(params, payCallBack);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 付款结束所执行的 逻辑
     */
    public static void payEnd(BaseActivity context, int delaytime) {
        // Works only when a serial id was stored. For example, after pay() with no earlier
        // createAndPay the field is still null and this method returns without any effect.
        if (!TextUtil.isEmpty(serial_id)) {
            // The broadcast goes out before the detail page is opened and carries new_order = true
            // in its extras.
            Intent broad = new Intent(ACTION.ACTION_ORDER_STATUS_CHANGE);
            broad.putExtra("new_order", true);
            context.sendBroadcast(broad);
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("serial_id", serial_id);
            // The caller's delay is passed through to OrderDetailActivity unchanged.
            intent.putExtra("delay_time", delaytime);
            context.startActivity(intent);
            // A WXPayEntryActivity is closed after the details page starts. Any other calling
            // activity stays on the back stack.
            if (context instanceof WXPayEntryActivity) {
                context.finish();
            }
            // Called after startActivity so that it can set the transition for the page just
            // opened.
            ViewUtil.setEnterTransition(context);
        }
    }

    /**
     * 支付宝web网页付款
     */
    private static void webPay(BaseActivity context, String pay_url,
                               String serial_id) {
        // Records the web payment event before the page opens.
        MobTool.onEvent(context, MobEvent.WEB_PAY);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", pay_url);
        intent.putExtra("title", "支付宝支付");
        intent.putExtra("serial_id", serial_id);
        // Started for result with RQF_WEB_PAY, so the caller receives the web payment outcome in
        // onActivityResult.
        context.startActivityForResult(intent, RQF_WEB_PAY);
        ViewUtil.setEnterTransition(context);
    }

    /**
     * 支付宝付款
     */
    private static void aliPay(BaseActivity context, String pay_url,
                               String serial_id, Handler mHandler) {
        // Runs on the worker thread started by the listeners and must never be called on the main
        // thread, because PayTask.pay blocks.
        MobTool.onEvent(context, MobEvent.ALI_PAY);
        PayTask alipay = new PayTask(context);
        // Returns the Alipay SDK result string once the user leaves the payment flow.
        String result = alipay.pay(pay_url);
        // Takes a pooled Message. mHandler must be non-null, and it delivers the raw result on its
        // own thread under what = RQF_ALI_PAY.
        Message msg = Message.obtain();
        msg.what = RQF_ALI_PAY;
        msg.obj = result;
        mHandler.sendMessage(msg);
        // The same result string is parsed twice, once for the event and once for the result value
        // passed with it.
        MobTool.onEvent(context, new AlipayResult(result).getMobEvent(), new AlipayResult(result).getResult());
    }

    /**
     * Linear search for type. A null or empty array gives false. For example, {2, 3} with type 3
     * gives true, and with type 1 gives false.
     */
    public static boolean containType(int[] pay_types, int type) {
        if (pay_types != null && pay_types.length > 0) {
            for (int method : pay_types) {
                if (method == type) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 重新初始化付款状态
     */
    public static void reset() {
        // Clears the guard directly, without waiting for any listener. This is the only way to
        // clear it after a call that sent no request.
        isPaying = false;
    }

    /**
     * Hashes the decimal text of a random int in 0 to 9999. For example, 42 is hashed as the bytes
     * of "42", so at most 10000 distinct nonces can come out.
     */
    private static String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Unix time in whole seconds, because the integer division drops the milliseconds. For
     * example, 1234567 ms becomes 1234.
     */
    private static long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Builds "name=value&" for each pair in the given order and then appends "key=" plus the API
     * key. For two pairs a=1 and b=2 the input is "a=1&b=2&key=" followed by the key. Pairs are
     * neither sorted nor skipped when empty, and getBytes uses the platform default charset.
     */
    private static String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WEIXIN_API_KEY);


        // The MD5 digest is turned to upper case, and that upper-case text is what goes into
        // PayReq.sign.
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }
}
