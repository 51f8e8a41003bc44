/*
 * Builds a tab strip over a ViewPager whose pages are child fragments added by subclasses, with an
 * ImageView cursor that slides under the tabs as the pager scrolls. Each addFragmentPage call must
 * come after onActivityCreated, since it uses mContext and mAdapter set there; it appends a tab
 * view, a fragment and a statistics key, resizes the cursor and refreshes the adapter. Pager
 * callbacks record currentPosition and the scroll offset, and cursorDraw places the cursor from
 * them; when scrolling settles, the tab styling swaps and a statistics event may be sent. With
 * isMaxFour, tabs get fixed widths, the strip can be dragged through the gesture detector, and
 * paddingX holds the strip's horizontal shift.
 */
package com.fentatia.weekend.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.listeners.PagerScrollXListener;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.widget.MenuIcon;
import com.gallanor.sdk.widget.TTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示：隐藏action，shapeLine，记得设置tabheight，cursor相关属性
 */
public class FlowTabFragment extends BaseBarFragment implements View.OnTouchListener,
        ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener {

    public static final String DEBUG = "FlowTabFragment";
    /**
     * Marks views as tabs; onTouch only handles taps on views carrying this tag, and both
     * addFragmentPage overloads set it.
     */
    private static final String TAG_TAB = "TAB";
    public View action_view;
    public View shape_line;
    public LinearLayout tagOuter;
    //标签所在的滑动区域
    private LinearLayout tabsContainer;
    //滚动条
    private ImageView mCursor;
    //内容滑动区域
    protected ViewPager viewPager;
    //当前选中的tab
    private int currentPosition;
    //当前选中滚动条的偏移量
    private float currentPositionOffset;
    //上一个选中的tab
    private int lastPosition;
    //tab的数量
    private int tabCount = 0;
    //tab的View列表
    private List<View> mTabViews = new ArrayList<View>();
    //内容的Fragment列表
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    //外部的页面切换监听
    private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
    //适配器
    private FlowTabFragmentAdapter mAdapter;
    //整个窗口尺寸
    private DisplayMetrics dm = null;
    //上下文
    private Context mContext;
    //为true时导航栏可拖动，每个标签按固定宽度排列
    protected boolean isMaxFour = false;
    //手势检测。实现导航栏的拖动
    private GestureDetector mGestureDetector = null;
    /**
     * Bound to the looper of the thread that constructs the fragment; SlowRunnable posts each of
     * its steps here.
     */
    private Handler mHandler = new Handler();
    //动画移动导航栏的x轴偏移量
    private int originX = 0;
    //ViewPager是否为第一次滑动，第一次滑动时不通知pagerScrollXListener
    private boolean isFirst = true;
    /**
     * Told of every page selection and of each onPageScrolled call except the very first.
     */
    public PagerScrollXListener pagerScrollXListener;

    private View mainView;

    //获取子Fragments
    public List<Fragment> getFragments() {
        // Returns the live list the adapter serves from, not a copy.
        return mFragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views found below stay null until this runs, which is why the public setters check
        // them for null.
        mainView = inflater.inflate(R.layout.fragment_flowtab, container, false);

        action_view = mainView.findViewById(R.id.action_bar);
        shape_line = mainView.findViewById(R.id.shape_line);

        tagOuter = (LinearLayout) mainView.findViewById(R.id.tab_outer);
        tabsContainer = (LinearLayout) mainView.findViewById(R.id.cw_tabs);
        mCursor = (ImageView) mainView.findViewById(R.id.cw_cursor);
        viewPager = (ViewPager) mainView.findViewById(R.id.near_content_pager);

        return mainView;
    }

    public void setOffScreenPageLimit(int limit) {
        if (viewPager != null)
            viewPager.setOffscreenPageLimit(limit);
    }

    /** 隐藏或显示Action_bar */
    public void shouldShowAction(boolean isShow) {
        if (action_view != null) {
            if (isShow)
                action_view.setVisibility(View.VISIBLE);
            else
                action_view.setVisibility(View.GONE);
        }
    }

    /** 隐藏或显示ShapeLine */
    public void shouldShowShapeLine(boolean isShow) {
        if (shape_line != null) {
            if (isShow)
                shape_line.setVisibility(View.VISIBLE);
            else
                shape_line.setVisibility(View.GONE);
        }
    }

    /** 设置TabHeight */
    public void setTagHeightHide(int dp) {
        // The value goes straight into LayoutParams.height, which is in pixels, and zero or
        // negative is ignored; both views need FrameLayout parents or the casts fail, and the
        // pager's margins are cleared to zero at the same time.
        if (tagOuter != null && viewPager != null && dp > 0) {
            FrameLayout.LayoutParams params_tag = (FrameLayout.LayoutParams) tagOuter.getLayoutParams();
            params_tag.height = dp;
            tagOuter.setLayoutParams(params_tag);

            FrameLayout.LayoutParams params_page = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            params_page.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(params_page);
        }
    }

    /** 设置滚动条高度 */
    public void setCursorHeight(int dp) {
        // Height is applied as pixels; zero or negative leaves the cursor unchanged.
        if (mCursor != null && dp > 0) {
            ViewGroup.LayoutParams params_cursor = mCursor.getLayoutParams();
            params_cursor.height = dp;
            mCursor.setLayoutParams(params_cursor);
        }
    }

    /** 设置滚动条颜色 */
    public void setCursorColor(int color) {
        if (mCursor != null) {
            mCursor.setBackgroundColor(color);
        }
    }

    /** 设置滚动条图片 */
    public void setCursorRes(int res_id) {
        if (mCursor != null) {
            mCursor.setImageResource(res_id);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // isMaxFour must already be set by this point, because the strip's drag listener is bound
        // only here.
        super.onActivityCreated(savedInstanceState);
        //上下文
        mContext = FlowTabFragment.this.getActivity();
        //显示尺寸
        dm = getResources().getDisplayMetrics();
        //手势识别
        mGestureDetector = new GestureDetector(mContext, this);
        //适配器
        mAdapter = new FlowTabFragmentAdapter(getChildFragmentManager());
        // The adapter's count reads tabCount, so the pager has no pages until tabs are added.
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(this);
        //手势绑定
        if (isMaxFour)
            tabsContainer.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the pager to the page that last settled.
        viewPager.setCurrentItem(lastPosition);
    }

    /**
     * 添加Tab和Fragment
     *
     * @param tab tab的显示名称
     */
    protected void addFragmentPage(Fragment fragment, String tab) {
        // An empty key means onPageScrollStateChanged sends no statistics event for this tab.
        addFragmentPage(fragment, tab,"");
    }

    /**
     * 添加Tab和Fragment
     *
     * @param tab tab的显示名称
     */
    protected void addFragmentPage(Fragment fragment, String tab, String mob) {
        TTextView tabView = new TTextView(mContext);
        tabView.setText(tab);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        tabView.setTextSize(16);
        tabView.setTextColor(Color.GRAY);
        // The id is the tab's index (the third tab gets 2); onTouch passes getId() to
        // setCurrentItem, so ids must match pager positions.
        tabView.setId(mTabViews.size());
        tabView.setTag(TAG_TAB);

        // addTab comes first because initCursor divides by tabCount, reads the newest width and
        // styles tab 0; notifying last makes getCount and getItem agree.
        addTab(tabView);
        initCursor();
        mFragments.add(fragment);
        mobList.add(mob);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加自定义Tab View和Fragment
     *
     */
    protected void addFragmentPage(Fragment fragment, View view,String mob) {
        // A custom tab follows the same id and tag contract; tabViewChanged only restyles it if it
        // is a MenuIcon or TextView.
        view.setId(mTabViews.size());
        view.setTag(TAG_TAB);

        addTab((view));
        initCursor();
        mFragments.add(fragment);
        mobList.add(mob);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 通知FragmentAdapter刷新
     */
    protected void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加TabView
     */
    public void addTab(View tabView) {
        // Every tab shares onTouch, which consumes all its events.
        tabView.setOnTouchListener(this);

        // Zero width with weight 1 makes all tabs share the container width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (isMaxFour) {
            // Width is screen width over vp[tabCount]: on a 1080 px screen the first three tabs
            // get 225 px and tabs four to six about 284 px; vp has six entries, so this mode holds
            // at most six tabs.
            params = new LinearLayout.LayoutParams((int) (dm.widthPixels / vp[tabCount]), ViewGroup.LayoutParams.MATCH_PARENT);
            itemTabWs.add(params.width);
            totalWidth += params.width;
        } else {
            // A zero keeps itemTabWs aligned with tab indices; cursorDraw treats zero as use the
            // equal share.
            itemTabWs.add(0);
        }

        tabsContainer.addView(tabView, params);
        mTabViews.add(tabView);
        tabCount++;
    }

    //所有导航标签的总宽度
    private int totalWidth = 0;
    //缓存每个导航标签的宽度值，滑动过程中需要二次使用
    private ArrayList<Integer> itemTabWs = new ArrayList<Integer>();
    /**
     * Statistics keys in step with mFragments and mTabViews, indexed by page position.
     */
    private List<String> mobList = new ArrayList<String>();

    /**
     * 初始化滚动条
     */
    private void initCursor() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = mCursor.getLayoutParams();
        // In isMaxFour mode the cursor takes the newest tab's width; otherwise screen width over
        // tab count, e.g. 1080 / 3 = 360 px.
        if (isMaxFour)
            params.width = itemTabWs.get(tabCount - 1);
        else
            params.width = dm.widthPixels / tabCount;
        mCursor.setLayoutParams(params);
        // With both indices 0 the same view is restyled twice, so tab 0 ends black (TextView) or
        // disabled (MenuIcon) after each add.
        tabViewChanged(0, 0);
    }

    public void setPagerScrollXListener(PagerScrollXListener pagerScrollXListener) {
        this.pagerScrollXListener = pagerScrollXListener;
    }

    /**
     * The previous tab's type picks the styling for both views: MenuIcon tabs show selection by
     * being disabled, TextView tabs by black versus gray text; when both indices match, the second
     * write wins.
     */
    private void tabViewChanged(int last, int current) {

        if (mTabViews.get(last) instanceof MenuIcon) {
            mTabViews.get(last).setEnabled(true);
            mTabViews.get(current).setEnabled(false);
        } else if (mTabViews.get(last) instanceof TextView) {
            ((TextView) mTabViews.get(last)).setTextColor(mContext.getResources().getColor(R.color.gray));
            ((TextView) mTabViews.get(current)).setTextColor(mContext.getResources().getColor(R.color.black));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MB.d("pagescroll", "onPageScrollStateChanged");
        // currentPosition now holds the page from the last onPageScrolled or onPageSelected call.
        if (state == ViewPager.SCROLL_STATE_IDLE) {//切换完成
            tabViewChanged(lastPosition, currentPosition);
            //统计
            if(isFirstIn||lastMobPosition!=currentPosition){
                lastMobPosition=currentPosition;
                if(!"".equals(mobList.get(currentPosition))){
                    isFirstIn=false;
                    MobTool.onEvent(getActivity(),mobList.get(currentPosition));
                }
            }
            // lastPosition must be updated only after tabViewChanged above, which reads the old
            // value.
            lastPosition  = currentPosition;
            // Settling on page 0 animates a shifted strip back to zero; settling on page 4 from an
            // unshifted strip animates it by screen width minus totalWidth, e.g. 1080 - 1243 =
            // -163 for five tabs. originX changes only in SlowRunnable, so a manual drag leaves it
            // as it was.
            if (isMaxFour) {
                if (currentPosition == 0) {
                    if (originX != 0)
                        mHandler.post(new SlowRunnable(originX, 0));
                } else if (currentPosition == 4) {
                    if (originX == 0)
                        mHandler.post(new SlowRunnable(originX, dm.widthPixels - totalWidth));
                }
            }
            // 设置光标位置
            cursorDraw();
        }

        // The outside listener is called after the internal handling.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private boolean isFirstIn=true;
    //上一次统计的tab
    private int lastMobPosition=-1;

    @Override
    public void onPageScrolled(int position, float offset, int arg2) {
        // position is the page at the left edge and offset the fraction scrolled toward position +
        // 1, which cursorDraw interpolates.
        MB.d("pagescroll", "onPageScrolled");
        //记录当前选中的tab和当前选中滚动条的偏移量
        currentPosition = position;
        currentPositionOffset = offset;
        // 设置光标位置
        cursorDraw();

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, offset, arg2);
        }
        //通知滑动监听，首次回调除外
        if (!isFirst) {
            if (this.pagerScrollXListener != null) {
                this.pagerScrollXListener.srcollX();
            }
        } else
            isFirst = false;

    }

    @Override
    public void onPageSelected(int position) {
        MB.d("select", "ok");
        Log.i("LOG_TAG", lastPosition + " ==" + position);
        // Styling switches as soon as a page is selected, before the scroll settles; lastPosition
        // then becomes the new page.
        tabViewChanged(lastPosition, position);

        currentPosition = position;
        lastPosition = position;
        // A cursorDraw before the next scroll callback places the cursor exactly at the selected
        // tab's left edge.
        currentPositionOffset = 0;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        if (this.pagerScrollXListener != null) {
            this.pagerScrollXListener.srcollX();
        }
    }

    /**
     * Horizontal shift of the tab strip in pixels; it is also added to the cursor's left margin.
     */
    private float paddingX = 0;

    /**
     * 光标动画
     */
    private void cursorDraw() {
        // currentPosition must be a valid child index of the tab container.
        View currentTabView = tabsContainer.getChildAt(currentPosition);//viewPager控制当前滚动条
        if (isMaxFour) {
            // The lower bound is applied first, then the cap at 0, so with five tabs on 1080 px
            // the range is -163 to 0; if the tabs are narrower than the screen the shift ends at
            // 0.
            if (paddingX < dm.widthPixels - totalWidth)
                paddingX = dm.widthPixels - totalWidth;
            if (paddingX > 0)
                paddingX = 0;
            RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) tabsContainer.getLayoutParams();
            tabsParams.leftMargin = (int) paddingX;
            tabsContainer.setLayoutParams(tabsParams);
        }


        // getLeft is relative to the tab container, which is why paddingX is added below.
        int tabLeft = currentTabView.getLeft();
        int cursorW = -1;
        if (isMaxFour)
            cursorW = itemTabWs.get(currentPosition);

        // Default mode, or a zero width entry, falls back to the equal share, e.g. 1080 / 4 = 270.
        if (cursorW <= 0)
            cursorW = dm.widthPixels / tabCount;
        //计算此时游标的偏移量
        tabLeft = (int) (tabLeft + (currentPositionOffset * cursorW) + paddingX);
        RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        if (isMaxFour) {
            // Zeros are appended so index currentPosition + 1 exists on the last tab; there the
            // padded width is only ever multiplied in as zero.
            while (currentPosition + 1 >= itemTabWs.size()) {
                itemTabWs.add(0);
            }
            // The width blends toward the next tab: from 225 to 284 at offset 0.5 gives 112.5 +
            // 142 = 254.
            float width1 = ((float) itemTabWs.get(currentPosition)) * (1 - currentPositionOffset);
            float width2 = ((float) itemTabWs.get(currentPosition + 1)) * currentPositionOffset;
            cursorParams.width =(int) (width1 + width2);
        }
        // The cast needs the cursor's parent to be a RelativeLayout.
        cursorParams.leftMargin = tabLeft;
        mCursor.setLayoutParams(cursorParams);
    }

    public void setmOnPageChangeListener(
            ViewPager.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    private float firstDownX = 0;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches from the tabs and the strip both feed the detector, whose return value is not
        // used.
        if (isMaxFour)
            mGestureDetector.onTouchEvent(event);
        if (TAG_TAB.equals(view.getTag())) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                firstDownX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release within 10 px of the press counts as a tap and selects the tab's page
                // by its id; larger movement is treated as a drag.
                if (Math.abs(firstDownX - event.getX()) < 10) {
                    viewPager.setCurrentItem(view.getId());
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            }
        }
        // Returning true keeps delivering the rest of the gesture to this view after ACTION_DOWN.
        return true;
    }

    //onScroll每两次回调才处理一次
    private boolean scrollFlag = false;

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2,
                            float distanceX, float distanceY) {

        // Only every second callback moves the strip, and doubling distanceX makes up for the
        // skipped one; distanceX is the previous X minus the current X, so a left drag is positive
        // and shifts the strip left, e.g. two 5 px callbacks move it 10 px.
        scrollFlag = !scrollFlag;
        if (!scrollFlag && isMaxFour) {
            //滑动的像素距离
            paddingX -= 2 * distanceX;
            // cursorDraw clamps the new shift and applies it to the strip and the cursor.
            cursorDraw();
        }

        Log.i("LOG_TAG", "" + paddingX);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * FragmentPagerAdapter
     */
    private class FlowTabFragmentAdapter extends FragmentPagerAdapter {

        public FlowTabFragmentAdapter(FragmentManager fmanager) {
            super(fmanager);
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for that
            // position yet.
            return mFragments.get(index);
        }

        @Override
        public int getCount() {
            // addTab raises tabCount before the fragment is appended; the two match once
            // addFragmentPage returns.
            return tabCount;
        }

    }

    /**
     * 平滑移动
     */
    private class SlowRunnable implements Runnable {
        float oriX;
        float dx;
        private int count = 0;

        public SlowRunnable(float oriX, float endX) {
            this.oriX = oriX;
            // Each of three steps covers a third of the distance, e.g. 0 to -163 moves about -54.3
            // px per step.
            this.dx = (endX - oriX) / 3;
        }

        @Override
        public void run() {
            oriX += dx;
            originX = (int) oriX;
            // paddingX moves by the same steps, so the strip shifts by the distance relative to
            // its current paddingX, and cursorDraw then clamps it.
            paddingX += dx;
            cursorDraw();
            count++;
            // The runnable reposts itself until three steps have run, each as a separate message.
            if (count < 3) {
                mHandler.post(this);
            }
        }
    }

    //isMaxFour模式下，每个tab宽度对应的屏幕宽度除数
    private float[] vp = new float[]{4.8f, 4.8f, 4.8f, 3.8f, 3.8f, 3.8f};
}
