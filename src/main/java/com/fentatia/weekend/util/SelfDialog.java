/*
 * A Dialog subclass that only passes the context to the platform Dialog constructor.
 */
package com.fentatia.weekend.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's plain dialog type (held by OrderListAdapter).
 */
public class SelfDialog extends Dialog {
    public SelfDialog(Context context) {
        super(context);
    }
}
