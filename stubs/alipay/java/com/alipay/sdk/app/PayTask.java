// Stand-in for the Alipay SDK's payment task (old one-argument API). The simulated cashier never
// pays: it answers "user cancelled" (resultStatus 6001) unless a test sets nextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static String nextResult;
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        String result = nextResult;
        // A set nextResult serves one call, then cancellation comes back.
        nextResult = null;
        return result != null ? result : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
