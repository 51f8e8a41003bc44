/*
 * A ViewPager adapter that builds one guide page per GuideInfo. setDatas swaps the whole list and
 * asks the pager to refresh. instantiateItem inflates a new page each time and adds it to the
 * container, and destroyItem takes it out again. The start listener can be set at any time,
 * because it is only read when the button is clicked.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.listeners.GuideStart;
import com.fentatia.weekend.models.GuideInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the guide dialog: picture, title and text of each GuideInfo; the last page has the
 * start button, which calls GuideStart.onStart.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 until setDatas is called.
     */
    private List<GuideInfo> datas = new ArrayList<GuideInfo>();
    private GuideStart guideStart;

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    public void setGuideStartr(GuideStart guideStart) {
        this.guideStart = guideStart;
    }

    public void setDatas(List<GuideInfo> datas) {
        // The list is kept by reference and must not be null, because getCount reads its size.
        this.datas = datas;
        // getItemPosition is not overridden, so pages the pager has already built keep their old
        // content after this call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.guide_pager_item, container, false);
        GuideInfo info = datas.get(position);
        ((ImageView) view.findViewById(R.id.iv_img)).setImageResource(info.imgId);
        ((TextView) view.findViewById(R.id.tv_title)).setText(info.title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(info.content);
        View start = view.findViewById(R.id.guide_start);
        // The last-page test uses the current size. With 3 pages, only position 2 shows the
        // button.
        start.setVisibility(position == datas.size() - 1 ? View.VISIBLE : View.GONE);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guideStart is read when the button is clicked, so a listener set after the page
                // was built still gets the call; a null listener is ignored.
                if (guideStart != null) guideStart.onStart();
            }
        });
        // The pager expects instantiateItem to add the page itself; destroyItem removes the same
        // view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
