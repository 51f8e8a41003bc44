/*
 * Builds the rows of a detail screen's ListView from one ShowDetail and, later, one DetailExtra.
 * setDetail calls initDetailType, which flattens the detail into an ordered list of ItemInfo rows:
 * message, info tabs, booking, tickets, description, included services, hints, collectors and
 * questions. getView then inflates or reuses a view for each row according to its ItemType. The
 * description folds after its first three entries, and a "more" row splices the hidden rows into
 * that same list and notifies the list. Collector and question rows stay placeholders until
 * setDetailExtra moves hasSetExtra off -1; their first real binding plays an entrance animation,
 * collector first and question second. Ticket rows route booking taps through goToOrder to a
 * payment screen chosen by the detail's pay type.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.AskCommentActivity;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.BizDetailActivity;
import com.fentatia.weekend.activitys.CollectPersonActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.MapGuideActivity;
import com.fentatia.weekend.activitys.OnLineAskActivity;
import com.fentatia.weekend.activitys.PictureViewActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.link.Link;
import com.fentatia.weekend.link.LinkBuilder;
import com.fentatia.weekend.manager.ViewSaver;
import com.fentatia.weekend.models.DetailCollector;
import com.fentatia.weekend.models.DetailExtra;
import com.fentatia.weekend.models.DetailFaq;
import com.fentatia.weekend.models.DyRepresentListData;
import com.fentatia.weekend.models.InfoTab;
import com.fentatia.weekend.models.ListType;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.ServiceContent;
import com.fentatia.weekend.models.ShowDetail;
import com.fentatia.weekend.models.TypeContent;
import com.fentatia.weekend.paymodel.LivePayActivity;
import com.fentatia.weekend.paymodel.TicketPayActivity;
import com.fentatia.weekend.util.AnimUtils;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewExpandAnimation;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getCount stays 0 until setDetail supplies a detail, so no row is bound before detailType has
 * been built from it.
 */
public class CombineDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Used as the Context for inflating, resources and intents, for the login check in goToOrder,
     * and, in the empty-collector case, cast to CombineDetailActivity to start storing.
     */
    private BaseActivity context;
    private ShowDetail detail;
    private DetailExtra extras;
    /**
     * Holds the bound question row under its layout id and position so later binds reuse it;
     * setDetail and clearSelf clear it.
     */
    private ViewSaver viewSaver;
    /**
     * One ItemInfo per list position, in display order. initDetailType replaces the list, and the
     * "more" row click grows or shrinks it in place.
     */
    private ArrayList<ItemInfo> detailType = new ArrayList<ItemInfo>();//type,index
    private ListView mListView;
    /**
     * After initDetailType, this is the list position just past the last inline description row
     * (the third at most). Hidden rows are inserted here, and the row at descriptionIndex - 1
     * carries the gradient. While it is 0, the "more" click does nothing.
     */
    private int descriptionIndex = 0;//判断第三条数据位置
    /**
     * Number of description entries shown before the rest are folded away.
     */
    private final int FLEX_START_FLAG = 3;//判断简介详情数据第三个的位置
    public String leo_name;
    /**
     * True while the folded description rows are spliced into detailType; each "more" click flips
     * it.
     */
    private boolean isFlexDescription = false;//判断简介详情是否应该展开
    /**
     * Description entries at index 3 and above, held outside detailType while the description is
     * folded.
     */
    private ArrayList<ItemInfo> descriptionType = new ArrayList<ItemInfo>();
    /**
     * Computed by sureResource from detail.services and read both when building the rows and when
     * filling the contains row.
     */
    private boolean hasBasic = false, hasOthers = false;
    /**
     * The single collector row view. It is built on the first collector bind after extras arrive
     * and returned as-is for every later bind; onStoreViewChange refills it in place.
     */
    private View collectView;
    /**
     * The loading row view, created by whichever runs first: getView for ITEM_LOADING or
     * getStatusView. Both attach statusListener when they create it, so setStatusListener must be
     * called before either.
     */
    private View advanceLoadView;
    private View.OnClickListener statusListener;
    /**
     * Ticket groups built once per initDetailType and moved into whichever container view binds
     * the ticket-type row.
     */
    private ArrayList<ExtensibleView> ticketViews = new ArrayList<>();
    /**
     * List position of the ticket row. It keeps its previous value when the detail has neither
     * ticket form.
     */
    private int tcIndex;
    /**
     * Extras progress: -1 means no extras yet, 0 means extras set, 1 means the collector row was
     * built and animated, and 2 means the question row was built and animated.
     */
    private int hasSetExtra = -1;

    /**
     * Grid adapter of the current collector row, or null when there are no collectors.
     * addCollector and removeCollector edit through it when it is present and edit
     * extras.collectors directly otherwise.
     */
    private IconGridAdapter iconGridAdapter;

    /**
     * This name is the one passed to the question-detail screen by setJumpFaq.
     */
    public void setLeo_name(String leo_name) {
        this.leo_name = leo_name;
    }

    /**
     * listView is kept so a collapsing description can scroll back, and so onStoreViewChange has a
     * parent for inflating.
     */
    public CombineDetailAdapter(BaseActivity context, ListView listView) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        viewSaver = new ViewSaver();
        mListView = listView;
    }

    /**
     * Clearing viewSaver first stops a question row built for the previous detail from being
     * reused. initDetailType dereferences detail, so a null detail fails here.
     */
    public void setDetail(ShowDetail detail) {
        this.detail = detail;
        viewSaver.clear();
        initDetailType();
        notifyDataSetChanged();
    }

    /**
     * Moving hasSetExtra to 0 lets the collector and question rows leave their placeholders. The
     * list is refreshed here only for a non-advanced detail; an advanced detail shows the extras
     * on its next notifyDataSetChanged.
     */
    public void setDetailExtra(DetailExtra extras) {
        this.extras = extras;
        hasSetExtra = 0;
        if (detail != null && !detail.isAdvanced)
            notifyDataSetChanged();
    }

    /**
     * A collapsible ticket group holding a title bar (name, arrow, divider, price label) above a
     * vertical container of ticket lines for one map entry. The expanded flag lives in the entry's
     * ListType.isExpaned, so it survives rebuilding views from the same map.
     */
    public class ExtensibleView extends LinearLayout implements Animation.AnimationListener {
        private ImageView arrowIcon;
        private View lineView;
        private LinearLayout mTicketContainer;
        private LayoutInflater inflater;
        private ViewExpandAnimation mAnimation = new ViewExpandAnimation();
        /**
         * False from onAnimationStart to onAnimationEnd. Title clicks are ignored in that span, so
         * a second toggle cannot start mid-animation.
         */
        private boolean mAnimationFinish = true;
        private View mTicketTitle;

        /**
         * isLast controls the divider under the final group. i is the group's counter, used only
         * in log calls.
         */
        public ExtensibleView(Context context, final Map.Entry<String, ListType> entry, final boolean isLast, final int i) {
            super(context);

            setOrientation(VERTICAL);
            inflater = LayoutInflater.from(context);

            //title部分
            mTicketTitle = inflater.inflate(R.layout.item_ticket_title, this, false);
            arrowIcon = (ImageView) (mTicketTitle.findViewById(R.id.title_arrow));
            lineView = (View) mTicketTitle.findViewById(R.id.line);

            final boolean isExpanded = entry.getValue().isExpaned;

            int res = isExpanded ? R.drawable.ic_top_arrow : R.drawable.ic_down_arrow;
            arrowIcon.setImageResource(res);

            TextView titleTxt = (TextView) mTicketTitle.findViewById(R.id.title);
            titleTxt.setText(entry.getKey());

            //设置分割线的显示
            int showLine = (isLast && !isExpanded) ? View.INVISIBLE : View.VISIBLE;
            lineView.setVisibility(showLine);

            //设置最低价显示
            ViewFiller.fillText(mTicketTitle, R.id.ticket_price_all, "");

            addView(mTicketTitle);

            // 票务类型内容区域
            mTicketContainer = new LinearLayout(context);
            mTicketContainer.setOrientation(LinearLayout.VERTICAL);
            // These padding values are raw pixels, not dp.
            mTicketContainer.setPadding(16, 0, 16, 0);
            for (DyRepresentListData dy : entry.getValue().getDataList()) {
                if (dy != null) {
                    View layout = inflater.inflate(R.layout.item_ticket_line, mTicketContainer, false);
                    ViewFiller.fillVisible(layout, R.id.pay_type, true);
                    // Each line in a group is built with pay mode on, so getTicketView gives every
                    // line an online or on-site badge.
                    mTicketContainer.addView(getTicketView(dy, layout, true));
                }
            }
            addView(mTicketContainer);
            // Measuring with spec 0 (UNSPECIFIED) yields the container's natural height before any
            // layout pass, which the collapsed margin below needs.
            mTicketContainer.measure(0, 0);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTicketContainer.getLayoutParams();
            if (isExpanded) {
                params.bottomMargin = 0;
                mTicketContainer.setVisibility(View.VISIBLE);
            } else {
                // Collapsed means a negative bottom margin equal to the full height, plus GONE.
                // For example, three ticket lines of 60 px each give a margin of -180.
                params.bottomMargin = -mTicketContainer.getMeasuredHeight();
                mTicketContainer.setVisibility(View.GONE);
            }
            // This listener flips mAnimationFinish around each run, which gates the title click
            // below.
            mAnimation.setAnimationListener(this);

            mTicketTitle.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            MB.d("about_click", "======touch_DOWN_" + i);
                            break;
                        case MotionEvent.ACTION_UP:
                            MB.d("about_click", "======touch_UP_" + i);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            MB.d("about_click", "======touch_MOVE_" + i);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });

            mTicketTitle.setOnClickListener(new OnClickListener() {
                @Override
                public synchronized void onClick(View v) {
                    MB.d("about_click", "inter_" + i + " mAnimationFinish=" + mAnimationFinish + Thread.currentThread().getId());
                    if (mAnimationFinish) {
                        MB.d("about_click", "ok_index_" + i);
                        // The model flag flips first, then the container animates, and then the
                        // title chrome is updated from the new flag.
                        entry.getValue().isExpaned = !entry.getValue().isExpaned;
                        mAnimation.animationSetting(mTicketContainer, 400);
                        mTicketContainer.startAnimation(mAnimation);
                        setExpand(entry.getValue().isExpaned, isLast);
                    }
                }
            });

        }

        /**
         * Brings the arrow, the last group's divider and the price label in line with isShow. The
         * divider is only touched for the last group, because other groups always keep theirs.
         */
        private void setExpand(boolean isShow, boolean isLast) {
            int res = isShow ? R.drawable.ic_top_arrow : R.drawable.ic_down_arrow;
            arrowIcon.setImageResource(res);

            if (isLast) {
                int showLine = isShow ? View.VISIBLE : View.INVISIBLE;
                lineView.setVisibility(showLine);
            }

            // The price label is visible only when the group is collapsed.
            ViewFiller.fillVisible(mTicketTitle, R.id.ticket_price_all, !isShow);
        }

        @Override
        public synchronized void onAnimationStart(Animation animation) {
            MB.d("about_click", "onAnimationStart false" + Thread.currentThread().getId());
            mAnimationFinish = false;
        }

        @Override
        public synchronized void onAnimationEnd(Animation animation) {
            MB.d("about_click", "onAnimationEnd true" + Thread.currentThread().getId());
            mAnimationFinish = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Row order is: message, info tabs, booking, an optional advanced title and loading row, one
     * ticket row, the description title with up to three entries and a "more" row, the contains
     * row, hint titles, collectors and questions. Each ItemInfo carries either an index via e(int)
     * into infoTabs or description, or a title via e(String), plus a background code via bg_w.
     */
    public void initDetailType() {
        detailType = new ArrayList<ItemInfo>();
        descriptionType.clear();

        // hasBasic and hasOthers must reflect this detail before the contains-row decision further
        // down.
        sureResource();

        if (detail.msg != null) {
            detailType.add(new ItemInfo(ItemType.ITEM_MSG));
        }

        if (detail.infoTabs != null && detail.infoTabs.size() > 0) {
            for (int i = 0; i < detail.infoTabs.size(); i++) {
                // pos is the index into detail.infoTabs that getView reads back through i().
                detailType.add(new ItemInfo(ItemType.ITEM_INFOTAB).e(i));
            }
        }

        // The booking row is added for every detail.
        detailType.add(new ItemInfo(ItemType.ITEM_BOOKING));
        // An advanced detail gets a title row and a loading row right after booking; the loading
        // row's view is what getStatusView hands out.
        if (detail.isAdvanced) {
            detailType.add(new ItemInfo(ItemType.ITEM_TITLE).e(detail.descTitle));
            detailType.add(new ItemInfo(ItemType.ITEM_LOADING));
        }

        // Grouped ticket form: one ITEM2_TICKET_TYPE row whose container later receives every
        // ExtensibleView. tcIndex records where this row lands.
        if (detail.showTicketType && detail.ticketListMap != null && detail.ticketListMap.size() > 0) {
            tcIndex = detailType.size();
            detailType.add(new ItemInfo(ItemType.ITEM2_TICKET_TYPE).e("票务类型").bg_w(-2));

            int ticketViewsIndex = 0;
            // A fresh list, so views built for a previous detail are not added again.
            ticketViews = new ArrayList<>();

            for (Map.Entry<String, ListType> entry : detail.ticketListMap.entrySet()) {
                // Null entries and groups with no data lines are skipped and do not advance
                // ticketViewsIndex.
                if (entry != null && entry.getValue() != null) {
                    if (entry.getValue().getDataList() != null && entry.getValue().getDataList().size() > 0) {
                        // isLast is true when the counter equals the map size minus one.
                        boolean isLast = ticketViewsIndex == detail.ticketListMap.size() - 1;

                        if (ticketViews != null && context != null)
                            ticketViews.add(new ExtensibleView(context, entry, isLast, ticketViewsIndex));

                        ticketViewsIndex++;
                    }
                }
            }
        }
        // Ungrouped form: a single row that lists every sku_list entry when it is bound.
        if (!detail.showTicketType && detail.sku_list != null) {//没有TicketType，sku_list不为空，显示为一行的List
            tcIndex = detailType.size();
            detailType.add(new ItemInfo(ItemType.ITEM2_TICKET).e("选择票务类型").bg_w(-2));
        }

        if (detail.description != null && detail.description.size() > 0) {
            detailType.add(new ItemInfo(ItemType.ITEM_TITLE).e(detail.descTitle));
            // With five entries and four rows already added (message, two tabs, booking), the
            // title sits at 4, entries 0 to 2 sit at 5, 6 and 7, descriptionIndex becomes 8, and
            // entries 3 and 4 go into descriptionType.
            for (int i = 0; i < detail.description.size(); i++) {
                if (i > FLEX_START_FLAG - 1) {
                    if ("image".equals(detail.description.get(i).type))
                        descriptionType.add(new ItemInfo(ItemType.ITEM_DESC_IMG).e(i));
                    else
                        descriptionType.add(new ItemInfo(ItemType.ITEM_DESC_TXT).e(i));

                } else {
                    if ("image".equals(detail.description.get(i).type))
                        detailType.add(new ItemInfo(ItemType.ITEM_DESC_IMG).e(i));
                    else
                        detailType.add(new ItemInfo(ItemType.ITEM_DESC_TXT).e(i));

                    descriptionIndex = detailType.size();
                }
            }
            // Only more than three entries add the "more" row, which lands at descriptionIndex,
            // and shade the last inline entry. Three or fewer entries show everything with no
            // gradient.
            if (detail.description.size() > FLEX_START_FLAG) {
                detailType.add(new ItemInfo(ItemType.ITEM_FLEX_MORE));
                detailType.get(descriptionIndex - 1).setGradient(true);
            }


        }

        // Background codes: the contains row gets 0, each hint title gets the next counter value,
        // and the final hint is reset to -1. With contains plus two hints, the codes are 0, 1 and
        // -1.
        ItemInfo firstTag = null;
        ItemInfo lastTag = null;
        int addIndex = 0;
        if (hasBasic || hasOthers) {
            detailType.add(firstTag = new ItemInfo(ItemType.ITEM2_CONTAIN).e("包含项目")
                    .bg_w(addIndex++));
        }

        if (detail.hintTabs != null && detail.hintTabs.size() > 0) {
            for (TypeContent tc : detail.hintTabs) {
                if (tc != null && "title".equals(tc.type)) {
                    detailType.add(lastTag = new ItemInfo(ItemType.ITEM2_HINT).e(tc.content)
                            .bg_w(addIndex++));
                }
            }
            if (null != lastTag) {
                lastTag.bg_w(-1);
            }
        }

        // When exactly one such row exists, it gets -2 whether it is the contains row or a single
        // hint. That lone hint had gone from 0 to -1 above before landing on -2.
        if (addIndex == 1) {//短
            if (null != firstTag) {
                firstTag.bg_w(-2);
            }
            if (null != lastTag) {
                lastTag.bg_w(-2);
            }
        }

        //收藏人
        detailType.add(new ItemInfo(ItemType.ITEM2_EXTRA_COLLECTOR));
        //提问
        detailType.add(new ItemInfo(ItemType.ITEM2_EXTRA_FAQ));
    }

    /**
     * ListView requires the returned value to lie in 0 to getViewTypeCount() - 1, and recycling
     * then hands each row a convert view inflated for the same type.
     */
    @Override
    public int getItemViewType(int position) {
        return detailType.get(position).getType().TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ItemType constant.
        return ItemType.values().length;
    }

    public int getTcIndex() {
        return this.tcIndex;
    }

    @Override
    public int getCount() {
        return detail == null || detailType == null ? 0 : detailType.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands in as the item, and getItemId returns 0 for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Binds row i by its ItemType. Most cases reuse the convert view and rebind its content. The
     * extras rows instead inflate placeholders or return cached views, ignoring the convert view.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ItemInfo it = detailType.get(i);
        ItemType t = it.getType();
        switch (t) {
            case ITEM_MSG:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_msg, viewGroup, false);
                }

                // Empty original price hides both the currency sign and the value. Otherwise both
                // are struck through; setFlags replaces all paint flags with the strike-through
                // flag alone.
                if (TextUtil.isEmpty(detail.msg.origin_price)) {
                    ViewFiller.fillVisible(view, R.id.old_rmb, false);
                    ViewFiller.fillVisible(view, R.id.old_price, false);
                } else {
                    ViewFiller.fillVisible(view, R.id.old_rmb, true);
                    ViewFiller.fillVisible(view, R.id.old_price, true);
                    ViewFiller.fillText(view, R.id.old_price, detail.msg.origin_price.replace("元", ""));
                    ((TextView) view.findViewById(R.id.old_rmb)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView) view.findViewById(R.id.old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                if (detail.msg.category != null) {
                    ViewFiller.fillText(view, R.id.tag, detail.msg.category.cn_name);
                    String icon = detail.msg.category.icon_view;
                    // A remote icon is loaded only for a non-empty URL that starts with http and
                    // not with '@'. Anything else falls back to a bundled drawable looked up by
                    // name.
                    if (!TextUtil.isEmpty(icon) && !icon.startsWith("@") && icon.startsWith("http")) {
                        final ImageView iconView = (ImageView) view.findViewById(R.id.mark_icon);
                        // Decoded on every bind; shown when loading starts and again if loading
                        // completes with a null bitmap.
                        final Bitmap defaultBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_lx);
                        ImageLoader.getInstance().displayImage(detail.msg.category.icon_view + ImageSize.SIZE_90.toPNGString(), iconView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                iconView.setImageBitmap(defaultBm);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null)
                                    iconView.setImageBitmap(loadedImage);
                                else
                                    iconView.setImageBitmap(defaultBm);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } else {
                        ViewFiller.fillImageIdentifier(context, view, R.id.mark_icon, "ic_c_montain");
                    }
                }


                // A price equal to the free label hides the currency sign, blanks price and unit,
                // and fills the free text instead.
                if ("免费".equals(detail.msg.price)) {
                    ViewFiller.fillVisible(view, R.id.rmb, false);
                    ViewFiller.fillText(view, R.id.price, "");
                    ViewFiller.fillText(view, R.id.price_unit, "");
                    ViewFiller.fillText(view, R.id.price_free, "免费");
                } else {
                    ViewFiller.fillVisible(view, R.id.rmb, true);
                    ViewFiller.fillText(view, R.id.price, detail.msg.price);
                    // The suffix is fixed text, shown only when price_unit is non-empty. Otherwise
                    // the unit view keeps whatever text it already had.
                    if (!TextUtil.isEmpty(detail.msg.price_unit)) {
                        ViewFiller.fillText(view, R.id.price_unit, "起");
                    }

                    ViewFiller.fillText(view, R.id.price_free, "");
                }
                TextView titleView = (TextView) view.findViewById(R.id.package_name);
                final String title = detail.msg.title;
                // On sale: the title plus a space, followed by a four-character placeholder that
                // an ImageSpan covers with a 56×16 dp drawable bottom-aligned on the line.
                if (detail.msg.showOnSale) {
                    titleView.setText(title + " ");
                    SpannableStringBuilder span = new SpannableStringBuilder("标题标签");

                    Drawable d = context.getResources().getDrawable(R.drawable.title_tag_pic);
                    if (d != null)
                        d.setBounds(0, 0, MeasureUtil.dp2px(context, 56), MeasureUtil.dp2px(context, 16));
                    ImageSpan imgSpan = new ImageSpan(d,
                            ImageSpan.ALIGN_BOTTOM);
                    // Span range 0 to 4 covers the whole four-character placeholder, so only the
                    // image shows.
                    span.setSpan(imgSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    titleView.append(span);
                } else
                    titleView.setText(title);
                break;

            case ITEM_INFOTAB:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_info_lab_arrow, viewGroup, false);
                }
                final InfoTab tab = detail.infoTabs.get(it.i());
                // Only the third tab (index 2) shows its divider line.
                if (it.i() != 2) {
                    ViewFiller.fillVisible(view, R.id.line, false);
                } else {
                    ViewFiller.fillVisible(view, R.id.line, true);
                }
                if (tab != null) {
                    ViewFiller.fillText(view, R.id.base_content, tab.infoName);
                    // infoType 0 shows a date icon with no arrow. Type 1 shows a location icon and
                    // opens the map. Type 2 is a phone number that dials on tap. Any other type
                    // hides the arrow.
                    if (tab.infoType == 0) {//时间
                        ViewFiller.fillImage(view, R.id.left_arrow, R.drawable.icon_date);
                        ViewFiller.fillVisible(view, R.id.right_arrow, false);
                    } else if (tab.infoType == 1) {//地图
                        ViewFiller.fillImage(view, R.id.left_arrow, R.drawable.icon_location);
                        ViewFiller.fillVisible(view, R.id.right_arrow, true);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // infoContent stays null until location data arrives, so the tap
                                // only shows a toast until then. Once set, it must be an ArrayList
                                // of Parcelable for the cast to succeed.
                                if (tab.infoContent == null) {
                                    ToastUtil.showToast(context, "尚未加载完数据，请稍后");
                                } else {
                                    Intent mapIntent = new Intent(context, MapGuideActivity.class);
                                    mapIntent.putParcelableArrayListExtra("locInfos", (ArrayList<? extends Parcelable>) tab.infoContent);
                                    context.startActivity(mapIntent);
                                    ViewUtil.setEnterTransition(context);
                                }
                            }
                        });
                    } else if (tab.infoType == 2) {//电话
                        // infoContent is cast to String when the row is bound, not when it is
                        // tapped.
                        final String phone = (String) tab.infoContent;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tracking event with the number, id and title is sent before
                                // dialing.
                                MobTool.onEvent(context, MobEvent.ACTION_CALL, "tel:" + phone + " leo_id:" + detail.leo_id + "  title:" + detail.msg.title);
                                DeviceUtil.call(context, phone);
                            }
                        });
                    } else {
                        ViewFiller.fillVisible(view, R.id.right_arrow, false);
                    }
                }
                break;

            case ITEM_BOOKING:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_booking_biz, viewGroup, false);
                }
                view.findViewById(R.id.tv_booking).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceUtil.call(context, detail.booking_phone);
                    }
                });
                // The second hint entry's content, with '。' removed, becomes the booking button
                // text. With fewer than two hints, the layout's own text stays.
                if (detail.hintTabs != null && detail.hintTabs.size() > 1) {
                    String bookingStr = detail.hintTabs.get(1).content.replace("。", "");
                    ViewFiller.fillText(view, R.id.tv_booking, bookingStr);
                }
                break;
            case ITEM_TITLE:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_title, viewGroup, false);
                }
                ViewFiller.fillText(view, R.id.title, it.s());
                break;
            case ITEM_DESC_IMG:
                // fromLocal ends up true only for a recycled view, which has its image set
                // directly; a freshly inflated view fades the image in.
                boolean fromLocal = true;
                if (view == null) {
                    view = inflater.inflate(R.layout.item_image, viewGroup, false);
                    fromLocal = false;
                }
                View viewImage = view.findViewById(R.id.image);
                TypeContent tc = detail.description.get(it.i());
                // Height follows the image's aspect ratio at full screen width. For example, a
                // width of 1080 px and size [800, 600] give 1080 × 600 / 800 = 810 px.
                if (tc.size != null && tc.size.length == 2 && tc.size[1] > 0 && tc.size[0] > 0) {
                    ViewGroup.LayoutParams params = viewImage.getLayoutParams();
                    params.height = context.getResources().getDisplayMetrics().widthPixels * tc.size[1] / tc.size[0];
                    viewImage.requestLayout();
                }else {
                    // Without a usable size, a 16:9 box is used; at 1080 px wide that is 1080 × 9
                    // / 16 = 607 px after integer division.
                    ViewGroup.LayoutParams params = viewImage.getLayoutParams();
                    params.height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
                    viewImage.requestLayout();
                }

                viewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent pictureView = new Intent(context, PictureViewActivity.class);
                        // The URL comes from the tag that fillTag sets below, so a recycled view
                        // opens the image it currently shows.
                        pictureView.putExtra("img_url", (String) v.getTag());
                        context.startActivity(pictureView);
                        ViewUtil.setEnterFade(context);
                    }
                });
                // Every description image URL gets the detail-size suffix before loading.
                String img_url = tc.content + ImageSize.SIZE_DETAIL.toString();
                Log.e("img_url", img_url);
                if (fromLocal)
                    ViewFiller.fillImage(view, R.id.image, img_url);
                else
                    ViewFiller.fadeInImage(view, R.id.image, img_url);

                ViewFiller.fillTag(view, R.id.image, img_url);

                // The gradient marks the last visible description row while the rest are folded.
                if (it.isGradient())
                    view.findViewById(R.id.gradient).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.gradient).setVisibility(View.GONE);
                break;
            case ITEM_DESC_TXT:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_text, viewGroup, false);
                }
                ViewFiller.fillText(view, R.id.text, detail.description.get(it.i()).content);
                if (it.isGradient())
                    view.findViewById(R.id.gradient).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.gradient).setVisibility(View.GONE);
                break;
            case ITEM2_CONTAIN:
                if (view == null) {
                    view = inflater.inflate(R.layout.item2_common_container, viewGroup, false);
                } else {
                    ((LinearLayout) view.findViewById(R.id.container)).removeAllViews();//由于布局重用，必须首先移除属性，否者会重复出现list数据
                }
                // The container is emptied on reuse before the title is set, because the service
                // lines below are appended, not replaced.
                ViewFiller.fillText(view, R.id.title, it.s());

                // Basic services show as name and count pairs; other services show as single text
                // lines.
                if (hasBasic) {
                    LinearLayout item_contain = (LinearLayout) view.findViewById(R.id.container);
                    for (ServiceContent content : detail.services.basic) {
                        View vv = inflater.inflate(R.layout.item2_contains, viewGroup, false);
                        ViewFiller.fillText(vv, R.id.contain_name, content.title);
                        ViewFiller.fillText(vv, R.id.contain_count, content.content);
                        item_contain.addView(vv);
                    }
                }

                if (hasOthers) {
                    for (ServiceContent content : detail.services.others) {
                        ((LinearLayout) view.findViewById(R.id.container)).addView(newTextView(content.content));
                    }
                }
                break;
            case ITEM2_HINT:
                if (view == null) {
                    view = inflater.inflate(R.layout.item2_common_container, viewGroup, false);
                }
                // Cleared on every bind because hint lines are appended below.
                final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.container);
                contentLayout.removeAllViews();
                final ImageView ivFlex = (ImageView) view.findViewById(R.id.iv_flex);
                LinearLayout ll_open = (LinearLayout) view.findViewById(R.id.ll_open);
                // The header area and the arrow toggle the same container. The open state is not
                // stored, so each rebind resets it.
                ll_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentLayout.getVisibility() == View.VISIBLE) {
                            contentLayout.setVisibility(View.GONE);
                            ivFlex.setImageResource(R.drawable.icon_down);
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            ivFlex.setImageResource(R.drawable.icon_up);
                        }
                    }
                });
                ivFlex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (contentLayout.getVisibility() == View.VISIBLE) {
                            contentLayout.setVisibility(View.GONE);
                            ivFlex.setImageResource(R.drawable.icon_down);
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            ivFlex.setImageResource(R.drawable.icon_up);
                        }
                    }
                });
                ViewFiller.fillText(view, R.id.title, it.s());
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                tvTitle.setTextSize(17);
                // Only the hint whose title is "预订须知" starts open; every other hint starts folded.
                view.findViewById(R.id.container).setVisibility("预订须知".equals(it.s()) ? View.VISIBLE : View.GONE);
                if (view.findViewById(R.id.container).getVisibility() == View.VISIBLE) {
                    ivFlex.setImageResource(R.drawable.icon_up);
                } else {
                    ivFlex.setImageResource(R.drawable.icon_down);
                }
                // Finds the title entry matching this row, then adds each following entry as a
                // bullet line until the next title or the end of hintTabs.
                for (int j = 0; j < detail.hintTabs.size(); j++) {
                    if ("title".endsWith(detail.hintTabs.get(j).type)) {
                        if (it.s().equals(detail.hintTabs.get(j).content)) {
                            ++j;
                            while (j < detail.hintTabs.size() && !detail.hintTabs.get(j).type.equals("title")) {
                                ((LinearLayout) view.findViewById(R.id.container)).addView(newTextView("\u2022 " + detail.hintTabs.get(j).content));
                                j++;
                            }
                            break;
                        }
                    }
                }
                break;
            case ITEM2_TICKET_TYPE:
                if (view == null) {
                    view = inflater.inflate(R.layout.item2_common_container, viewGroup, false);
                } else {
                    ((LinearLayout) view.findViewById(R.id.container)).removeAllViews();//由于布局重用，必须首先移除属性，否者会重复出现list数据
                }
                ViewFiller.fillText(view, R.id.title, it.s());
                // A View can have only one parent, so each group is detached from the container it
                // was last bound into before being added here; otherwise addView throws.
                for (ExtensibleView ev : ticketViews) {
                    if (ev.getParent() != null)
                        ((ViewGroup) ev.getParent()).removeView(ev);
                    ((LinearLayout) view.findViewById(R.id.container)).addView(ev);
                }
                break;
            case ITEM2_TICKET:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_ticket_type, viewGroup, false);
                } else {
                    ((LinearLayout) view.findViewById(R.id.container)).removeAllViews();//由于布局重用，必须首先移除属性，否者会重复出现list数据
                }
                ViewFiller.fillText(view, R.id.title, it.s());
                LinearLayout item_contain = (LinearLayout) view.findViewById(R.id.container);
                int vi = 0;
                for (final DyRepresentListData dy : detail.sku_list) {
                    View vv = inflater.inflate(R.layout.item_order_in_detail, viewGroup, false);
                    // Pay type 3 turns on the per-line payment badge. show_price is copied from
                    // getPrice either way.
                    final boolean hasPayMode = detail.getPayType() == 3;
                    if (hasPayMode) {
                        dy.show_price = dy.getPrice();
                        ViewFiller.fillVisible(vv, R.id.pay_type, true);
                    } else {
                        dy.show_price = dy.getPrice();
                        ViewFiller.fillVisible(vv, R.id.pay_type, false);
                    }
                    vv = getTicketView(dy, vv, hasPayMode);
                    item_contain.addView(vv);
                    // The dashed separator is hidden under the last sku line.
                    if (++vi == detail.sku_list.size())
                        ViewFiller.fillVisible(vv, R.id.dashed_line, false);
                }
                break;
            case ITEM_STATUS_BTN:
                if (view == null) {
                    view = inflater.inflate(R.layout.detail_bottom_button, viewGroup, false);
                }
                break;
            case ITEM_LOADING:
                // Inflated once, with the status buttons wired to statusListener and shown in
                // loading state. Later status changes go through getStatusView, which returns the
                // same view.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_loading, viewGroup, false);
                    View layout = view.findViewById(R.id.status_layout);
                    layout.findViewById(R.id.status_network_error).setOnClickListener(statusListener);
                    layout.findViewById(R.id.status_exception).setOnClickListener(statusListener);
                    ViewUtil.statusLoading(layout);
                    advanceLoadView = view;
                }
                break;
            case ITEM2_EXTRA_COLLECTOR:
                // Before extras arrive, a placeholder is inflated fresh on each bind: an empty
                // view for an advanced detail and a loading view otherwise.
                if (hasSetExtra < 0) {
                    boolean showType = detail.isAdvanced;
                    view = inflater.inflate(showType ? R.layout.item_empty : R.layout.item_just_loading, viewGroup, false);
                } else {
                    if (null == collectView) {
                        view = inflater.inflate(R.layout.item2_extra_container, viewGroup, false);
                        collectView = view;
                        initStoreView(view, viewGroup);
                    } else {
                        // After the first real build, the cached view is returned for every later
                        // bind, bypassing the convert view.
                        return collectView;
                    }
                }
                break;
            case ITEM2_EXTRA_FAQ:
                if (hasSetExtra < 0) {
                    view = inflater.inflate(R.layout.item_empty, viewGroup, false);
                } else {
                    // The question row is cached in viewSaver under its layout and position. A
                    // miss builds and stores a new one; a hit is returned as-is.
                    View faqView = viewSaver.getView(R.layout.item2_extra_container, i);
                    if (faqView == null) {
                        view = inflater.inflate(R.layout.item2_extra_container, viewGroup, false);
                        ImageView iconImageView = (ImageView) view.findViewById(R.id.extra_title_icon);
                        iconImageView.setImageResource(R.drawable.ic_nav_help);
                        viewSaver.saveView(R.layout.item2_extra_container, i, view);

                        // With questions, this shows the total, an "all" link and at most the
                        // first two questions. Without questions, the container is hidden and an
                        // ask prompt is shown.
                        if (extras != null && extras.faq != null && extras.faq.size() > 0) {
                            TextView tv = (TextView) view.findViewById(R.id.extra_title_count);
                            tv.setText("" + extras.faq_total);

                            tv = (TextView) view.findViewById(R.id.extra_title_name);
                            tv.setText("提问");
                            tv = (TextView) view.findViewById(R.id.extra_title_content);
                            tv.setText("全部");


                            view.findViewById(R.id.extra_title_arrow).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.right_layout)
                                    .setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View v) {
                                            Intent intentS = new Intent(context, OnLineAskActivity.class);
                                            intentS.putExtra("leo_id", detail.leo_id);
                                            intentS.putExtra("leo_name", detail.msg.title);
                                            context.startActivity(intentS);
                                        }
                                    });

                            view.findViewById(R.id.container).setVisibility(View.VISIBLE);
                            View goAskLayout = null;
                            if (extras.faq.size() > 0) {
                                DetailFaq faq = extras.faq.get(0);
                                View child = inflater.inflate(R.layout.item2_faq, viewGroup, false);
                                if (!TextUtil.isEmpty(faq.user_info.avatar_url))
                                    ViewFiller.fillImage(child, R.id.extra_faq_avatar, faq.user_info.avatar_url);
                                else
                                    ((ImageView) child.findViewById(R.id.extra_faq_avatar)).setImageResource(R.drawable.default_avatar);
                                ViewFiller.fillText(child, R.id.extra_username, faq.user_info.user_name);
                                ViewFiller.fillText(child, R.id.extra_content, faq.content);

                                if (faq.answer != null) {
                                    ViewFiller.fillVisible(child, R.id.answer_layout, true);
                                    ViewFiller.fillText(child, R.id.extra_answer, faq.answer.comment_content);
                                    ViewFiller.fillText(child, R.id.extra_reply_user, faq.answer.user_info.user_name);
                                }

                                // The ask link sits under the last question shown; when two are
                                // shown, the second's layout replaces the first's.
                                goAskLayout = child.findViewById(R.id.bottom_layout);
                                ((LinearLayout) view.findViewById(R.id.container)).addView(child);

                                setJumpFaq(child.findViewById(R.id.faq_layout), faq.faq_id, faq.leo_id);
                            }

                            if (extras.faq.size() > 1) {
                                DetailFaq faq = extras.faq.get(1);
                                View child = inflater.inflate(R.layout.item2_faq, viewGroup, false);
                                if (!TextUtil.isEmpty(faq.user_info.avatar_url))
                                    ViewFiller.fillImage(child, R.id.extra_faq_avatar, faq.user_info.avatar_url);
                                else
                                    ((ImageView) child.findViewById(R.id.extra_faq_avatar)).setImageResource(R.drawable.default_avatar);
                                ViewFiller.fillText(child, R.id.extra_username, faq.user_info.user_name);
                                ViewFiller.fillText(child, R.id.extra_content, faq.content);

                                if (faq.answer != null) {
                                    ViewFiller.fillVisible(child, R.id.answer_layout, true);
                                    ViewFiller.fillText(child, R.id.extra_answer, faq.answer.comment_content);
                                    ViewFiller.fillText(child, R.id.extra_reply_user, faq.answer.user_info.user_name);
                                }

                                goAskLayout = child.findViewById(R.id.bottom_layout);
                                ((LinearLayout) view.findViewById(R.id.container)).addView(child);

                                setJumpFaq(child.findViewById(R.id.faq_layout), faq.faq_id, faq.leo_id);
                            }

                            if (goAskLayout != null) {
                                goAskLayout.setVisibility(View.VISIBLE);
                                // Underlined link text in RGB 255, 102, 0 that opens
                                // OnLineAskActivity for this detail.
                                Link link = new Link("去提问")
                                        .setUnderlined(true)
                                        .setTextColor(Color.rgb(255, 102, 0))
                                        .setOnClickListener(new Link.OnClickListener() {
                                            @Override
                                            public void onClick(String clickedText) {
                                                Intent intentS = new Intent(context, OnLineAskActivity.class);
                                                intentS.putExtra("leo_id", detail.leo_id);
                                                intentS.putExtra("leo_name", detail.msg.title);
                                                context.startActivity(intentS);
                                            }
                                        });

                                new LinkBuilder((TextView) goAskLayout.findViewById(R.id.go_ask))
                                        .addLink(link)
                                        .build();
                            }

                        } else {
                            view.findViewById(R.id.container).setVisibility(View.GONE);
                            TextView tv = (TextView) view.findViewById(R.id.extra_title_name);
                            tv.setText("提问");
                            tv = (TextView) view.findViewById(R.id.extra_title_content);
                            tv.setText("还没有人提问哦");

                            Link link = new Link("提问")
                                    .setUnderlined(true)
                                    .setTextColor(Color.rgb(255, 102, 0))
                                    .setOnClickListener(new Link.OnClickListener() {
                                        @Override
                                        public void onClick(String clickedText) {
                                            Intent intentS = new Intent(context, OnLineAskActivity.class);
                                            intentS.putExtra("leo_id", detail.leo_id);
                                            intentS.putExtra("leo_name", detail.msg.title);
                                            context.startActivity(intentS);
                                        }
                                    });
                            new LinkBuilder((TextView) view.findViewById(R.id.extra_title_content))
                                    .addLink(link)
                                    .build();

                            view.findViewById(R.id.extra_title_arrow).setVisibility(View.GONE);
                            view.findViewById(R.id.right_layout).setOnClickListener(null);
                        }

                        // The question row animates only if the collector row already animated
                        // (state 1), and then moves the state to 2 so it never animates again.
                        if (hasSetExtra == 1) {
                            hasSetExtra = 2;
                            AnimUtils.loadAnim(view);
                        }
                    } else {
                        view = faqView;
                    }
                }
                break;
            case ITEM_BOTTOM_LINE:
                if (view == null) {
                    view = inflater.inflate(R.layout.item2_bottom_line, viewGroup, false);
                }
                break;
            case ITEM_FLEX_MORE:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_arrow, viewGroup, false);
                }
                TextView textView = (TextView) view.findViewById(R.id.text);
                ImageView ivarrow = (ImageView) view.findViewById(R.id.iv_arrow);
                // The label and arrow reflect isFlexDescription, which is read again on every
                // bind.
                if (!isFlexDescription) {
                    textView.setText("更多");
                    ivarrow.setImageResource(R.drawable.text_down_arrow2);
                } else {
                    textView.setText("收起");
                    ivarrow.setImageResource(R.drawable.text_top_arrow2);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Expanding inserts the folded rows at descriptionIndex, just ahead of the
                        // "more" row, and clears the gradient. Collapsing removes those same rows,
                        // scrolls back and restores the gradient. With entries 3 and 4 folded at
                        // index 8, expanding puts them at 8 and 9 and moves "more" to 10.
                        if (descriptionIndex > 0) {

                            if (!isFlexDescription) {
                                detailType.addAll(descriptionIndex, descriptionType);
                                detailType.get(descriptionIndex - 1).setGradient(false);
                            } else {
                                // ItemInfo does not override equals, so removeAll matches by
                                // identity and removes only the spliced objects.
                                detailType.removeAll(descriptionType);
                                mListView.smoothScrollToPosition(descriptionIndex);
                                detailType.get(descriptionIndex - 1).setGradient(true);
                            }
                            isFlexDescription = !isFlexDescription;

                            notifyDataSetChanged();
                        }
                    }
                });
                break;
            case ITEM_BIZ_INFO:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_bizinfo, viewGroup, false);
                }
                TextView titleTv = (TextView) view.findViewById(R.id.title);
                titleTv.setText("活动主办方");

                final ImageView ivheader = (ImageView) view.findViewById(R.id.biz_header);
                final TextView tvname = (TextView) view.findViewById(R.id.tv_name);
                // The organiser's photo and name are filled only when present. A failed or
                // cancelled photo load falls back to the default avatar.
                if (detail.biz_info != null) {
                    if (!TextUtil.isEmpty(detail.biz_info.getBiz_photo())) {
                        ImageLoader.getInstance().displayImage(detail.biz_info.getBiz_photo(), ivheader, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ivheader.setImageResource(R.drawable.default_avatar);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                ivheader.setImageResource(R.drawable.default_avatar);
                            }
                        });
                    }
                    if (!TextUtil.isEmpty(detail.biz_info.getBiz_name())) {
                        tvname.setText(detail.biz_info.getBiz_name());
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BizDetailActivity.class);
                            intent.putExtra("id", 0);
                            // biz_id is parsed when tapped; a non-numeric id throws
                            // NumberFormatException there.
                            intent.putExtra("biz_id", Integer.valueOf(detail.biz_info.getBiz_id()));
                            intent.putExtra("islist", false);
                            context.startActivity(intent);
                            ViewUtil.setEnterTransition(context);
                        }
                    });
                }
                break;
            default:
                // Any type without a case here gets a fresh empty view.
                view = inflater.inflate(R.layout.item_empty, viewGroup, false);
                break;
        }
        return view;
    }

    /**
     * Wires a tap on one question to AskCommentActivity. It passes the leo_name field from
     * setLeo_name, not the detail's title.
     */
    public void setJumpFaq(View view, final String faq_id, final String leo_id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent commentIntent = new Intent(context, AskCommentActivity.class);
                commentIntent.putExtra("faq_id", faq_id);
                commentIntent.putExtra("leo_id", leo_id);
                commentIntent.putExtra("leo_name", leo_name);
                context.startActivity(commentIntent);
                ViewUtil.setEnterTransition(context);
            }
        });
    }

    /**
     * Refills the collector row in place; initStoreView does nothing while collectView is still
     * null.
     */
    public void onStoreViewChange() {
        initStoreView(collectView, mListView);
    }

    /**
     * Rebuilds the container on each call, so it can run again after collectors change. The title
     * area shows either the total with an "all" link or a prompt to start storing.
     */
    private void initStoreView(View view, ViewGroup viewGroup) {
        if (view != null) {
            ((LinearLayout) view.findViewById(R.id.container)).removeAllViews();
            View collector_view = inflater.inflate(R.layout.item2_collector_grid, viewGroup, false);
            ((LinearLayout) view.findViewById(R.id.container)).addView(collector_view);
            if (extras != null && extras.collectors != null && extras.collectors.size() > 0) {
                TextView tv = (TextView) view.findViewById(R.id.extra_title_count);
                tv.setText("" + extras.collectors_total);

                tv = (TextView) view.findViewById(R.id.extra_title_name);
                tv.setText("收藏");
                tv = (TextView) view.findViewById(R.id.extra_title_content);
                tv.setText("全部");

                view.findViewById(R.id.extra_title_arrow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.right_layout)
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                Intent intentS = new Intent(context, CollectPersonActivity.class);
                                intentS.putExtra("leo_id", detail.leo_id);
                                context.startActivity(intentS);
                            }
                        });


                view.findViewById(R.id.container).setVisibility(View.VISIBLE);

                RecyclerView mRecyclerView = (RecyclerView) collector_view.findViewById(R.id.collector_grid);
                // The grid has 7 columns. More than 7 collectors give an 80 dp height (two rows)
                // and 7 or fewer give 40 dp; for example, 9 collectors take 80 dp.
                if (extras.collectors.size() > 7) {
                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                    params.height = MeasureUtil.dp2px(context, 80);
                    mRecyclerView.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                    params.height = MeasureUtil.dp2px(context, 40);
                    mRecyclerView.setLayoutParams(params);
                }

                GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                iconGridAdapter = new IconGridAdapter(context, detail.leo_id);
                // The total is handed over before the collector list.
                iconGridAdapter.setTotal(extras.collectors_total);
                mRecyclerView.setAdapter(iconGridAdapter);
                mRecyclerView.setFadingEdgeLength(0);
                iconGridAdapter.setCollectors(extras.collectors);

            } else {
                view.findViewById(R.id.container).setVisibility(View.GONE);
                RecyclerView mRecyclerView = (RecyclerView) collector_view.findViewById(R.id.collector_grid);
                // Even with no collectors, the grid gets a layout manager.
                mRecyclerView.setLayoutManager(new GridLayoutManager(context, 7));
                TextView tv = (TextView) view.findViewById(R.id.extra_title_name);
                tv.setText("收藏");
                tv = (TextView) view.findViewById(R.id.extra_title_content);
                tv.setText("动动手指收藏自己喜欢的活动");
                // With no collectors, tapping the right area asks the activity to store; context
                // must be a CombineDetailActivity for this cast.
                view.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CombineDetailActivity) context).doStore(true);
                    }
                });
                view.findViewById(R.id.extra_title_arrow).setVisibility(View.GONE);

                // Null here makes addCollector and removeCollector edit extras.collectors
                // directly.
                iconGridAdapter = null;
            }
            // The first build after extras arrive animates and moves the state to 1, which is what
            // lets the question row animate next.
            if (hasSetExtra == 0) {
                hasSetExtra = 1;
                AnimUtils.loadAnim(view);
            }
        }
    }

    /**
     * One list row: its type, an index or title chosen by the type, a background code and the
     * gradient flag.
     */
    private class ItemInfo {
        /**
         * Index into infoTabs or description, set through e(int).
         */
        private int pos;
        private String title = "";
        /**
         * -100 is the unset code, which switchBg treats like any non-special code.
         */
        private int bgType = -100;
        private ItemType type;
        /**
         * Set only on the last inline description row while the rest are folded.
         */
        private boolean isGradient = false;

        public boolean isGradient() {
            return isGradient;
        }

        public void setGradient(boolean isGradient) {
            this.isGradient = isGradient;
        }

        public ItemType getType() {
            return type;
        }

        public ItemInfo e(int position) {
            this.pos = position;
            return this;
        }

        public ItemInfo e(String s) {
            this.title = s;
            return this;
        }

        /**
         * Stores the code read by bg(): 0 for a group top, -1 for a group bottom, -2 for a lone
         * row, anything else for a middle row.
         */
        public ItemInfo bg_w(int type) {
            this.bgType = type;
            return this;
        }

        private ItemInfo(ItemType type) {
            this.type = type;
        }

        public int i() {
            return pos;
        }

        public String s() {
            return title;
        }

        public int bg() {
            return bgType;
        }
    }

    private void switchBg(View view, int type) {
        switchBg(view, type, false);
    }

    /**
     * Code 0 uses the top-rounded background, -1 the bottom one, -2 the fully bordered one, and
     * any other code the plain one. With isUpdatePadding, top and bottom padding become 16 dp in
     * every case.
     */
    private void switchBg(View view, int type, boolean isUpdatePadding) {
        int paddingTop = MeasureUtil.dp2px(context, 16);
        int paddingBottom = MeasureUtil.dp2px(context, 16);
        switch (type) {
            case 0:
                view.setBackgroundResource(R.drawable.stroke_bg_up);
                if (isUpdatePadding)
                    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom);
                break;
            default:
                view.setBackgroundResource(R.drawable.stroke_bg_none);
                if (isUpdatePadding)
                    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom);
                break;
            case -1:
                view.setBackgroundResource(R.drawable.stroke_bg_down);
                if (isUpdatePadding)
                    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom);
                break;
            case -2:
                view.setBackgroundResource(R.drawable.stroke_bg_up_and_down);
                if (isUpdatePadding)
                    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom);
                break;
        }
    }

    /**
     * Only codes 0 and -2, the rows that open a group, get 16 dp top padding; bottom padding is
     * kept and other codes are left untouched.
     */
    private void updatePadding(View view, int type) {
        int paddingTop = MeasureUtil.dp2px(context, 16);
        switch (type) {
            case 0:
                view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
                break;
            case -2:
                view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
                break;
        }
    }


    /**
     * Inflating with a null parent drops the root's layout parameters. Text containing "拨打" gets
     * phone numbers auto-linked.
     */
    private View newTextView(String text) {
        View view = inflater.inflate(R.layout.item2_text, null);
        TextView tv = (TextView) view.findViewById(R.id.text);
        if (text.contains("拨打"))
            tv.setAutoLinkMask(android.text.util.Linkify.PHONE_NUMBERS);
        ViewFiller.fillText(view, R.id.text, text);
        return view;
    }

    public void setStatusListener(View.OnClickListener listener) {
        statusListener = listener;
    }

    /**
     * Returns the status sub-layout of the loading view and creates that view first if the list
     * has not bound it yet, so both paths share one view.
     */
    public View getStatusView() {
        if (advanceLoadView == null) {
            View view = inflater.inflate(R.layout.item_loading, null);
            View layout = view.findViewById(R.id.status_layout);
            layout.findViewById(R.id.status_network_error).setOnClickListener(statusListener);
            layout.findViewById(R.id.status_exception).setOnClickListener(statusListener);
            ViewUtil.statusLoading(layout);
            advanceLoadView = view;
        }
        return advanceLoadView.findViewById(R.id.status_layout);
    }

    public ShowDetail getDetail() {
        return this.detail;
    }

    /**
     * Removes the current user, matched by profile nickname and avatar, from the collectors. It
     * does nothing without extras or when both profile values are null.
     */
    public void removeCollector() {
        if (extras != null) {
            DetailCollector collector = new DetailCollector();
            collector.nickname = ProfileConstant.getInstance(context).getNickname();
            collector.avatar = ProfileConstant.getInstance(context).getAvatarUrl();

            if (collector.nickname != null || collector.avatar != null) {
                if (iconGridAdapter != null) {
                    iconGridAdapter.removeItem(collector.nickname, collector.avatar);
                    // The grid adapter's list and total are copied back so extras stays in step
                    // with what the grid shows.
                    extras.collectors = iconGridAdapter.getCollectors();
                    extras.collectors_total = iconGridAdapter.getTotal();
                } else {
                    int has = containsItem(extras.collectors, collector.nickname, collector.avatar);
                    if (-1 != has) {//已经收藏
                        extras.collectors.remove(has);
                        // Without a grid, the list entry is removed and the total lowered by one,
                        // only when a match was found.
                        extras.collectors_total--;
                    }
                }
                if (collectView != null) {
                    TextView textView = (TextView) collectView.findViewById(R.id.extra_title_count);
                    // A total of zero or less shows as blank.
                    textView.setText(extras.collectors_total <= 0 ? "" : "" + extras.collectors_total);
                }
            }
        }
    }

    /**
     * Adds the current user to the front of the collectors unless already present, under the same
     * nickname-or-avatar guard as removeCollector.
     */
    public void addCollector() {
        if (extras != null) {
            DetailCollector collector = new DetailCollector();
            collector.nickname = ProfileConstant.getInstance(context).getNickname();
            collector.avatar = ProfileConstant.getInstance(context).getAvatarUrl();

            if (collector.nickname != null || collector.avatar != null) {
                if (iconGridAdapter != null) {
                    iconGridAdapter.addItem(collector);
                    extras.collectors = iconGridAdapter.getCollectors();
                    extras.collectors_total = iconGridAdapter.getTotal();
                } else {
                    // A null list is created here so the first collector can be stored.
                    if (extras.collectors == null)
                        extras.collectors = new ArrayList<>();
                    int has = containsItem(extras.collectors, collector.nickname, collector.avatar);
                    if (-1 == has) {//没有收藏
                        extras.collectors.add(0, collector);
                        extras.collectors_total++;
                    }
                }
                if (collectView != null) {
                    TextView textView = (TextView) collectView.findViewById(R.id.extra_title_count);
                    textView.setText(extras.collectors_total <= 0 ? "" : "" + extras.collectors_total);
                }
            }
        }
    }


    /**
     * Returns the index of the first collector whose nickname and avatar both equal the given
     * pair, or -1 when none does or both values are null. Concatenating with "" turns a null value
     * into the text "null" before comparing.
     */
    private int containsItem(List<DetailCollector> collectors, String cn_name, String icon) {
        int has = -1;
        if (collectors != null && (cn_name != null || icon != null)) {
            for (int i = 0; i < collectors.size(); i++) {
                if (("" + cn_name).equals(collectors.get(i).nickname) && ("" + icon).equals(collectors.get(i).avatar)) {
                    has = i;
                    break;
                }
            }
        }
        return has;
    }

    /**
     * Drops the status view and its listener references and empties viewSaver, so none of them
     * outlive the screen.
     */
    public void clearSelf() {
        if (advanceLoadView != null) {
            advanceLoadView.findViewById(R.id.status_network_error).setOnClickListener(null);
            advanceLoadView.findViewById(R.id.status_exception).setOnClickListener(null);
            statusListener = null;
            advanceLoadView = null;
        }
        viewSaver.clear();
    }

    /**
     * Both flags are false when services is null.
     */
    private void sureResource() {
        // Each flag needs its list to be non-null and non-empty.
        if (detail.services != null) {
            hasBasic = detail.services.basic != null && detail.services.basic.size() > 0;
            hasOthers = detail.services.others != null && detail.services.others.size() > 0;
        } else {
            hasBasic = false;
            hasOthers = false;
        }
    }

    /**
     * Opens the payment screen if the user is logged in: pay type 1 goes to LivePayActivity and 3
     * to TicketPayActivity, and any other type does nothing. At least one argument is required
     * because integers[0] is read as the selected position.
     */
    public void goToOrder(int... integers) {
        if (context != null && context.isLogin()) {
            switch (detail.getPayType()) {
                case 1:
                    Intent intent = new Intent(context, LivePayActivity.class);
                    intent.putExtra("pos", integers[0]);
                    intent.putExtras(detail.getPayParams());
                    intent.putExtra("leo_id", detail.leo_id);
                    if (detail.msg != null && detail.msg.category != null)
                        intent.putExtra("category_id", detail.msg.category.id);

                    context.startActivity(intent);
                    break;
                case 3:
                    Intent intent2 = new Intent(context, TicketPayActivity.class);
                    intent2.putExtra("pos", integers[0]);
                    intent2.putExtras(detail.getPayParams());
                    intent2.putExtra("leo_id", detail.leo_id);
                    context.startActivity(intent2);
                    break;
            }
        }
    }


    /**
     * Fills one ticket line (title, price, struck original price, payment badge, order button) and
     * returns the same view. Each caller inflates a fresh line, so listeners do not pile up.
     */
    public View getTicketView(final DyRepresentListData dy, View view, boolean hasPayMode) {
        final int grayId = context.getResources().getColor(R.color.gray);
        final int orangeId = context.getResources().getColor(R.color.light_orange);
        final int blueId = context.getResources().getColor(R.color.order_blue);

        final int drawableOrangeId = R.drawable.selector_orange_stroke_rounded_background;
        final int drawableBlueId = R.drawable.selector_blue_stroke_rounded_background;

        int drawableId = drawableOrangeId;
        int orderColorId = orangeId;

        TextView payView = (TextView) view.findViewById(R.id.pay_type);
        if (!hasPayMode) {
            dy.show_price = dy.getPrice();
            ViewFiller.fillVisible(view, R.id.pay_type, false);
        } else {
            dy.show_price = dy.getPrice();
            ViewFiller.fillVisible(view, R.id.pay_type, true);
            // pay_type 1 is shown as online payment in orange, and any other value as on-site
            // payment in blue. The chosen colour and background also style the order button below.
            if (dy.pay_type != 1) {
                payView.setText("现场支付");
                payView.setTextColor(blueId);
                payView.setBackgroundResource(R.drawable.shape_order_blue_border_rounded_button);
                orderColorId = blueId;
                drawableId = drawableBlueId;
            } else {
                payView.setText("在线支付");
                payView.setTextColor(orangeId);
                payView.setBackgroundResource(R.drawable.shape_orange_border_rounded_button);
                orderColorId = orangeId;
                drawableId = drawableOrangeId;
            }
        }

        ViewFiller.fillText(view, R.id.ticket_title, dy.title);
        String price;
        // A price of zero or less shows the free label; otherwise the yuan sign is prefixed, and
        // subZero then runs on the result.
        if (dy.show_price <= 0) {
            price = "免费";
        } else {

            price = "¥" + dy.show_price;
        }
        price = TextUtil.subZero(price);
        ViewFiller.fillText(view, R.id.price, price);

        String origin = TextUtil.subZero(dy.origin_price);
        // The original price is hidden when it is empty or zero; otherwise it is shown with the
        // yuan sign and struck through.
        if (TextUtil.isEmpty(origin) || TextUtil.isZero(origin)) {
            ViewFiller.fillVisible(view, R.id.origin_price, false);
        } else {
            ViewFiller.fillText(view, R.id.origin_price, "¥" + origin);
            ViewFiller.fillVisible(view, R.id.origin_price, true);
            ((TextView) view.findViewById(R.id.origin_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        final TextView orderBtn = (TextView) view.findViewById(R.id.order_btn);
        // Only status 2 is bookable and clickable, calling goToOrder with the line's index. Status
        // 1 and 4 and every other value show grey, unclickable labels.
        switch (dy.sell_status) {
            case 2:
                orderBtn.setText("预订");
                orderBtn.setTextColor(orderColorId);
                orderBtn.setBackgroundResource(drawableId);
                orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToOrder(dy.index);
                    }
                });
                break;
            case 1:
                orderBtn.setText("待售");
                orderBtn.setTextColor(grayId);
                orderBtn.setBackgroundResource(R.drawable.shape_gray_border_rounded_button);
                break;
            case 4:
                orderBtn.setText("售空");
                orderBtn.setTextColor(grayId);
                orderBtn.setBackgroundResource(R.drawable.shape_gray_border_rounded_button);
                break;
            default:
                orderBtn.setText("停售");
                orderBtn.setTextColor(grayId);
                orderBtn.setBackgroundResource(R.drawable.shape_gray_border_rounded_button);
                break;

        }
        return view;
    }

    /**
     * 0 until extras arrive; otherwise the total reported by the extras, which add and remove keep
     * in step.
     */
    public int getCollectorCount() {
        return extras == null ? 0 : extras.collectors_total;
    }
}
