/*
 * Switches the status bar icon colour through vendor window APIs reached by reflection. It reports
 * false whenever those APIs are absent.
 */
package com.fentatia.weekend.util;

import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar icon colour on MIUI systems.
 */
public class StatusBarCompat {

    /**
     * Switches MIUI's status bar to dark icons (dark true) or back; false when the system is not
     * MIUI.
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (window == null)
            return false;
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // getInt on a static field ignores its argument.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask: the flag bit is set when dark is true and cleared
            // by the value 0 otherwise.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // Any reflection failure (a missing class, field or method, or a failing invoke)
            // counts as no support.
            return false;
        }
    }
}
