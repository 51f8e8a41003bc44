/*
 * A `PopupWindow` subclass that adds no fields or behavior of its own.
 */
package com.fentatia.weekend.popupwindow;

import android.widget.PopupWindow;

public class SearchPopupWindow extends PopupWindow {
}
