/*
 * A four-tab screen: a ViewPager holding four child fragments, with a row of icon-and-label tabs
 * above it. A tab tap only moves the pager, and the page-change listener then resets every tab
 * with cleanIcon and paints the selected one orange. curPos is shared between that listener and
 * onViewClicked. The bound views exist only between ButterKnife.bind in onCreateView and unbind in
 * onDestroyView, so every method that touches them must run in that window.
 */
package com.fentatia.weekend.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fentatia.weekend.R;
import com.gallanor.sdk.widget.TTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐活 fragment
 */
public class CategoryMainFragment extends BaseBarFragment {


    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set back to null by unbind.
     */
    @BindView(R.id.iv_article)
    ImageView mIvArticle;
    @BindView(R.id.tv_article)
    TTextView mTvArticle;
    @BindView(R.id.iv_shop)
    ImageView mIvShop;
    @BindView(R.id.tv_shop)
    TTextView mTvShop;
    @BindView(R.id.iv_ablum)
    ImageView mIvAblum;
    @BindView(R.id.tv_ablum)
    TTextView mTvAblum;
    @BindView(R.id.iv_welfare)
    ImageView mIvWelfare;
    @BindView(R.id.tv_welfare)
    TTextView mTvWelfare;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Replaced on every onCreateView.
     */
    private View mRootView;
    private MyPagerAdapter mAdapter;
    /**
     * Starts at 0, the pager's first page.
     */
    private int curPos;

    /**
     * Page order is Article, Shop, Album, Welfare; the tab switches in onPageSelected and
     * onViewClicked depend on this order.
     */
    List<Fragment> mFragments = new ArrayList<>();
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lohas);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_lohas, container, false);
        // Must come before any use of the bound fields below.
        unbinder = ButterKnife.bind(this, mRootView);
        // The pages are added only on the first onCreateView call; the list lives on with the
        // fragment and is reused when the view is created again.
        if (mFragments.isEmpty()) {
            mFragments.add(new ArticleFragment());
            mFragments.add(new ShopeFragment());
            mFragments.add(new AlbumFragment());
            mFragments.add(new WelfareFragment());
        }
        // The child FragmentManager makes the pages children of this fragment. A new adapter is
        // created each time the view is built.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Page 0 is already the pager's first item, so this call by itself does not trigger the
        // orange highlight in onPageSelected.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // curPos records the page last selected by a swipe or tab click; onViewClicked
                // compares it with the pager's current item.
                curPos = position;
                // Every tab is reset to its normal icon and grey text first, so only the selected
                // tab keeps the orange highlight.
                cleanIcon();//把所有的icon图标变为常图
                // position is already the pager's current item when this runs, so the call selects
                // no new page and does not call onPageSelected again.
                mViewPager.setCurrentItem(position);
                // Cases 0 to 3 must match the order of mFragments and the indexes used in
                // onViewClicked; a page outside that range leaves every tab unhighlighted.
                switch (position) {//要换成对应的图标
                    case 0:
                        mIvArticle.setImageResource(R.drawable.lohas_article_focuse);
                        mTvArticle.setTextColor(getResources().getColor(R.color.orange));
                        break;
                    case 1:
                        mIvShop.setImageResource(R.drawable.lohas_biz_focuse);
                        mTvShop.setTextColor(getResources().getColor(R.color.orange));
                        break;
                    case 2:
                        mIvAblum.setImageResource(R.drawable.lohas_topic_focuse);
                        mTvAblum.setTextColor(getResources().getColor(R.color.orange));
                        break;
                    case 3:
                        mIvWelfare.setImageResource(R.drawable.lohas_bonus_focuse);
                        mTvWelfare.setTextColor(getResources().getColor(R.color.orange));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("乐活");

    }

    /**
     * Clicking a tab only moves the pager; the icons are then updated by onPageSelected when the
     * page actually changes.
     */
    @OnClick({R.id.ll_article, R.id.ll_shop, R.id.ll_ablum, R.id.ll_welfare})
    public void onViewClicked(View view) {
        // When curPos differs from the pager's current item, the highlights are cleared before the
        // pager is moved.
        if (mViewPager.getCurrentItem() != curPos) {
            cleanIcon();
        }
        // Tapping the tab of the page already shown changes no page. For example, on page 1 a tap
        // on ll_shop calls setCurrentItem(1), onPageSelected does not run, and the highlight stays
        // as it was.
        switch (view.getId()) {
            case R.id.ll_article:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_shop:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ll_ablum:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.ll_welfare:
                mViewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * The pages are the instances held in mFragments rather than new ones from getItem, so each
     * tab keeps its own state.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This is 4 once onCreateView has filled the list.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child manager has no fragment saved
            // for that position yet.
            return mFragments.get(position);
        }

        // 不销毁页面，保留已创建的 fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Only callable while the views are bound. Between onDestroyView and the next onCreateView the
     * fields are null.
     */
    public void cleanIcon() {
        mIvArticle.setImageResource(R.drawable.lohas_article_normal);//设置常图
        mIvAblum.setImageResource(R.drawable.lohas_topic_normal);
        mIvShop.setImageResource(R.drawable.lohas_biz_normal);
        mIvWelfare.setImageResource(R.drawable.lohas_bonus_normal);
        mTvAblum.setTextColor(getResources().getColor(R.color.detail_black));
        mTvArticle.setTextColor(getResources().getColor(R.color.detail_black));
        mTvShop.setTextColor(getResources().getColor(R.color.detail_black));
        mTvWelfare.setTextColor(getResources().getColor(R.color.detail_black));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ButterKnife view bindings are released here because the root view is gone; the bound
        // fields must not be used after this call.
        unbinder.unbind();
    }
}
