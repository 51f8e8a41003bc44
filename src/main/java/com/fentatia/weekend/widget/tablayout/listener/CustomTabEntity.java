/*
 * Describes one tab: its title and the drawable resource ids shown when selected and when not.
 */
package com.fentatia.weekend.widget.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {

    public String getTabTitle();

    public
    @DrawableRes
    int getTabSelectedIcon();

    public
    @DrawableRes
    int getTabUnselectedIcon();
}
