/*
 * Drives a ViewPager booking flow in a fixed order of steps: a quantity page, a hotel check-in
 * calendar, one date page per sight (unless the sight list is null or ignoreSight is set), a
 * contact form and a confirmation list. _TYPE maps each pager position to its step.
 * instantiateItem builds each page once, caches it in views by position, and writes the user's
 * choices into the shared MenuDetail. stepStatus records per position whether a step is complete,
 * and update(pos) turns that into a NextMsg. getParams then reads the same MenuDetail, so
 * setMenuDetail must come before any page is built.
 */
package com.fentatia.weekend.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.models.MenuDetail;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.NextMsg;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.models.ResSelect;
import com.fentatia.weekend.models.SureDetail;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.widget.BottomBlurMenuView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CloseRule;

import java.util.Calendar;
import java.util.Date;

public class TripMenuAdapter extends PagerAdapter {

    /**
     * Once a position's page is built it is reused by later instantiateItem calls; destroyItem
     * only detaches it, so the cache lives until clearSelf.
     */
    private SparseArray<View> views;    // 保存每个显示的View
    private LayoutInflater inflater;    // 填充器
    private OnPagerItemClickListener pagerItemClickListener;    // item的点击监听事件
    /**
     * Both background fields are handed to every page's BottomBlurMenuView, by new holders in
     * their constructor and by setBackgroundBitmap for pages already built.
     */
    private BitmapDrawable mBitmapDrawable; // 背景
    private Bitmap mBackgroundBitmap;   // 背景Bitmap

    private MenuDetail detail;
    private PriceSet mPriceSet;
    /**
     * Created only when the message page is instantiated; update on that step calls check() on it,
     * so that page must exist before update reaches it.
     */
    private MassageCheck msgCheck;

    /**
     * Set when the confirmation page is built; the message step refreshes it so the list shows the
     * latest contact data.
     */
    private ItemDetailAdapter itemDetailAdapter;

    private Context context;

    /**
     * Keyed by pager position; true means the step is complete. update reads with a default of
     * true, so a position never written counts as done, while hotel, sight and message pages write
     * false when built.
     */
    private SparseBooleanArray stepStatus;

    /**
     * Keyed by sight index (0-based), not by pager position, so the hotel listener can reset each
     * sight's date list.
     */
    private SparseArray<SightDateAdapter> adapters;


    public enum OrderType {
        MENU_COUNT,
        MENU_HOTEL,
        MENU_SIGHT,
        MENU_MSG,
        MENU_SURE,
        MENU_NULL;

        /**
         * Enum constants are single instances, so withIndex overwrites the one MENU_SIGHT value;
         * callers read getIndex straight after _TYPE, and the sight listener copies it into oti.
         */
        private int index;

        public OrderType withIndex(int index) {
            this.index = index;
            return this;
        }

        public int getIndex() {
            return index;
        }
    }

    public TripMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        views = new SparseArray<>();
        this.context = context;
        stepStatus = new SparseBooleanArray();
        adapters = new SparseArray<>();
    }

    /**
     * Releases page resources: drops the sight and confirmation adapters, recycles the background
     * bitmap and clears the drawable's color filter. The cached views are then untagged and
     * forgotten.
     */
    public void clearSelf() {
        if (adapters != null) {
            adapters.clear();
        }

        itemDetailAdapter = null;

        // The bitmap is recycled only if that has not already happened; a recycled bitmap can no
        // longer be drawn, so the reference is dropped right after.
        if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
        }
        mBackgroundBitmap = null;

        if (mBitmapDrawable != null) {
            mBitmapDrawable.clearColorFilter();
        }
        // Must run before the tags are cleared, because it finds each page's menu view through its
        // ViewHolder tag.
        setBackgroundBitmap(null);

        for (int i = 0; i < views.size(); i++) {
            View view = views.valueAt(i);
            view.setTag(null);
        }
        views.clear();
    }


    // 设置方法
    public void setMenuDetail(MenuDetail detail) {
        // notifyDataSetChanged makes the pager call getCount again, but pages already in views are
        // kept and reused for their positions.
        this.detail = detail;
        notifyDataSetChanged();
    }

    // 设置背景图
    public void setBackgroundBitmap(Bitmap bmp) {
        // A null argument clears only the drawable; mBackgroundBitmap keeps its earlier value, and
        // that value is what holders built later receive as the original image.
        if (bmp != null) {
            mBackgroundBitmap = bmp;
            mBitmapDrawable = new BitmapDrawable(context.getResources(), mBackgroundBitmap);
        } else {
            mBitmapDrawable = null;
        }

        // Pushes the new background to every cached page through its tag; views whose tag is null
        // are skipped.
        for (int i = 0; i < views.size(); i++) {
            View view = views.valueAt(i);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.menuView.setBitmapDrawable(mBitmapDrawable);
                holder.menuView.setOriginalImage(bmp);
            }
        }
    }


    /**
     * Builds the order request from MenuDetail and the stored profile. The contact's name and ID
     * card fill both the contacter_ and c_ fields, and the gender is turned into a string by
     * concatenation. date_info is a bracketed list: the hotel's toString, then each sight's
     * toString. ignoreSight is not checked here.
     */
    public Params getParams() {
        Params params = new Params(context);
        params.put("phone", detail.mStatus._Phone);
        params.put("sku_id", detail.sku_id);
        params.put("quantity", detail.sureDetail.quantity);
        params.put("contacter_name", detail.mStatus._Name);
        params.put("contacter_sex", ProfileConstant.getInstance(context).getGender() + "");
        params.put("contacter_card_id", detail.mStatus._IDCard);
        params.put("c_name", detail.mStatus._Name);
        params.put("c_sex", ProfileConstant.getInstance(context).getGender() + "");
        params.put("p_cert_no", detail.mStatus._IDCard);


        // 构建所住的酒店和各个景点信息
        String date_info = "[";
        ResSelect hotel = detail.hotel;
        date_info += hotel.toString();
        if (detail.sightList != null)
        for (ResSelect sight : detail.sightList) {
            // Each non-empty sight string gets a leading comma and an empty one adds nothing.
            // Hotel "H" with sights "A", "", "B" gives "[H,A,B]".
            date_info += TextUtil.isEmpty(sight.toString()) ? "" : "," + sight.toString();
        }
        date_info += "]";
        params.put("date_info", date_info);

        return params;
    }

    /**
     * Four fixed steps (count, hotel, message, confirm) plus one per sight, using the same
     * null/ignoreSight test as _TYPE so that count and mapping agree. Three sights give 7 pages,
     * ignoreSight gives 4, and a null detail gives 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (detail != null) {
            count = detail.sightList == null || detail.ignoreSight ? 0 : detail.sightList.size();
            count += 4;
        }
        return count;
    }

    /**
     * Positions 0 and 1 are fixed. The next sightList.size() positions are sights with index
     * pos-2, followed by message, then confirmation, and anything past those is MENU_NULL. With 2
     * sights: 2→sight 0, 3→sight 1, 4→MSG, 5→SURE, 6→NULL.
     */
    public OrderType _TYPE(int pos) {
        OrderType type;
        if (pos == 0) {
            type = OrderType.MENU_COUNT;
        } else if (pos == 1) {
            type = OrderType.MENU_HOTEL;
        } else {
            int i = pos - 2;
            if (detail.sightList != null && !detail.ignoreSight) {
                if (i < detail.sightList.size())
                    return OrderType.MENU_SIGHT.withIndex(i);
                else
                    i -= detail.sightList.size();
            }
            if (i == 0) {
                type = OrderType.MENU_MSG;
            } else if (i == 1) {
                type = OrderType.MENU_SURE;
            } else {
                type = OrderType.MENU_NULL;
            }
        }
        return type;
    }

    /**
     * Quantity times the biz_price of the price set picked for the chosen check-in day, for
     * example 2 × 399.0 = 798.0. It stays 0 until a date that matches a price set is selected.
     */
    public float getMoney() {
        return mPriceSet == null ? 0.0f : detail.sureDetail.quantity * mPriceSet.biz_price;
    }

    /**
     * Returns the completion flag and prompt for the step at pos. Hotel and sight steps read
     * stepStatus, which defaults to true. The message step validates the form, and the
     * confirmation, count and null steps are always reported as passing.
     */
    public NextMsg update(final int pos) {
        NextMsg msg;
        OrderType ot = _TYPE(pos);
        switch (ot) {
            case MENU_HOTEL: {
                msg = new NextMsg(stepStatus.get(pos, true), "客官，您尚未选择酒店入住日期~");
                break;
            }
            case MENU_SIGHT: {
                // Hands the hotel check-in date to the next sight's adapter (key index+1). This
                // happens only when adapters holds more than index+1 entries, which counts the
                // sight pages built so far.
                if (adapters != null && adapters.size() > ot.index + 1) {
                    adapters.get(ot.index + 1).setConsumeDay(detail.hotel.date);
                }
                msg = new NextMsg(stepStatus.get(pos, true), "请选择景点游玩日期");
                break;
            }
            case MENU_SURE: {
                msg = new NextMsg(true, "sure");
                break;
            }
            case MENU_MSG: {
                if (itemDetailAdapter != null) {
                    itemDetailAdapter.notifyDataSetChanged();
                }
                // The contact fields are saved to the profile before validation, even when they
                // are invalid, so MassageCheck's constructor can prefill them next time.
                ProfileConstant.getInstance(context).setOrderIdCard(detail.mStatus._IDCard);
                ProfileConstant.getInstance(context).setOrderName(detail.mStatus._Name);
                ProfileConstant.getInstance(context).setOrderPhone(detail.mStatus._Phone);
                msg = msgCheck.check();
                break;
            }
            default: {
                msg = new NextMsg();
            }
        }

        return msg;
    }

    /**
     * Records one analytics event per step type; the count step and MENU_NULL record nothing.
     */
    public void addMobEvent(int pos) {
        OrderType ot = _TYPE(pos);
        switch (ot) {
            case MENU_HOTEL: {
                MobTool.onEvent(context, MobEvent.STEP_HOTEL);
                break;
            }
            case MENU_SIGHT: {
                MobTool.onEvent(context, MobEvent.STEP_SIGHT);
                break;
            }
            case MENU_MSG: {
                MobTool.onEvent(context, MobEvent.STEP_USER_MESSAGE);
                break;
            }
            case MENU_SURE: {
                MobTool.onEvent(context, MobEvent.STEP_ORDER);
                break;
            }
        }
    }

    // 点击事件接口
    public void setPagerItemClickListener(OnPagerItemClickListener listener) {
        pagerItemClickListener = listener;
    }

    /**
     * Builds a page only on the first request for its position, tags it with its ViewHolder and
     * caches it. Every call, cached or new, adds the view to the container and rewrites the step
     * label: position 2 of 7 reads "STEP 3 OF 7".
     */
    @SuppressLint("NewApi")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ViewHolder holder;
        if (views.get(position) == null) {
            View view;
            OrderType ot = _TYPE(position);
            switch (ot) {
                case MENU_COUNT: {
                    view = inflater.inflate(R.layout.menu_item_count, container, false);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("选择预定份数");

                    // 解释说明
                    String explain = context.getString(R.string.count_explain);
                    // count_explain is formatted with the adult count, and "<n>孩子" is appended
                    // only when the child count is positive. With 2 adults and 1 child, the
                    // formatted text is followed by "1孩子".
                    String expText = String.format(explain, detail.adult_count);
                    if (detail.child_count > 0) {
                        expText += detail.child_count + "孩子";
                    }
                    ((TextView) view.findViewById(R.id.count_explain)).setText(expText);

                    final TextView quantityText = (TextView) view.findViewById(R.id.menu_quantity);
                    final ImageView addView = (ImageView) view.findViewById(R.id.add_icon);
                    final ImageView subView = (ImageView) view.findViewById(R.id.sub_icon);
                    String qc = quantityText.getText().toString();
                    // The starting quantity comes from the layout's text and falls back to 1 when
                    // that text is empty; parseInt throws if the text is not numeric.
                    detail.sureDetail.quantity = Integer.parseInt(TextUtil.isEmpty(qc) ? "1" : qc);
                    // Keeps the quantity in the range 1..maxCount. Minus is enabled only above 1
                    // and plus only below maxCount, so with maxCount 3, plus turns off at 3.
                    subView.setEnabled(detail.sureDetail.quantity > 1);
                    addView.setEnabled(detail.sureDetail.quantity < detail.maxCount);
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (detail.sureDetail.quantity < detail.maxCount) {
                                // The pre-increment updates the shared sureDetail before the text
                                // changes, so getMoney and the confirmation list see the new
                                // quantity.
                                quantityText.setText("" + ++detail.sureDetail.quantity);
                            }
                            subView.setEnabled(detail.sureDetail.quantity > 1);
                            addView.setEnabled(detail.sureDetail.quantity < detail.maxCount);
                        }
                    });
                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (detail.sureDetail.quantity > 1) {
                                quantityText.setText("" + --detail.sureDetail.quantity);
                            }
                            subView.setEnabled(detail.sureDetail.quantity > 1);
                            addView.setEnabled(detail.sureDetail.quantity < detail.maxCount);
                        }
                    });
                    break;
                }

                case MENU_HOTEL: {
                    view = inflater.inflate(R.layout.menu_item_calendar, container, false);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("选择酒店入住日期");
                    CalendarPickerView calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
                    Calendar nowDate = Calendar.getInstance();
                    Calendar nextMonth = Calendar.getInstance();
                    // Days from today to the last price set's book_time plus 2, with a minimum of
                    // 2. Both times are cut to whole days by integer division of epoch
                    // milliseconds. If today is day N and the last date is day N+10, maxDay is 12.
                    // The last element is taken as the latest date, so priceSets is expected in
                    // ascending order.
                    int maxDay = 1;
                    if (detail.priceSets != null && detail.priceSets.size() > 0) {
                        Date lastDate = DateUtil.getDate(detail.priceSets.get(detail.priceSets.size() - 1).book_time);
                        if (lastDate != null) {
                            maxDay = (int) ((lastDate.getTime() / 1000 / 60 / 60 / 24) - (nowDate.getTime().getTime() / 1000 / 60 / 60 / 24)) + 2;
                        }
                    }
                    if (maxDay < 2) maxDay = 2;
                    // nextMonth becomes the end bound of the calendar range: today plus maxDay
                    // days.
                    nextMonth.add(Calendar.DATE, maxDay);
                    calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // Acts only when the chosen day differs from the first ten characters
                            // of the current price set's book_time, or when no price set exists
                            // yet. It then marks every sight step incomplete, resets and redates
                            // each sight adapter, looks up the price set for that day, and fills
                            // the hotel's dateFrom and dateTo.
                            detail.hotel.date = date;
                            String time = DateUtil.getString(date, 10);
                            if (mPriceSet == null || !time.equals(mPriceSet.book_time.substring(0, 10))) {
                                if (detail.sightList != null)
                                for (int i = 0; i < detail.sightList.size(); i++) {
                                    SightDateAdapter adapter = adapters.get(i);
                                    // The hotel page sits at position 1 and sights follow it, so
                                    // position + i + 1 is the pager position of sight i.
                                    stepStatus.put(position + i + 1, false);
                                    if (adapter != null) {
                                        adapter.reset();
                                        adapter.setConsumeDay(detail.hotel.date);
                                    }
                                }
                                for (PriceSet set : detail.priceSets) {
                                    if (set.book_time.substring(0, 10).equals(time)) {
                                        mPriceSet = set;
                                        break;
                                    }
                                }

                                detail.sureDetail.hotel.dateFrom = DateUtil.getString("yyyy-MM-dd", detail.hotel.date);
                                // dateTo is the check-in date moved forward by stay_days days.
                                detail.sureDetail.hotel.dateTo = DateUtil.getStringAddDay("yyyy-MM-dd", detail.hotel.date, detail.sureDetail.hotel.stay_days);

                                // The hotel step counts as done only if mPriceSet is non-null
                                // after the search.
                                if (mPriceSet != null) {
                                    stepStatus.put(position, true);
                                }
                            }
                        }

                        @Override
                        public void onDateUnselected(Date date) {
                        }
                    });

                    // Moves the first selectable date forward by advance_book_day days; a value of
                    // 0 keeps today.
                    for (int i = 0; i < detail.advance_book_day; i++) {
                        nowDate.add(Calendar.DATE, 1);
                    }
                    CloseRule cr = CloseRule.init(nowDate.getTime(), nextMonth.getTime(), true);
                    for (PriceSet set : detail.priceSets) {
                        // Each priced booking date is opened in the rule that is then passed to
                        // the calendar.
                        cr.open(DateUtil.getDate(set.book_time));
                    }
                    calendar.init(nowDate.getTime(), nextMonth.getTime(), cr.build())
                            .inMode(CalendarPickerView.SelectionMode.SINGLE);
                    // Scrolls to item 1 with an offset derived from the days left in the month: on
                    // day 10 it is ((31-10)/7+2)*90+50 = 500.
                    calendar.setSelectionFromTop(1, ((31 - Integer.parseInt(DateUtil.getDayFromDate(nowDate.getTime()))) / 7 + 2) * 90 + 50);
                    // The hotel step starts incomplete until a priced date is picked.
                    stepStatus.put(position, false);
                    break;
                }

                case MENU_SIGHT: {
                    view = inflater.inflate(R.layout.menu_item_sight_date, container, false);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("选择景点游玩日期");
                    TextView sightName = (TextView) view.findViewById(R.id.menu_sight_name);
                    ListView listView = (ListView) view.findViewById(R.id.sight_date_list);
                    SightDateAdapter sightDateAdapter = new SightDateAdapter(context, detail.days);
                    listView.setAdapter(sightDateAdapter);
                    sightDateAdapter.setDate(detail.sightList.get(ot.getIndex()));
                    sightName.setText(detail.sightList.get(ot.getIndex()).name);

                    // Stored under the sight index so that the hotel date listener and update can
                    // reach it later.
                    adapters.put(ot.getIndex(), sightDateAdapter);

                    // The index is copied here because the shared MENU_SIGHT constant may be
                    // re-indexed before the listener fires.
                    final int oti = ot.getIndex();
                    sightDateAdapter.setOnItemSelectListener(new SightDateAdapter.OnItemSelectListener() {
                        @Override
                        public void onItem(int index) {
                            stepStatus.put(position, true);
                            // playDate is the hotel check-in date plus the chosen row index in
                            // days, so row 0 is the check-in day itself.
                            detail.sureDetail.sightList.get(oti).playDate = DateUtil.getStringAddDay("yyyy-MM-dd", detail.hotel.date, index);
                        }
                    });
                    stepStatus.put(position, false);
                    break;
                }

                case MENU_MSG: {
                    // Inflated with a null parent, so the root's XML layout params are not
                    // applied; addView later gives it MATCH_PARENT by WRAP_CONTENT.
                    view = inflater.inflate(R.layout.menu_item_message, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("预定人信息");
                    stepStatus.put(position, false);
                    msgCheck = new MassageCheck(view);
                    // Listeners are attached after the constructor has prefilled the fields, so
                    // the prefill does not fire afterTextChanged through the watcher.
                    msgCheck.initData();
                    break;
                }

                case MENU_SURE: {
                    view = inflater.inflate(R.layout.menu_item_order_detail, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("信息确认");

                    ListView detailList = (ListView) view.findViewById(R.id.menu_order_list);
                    itemDetailAdapter = new ItemDetailAdapter(context);
                    detailList.setAdapter(itemDetailAdapter);
                    // Bound to the same sureDetail that the quantity, hotel and sight pages
                    // change.
                    itemDetailAdapter.setOrderDetail(detail.sureDetail);
                    break;
                }

                default: {
                    view = inflater.inflate(R.layout.menu_item_empty, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("抱歉，页面出错了！");
                    break;
                }
            }

            // The tag lets setBackgroundBitmap and later instantiateItem calls find this page's
            // holder.
            view.setTag(holder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pagerItemClickListener != null) {
                        pagerItemClickListener.onPagerItemClick(v, position);
                    }
                }
            });

            views.put(position, view);
        } else {
            holder = (ViewHolder) views.get(position).getTag();
        }
        // Cached pages are added again on each call because destroyItem only removes them from the
        // container.
        container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.pageIndex.setText("STEP " + (position + 1) + " OF " + getCount());
        return views.get(position);
    }

    /**
     * Only detaches the view; it stays in views for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        if (views.get(position) == null || container == null) {
            return;
        }
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object.
        return view == obj;
    }


    // holder viewpager的控件
    class ViewHolder {
        public TextView pageIndex;
        public TextView pageTitle;
        public BottomBlurMenuView menuView;

        /**
         * Every page layout is expected to contain bottom_blur_menu_view, because the current
         * background is applied to it without a null check. pageTitle is checked for null in
         * setPageTitle, but pageIndex is not.
         */
        public ViewHolder(View view) {
            pageIndex = (TextView) view.findViewById(R.id.page_index);
            pageTitle = (TextView) view.findViewById(R.id.page_title);
            menuView = (BottomBlurMenuView) view.findViewById(R.id.bottom_blur_menu_view);
            menuView.setBitmapDrawable(mBitmapDrawable);
            menuView.setOriginalImage(mBackgroundBitmap);
        }

        public void setPageTitle(String title) {
            if (pageTitle != null) {
                pageTitle.setText(title);
            }
        }
    }

    /**
     * Copies the three form fields into detail.mStatus on every edit. check() marks invalid fields
     * with a red outline, and the next edit after a check restores all three backgrounds.
     */
    class MassageCheck implements TextWatcher {
        public EditText nameText, phoneText, idCardText;
        /**
         * True from a check() call until the next text change.
         */
        private boolean isChecked = false;

        public MassageCheck(View view) {
            nameText = (EditText) view.findViewById(R.id.order_user_name);
            phoneText = (EditText) view.findViewById(R.id.order_phone);
            idCardText = (EditText) view.findViewById(R.id.order_id_card);
            if (!TextUtil.isEmpty(ProfileConstant.getInstance(context).getOrderName())) {
                nameText.setText(ProfileConstant.getInstance(context).getOrderName());
            }
            if (!TextUtil.isEmpty(ProfileConstant.getInstance(context).getOrderPhone())) {
                phoneText.setText(ProfileConstant.getInstance(context).getOrderPhone());
            }
            if (!TextUtil.isEmpty(ProfileConstant.getInstance(context).getOrderIdCard())) {
                idCardText.setText(ProfileConstant.getInstance(context).getOrderIdCard());
            }
            // Called directly so that prefilled profile values reach detail.mStatus before the
            // user types anything.
            afterTextChanged(null);
        }

        public void initData() {
            nameText.addTextChangedListener(this);
            phoneText.addTextChangedListener(this);
            idCardText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isChecked) {
                nameText.setBackgroundResource(R.drawable.shape_edit_rounded_edit);
                phoneText.setBackgroundResource(R.drawable.shape_edit_rounded_edit);
                idCardText.setBackgroundResource(R.drawable.shape_edit_rounded_edit);
                isChecked = false;
            }

            detail.mStatus._IDCard = idCardText.getText().toString();
            detail.mStatus._Name = nameText.getText().toString();
            detail.mStatus._Phone = phoneText.getText().toString();
        }

        /**
         * Fields are checked in the order name, phone, ID card, and each failure appends its
         * label. When all pass, the message is just the unchanged prefix.
         */
        public NextMsg check() {
            isChecked = true;
            boolean isPass = true;
            String mess = "请填写正确的";
            if (!ValidateUtil.validateName(nameText.getText().toString())) {
                nameText.setBackgroundResource(R.drawable.shape_red_stroke_rounded_edit);
                mess += "用户名";
                isPass = false;
            }
            if (!ValidateUtil.validateNumber(phoneText.getText().toString())) {
                phoneText.setBackgroundResource(R.drawable.shape_red_stroke_rounded_edit);
                // The prefix is 6 characters, so a longer message means an earlier field failed
                // and needs a "、" separator. If name and phone fail, the message becomes prefix +
                // "用户名、手机号".
                mess += mess.length() > 6 ? "、" : "";
                mess += "手机号";
                isPass = false;
            }
            if (!ValidateUtil.validateCard(idCardText.getText().toString())) {
                idCardText.setBackgroundResource(R.drawable.shape_red_stroke_rounded_edit);
                mess += mess.length() > 6 ? "、" : "";
                mess += "身份证号码";
                isPass = false;
            }

            return new NextMsg(isPass, mess);
        }
    }
}
