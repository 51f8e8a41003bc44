/*
 * Splits the raw string on ";" and keeps the brace contents of the resultStatus and memo parts;
 * paySuccess, getResult and getMobEvent all decide from the status alone.
 */
package com.fentatia.weekend.models;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 * Status 9000 is a completed payment; getResult gives the text shown to the user.
 */
public class AlipayResult {

    private String resultStatus;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) resultStatus = valueOf(part);
            else if (part.startsWith("memo")) memo = valueOf(part);
        }
    }

    private static String valueOf(String part) {
        int start = part.indexOf("={");
        int end = part.lastIndexOf("}");
        // Takes what lies between the first "={" and the last "}", so "memo={a}b}" gives "a}b"; a
        // part lacking either gives "".
        return start >= 0 && end > start ? part.substring(start + 2, end) : "";
    }

    public boolean paySuccess() {
        return "9000".equals(resultStatus);
    }

    public String getResult() {
        if (paySuccess()) return "支付成功";
        if ("8000".equals(resultStatus)) return "支付结果确认中";
        if ("6001".equals(resultStatus)) return "支付已取消";
        // Any other status, including none when the raw string was empty, shows memo, or the fixed
        // failure text when memo is empty.
        return TextUtils.isEmpty(memo) ? "支付失败" : memo;
    }

    public String getMobEvent() {
        return paySuccess() ? MobEvent.PAY_SUCCESS : MobEvent.FAIL_PAY;
    }
}
