/*
 * Runs a multi-step booking flow as a ViewPager adapter, with one page per OrderItem in
 * orderItems. setMenuDetail stores the MenuDetail, picks a default package and rebuilds orderItems
 * through initOrderType. instantiateItem then inflates each page on its first visit and caches it
 * in views by position. Pages write their results into shared state: menu.sureDetail, menu.hotel,
 * menu.mStatus, the selected tcList entry, mPriceSet and the per-position completion flags in
 * stepStatus. The host calls update(pos) to learn whether a step may be left, and reads the
 * outcome through getParams and getMoney. clearSelf drops the cached pages and the background
 * bitmap.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.jazz.TextWatcherAdapter;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.models.DyRepresentListData;
import com.fentatia.weekend.models.MenuDetail;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.NextMsg;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.models.ResSelect;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.widget.BottomBlurMenuView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CloseRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ComMenuAdapter extends PagerAdapter {


    /**
     * Step kinds a page can have. initOrderType decides which of them appear and in what order;
     * MENU_NULL is used only as the fallback when no item is found.
     */
    public static enum OrderType {
        MENU_COUNT,
        MENU_HOTEL,//酒店
        MENU_TC_LIST,//通程列表
        MENU_SIGHT,//景点
        MENU_MSG,//个人信息
        MENU_SURE,//确认信息
        MENU_NULL
    }

    /**
     * Pairs a step kind with an index. Only MENU_SIGHT items set the index, to their position in
     * menu.sightList; all other items keep 0.
     */
    public class OrderItem {
        public OrderType type;

        public OrderItem(OrderType orderType) {
            this.type = orderType;
        }

        public OrderItem setIndex(int index) {
            this.index = index;
            return this;
        }

        public int getIndex() {
            return index;
        }

        private int index;
    }

    /**
     * Sight-date adapters keyed by sight index. A sight page adds its adapter when it is built, so
     * a later hotel date change can reset it.
     */
    private SparseArray<SightDateAdapter> adapters = new SparseArray<SightDateAdapter>();

    private Bitmap mBackgroundBitmap;
    private BitmapDrawable mBitmapDrawable;
    private OnPagerItemClickListener pagerItemClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Built pages keyed by pager position. destroyItem only detaches a page, so its inputs and
     * selections survive paging away and back.
     */
    private SparseArray<View> views;
    private MenuDetail menu;
    private ItemDetailAdapter itemDetailAdapter;
    private List<DyRepresentListData> tcList;
    private PriceSet mPriceSet;
    /**
     * Completion flag per pager position. update reads it with a default of true, so a position
     * that never recorded a flag counts as complete.
     */
    private SparseBooleanArray stepStatus;
    private MassageCheck msgCheck;
    /**
     * Cleared by MassageCheck when the package needs no ID card. getParams and check then skip the
     * card field.
     */
    private boolean hasCard = true;
    private ArrayList<OrderItem> orderItems = new ArrayList<>();

    public ComMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        views = new SparseArray<>();
        stepStatus = new SparseBooleanArray();
    }

    /**
     * pos must be a valid index into orderItems. Only the hotel, sight, message and confirm steps
     * log an event; the count and package steps log none.
     */
    public void addMobEvent(int pos) {
        OrderType type = OrderType.MENU_NULL;
        OrderItem orderItem = orderItems.get(pos);
        if (orderItem != null)
            type = orderItem.type;
        switch (type) {
            case MENU_HOTEL:
                MobTool.onEvent(context, MobEvent.STEP_HOTEL);
                break;
            case MENU_SIGHT:
                MobTool.onEvent(context, MobEvent.STEP_SIGHT);
                break;
            case MENU_MSG:
                MobTool.onEvent(context, MobEvent.STEP_USER_MESSAGE);
                break;
            case MENU_SURE:
                MobTool.onEvent(context, MobEvent.STEP_ORDER);
                break;
        }
    }

    /**
     * setBackgroundBitmap(null) runs before the tags are cleared, so every cached page's blur view
     * still receives the null drawable and image. The pages are then dropped from the cache.
     */
    public void clearSelf() {
        if (adapters != null)
            adapters.clear();
        itemDetailAdapter = null;
        if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled())
            mBackgroundBitmap.recycle();
        mBackgroundBitmap = null;
        if (mBitmapDrawable != null)
            mBitmapDrawable.clearColorFilter();
        setBackgroundBitmap(null);
        for (int i = 0; i < views.size(); i++) {
            View view = views.valueAt(i);
            view.setTag(null);
        }
        views.clear();
    }

    /**
     * For a non-trip menu, the package list is loaded before initOrderType, because that method
     * reads tcList to decide whether a package step is needed. A trip menu keeps whatever tcList
     * was set before.
     */
    public void setMenuDetail(MenuDetail menu) {
        this.menu = menu;
        if (this.menu != null && !menu.isTrip) {
            if (this.menu.skuRepresentation != null)
                setTcMenuList(menu.skuRepresentation.represent_data);
        }
        initOrderType();
        notifyDataSetChanged();
    }

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * menu must be non-null here. Example: a trip menu with two sights that are not ignored yields
     * COUNT, HOTEL, SIGHT(0), SIGHT(1), MSG, SURE, so six pages.
     */
    private void initOrderType() {
        orderItems = new ArrayList<>();
        if (!menu.isTrip) {//不是跟团游
            if (menu.transParams != null)
                if (menu.transParams.quantity != null)//有人数
                    orderItems.add(new OrderItem(OrderType.MENU_COUNT));
            if (tcList != null && tcList.size() > 1)//多个套餐时才需选择
                orderItems.add(new OrderItem(OrderType.MENU_TC_LIST));
            orderItems.add(new OrderItem(OrderType.MENU_MSG));
        } else {
            orderItems.add(new OrderItem(OrderType.MENU_COUNT));
            orderItems.add(new OrderItem(OrderType.MENU_HOTEL));
            if (menu.sightList != null && !menu.ignoreSight)
                for (int i = 0; i < menu.sightList.size(); i++) {
                    orderItems.add(new OrderItem(OrderType.MENU_SIGHT).setIndex(i));
                }
            orderItems.add(new OrderItem(OrderType.MENU_MSG));
            orderItems.add(new OrderItem(OrderType.MENU_SURE));
        }
    }

    /**
     * A null bmp only clears the drawable; mBackgroundBitmap keeps its old value. The new values
     * go to every cached page, and pages built later pick them up in the ViewHolder constructor.
     */
    public void setBackgroundBitmap(Bitmap bmp) {
        if (bmp != null) {
            mBackgroundBitmap = bmp;
            mBitmapDrawable = new BitmapDrawable(context.getResources(), mBackgroundBitmap);
        } else {
            mBitmapDrawable = null;
        }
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
     * Guarantees at least one package is selected by marking the first one when none is. Lists
     * that already mark several entries are left as they are. A null or empty list is stored with
     * no selection.
     */
    public void setTcMenuList(List<DyRepresentListData> list) {
        this.tcList = list;
        if (list != null && list.size() > 0) {
            boolean hasSelc = false;
            for (DyRepresentListData d : list) {
                if (d.selected) {
                    hasSelc = true;
                    break;
                }
            }
            if (!hasSelc) {
                tcList.get(0).selected = true;
            }
        } else {
            return;
        }
    }

    public void setPagerItemClickListener(OnPagerItemClickListener listener) {
        pagerItemClickListener = listener;
    }

    /**
     * Mirrors the rules of initOrderType so the count matches orderItems.size(). Example: a
     * non-trip menu with three packages and a quantity gives 1 + 1 + 1 = 3; a trip menu with two
     * sights gives 2 + 4 = 6. A non-trip menu with no packages returns 0, so no pages are shown.
     */
    @Override
    public int getCount() {
        int allCount = 0;
        if (menu != null) {
            if (!menu.isTrip) {
                allCount = 1;
                if (tcList == null || tcList.size() == 0)
                    return 0;
                if (tcList.size() > 1)
                    allCount++;
                if (menu.transParams != null)
                    if (menu.transParams.quantity != null)//有人数
                        allCount++;
            } else {
                if (menu.sightList == null || menu.ignoreSight) {
                    allCount = 4;
                } else {
                    allCount = menu.sightList.size() + 4;
                }
            }
        }
        return allCount;
    }

    /**
     * Returns the NextMsg that decides whether the step at pos may be left. The count and package
     * steps, and any unknown type, get a default NextMsg. The hotel and sight steps pass or fail
     * on their stepStatus flag, together with their prompt text.
     */
    public NextMsg update(int pos) {
        OrderType type = OrderType.MENU_NULL;
        OrderItem orderItem = orderItems.get(pos);
        if (orderItem != null)
            type = orderItem.type;
        NextMsg msg;
        switch (type) {
            case MENU_COUNT:
            default:
                msg = new NextMsg();
                break;
            case MENU_HOTEL:
                msg = new NextMsg(stepStatus.get(pos, true), "客官，您尚未选择酒店入住日期~");

                break;
            case MENU_SIGHT:
                // Before checking, the adapter stored under key index + 1 is given the hotel date
                // as its consume day, but only when adapters holds more than index + 1 entries.
                if (adapters != null && adapters.size() > orderItem.index + 1) {
                    SightDateAdapter adapter = adapters.get(orderItem.index + 1);
                    adapter.setConsumeDay(menu.hotel.date);
                }
                msg = new NextMsg(stepStatus.get(pos, true), "请选择景点游玩日期");
                break;
            case MENU_MSG:
                // msgCheck exists only after the message page has been instantiated; until then
                // the step fails with an error text.
                if (msgCheck != null)
                    msg = msgCheck.check();
                else
                    msg = new NextMsg(false, "程序异常");
                break;
            case MENU_SURE:
                msg = new NextMsg(true, "sure");
                break;
        }
        return msg;
    }

    /**
     * Builds the order request from the state the pages filled in. For non-trip menus, quantity is
     * sent only when transParams asks for it and the card only when hasCard is set. If several
     * packages are marked selected, the last one's sku_id wins.
     */
    public Params getParams() {
        Params params = new Params(context);
        if (menu != null) {
            if (!menu.isTrip) {
                if (menu.transParams != null)
                    if (menu.transParams.quantity != null)//有人数
                        params.put("quantity", menu.sureDetail.quantity);
                params.put("phone", menu.mStatus._Phone);
                params.put("contacter_name", menu.mStatus._Name);
                if (hasCard)
                    params.put("contacter_card_id", menu.mStatus._IDCard);
                if (tcList != null) {
                    for (DyRepresentListData d : tcList) {
                        if (d.selected) {
                            params.put("sku_id", d.sku_id);
                        }
                    }
                }
            } else {
                params.put("phone", menu.mStatus._Phone);
                params.put("sku_id", menu.sku_id);
                params.put("quantity", menu.sureDetail.quantity);
                params.put("contacter_name", menu.mStatus._Name);
                params.put("contacter_sex", ProfileConstant.getInstance(context).getGender() + "");
                params.put("contacter_card_id", menu.mStatus._IDCard);
                params.put("c_name", menu.mStatus._Name);
                params.put("c_sex", ProfileConstant.getInstance(context).getGender() + "");
                params.put("p_cert_no", menu.mStatus._IDCard);
                // Joins the hotel's text and each sight's non-empty text with commas inside
                // brackets. Example: hotel text H and sights A and an empty one give "[H,A]".
                String date_info = "[";
                date_info += menu.hotel.toString();
                if (menu.sightList != null)
                for (ResSelect resSelect : menu.sightList) {
                    date_info += TextUtil.isEmpty(resSelect.toString()) ? "" : "," + resSelect.toString();
                }
                date_info += "]";
                params.put("date_info", date_info);
            }
        }
        return params;
    }

    /**
     * Non-trip total is the quantity times the price of the first selected package, or 0 when none
     * is selected. Trip total is the quantity times biz_price of the price set for the chosen
     * hotel date, and stays 0 until such a date is picked. Example: quantity 2 at a price of 99.5
     * gives 199.0.
     */
    public float getMoney() {
        float money = 0;
        if (menu != null && !menu.isTrip && tcList != null) {
            for (DyRepresentListData d : tcList) {
                if (d.selected) {
                    return menu.sureDetail.quantity * d.getPrice();
                }
            }
        } else if (menu != null && menu.isTrip && menu.sureDetail != null && mPriceSet != null) {
            money = menu.sureDetail.quantity * mPriceSet.biz_price;
        }
        return money;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Builds a page on its first visit and caches it. Later visits reuse the cached view and its
     * holder. Every branch of the switch must assign both view and holder.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder holder;
        if (views.get(position) == null) {
            View view;
            OrderType type = OrderType.MENU_NULL;
            final OrderItem orderItem = orderItems.get(position);
            if (orderItem != null)
                type = orderItem.type;
            switch (type) {
                case MENU_COUNT://订几份
                    // Trip menus use the layout with an explanation line built from the adult
                    // count, with the child count appended when it is above zero.
                    if (menu.isTrip) {
                        view = inflater.inflate(R.layout.menu_item_count, container, false);
                        String countExplainFormat = context.getString(R.string.count_explain);
                        String countExplainText = String.format(countExplainFormat, menu.adult_count);
                        if (menu.child_count > 0)
                            countExplainText += menu.child_count + "孩子";
                        ((TextView) view.findViewById(R.id.count_explain)).setText(countExplainText);
                    } else {
                        view = inflater.inflate(R.layout.menu_item_expand_count, container, false);
                    }
                    holder = new ViewHolder(view);
                    holder.setPageTitle("选择预定份数");

                    final TextView quantityText = (TextView) view.findViewById(R.id.menu_quantity);
                    final ImageView addView = (ImageView) view.findViewById(R.id.add_icon);
                    final ImageView subView = (ImageView) view.findViewById(R.id.sub_icon);
                    String quantityString = quantityText.getText().toString();
                    // The quantity starts from the text the layout shows, or 1 when that text is
                    // empty, and overwrites sureDetail.quantity every time this page is built.
                    menu.sureDetail.quantity = Integer.parseInt(TextUtil.isEmpty(quantityString) ? "1" : quantityString);
                    subView.setEnabled(menu.sureDetail.quantity > menu.minCount);
                    addView.setEnabled(menu.sureDetail.quantity < menu.maxCount);
                    // Both buttons keep the quantity within [minCount, maxCount] and recompute
                    // their enabled state after each click. Example: with min 1 and max 3,
                    // reaching 3 disables add and leaves sub enabled.
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (menu.sureDetail.quantity < menu.maxCount)
                                quantityText.setText("" + ++menu.sureDetail.quantity);
                            subView.setEnabled(menu.sureDetail.quantity > menu.minCount);
                            addView.setEnabled(menu.sureDetail.quantity < menu.maxCount);
                        }
                    });
                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (menu.sureDetail.quantity > menu.minCount)
                                quantityText.setText("" + --menu.sureDetail.quantity);
                            subView.setEnabled(menu.sureDetail.quantity > menu.minCount);
                            addView.setEnabled(menu.sureDetail.quantity < menu.maxCount);

                        }
                    });
                    // The count step is always complete, because the quantity can never leave its
                    // range.
                    stepStatus.put(position, true);
                    break;
                case MENU_HOTEL://酒店
                    view = inflater.inflate(R.layout.menu_item_calendar, container, false);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("选择酒店入住日期");
                    CalendarPickerView calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
                    Calendar nowDate = Calendar.getInstance();
                    Calendar nextMonth = Calendar.getInstance();
                    int addDayCount = 1;
                    // The calendar's end is based on the last price set's book date. The day
                    // difference is taken from whole days since the epoch, and it is floored so
                    // addDayCount is at least 1. Example: a last date 10 days ahead gives
                    // addDayCount 11, and the end becomes today plus 12 days.
                    if (menu.priceSets != null && menu.priceSets.size() > 0) {
                        PriceSet set = menu.priceSets.get(menu.priceSets.size() - 1);
                        Date date = DateUtil.getDate(set.book_time);
                        if (date != null) {
                            int diff = (int) (date.getTime() / 1000 / 60 / 60 / 24) - (int) (nowDate.getTime().getTime() / 1000 / 60 / 60 / 24);
                            addDayCount = diff + 1;
                            if (addDayCount < 1)
                                addDayCount = 1;
                        }
                    }
                    nextMonth.add(Calendar.DATE, addDayCount + 1);//以最后开放日期为准
                    calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // Picking the date that mPriceSet already holds returns early, so the
                            // sight steps are not reset for an unchanged choice.
                            menu.hotel.date = date;
                            String dateStr = DateUtil.getString(date, 10);
                            if (mPriceSet != null && dateStr.equals(mPriceSet.book_time.substring(0, 10)))
                                return;
                            if (menu.sightList != null)
                            for (int i = 0; i < menu.sightList.size(); i++) {
                                SightDateAdapter adapter = adapters.get(i);
                                stepStatus.put(position + i + 1, false);
                                if (adapter != null) {
                                    adapter.reset();
                                    adapter.setConsumeDay(menu.hotel.date);
                                }
                            }
                            // Finds the price set whose book_time matches the picked date on their
                            // first 10 characters. If none matches, mPriceSet keeps its previous
                            // value.
                            for (PriceSet set : menu.priceSets) {
                                String pStr = set.book_time.substring(0, 10);
                                if (pStr.equals(dateStr)) {//找出来所点日期的配置data
                                    mPriceSet = set;
                                    break;
                                }
                            }
                            // The stay runs from the picked date to that date plus stay_days days.
                            menu.sureDetail.hotel.dateFrom = DateUtil.getString("yyyy-MM-dd", menu.hotel.date);
                            menu.sureDetail.hotel.dateTo = DateUtil.getStringAddDay("yyyy-MM-dd", menu.hotel.date, menu.sureDetail.hotel.stay_days);
                            if (mPriceSet != null) {
                                stepStatus.put(position, true);
                            }
                        }

                        @Override
                        public void onDateUnselected(Date date) {

                        }
                    });
                    // The first selectable day is today plus advance_book_day days.
                    for (int i = 0; i < menu.advance_book_day; i++)
                        nowDate.add(Calendar.DATE, 1);
                    // The book date of each price set is opened in the rule that is passed to the
                    // calendar.
                    CloseRule closeRule = CloseRule.init(nowDate.getTime(), nextMonth.getTime(), true);
                    for (PriceSet set : menu.priceSets) {
                        closeRule.open(DateUtil.getDate(set.book_time));
                    }
                    calendar.init(nowDate.getTime(), nextMonth.getTime(), closeRule.build())
                            .inMode(CalendarPickerView.SelectionMode.SINGLE);
                    calendar.setSelectionFromTop(1, 50 + 90 * ((31 - Integer.parseInt(DateUtil.getDayFromDate(nowDate.getTime()))) / 7 + 2));//定位到当前日期
                    // The hotel step starts incomplete and becomes complete only when a picked
                    // date leaves mPriceSet non-null.
                    stepStatus.put(position, false);
                    break;
                case MENU_MSG://预定人信息
                    view = inflater.inflate(R.layout.menu_item_message, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("预定人信息");
                    stepStatus.put(position, false);
                    // msgCheck is replaced every time this page is built; update and getParams
                    // read the contact data through it.
                    msgCheck = new MassageCheck(view);
                    msgCheck.initData();
                    break;
                case MENU_SIGHT://景点
                    view = inflater.inflate(R.layout.menu_item_sight_date, container, false);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("选择景点游玩日期");
                    TextView sightName = (TextView) view.findViewById(R.id.menu_sight_name);
                    ListView listView = (ListView) view.findViewById(R.id.sight_date_list);
                    // The adapter is registered under its sight index so that hotel date changes
                    // can reset it.
                    SightDateAdapter sightDateAdapter = new SightDateAdapter(context, menu.days);
                    listView.setAdapter(sightDateAdapter);
                    sightDateAdapter.setDate(menu.sightList.get(orderItem.getIndex()));
                    sightName.setText(menu.sightList.get(orderItem.getIndex()).name);
                    adapters.put(orderItem.getIndex(), sightDateAdapter);
                    final int sightIndex = orderItem.getIndex();
                    sightDateAdapter.setOnItemSelectListener(new SightDateAdapter.OnItemSelectListener() {
                        @Override
                        public void onItem(int pos) {
                            stepStatus.put(position, true);
                            menu.sureDetail.sightList.get(sightIndex).playDate = DateUtil.getStringAddDay("yyyy-MM-dd", menu.hotel.date, pos);
                        }
                    });
                    stepStatus.put(position, false);
                    break;
                case MENU_TC_LIST://通程商品列表
                    view = inflater.inflate(R.layout.menu_item_tc_list, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("请选择套餐");
                    final ListView tcListView = (ListView) view.findViewById(R.id.tc_list);
                    final TcListAdapter tcListAdapter = new TcListAdapter();
                    tcListView.setAdapter(tcListAdapter);
                    tcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Row positions count any list headers, so they are shifted to package
                            // indexes, and clicks on headers or outside the list are ignored.
                            // Selection is single: all flags are cleared before the clicked
                            // package is marked.
                            pos -= tcListView.getHeaderViewsCount();
                            if (pos < 0 || pos >= tcList.size())
                                return;
                            for (DyRepresentListData data : tcList) {
                                data.selected = false;
                            }
                            tcList.get(pos).selected = true;
                            tcListAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case MENU_SURE:
                    view = inflater.inflate(R.layout.menu_item_order_detail, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("信息确认");
                    ListView detailList = (ListView) view.findViewById(R.id.menu_order_list);
                    // Kept in a field so that MassageCheck.check can refresh this list once the
                    // contact details are accepted.
                    itemDetailAdapter = new ItemDetailAdapter(context);
                    detailList.setAdapter(itemDetailAdapter);
                    itemDetailAdapter.setOrderDetail(menu.sureDetail);
                    break;
                // Any unexpected step type shows an error page instead of failing.
                default:
                    view = inflater.inflate(R.layout.menu_item_empty, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("抱歉，页面出错了！");
                    break;
            }
            // The holder is stored as the tag so that the reuse branch and setBackgroundBitmap can
            // find it.
            view.setTag(holder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pagerItemClickListener != null)
                        pagerItemClickListener.onPagerItemClick(view, position);
                }
            });
            views.put(position, view);
        } else {
            View view = views.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // The cached view is attached again on each call; destroyItem detached it earlier.
        container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: the second page of five reads "STEP 2 OF 5", using getCount at the time the
        // page is shown.
        holder.pageIndex.setText("STEP " + (position + 1) + " OF " + getCount());
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        if (views.get(position) != null && container != null)
            container.removeView(views.get(position));
    }

    /**
     * Each page layout must contain the blur menu view and the page index view, since both are
     * used without a null check. The title view is optional.
     */
    class ViewHolder {
        public TextView pageIndex;
        public TextView pageTitle;
        public BottomBlurMenuView menuView;

        public ViewHolder(View view) {
            pageIndex = (TextView) view.findViewById(R.id.page_index);
            pageTitle = (TextView) view.findViewById(R.id.page_title);
            menuView = (BottomBlurMenuView) view.findViewById(R.id.bottom_blur_menu_view);
            menuView.setBitmapDrawable(mBitmapDrawable);
            menuView.setOriginalImage(mBackgroundBitmap);
        }

        public void setPageTitle(String title) {
            if (pageTitle != null)
                pageTitle.setText(title);
        }
    }

    /**
     * Validates the contact name, phone and, when needed, the ID card. The fields are prefilled
     * from the saved profile. After a check, the red error marks stay on the fields until the next
     * edit.
     */
    private class MassageCheck extends TextWatcherAdapter {
        public EditText nameText;
        public EditText phoneText;
        public EditText idCardText;
        private boolean isChecked = false;

        public MassageCheck(View view) {
            nameText = (EditText) view.findViewById(R.id.order_user_name);
            phoneText = (EditText) view.findViewById(R.id.order_phone);
            idCardText = (EditText) view.findViewById(R.id.order_id_card);
            // For a non-trip package whose contacter_info has no card field, the card input is
            // hidden, hasCard is cleared and the bottom view is made 60 shorter.
            if (menu != null && !menu.isTrip)
                if (menu.transParams != null && menu.transParams.contacter_info != null) {//不需要身份证时隐藏输入框
                    if (menu.transParams.contacter_info.contacter_card_id == null) {
                        hasCard = false;
                        idCardText.setVisibility(View.GONE);
                        View bottomMenuView = view.findViewById(R.id.bottom_blur_menu_view);
                        ViewGroup.LayoutParams params = bottomMenuView.getLayoutParams();
                        params.height = params.height - 60;
                        bottomMenuView.setLayoutParams(params);
                    }
                }
            if (!TextUtil.isEmpty(ProfileConstant.getInstance(context).getOrderName()))
                nameText.setText(ProfileConstant.getInstance(context).getOrderName());
            if (!TextUtil.isEmpty(ProfileConstant.getInstance(context).getOrderPhone()))
                phoneText.setText(ProfileConstant.getInstance(context).getOrderPhone());
            if (!TextUtil.isEmpty(ProfileConstant.getInstance(context).getOrderIdCard()))
                idCardText.setText(ProfileConstant.getInstance(context).getOrderIdCard());
            afterTextChanged(null);
        }

        /**
         * Call this after construction to attach this watcher to all three fields.
         */
        public void initData() {
            nameText.addTextChangedListener(this);
            phoneText.addTextChangedListener(this);
            idCardText.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isChecked) {
                nameText.setBackgroundResource(R.drawable.shape_edit_rounded_edit);
                phoneText.setBackgroundResource(R.drawable.shape_edit_rounded_edit);
                idCardText.setBackgroundResource(R.drawable.shape_edit_rounded_edit);
                isChecked = false;
            }
        }

        /**
         * Marks each invalid field red and appends its name to the prompt. The prefix is 6
         * characters long, so a separator is added only after a name is already there. Example: an
         * invalid name and phone give the prefix, then 用户名、手机号. On success, the values are copied
         * into mStatus, shown in the confirmation list and saved to the profile. Non-trip menus
         * return "sure", the same text as the confirm step.
         */
        public NextMsg check() {
            boolean isPass = true;
            isChecked = true;
            String mess = "请填写正确的";
            if (!ValidateUtil.validateName(nameText.getText().toString())) {
                nameText.setBackgroundResource(R.drawable.shape_red_stroke_rounded_edit);
                mess += "用户名";
                isPass = false;
            }
            if (!ValidateUtil.validateNumber(phoneText.getText().toString())) {
                phoneText.setBackgroundResource(R.drawable.shape_red_stroke_rounded_edit);
                if (mess.length() > 6)
                    mess += "、";
                mess += "手机号";
                isPass = false;
            }
            if (hasCard && !ValidateUtil.validateCard(idCardText.getText().toString())) {
                idCardText.setBackgroundResource(R.drawable.shape_red_stroke_rounded_edit);
                if (mess.length() > 6)
                    mess += "、";
                mess += "身份证号码";
                isPass = false;
            }
            if (isPass) {
                menu.mStatus._IDCard = idCardText.getText().toString();
                menu.mStatus._Name = nameText.getText().toString();
                menu.mStatus._Phone = phoneText.getText().toString();
                if (itemDetailAdapter != null)
                    itemDetailAdapter.notifyDataSetChanged();
                ProfileConstant.getInstance(context).setOrderIdCard(menu.mStatus._IDCard);
                ProfileConstant.getInstance(context).setOrderName(menu.mStatus._Name);
                ProfileConstant.getInstance(context).setOrderPhone(menu.mStatus._Phone);
                if (!menu.isTrip)
                    mess = "sure";
            }
            return new NextMsg(isPass, mess);
        }
    }


    /**
     * Lists tcList directly, so a selection change in the package click handler only needs
     * notifyDataSetChanged to redraw the check icons.
     */
    public class TcListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tcList == null ? 0 : tcList.size();
        }

        @Override
        public Object getItem(int i) {
            return tcList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row's holder when there is one, and rebinds it to the package at i
         * each time.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.menu_item_tclist_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.initData(tcList.get(i));
            return view;
        }

        private class ViewHolder {
            public ImageView selectIcon;
            public TextView titleText;
            public TextView valueText;

            public ViewHolder(View view) {
                selectIcon = (ImageView) view.findViewById(R.id.tc_status);
                titleText = (TextView) view.findViewById(R.id.tc_title);
                valueText = (TextView) view.findViewById(R.id.tc_price);
            }

            public void initData(DyRepresentListData data) {
                selectIcon.setImageResource(data.selected ? R.drawable.ic_check_checked : R.drawable.ic_check_uncheck);
                titleText.setText(data.title);
                // A price of zero or less shows as free; any other price is shown with the
                // currency sign.
                valueText.setText(data.getPrice() <= 0 ? "免费" : "￥" + data.getPrice());
            }
        }
    }
}
