/*
 * Owned by a feature, which calls attach, feeds every touch event through onTouchEvent before the
 * host sees it, and calls onScroll whenever the host scrolls. mState carries one gesture from
 * ACTION_DOWN through startPull to release. setPulled resizes the head or the foot spacer and
 * reports the progress to the ControllerCallBack. mDownLock is shared between release, onScroll
 * and the public lock methods.
 */
package com.gallanor.sdk.feature.pullrefresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallanor.sdk.feature.pullrefresh.builders.PullModeBuilder.PullMode;
import com.gallanor.sdk.feature.pullrefresh.callback.ControllerCallBack;

/**
 * Turns a host's touch stream into pulls. "Up" is a pull down while the host is at its top, "down"
 * a pull up while it is at its end. The pull follows the finger at half speed; released past the
 * threshold it refreshes, short of it it springs back. In PULL_AUTO mode reaching the end refreshes
 * by itself. A down refresh stays locked until loseDownRefreshLock is called, so load-more fires
 * once per load; an up refresh (a full reload) takes the same lock, so no load-more starts while
 * it is in flight. On a ListView the head and foot containers are added as header and footer.
 */
public class RefreshController {
    /**
     * NONE until a direction is settled, UP or DOWN while pulling, BANNED for a sideways gesture
     * that is ignored until the next ACTION_DOWN.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_UP = 1;
    private static final int STATE_DOWN = 2;
    private static final int STATE_BANNED = 3;

    private final FrameLayout mHeadView;
    private final LinearLayout mFootView;
    /**
     * Zero-height spacer at the top of the foot; a pull up grows it, so the foot gets taller by
     * the pulled height above its inner footers.
     */
    private final View mFootSpace;
    private final int mThreshold;
    private final int mTouchSlop;
    private View mHost;
    private ControllerCallBack mCallBack;
    private float mHorBan = 1.0f;
    private PullMode mUpMode = PullMode.PULL_SMOOTH;
    private PullMode mDownMode = PullMode.PULL_AUTO;
    private boolean mDownLock = false;
    private int mState = STATE_NONE;
    /**
     * mDownX and mDownY are where the finger went down, mStartY is where the pull began, and
     * mPulled is the last pulled height, which release reads.
     */
    private float mDownX, mDownY, mStartY;
    private int mPulled;

    public RefreshController(Context context) {
        // 64 dp in pixels, so 128 px at density 2.
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // a ListView measures a header of height 0 unbounded; the head is as high as it is pulled
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        };
        // AbsListView.LayoutParams is the type a ListView header needs; height 0 keeps the head
        // hidden until pulled.
        mHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFootView = new LinearLayout(context);
        mFootView.setOrientation(LinearLayout.VERTICAL);
        mFootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFootSpace = new View(context);
        // The spacer is added first, so footers from addInnerFooter stack below it.
        mFootView.addView(mFootSpace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setControllerCallBack(ControllerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * A gesture whose horizontal move exceeds ratio times its vertical move is no pull.
     */
    public void setHorBan(float ratio) {
        mHorBan = ratio;
    }

    public void setUpMode(PullMode mode) {
        mUpMode = mode;
    }

    public void setDownMode(PullMode mode) {
        mDownMode = mode;
    }

    public void loseDownRefreshLock() {
        mDownLock = false;
    }

    /**
     * Locks load-more until loseDownRefreshLock, for a full reload the host starts by itself.
     */
    public void holdDownRefreshLock() {
        mDownLock = true;
    }

    public void addInnerFooter(View view) {
        mFootView.addView(view);
    }

    public View getHeadView() {
        return mHeadView;
    }

    public View getFootView() {
        return mFootView;
    }

    public int getThreshold() {
        return mThreshold;
    }

    public void attach(View host) {
        mHost = host;
        // Head and foot are added as unselectable rows; for other hosts they are only handed out
        // by the getters.
        if (host instanceof ListView) {
            ((ListView) host).addHeaderView(mHeadView, null, false);
            ((ListView) host).addFooterView(mFootView, null, false);
        }
    }

    public void detach() {
        if (mHost instanceof ListView) {
            ((ListView) mHost).removeHeaderView(mHeadView);
            ((ListView) mHost).removeFooterView(mFootView);
        }
        mHost = null;
    }

    /**
     * Returns false when the event belongs to a pull, so the host must not handle it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Without a host every event passes through to the host.
        if (mHost == null)
            return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Each new press clears BANNED and any leftover state.
                mState = STATE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // startPull is retried on every move until a direction is settled or the gesture
                // is banned.
                if (mState == STATE_NONE)
                    startPull(event);
                if (mState == STATE_UP || mState == STATE_DOWN) {
                    float distance = mState == STATE_UP ? event.getY() - mStartY : mStartY - event.getY();
                    // Half speed: a finger 300 px past mStartY pulls 150 px, and moving back past
                    // the start clamps at 0 instead of reversing the pull.
                    setPulled(Math.max(0, (int) (distance / 2)));
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The state is saved and cleared first; release sets it again only briefly, to
                // collapse the right view.
                int state = mState;
                mState = STATE_NONE;
                if (state == STATE_UP || state == STATE_DOWN) {
                    // Only ACTION_UP can refresh; a cancel always springs back.
                    release(state == STATE_UP, event.getActionMasked() == MotionEvent.ACTION_UP);
                    return false;
                }
                return true;
        }
        return true;
    }

    /**
     * Called when the host scrolled; in PULL_AUTO mode the end of the content starts a down refresh.
     */
    public void onScroll() {
        // hasContent stops a list holding only head and foot from triggering load-more just
        // because it cannot scroll.
        if (mHost != null && mDownMode == PullMode.PULL_AUTO && !mDownLock && hasContent()
                && !mHost.canScrollVertically(1))
            downRefresh();
    }

    private void startPull(MotionEvent event) {
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        // With ratio 1.0 and a slop of 16, dx 30 with dy 10 is banned, while dx 10 with dy 30 can
        // become a pull.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > mHorBan * Math.abs(dy)) {
            mState = STATE_BANNED;
        } else if (dy > mTouchSlop && mUpMode != PullMode.PULL_STATE && !mHost.canScrollVertically(-1)) {
            mState = STATE_UP;
        } else if (dy < -mTouchSlop && mDownMode != PullMode.PULL_STATE && !mHost.canScrollVertically(1)) {
            mState = STATE_DOWN;
        }
        if (mState == STATE_UP || mState == STATE_DOWN) {
            // Measuring from here means the slop already travelled does not count, so the pull
            // starts at 0.
            mStartY = event.getY();
            // the host must forget the press it saw, or the release would click a row
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            mHost.onTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private void setPulled(int pulled) {
        mPulled = pulled;
        boolean up = mState == STATE_UP;
        View pullView = up ? mHeadView : mFootSpace;
        ViewGroup.LayoutParams params = pullView.getLayoutParams();
        params.height = pulled;
        pullView.setLayoutParams(params);
        if (mCallBack != null) {
            // With a 128 px threshold, pulled 50 gives hiddenPart 78 and percent 0.39; pulled 150
            // gives 0 and 1.
            int hiddenPart = Math.max(0, mThreshold - pulled);
            float percent = Math.min(1f, pulled / (float) mThreshold);
            if (up)
                mCallBack.onUpMove(mHeadView, hiddenPart, percent);
            else
                mCallBack.onDownMove(mFootView, hiddenPart, percent);
            mCallBack.onPull(pullView, pulled);
        }
    }

    private void release(boolean up, boolean byFinger) {
        // A cancelled gesture never counts as past the threshold, however far it was pulled.
        boolean past = byFinger && mPulled >= mThreshold;
        // setPulled chooses the view from mState, so the state is set just long enough to collapse
        // the pulled view to 0; this also reports a zero pull through the move callbacks.
        mState = up ? STATE_UP : STATE_DOWN;
        setPulled(0);
        mState = STATE_NONE;
        if (up) {
            if (past) {
                // A full reload takes the down lock too, and the host frees it with
                // loseDownRefreshLock.
                mDownLock = true;
                if (mCallBack != null)
                    mCallBack.onUpRefresh();
            } else if (mCallBack != null) {
                mCallBack.onUpBack();
            }
        } else {
            // A down pull released past the threshold while the lock is held only springs back.
            if (past && !mDownLock)
                downRefresh();
            else if (mCallBack != null)
                mCallBack.onDownBack();
        }
        // onResetLayout always comes last, after the refresh or back call.
        if (mCallBack != null)
            mCallBack.onResetLayout();
    }

    private void downRefresh() {
        // Both the automatic and the pulled load-more set the lock here, so neither can fire again
        // until loseDownRefreshLock.
        mDownLock = true;
        if (mCallBack != null)
            mCallBack.onDownRefresh();
    }

    private boolean hasContent() {
        if (mHost instanceof ListView) {
            ListView list = (ListView) mHost;
            // For example, a count of 2 with 1 header and 1 footer means there are no real rows.
            return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        }
        return true;
    }
}
