/*
 * A ViewPager adapter that builds an order wizard with up to three real pages: a quantity stepper
 * when the detail JSON has result.trans_params.quantity, a package chooser when more than one
 * representation exists, and a contact form; any further position maps to an error page.
 * setDetailJson loads the package list and quantity limits, then refreshes the pager. _TYPE turns
 * a pager position into a page kind by skipping the optional pages in order, and instantiateItem
 * builds each page once and caches it by position. update, getParams and getMoney read the shared
 * state those pages change: quantity, the selected package, and the form fields in msgKey.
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

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.jazz.TextWatcherAdapter;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.models.DyRepresentListData;
import com.fentatia.weekend.models.MenuMsgMap;
import com.fentatia.weekend.models.NextMsg;
import com.fentatia.weekend.models.SellRestriction;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.widget.BottomBlurMenuView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpandTcMenuListAdapter extends PagerAdapter {

    /**
     * Page kinds returned by _TYPE; MENU_NULL covers any position past the contact form and gets
     * the error layout.
     */
    public enum OrderType {
        MENU_COUNT, MENU_TC_LIST, MENU_MSG, MENU_NULL
    }

    /**
     * Current order quantity, kept within min_quantity..max_quantity by the stepper buttons; the
     * default bounds 1..99 are replaced by setDetailJson when a sell restriction exists.
     */
    private int quantity = 1;
    private int min_quantity = 1;
    private int max_quantity = 99;
    /**
     * Filled only by MassageCheck when the form page is built, so getParams adds no contact fields
     * before that page has been instantiated.
     */
    private List<MenuMsgMap> msgKey;
    private Context context;
    private JSONObject detailJson;
    private ProfileConstant mProfileConstant;
    /**
     * Pages cached by pager position; destroyItem removes an entry, so the next instantiateItem
     * for that position inflates a fresh page.
     */
    private SparseArray<View> views;
    /**
     * Per-position flags: true for the count page, false for the form page.
     */
    private SparseBooleanArray stepStatus;
    private List<DyRepresentListData> tcList;
    private LayoutInflater inflater;
    private OnPagerItemClickListener pagerItemClickListener;
    /**
     * Wraps mBackgroundBitmap; both values are handed to every page's BottomBlurMenuView, both
     * when it is created and on later changes.
     */
    private BitmapDrawable mBitmapDrawable;
    private Bitmap mBackgroundBitmap;

    public ExpandTcMenuListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.views = new SparseArray<>();
        this.stepStatus = new SparseBooleanArray();
        this.msgKey = new ArrayList<>();
        mProfileConstant = ProfileConstant.getInstance(context);
    }

    /**
     * A null bitmap clears only the drawable, while mBackgroundBitmap keeps its old value, which
     * ViewHolder still hands to pages built later; clearSelf nulls the field afterwards. Every
     * cached page is updated right away.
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
     * Leaves existing selections alone; only when no entry is marked does the first one become
     * selected, so a non-empty list always has a selected entry.
     */
    public void setTcMenuList(List<DyRepresentListData> list) {
        this.tcList = list;
        if (this.tcList != null && this.tcList.size() > 0) {
            boolean hasSelected = false;
            for (DyRepresentListData d : this.tcList) {
                if (d.selected) {
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected)
                this.tcList.get(0).selected = true;

        }
    }

    public void setPagerItemClickListener(OnPagerItemClickListener listener) {
        this.pagerItemClickListener = listener;
    }

    /**
     * Reads result.sku_representation.represent_data as the package list and
     * result.sell_restriction as limits. The minimum is raised to at least 1 and the maximum to at
     * least the minimum, e.g. min 0 and max 0 give 1..1, while min 3 and max 2 give 3..3. An
     * exception skips the remaining parsing, but the pager is still notified.
     */
    public void setDetailJson(JSONObject json) {
        this.detailJson = json;
        try {
            setTcMenuList(new JsonObjectHelper(detailJson).toObj("result", "sku_representation")
                    .toClass("represent_data", new TypeToken<List<DyRepresentListData>>() {
                    }));

            SellRestriction sell_restriction = new JsonObjectHelper(detailJson)
                    .result()
                    .toClass("sell_restriction",
                            new TypeToken<SellRestriction>() {
                            });

            if (sell_restriction != null) {
                this.min_quantity = sell_restriction.min_num_per_oneshot < 1 ? 1
                        : sell_restriction.min_num_per_oneshot;
                this.max_quantity = sell_restriction.max_num_per_oneshot < this.min_quantity ? this.min_quantity : sell_restriction.max_num_per_oneshot;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Zero pages without packages; otherwise the form page plus one for each optional page. For
     * example, two packages with a quantity field give 3, and one package without it gives 1.
     */
    @Override
    public int getCount() {
        int result = 0;
        if (this.tcList == null || this.tcList.size() == 0) {
            return result;
        }
        if (this.tcList.size() > 1)
            result++;
        if (!new JsonObjectHelper(detailJson).toObj("result", "trans_params", "quantity").isEmpty())
            result++;
        result++;
        return result;
    }

    /**
     * Only the form page validates anything; other pages return a default NextMsg. If the form
     * page has not been built yet, msgCheck is null and a failure message is returned.
     */
    public NextMsg update(int pos) {
        OrderType ot = _TYPE(pos);
        NextMsg msg;
        switch (ot) {
            case MENU_MSG:
                if (msgCheck != null) {
                    msg = msgCheck.check();
                } else {
                    msg = new NextMsg(false, "程序异常");
                }
                break;
            default:
                msg = new NextMsg();
                break;
        }
        return msg;
    }

    /**
     * The quantity page comes first, then the package list, then the form. With a quantity field
     * and two packages: 0 is count, 1 is list, 2 is form, 3 and beyond are MENU_NULL. Without a
     * quantity field, position 0 is the list.
     */
    public OrderType _TYPE(int pos) {

        if (!new JsonObjectHelper(detailJson).toObj("result", "trans_params", "quantity").isEmpty()) {
            if (pos == 0) {
                return OrderType.MENU_COUNT;
            } else
                --pos;
        }
        if (this.tcList != null && this.tcList.size() > 1) {
            if (pos == 0)
                return OrderType.MENU_TC_LIST;
            else
                --pos;
        }
        switch (pos) {
            case 0:
                return OrderType.MENU_MSG;
            default:
                return OrderType.MENU_NULL;
        }
    }

    /**
     * Sends quantity only when the JSON asks for it, each form field under its real_key, and
     * sku_id from the selected package; if several are selected, the last one wins.
     */
    public Params getParams() {
        Params params = new Params(context);
        if (!new JsonObjectHelper(detailJson).toObj("result", "trans_params", "quantity").isEmpty())
            params.put("quantity", quantity);
        for (MenuMsgMap map : msgKey) {
            params.put(map.real_key, map.editText.getText().toString());
        }
        if (this.tcList != null) {
            for (DyRepresentListData d : this.tcList) {
                if (d.selected)
                    params.put("sku_id", d.sku_id);
            }
        }
        return params;
    }

    /**
     * Uses the first selected package, e.g. quantity 3 at price 12.5 gives 37.5; returns 0 when
     * the list is null or nothing is selected. When the count page is absent, quantity stays at
     * its initial 1.
     */
    public float getMoney() {
        if (this.tcList != null) {
            for (DyRepresentListData d : this.tcList) {
                if (d.selected)
                    return quantity * d.getPrice();
            }
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds a page only on a cache miss, but adds the cached view to the container on every call
     * and refreshes its step label with the current page count.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder holder;
        if (views.get(position) == null) {
            OrderType ot = _TYPE(position);
            View view;
            switch (ot) {
                case MENU_COUNT:
                    view = inflater.inflate(R.layout.menu_item_expand_count, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("选择预定份数");
                    final TextView quantityText = (TextView) view
                            .findViewById(R.id.menu_quantity);
                    final ImageView addView = (ImageView) view
                            .findViewById(R.id.add_icon);
                    final ImageView subView = (ImageView) view
                            .findViewById(R.id.sub_icon);
                    // The starting value comes from the layout's own text, or "1" if empty, and is
                    // raised to min_quantity but not capped at max_quantity. For example, min 2
                    // and text "1" give 2. Because the count page is rebuilt after destroyItem,
                    // quantity is reset each time this runs.
                    String qc = quantityText.getText().toString();
                    if (TextUtil.isEmpty(qc))
                        qc = "1";
                    quantity = Math.max(min_quantity, Integer.parseInt(qc));
                    quantityText.setText("" + quantity);
                    subView.setEnabled(quantity > min_quantity);
                    addView.setEnabled(quantity < max_quantity);

                    // Increments only while below the maximum, then recomputes both buttons, so
                    // add turns off exactly at max_quantity and subtract turns on once above the
                    // minimum.
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (quantity < max_quantity)
                                quantityText.setText("" + (++quantity));
                            subView.setEnabled(quantity > min_quantity);
                            addView.setEnabled(quantity < max_quantity);
                        }
                    });
                    // Mirror of the add button: decrements only while above the minimum and then
                    // recomputes both enabled states.
                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (quantity > min_quantity)
                                quantityText.setText("" + (--quantity));
                            subView.setEnabled(quantity > min_quantity);
                            addView.setEnabled(quantity < max_quantity);
                        }
                    });
                    stepStatus.put(position, true);
                    break;
                case MENU_TC_LIST:
                    view = inflater.inflate(R.layout.menu_item_tc_list, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("请选择套餐");
                    final ListView tcListView = (ListView) view.findViewById(R.id.tc_list);
                    final TcListAdapter tcListAdapter = new TcListAdapter();
                    tcListView.setAdapter(tcListAdapter);
                    tcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Subtracts header rows to get a tcList index; out-of-range taps are
                            // ignored. Clearing every flag before setting one keeps the choice
                            // single.
                            position -= tcListView.getHeaderViewsCount();
                            if (position < 0 || position >= tcList.size())
                                return;
                            for (DyRepresentListData d : tcList) {
                                d.selected = false;
                            }
                            tcList.get(position).selected = true;
                            tcListAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case MENU_MSG:
                    view = inflater.inflate(R.layout.menu_item_expand_msg, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("预定人信息");
                    stepStatus.put(position, false);
                    // Replaced each time the form page is rebuilt, which also refills msgKey from
                    // the new page's fields; initData must follow the constructor.
                    msgCheck = new MassageCheck(view);
                    msgCheck.initData();
                    break;
                default:
                    view = inflater.inflate(R.layout.menu_item_empty, null);
                    holder = new ViewHolder(view);
                    holder.setPageTitle("抱歉，页面出错了！");
                    break;
            }
            view.setTag(holder);
            // A tap on the page itself reports this page's pager position to the external
            // listener.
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
        container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1-based step label, e.g. position 1 of 3 pages shows "STEP 2 OF 3".
        holder.pageIndex.setText("STEP " + (position + 1) + " OF " + getCount());
        return views.get(position);
    }

    /**
     * Dropping the cache entry means a page coming back into range is rebuilt, losing its entered
     * quantity and any unsaved field text.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        if (obj != null && container != null && obj instanceof View) {
            container.removeView((View) obj);
        }
        views.remove(position);
    }

    /**
     * Every page layout must contain bottom_blur_menu_view, because the constructor calls it
     * without a null check.
     */
    class ViewHolder {
        public TextView pageTitle;
        public TextView pageIndex;
        public BottomBlurMenuView menuView;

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
     * Prepares the phone, name and optional ID-card fields, prefilled from ProfileConstant.
     * isChecked records that check() has painted error borders, and the first edit afterwards
     * restores the normal border on every field.
     */
    private class MassageCheck extends TextWatcherAdapter {

        private boolean isChecked = false;

        public MassageCheck(View view) {
            msgKey.clear();
            msgKey.add(new MenuMsgMap((EditText) view.findViewById(R.id.order_phone), "phone",
                    "手机号"));
            msgKey.add(new MenuMsgMap((EditText) view.findViewById(R.id.order_user_name), "contacter_name",
                    "用户名"));
            // If no phone is stored under the field's key, the profile's phone is seeded there so
            // the prefill loop below shows it.
            if (TextUtil.isEmpty(mProfileConstant.getValue(msgKey.get(0).key))) {
                mProfileConstant.setValue(msgKey.get(0).key, mProfileConstant.getPhone());
            }
            // The ID-card field is used only when
            // result.trans_params.contacter_info.contacter_card_id exists. The blur menu's layout
            // height grows by 60 pixels to make room for it.
            boolean isNoCardId = new JsonObjectHelper(detailJson).result()
                    .toObj("trans_params", "contacter_info", "contacter_card_id")
                    .isEmpty();
            if (!isNoCardId) {
                View v = view.findViewById(R.id.bottom_blur_menu_view);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = params.height + 60;
                v.setLayoutParams(params);
                msgKey.add(new MenuMsgMap((EditText) view.findViewById(R.id.order_id_card),
                        "contacter_card_id", "身份证"));
            }
            // Text is set before initData attaches this watcher, so prefilling does not trigger
            // afterTextChanged.
            for (MenuMsgMap map : msgKey) {
                map.editText.setText(ProfileConstant.getInstance(context).getValue(map.key));
            }
            afterTextChanged(null);
        }

        public void initData() {
            for (MenuMsgMap map : msgKey) {
                map.editText.addTextChangedListener(this);
            }
        }

        /**
         * Runs on each edit but only acts once after a check, then clears the flag until check()
         * sets it again.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (isChecked) {
                for (MenuMsgMap map : msgKey) {
                    map.editText.setBackgroundResource(R.drawable.shape_edit_rounded_edit);
                }
                isChecked = false;
            }
        }

        /**
         * Validates each field by its real_key and saves passing values to the profile. Failing
         * fields get a red border, and their labels are appended after the six-character prefix,
         * joined by "、" once the prefix has grown. Two failures give prefix + "手机号、用户名". The
         * message is "sure" only when all fields pass.
         */
        public NextMsg check() {
            boolean isPass = true;
            isChecked = true;
            String mess = "请填写正确的";
            for (MenuMsgMap map : msgKey) {
                boolean quit = false;
                String value = map.editText.getText().toString();
                if ("phone".equals(map.real_key)) {
                    quit = ValidateUtil.validateNumber(value);
                }
                if ("contacter_name".equals(map.real_key)) {
                    quit = ValidateUtil.validateName(value);
                }
                if ("contacter_card_id".equals(map.real_key)) {
                    quit = ValidateUtil.validateCard(value);
                }
                if (!quit) {
                    map.editText.setBackgroundResource(R.drawable.shape_red_stroke_rounded_edit);
                    if (mess.length() > 6) {
                        mess += "、";
                    }
                    mess += map.message;
                    isPass = false;
                } else
                    ProfileConstant.getInstance(context).setValue(map.key, value);
            }
            if (isPass) {
                mess = "sure";
            }
            return new NextMsg(isPass, mess);
        }

    }

    private MassageCheck msgCheck;

    /**
     * Rows for the package chooser, reading tcList directly so it shows selection changes after
     * notifyDataSetChanged.
     */
    public class TcListAdapter extends BaseAdapter {

        private class ViewHolder {
            public TextView titleText;
            public ImageView selectIcon;
            public TextView valueText;

            public ViewHolder(View view) {
                selectIcon = (ImageView) view.findViewById(R.id.tc_status);
                titleText = (TextView) view.findViewById(R.id.tc_title);
                valueText = (TextView) view.findViewById(R.id.tc_price);
            }

            public void initData(DyRepresentListData data) {
                selectIcon.setImageResource(data.selected ? R.drawable.ic_check_checked : R.drawable.ic_check_uncheck);
                titleText.setText(data.title);
                // A price of zero or below shows the free label; otherwise the price gets a yuan
                // sign.
                valueText.setText(data.getPrice() <= 0 ? "免费" : ("￥" + data.getPrice()));
            }

        }

        @Override
        public int getCount() {
            // Zero rows when no package list is set, so getView is never asked for rows of a null
            // list.
            return tcList == null ? 0 : tcList.size();
        }

        @Override
        public Object getItem(int position) {
            return tcList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.menu_item_tclist_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            holder.initData(tcList.get(position));
            return view;
        }
    }

    /**
     * Recycles the bitmap, then pushes a null drawable and image to every cached page, drops their
     * holders and empties the cache. After this the old bitmap must not be drawn, so a new one has
     * to be set before reuse.
     */
    public void clearSelf() {
        if (mBackgroundBitmap != null
                && !mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
        }
        if (mBitmapDrawable != null) {
            mBitmapDrawable.clearColorFilter();
        }
        setBackgroundBitmap(null);
        mBackgroundBitmap = null;
        for (int i = 0; i < views.size(); i++) {
            View view = views.valueAt(i);
            view.setTag(null);
        }
        views.clear();
    }
}
