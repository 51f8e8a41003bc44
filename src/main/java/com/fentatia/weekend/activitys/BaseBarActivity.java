/*
 * Wraps each screen's content in a bar-topped layout when it lacks one, and gives subclasses calls
 * to fill and show that bar. getBarView looks the bar up once and caches it. Every bar call does
 * nothing while no bar is found. setVisible both reveals items and wires each MenuIcon, so a tap
 * goes through onMenuItemSelected and then, for back items, onActionBack.
 */
package com.fentatia.weekend.activitys;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentatia.weekend.R;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.widget.MenuIcon;

/**
 * Screen with a title bar (id action_bar): a layout that holds no action_bar gets the bar of
 * R.layout.action_bar placed above it, hidden until setVisible or showActionBar shows it. Bar items
 * stay hidden until setVisible shows them.
 */
public class BaseBarActivity extends BaseActivity {
    /**
     * Cached bar view; a null lookup is not cached, so later calls try again.
     */
    private View actionBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout that already has its own action_bar is left untouched, including that bar's
        // visibility.
        if (findViewById(R.id.action_bar) != null)
            return;
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        // This expects the inflated layout to be the single child of the content frame.
        View content = container.getChildAt(0);
        container.removeView(content);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.action_bar, root, true);
        // The bar was inflated first, so child 0 is the bar; it starts hidden.
        root.getChildAt(0).setVisibility(View.GONE);
        // Zero height with weight 1 gives the content all the space below the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        container.addView(root);
    }

    public View getBarView() {
        if (actionBar == null)
            actionBar = findViewById(R.id.action_bar);
        return actionBar;
    }

    public void setTitle(String title) {
        if (getBarView() != null && title != null)
            ViewFiller.fillText(actionBar, R.id.center_title, title);
    }

    public void showActionBar() {
        if (getBarView() != null)
            actionBar.setVisibility(View.VISIBLE);
    }

    public void hideActionBar() {
        if (getBarView() != null)
            actionBar.setVisibility(View.GONE);
    }

    public void hideUnderLine() {
        if (getBarView() != null)
            ViewFiller.fillVisible(actionBar, R.id.action_under_line, false);
    }

    public void setBackgroundColor(int color) {
        if (getBarView() != null)
            actionBar.setBackgroundColor(color);
    }

    /**
     * Fades the bar's background, 0 transparent to 1 opaque (detail screens over a header image);
     * values outside are clamped.
     */
    public void setBackgroundAlpha(float alpha) {
        if (getBarView() == null || actionBar.getBackground() == null)
            return;
        // mutate keeps the alpha change on this bar's background instead of on a drawable shared
        // with other views.
        Drawable background = actionBar.getBackground().mutate();
        // For example, 0.5 gives (int) 127.5 = 127, 1.7 clamps to 255 and -0.2 clamps to 0.
        background.setAlpha((int) (Math.max(0, Math.min(1, alpha)) * 255));
    }

    public MenuIcon getMenuItem(int resId) {
        View view = findViewById(resId);
        return view instanceof MenuIcon ? (MenuIcon) view : null;
    }

    /**
     * Shows each id (and the bar); a MenuIcon shown this way sends its taps to onMenuItemSelected,
     * and the back ids then run onActionBack.
     */
    public void setVisible(Integer... resIds) {
        for (Integer id : resIds) {
            final View view = findViewById(id);
            // Ids missing from the layout are skipped without error.
            if (view == null)
                continue;
            view.setVisibility(View.VISIBLE);
            if (view instanceof MenuIcon) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back runs only for the two back ids, and only when the screen's
                        // onMenuItemSelected returns true.
                        if (onMenuItemSelected((MenuIcon) view)
                                && (view.getId() == R.id.action_back || view.getId() == R.id.action_me_back))
                            onActionBack();
                    }
                });
            }
            // The bar is shown only when at least one of the ids was found.
            showActionBar();
        }
    }

    /**
     * The bar's back item; goes back as the Back key does.
     */
    public void onActionBack() {
        onBackPressed();
    }
}
