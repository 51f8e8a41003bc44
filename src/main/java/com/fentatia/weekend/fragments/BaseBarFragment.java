/*
 * Wraps the top bar in the fragment's layout, giving subclasses helpers for the title, colors,
 * visibility and menu icons, each of which does nothing when the layout has no bar. getBarView
 * looks the bar up once and caches it, and every helper goes through it. Menu icons made visible
 * through setVisible get a click handler. That handler first lets the host activity veto the click
 * through onMenuItemSelected, then closes the fragment for the two back ids. Once the activity is
 * created, the bar is handed to the host's onCreateMenuView so the host can fill it.
 */
package com.fentatia.weekend.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.widget.MenuIcon;

public abstract class BaseBarFragment extends BaseFragment {
    /**
     * Cached top bar; null until getBarView finds it, and it stays null if the layout has no
     * top_bar.
     */
    private View actionBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the fragment view exists and the bar lookup can succeed; the host
        // may still receive null.
        onCreateMenuView(getBarView());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks the bar up lazily; a failed lookup is not cached, so a later call tries again.
     */
    public View getBarView() {
        if (actionBar != null) {
            return actionBar;
        } else {
            actionBar = findViewById(R.id.top_bar);
            return actionBar;
        }
    }

    public void setTitle(String title) {
        if (getBarView() != null) {
            if (title != null) {
                ViewFiller.fillText(actionBar, R.id.center_title, title);
            }
        }
    }

    /**
     * Looks up center_title across the whole fragment view rather than inside actionBar.
     */
    public void setBarTitleColor(int color) {
        if (getBarView() != null) {
            ((TextView) findViewById(R.id.center_title)).setTextColor(color);
        }
    }

    /**
     * Falls back to a fixed default title string when there is no bar.
     */
    public String getTitle() {
        return getBarView() != null
                ? ((TextView) actionBar.findViewById(R.id.center_title)).getText().toString()
                : "懒人周末";
    }

    public void showActionBar() {
        if (getBarView() != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the bar also hides its underline; showActionBar does not bring the underline back.
     */
    public void hideActionBar() {
        if (getBarView() != null) {
            actionBar.setVisibility(View.GONE);
        }
        hideUnderLine();
    }

    /**
     * A null title is ignored and leaves the right title unchanged; a non-null one is also made
     * visible.
     */
    public void setRightText(String title) {
        if (getBarView() != null) {
            if (title != null) {
                ViewFiller.fillText(actionBar, R.id.action_right_title, title);
                ViewFiller.fillVisible(actionBar, R.id.action_right_title, true);
            }
        }
    }

    public void setBackgroundColor(int color) {
        if (getBarView() != null) {
            actionBar.setBackgroundColor(color);
        }
    }

    public void hideUnderLine() {
        if (getBarView() != null) {
            ViewFiller.fillVisible(actionBar, R.id.action_under_line, false);
        }
    }

    public void showUnderLine() {
        if (getBarView() != null) {
            ViewFiller.fillVisible(actionBar, R.id.action_under_line, true);
        }
    }

    /**
     * Returns null when the id is not found or the view is not a MenuIcon.
     */
    public MenuIcon getMenuItem(int resId) {
        View view = findViewById(resId);
        if (view != null && view instanceof MenuIcon) {
            return (MenuIcon) view;
        }
        return null;
    }

    /**
     * Shows each id in turn; this varargs form only shows, never hides.
     */
    public void setVisible(Integer... resId) {
        for (Integer id : resId) {
            setVisible(id, true);
        }
    }

    /**
     * Hiding only sets GONE, while showing also wires MenuIcon clicks and makes the whole bar
     * visible, so showing any item reveals a hidden bar.
     */
    public void setVisible(int resId, boolean visible) {
        final View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                if (view instanceof MenuIcon) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean pass = BaseBarFragment.this
                                    .onMenuItemSelected((MenuIcon) view);

                            // A false result from onMenuItemSelected means the click was handled
                            // elsewhere, so the back ids do not close the fragment.
                            if (pass) {
                                switch (view.getId()) {
                                    case R.id.action_me_back:
                                    case R.id.action_back:
                                        BaseBarFragment.this.finish();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                    });
                }
                showActionBar();
            }
        }
    }

    /**
     * Without a BaseActivity host the click passes through as true.
     */
    protected boolean onMenuItemSelected(MenuIcon menuItem) {
        return getBaseActivity() == null ? true : getBaseActivity()
                .onMenuItemSelected(menuItem);
    }

    protected void onCreateMenuView(View menuView) {
        if (getBaseActivity() != null)
            getBaseActivity().onCreateMenuView(menuView);
    }
}
