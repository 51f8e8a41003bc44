/*
 * Checks that CommonDialog shows the given layout and that a click bound in its convert hook
 * reaches the handler. The test clicks the text view on the dialog Robolectric showed last; the
 * handler records the click and dismisses the dialog, so the last two assertions prove the handler
 * ran inside that shown dialog.
 */
package com.dorvenor.sheep.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dorvenor.sheep.SheepTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = SheepTestApp.class)
public class CommonDialogTest {
    /**
     * Held in a field so the listener, written inside the dialog's own anonymous subclass, can
     * reach the dialog to dismiss it.
     */
    private CommonDialog dialog;
    private boolean clicked;

    @Test
    public void showsLayoutAndClickReachesHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new CommonDialog(activity, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.setOnClick(android.R.id.text1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked = true;
                        dialog.dismiss();
                    }
                });
            }
        };
        dialog.setWidthAndHeight(300, 200).setCanceledOnTouchOutside(false).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(shown.findViewById(android.R.id.text1).performClick());
        assertTrue(clicked);
        assertFalse(shown.isShowing());
    }
}
