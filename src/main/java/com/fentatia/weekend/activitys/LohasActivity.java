/*
 * Shows four fragment pages in a ViewPager, with a bottom row of icon-and-label tabs that follows
 * the selected page. Tapping a tab moves the pager, and the page-change listener then resets all
 * four tabs through cleanIcon and highlights the one for the new position. Page positions 0 to 3
 * match the order in which the fragments are added and the cases in both switches.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.AlbumFragment;
import com.fentatia.weekend.fragments.ArticleFragment;
import com.fentatia.weekend.fragments.ShopeFragment;
import com.fentatia.weekend.fragments.WelfareFragment;
import com.gallanor.sdk.widget.TTextView;

import java.util.ArrayList;
import java.util.List;

public class LohasActivity extends BaseBarActivity {
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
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
    /**
     * The list order fixes the page index: article 0, shop 1, album 2, welfare 3.
     */
    List<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lohas);
        ButterKnife.bind(this);
        setTitle("乐活");
        setVisible(R.id.action_me_back);
        mFragments.add(new ArticleFragment());
        mFragments.add(new ShopeFragment());
        mFragments.add(new AlbumFragment());
        mFragments.add(new WelfareFragment());
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Runs before the listener is attached, so it does not trigger the highlighting in
        // onPageSelected.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page so that onViewClicked can compare it with the pager's
                // current item.
                curPos = position;
                cleanIcon();
                mViewPager.setCurrentItem(position);
                // Positions outside 0 to 3 leave every tab in the normal state set by cleanIcon.
                switch (position){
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

    }

    /**
     * Moving to a different page triggers onPageSelected, which does the highlighting; this method
     * only chooses the target index.
     */
    @OnClick({R.id.ll_article, R.id.ll_shop, R.id.ll_ablum, R.id.ll_welfare})
    public void onViewClicked(View view) {
        // cleanIcon runs here only when the pager's item and the recorded position disagree.
        if (mViewPager.getCurrentItem() != curPos)
            cleanIcon();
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

    private int curPos;
    /**
     * Puts all four tabs back to the normal icon and the detail_black text color before one of
     * them is highlighted.
     */
    public void cleanIcon(){
        mIvAblum.setImageResource(R.drawable.lohas_topic_normal);
        mIvArticle.setImageResource(R.drawable.lohas_article_normal);
        mIvShop.setImageResource(R.drawable.lohas_biz_normal);
        mIvWelfare.setImageResource(R.drawable.lohas_bonus_normal);
        mTvAblum.setTextColor(getResources().getColor(R.color.detail_black));
        mTvArticle.setTextColor(getResources().getColor(R.color.detail_black));
        mTvShop.setTextColor(getResources().getColor(R.color.detail_black));
        mTvWelfare.setTextColor(getResources().getColor(R.color.detail_black));
    }

    /**
     * Returns the fragment instances built in onCreate rather than creating new ones, so each
     * position always shows the same object.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * The empty override skips the default removal, so fragments that leave the pager's
         * offscreen range are not detached by the adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
