/*
 * Vertical pull-down drawer: a menu group sits above a content group, and both move by the same
 * offset so the menu appears as the content slides down. Menu and content are found by id after
 * inflation, and an optional title bar marks where a closed drawer accepts a drag. While the
 * finger moves, raw offsets go to setLayoutTarget; on release, or through openMenu, closeMenu and
 * toggle, mHandler posts timed frames that step the content to its open or closed position and
 * then notify the listeners. isOpenMenu and isIntercept carry the state between gestures.
 */
package com.fentatia.weekend.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fentatia.weekend.R;

public class DrawerLayout extends ViewGroup {
    private final String TAG = "DrawerView";
    /**
     * UP steps the content back to top 0 (closed) and DOWN steps it to mFinalMenuHeight (open);
     * each takes FRAME_COUNT frames posted DELAY_TIME ms apart, at least 300 ms in all.
     */
    private final int MESSAGE_LAYOUT_UP = 1;
    private final int MESSAGE_LAYOUT_DOWN = 2;
    private final int FRAME_COUNT = 30;
    private final int DELAY_TIME = 10;

    /**
     * Becomes true when a drag is clamped at mMaxOffsetTop or the open animation ends, and false
     * at top 0 or when the close animation ends; toggle reads it to pick a direction.
     */
    public boolean isOpenMenu;

    /**
     * 菜单距离底部的高度
     */
    private int mMenuBottomPadding;
    /**
     * 菜单最大高度
     */
    private int mMaxOffsetTop;

    private ViewGroup mMenu;
    private ViewGroup mContent;
    public  View mTitleBar;
    private Context mContext;

    private float mDownX;
    private float mDownY;

    private int mLastY;
    private int mOffsetY;
    private int mTouchSlop;
    private int mCount;
    private int mFinalMenuHeight;
    private int mTitleBarHeight;

    private boolean isDragging;
    private boolean isIntercept;

    private OnOpenedMenuListener mOnOpenedMenuListener;
    private OnClosedMenuListener mClosedMenuListener;

    /**
     * Passed once to the closed listener when a close animation finishes, then reset to -1.
     */
    private int mMenuIndex = -1;
    public void setOnOpenedMenuListener(OnOpenedMenuListener onOpenedMenuListener) {
        mOnOpenedMenuListener = onOpenedMenuListener;
    }

    public void setOnClosedMenuListener(OnClosedMenuListener onClosedMenuListener, int index) {
        mClosedMenuListener = onClosedMenuListener;
        mMenuIndex = index;
    }

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DrawerLayout, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // Only the attribute at styleable index 0 is read, as the menu's bottom padding in
                // pixels.
                case 0:
                    mMenuBottomPadding = typedArray.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f,
                                    context.getResources().getDisplayMetrics()));
                    break;
            }
        }
        typedArray.recycle();

        // A missing or non-positive value falls back to 120dp, e.g. 360 px at density 3.
        if (mMenuBottomPadding <= 0)
            mMenuBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f,
                    context.getResources().getDisplayMetrics());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Farthest the content may slide: screen height less the bottom padding, e.g. 1920 - 360 =
        // 1560 px, computed once here.
        this.mMaxOffsetTop = outMetrics.heightPixels - mMenuBottomPadding;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title bar may be absent and is null-checked where used; menu and content must exist,
        // since onLayout and the touch code use them directly.
        mTitleBar = findViewById(R.id.id_title_bar);
        mMenu = (ViewGroup) findViewById(R.id.id_drawerlayout_menu);
        mContent = (ViewGroup) findViewById(R.id.id_drawerlayout_content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so the title bar's measured height is current.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (mTitleBar != null) {
            mTitleBarHeight = mTitleBar.getMeasuredHeight();
        } else {
            // Without a title bar a height is still derived, but onInterceptTouchEvent ignores it
            // because it also requires mTitleBar.
            mTitleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    mContext.getResources().getDimension(R.dimen.action_bar_height),
                    mContext.getResources().getDisplayMetrics());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording the down position before any child sees the event lets onInterceptTouchEvent
        // test where the press began even when a child consumes the down.
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                //解决子view的click事件,在子view树移动时菜单被收起，不能响应子view的click事件
                if (mDownX == ev.getX() && mDownY == ev.getY())
                    return false;
                // Takes over the gesture when the menu is open, or when it is closed and the press
                // began within the title bar's height; onTouchEvent then drags the drawer.
                if (isIntercept || (!isOpenMenu && mTitleBar != null && mLastY <= mTitleBarHeight))
                    return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cWidth = mMenu.getMeasuredWidth();
        int cHeight = mMenu.getMeasuredHeight();
        // Menu travel is capped at mMaxOffsetTop, so a taller menu is revealed only down to the
        // bottom padding.
        mFinalMenuHeight = Math.min(cHeight, mMaxOffsetTop);
        // The menu's top starts mFinalMenuHeight above this layout; setLayoutTarget shifts menu
        // and content together, so a fully open drawer brings the menu's top to 0.
        mMenu.layout(0, -mFinalMenuHeight, cWidth, cHeight);
        cWidth = mContent.getMeasuredWidth();
        cHeight = mContent.getMeasuredHeight();
        // Every layout pass puts the content at top 0 whatever isOpenMenu holds.
        mContent.layout(0, 0, cWidth, cHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves half the finger's travel since the previous event; as mLastY updates each
                // move, dragging starts only when one event covers twice the slop, e.g. 48 px for
                // a 24 px slop.
                mOffsetY = (y - mLastY) / 2;
                if (!isDragging && Math.abs(mOffsetY) >= mTouchSlop)
                    isDragging = true;
                if (isDragging)
                    setLayoutTarget(mOffsetY);
                mLastY = y;
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                // When open, release closes it if the content top is under three quarters of
                // mFinalMenuHeight; when closed, it opens once the top passes a quarter. With 800,
                // a closed drawer released at 150 shuts, at 250 opens.
                if (isOpenMenu) {
                    if (mContent.getTop() < mFinalMenuHeight &&
                            mContent.getTop() < mFinalMenuHeight * 3 / 4) {
                        mHandler.sendEmptyMessage(MESSAGE_LAYOUT_UP);
                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_LAYOUT_DOWN);
                    }
                } else {
                    if (mContent.getTop() < mFinalMenuHeight / 4) {
                        mHandler.sendEmptyMessage(MESSAGE_LAYOUT_UP);
                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_LAYOUT_DOWN);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture, including UP, coming here.
        return true;
    }

    private void setLayoutTarget(int offset) {
        // Clamps upward moves at top 0; reaching it marks the drawer closed and stops
        // intercepting.
        if (offset < 0 && mContent.getTop() + offset < 0) {
            offset = -mContent.getTop();
            isOpenMenu = false;
            isIntercept = false;
        }
        // Clamps downward moves at mMaxOffsetTop; reaching it marks the drawer open and keeps
        // intercepting so the next gesture can close it.
        if (offset > 0 && mContent.getTop() + offset >= mMaxOffsetTop) {
            offset = mMaxOffsetTop - mContent.getTop();
            isOpenMenu = true;
            isIntercept = true;
        }
        mContent.layout(mContent.getLeft(), mContent.getTop() + offset,
                mContent.getRight(), mContent.getBottom() + offset);
        mMenu.layout(mMenu.getLeft(), mMenu.getTop() + offset,
                mMenu.getRight(), mMenu.getBottom() + offset);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_LAYOUT_UP:
                    // mCount is one frame counter shared by both messages; it runs 1 to 30 while
                    // frames post and resets to 0 only on the message after the last frame.
                    if (mCount++ < FRAME_COUNT) {
                        float rate = mCount * 1f / FRAME_COUNT;
                        // Each frame covers a growing share of the remaining distance and frame 30
                        // uses rate 1, landing exactly on 0. From top 600: frame 1 moves -20 to
                        // 580, frame 2 moves -38 to 542.
                        int offset = (int) ( -mContent.getTop() * rate);
                        setLayoutTarget(offset);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_LAYOUT_UP, DELAY_TIME);
                    } else {
                        mCount = 0;
                        isOpenMenu = false;
                        isIntercept = false;
                        // The index is cleared after the call but the listener stays registered.
                        if (mClosedMenuListener != null) {
                            mClosedMenuListener.onClosedMenu(mMenuIndex);
                            mMenuIndex = -1;
                        }
                    }
                    break;
                case MESSAGE_LAYOUT_DOWN:
                    if (mCount++ < FRAME_COUNT) {
                        float rate = mCount * 1f / FRAME_COUNT;
                        // Same stepping toward mFinalMenuHeight; when that equals mMaxOffsetTop
                        // the last frame also hits the clamp in setLayoutTarget.
                        int offset = (int) ((mFinalMenuHeight - mContent.getTop()) * rate);
                        setLayoutTarget(offset);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_LAYOUT_DOWN, DELAY_TIME);
                    } else {
                        mCount = 0;
                        isOpenMenu = true;
                        isIntercept = true;
                        if (mOnOpenedMenuListener != null) {
                            mOnOpenedMenuListener.onOpenedMenu();
                        }
                    }
                    break;
            }
        }
    };

    public interface OnOpenedMenuListener {
        void onOpenedMenu();
    }

    public interface OnClosedMenuListener {
        void onClosedMenu(int index);
    }

    /**
     * Both controls only post the first frame; the drawer moves on later frames, not during this
     * call.
     */
    public void openMenu() {
        mHandler.sendEmptyMessage(MESSAGE_LAYOUT_DOWN);
    }

    public void closeMenu() {
        mHandler.sendEmptyMessage(MESSAGE_LAYOUT_UP);
    }
    
    /**
     * isOpenMenu changes only at a clamp or when an animation ends, so a toggle during an
     * animation follows the state before it.
     */
    public void toggle() {
    	if(isOpenMenu)
    		closeMenu();
    	else
    		openMenu();    	
    }
}
