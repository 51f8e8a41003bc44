/*
 * Redraws the icon of a bar item after its enabled flag changes, for screens whose icons switch
 * picture on that state.
 */
package com.fentatia.weekend.activitys;

import com.fentatia.weekend.widget.MenuIcon;

/**
 * Bar screen whose state icons (the collect heart) are selectors on the enabled state: some
 * devices (Meizu) keep the old picture until the drawable state is refreshed.
 */
public class MeiZuActivity extends BaseBarActivity {

    /**
     * Sets the bar item's state (true = collected) and redraws its icon for that state.
     */
    public void mzIconChange(int id, boolean status) {
        MenuIcon icon = getMenuItem(id);
        // Ids without a bar item are ignored.
        if (icon != null) {
            icon.setEnabled(status);
            // Refreshing the state and then invalidating makes the selector pick and draw the new
            // picture at once.
            icon.refreshDrawableState();
            icon.invalidate();
        }
    }
}
