/*
 * Builds the order form for a trip package from the TripPayNeed passed in the "pay_data" extra.
 * The form shows a title, a quantity counter with a live total price, contact fields, payment
 * options and a column of date rows. Row 0 is the hotel check-in date, picked in a calendar
 * screen. After the first pick, one sight-date row is added per entry in need.resList unless
 * ignoreSight is set. Picker results come back through onActivityResult and are written into
 * need.hotelRes and need.resList. Tapping pay runs checkMessage, then toPay saves the contact
 * details and calls the base class, and getParams_2 supplies the order fields.
 */
package com.fentatia.weekend.paymodel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CalendarPickerActivity;
import com.fentatia.weekend.activitys.SightDateSelectorActivity;
import com.fentatia.weekend.adapters.PayTypeAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.ResSelect;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;
import com.mcxiaoke.packer.helper.PackerNg;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单填写
 * 分品类构造订单信息
 */
public class TripPayActivity extends BasePayActivity implements View.OnClickListener, TextWatcher {

    /* 0日历选择 |1景点日期选择*/
    @IntDef({CALENDAR_SELECT, SIGHT_SELECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JumpMode {
    }

    /**
     * These values are also the request codes passed to startActivityForResult and the cases
     * switched on in onActivityResult, so a new mode needs a matching branch in both places.
     */
    public static final int CALENDAR_SELECT=0;
    public static final int SIGHT_SELECT=1;

    private ListView mList;
    /**
     * Reset to need.minCount in initView; onClick keeps it within minCount..maxCount.
     */
    private int count = 1;

    private TextView mTitle;
    private TextView mCountText;
    private ImageView iconAdd;
    private ImageView iconSub;
    private LinearLayout dateContainer;
    private TextView mPriceText;
    private TextView mUserName;
    private TextView mPhone;
    private TextView mIDCard;
    private View toPayBtn;
    private View sub_layout;

    private TripPayNeed need;
    private PayTypeAdapter payTypeAdapter;
    /**
     * Assigned only from a calendar result in onActivityResult; the DataToCal built in initView is
     * a local variable and leaves this field null until then.
     */
    private DataToCal toCal;
    /**
     * itemList and dataSet run in parallel with the children of dateContainer: index 0 is the
     * hotel row and index i from 1 up matches need.resList.get(i - 1).
     */
    private List<Item> itemList = new ArrayList<>();
    private SparseArray<Serializable> dataSet = new SparseArray<>();
    /**
     * Date string of the last applied hotel pick, compared on the next pick to decide whether the
     * sight rows must be reset.
     */
    private String hotelDate;
    /**
     * Set once contact validation has run, so the next edit in any contact field clears the red
     * borders exactly once.
     */
    private boolean isChecked;

    /**
     * Updated only when checkPayMsg accepts the adapter's choice, and passed to toPay.
     */
    private int choose_pay=0; //当前选择的支付方式

    /**
     * Display state of one date row: title, optional subtitle, formatted date and the JumpMode
     * that decides which picker a tap opens; the setters return this so calls can be chained.
     */
    class Item extends BaseBean {
        private String title;
        private String subTitle;
        private String dateStr;
        private @JumpMode
        int type = 0;

        public Item(String title, int type) {
            this.title = title;
            this.type = type;
        }

        public Item setType(@JumpMode int type) {
            this.type = type;
            return this;
        }

        public Item setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Item setDateStr(String dateStr) {
            this.dateStr = dateStr;
            return this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_pay_view);
        setVisible(R.id.action_back);
        setTitle("填写订单");
        // Without this extra there is nothing to book, so the screen shows a toast and closes
        // before any view is bound.
        need = (TripPayNeed) getIntent().getSerializableExtra("pay_data");
        if (need != null) {
            initView();
        } else {
            ToastUtil.showToast(this, "预定数据出错了");
            finish();
        }
    }

    private void initView() {
        mList = (ListView) findViewById(R.id.pay_list);
        //订单信息
        mTitle = (TextView) bindView(R.id.order_title, R.id.title);
        sub_layout = bindView(R.id.order_title, R.id.sub_title_layout);

        mCountText = (TextView) bindView(R.id.order_count, R.id.count_value);
        iconAdd = (ImageView) bindView(R.id.order_count, R.id.item_add, this);
        iconSub = (ImageView) bindView(R.id.order_count, R.id.item_sub, this);

        dateContainer = (LinearLayout) bindView(R.id.date_to_container);

        mPriceText = (TextView) bindView(R.id.order_price, R.id.price_value);

        mUserName = (TextView) bindView(R.id.order_user_name);
        mPhone = (TextView) bindView(R.id.order_phone);
        mIDCard = (TextView) bindView(R.id.order_id_card);

        toPayBtn = bindView(R.id.pay_button_layout);

        sub_layout.setVisibility(View.GONE);
        ViewFiller.fillText(findViewById(R.id.order_message), R.id.tip_name, "订单");
        ViewFiller.fillImage(findViewById(R.id.order_message), R.id.tip_icon, R.drawable.ic_order_message);

        ViewFiller.fillText(findViewById(R.id.contacts_message), R.id.tip_name, "联系人信息");
        ViewFiller.fillImage(findViewById(R.id.contacts_message), R.id.tip_icon, R.drawable.ic_contacts);

        //计数器说明
        ViewFiller.fillVisible(findViewById(R.id.order_count), R.id.sub_title, true);
        ViewFiller.fillText(findViewById(R.id.order_count), R.id.sub_title, need.explain);

        payTypeAdapter = new PayTypeAdapter(this);
        //支付方式
        ViewFiller.fillText(findViewById(R.id.pay_message), R.id.tip_name, "支付方式");
        ViewFiller.fillImage(findViewById(R.id.pay_message), R.id.tip_icon, R.drawable.ic_pay);

        // An empty result still leaves the list visible with no options, and only a toast reports
        // it.
        ArrayList<PayMethod> payMethods = initPayData(need.pay_method_list);
        mList.setVisibility(View.VISIBLE);
        mList.setAdapter(payTypeAdapter);//设置加载Pay方式适配器
        payTypeAdapter.setPayData(payMethods); //加载选项
        if (payMethods.size()<=0){
            ToastUtil.showToast(this,"支付方式数据出错，可咨询悠游旅行");
        }

        // Contact fields are prefilled from the stored profile; toPay writes the entered values
        // back, so they carry over to the next order.
        if (!TextUtil.isEmpty(mProfileConstant.getOrderName()))
            mUserName.setText(mProfileConstant.getOrderName());
        if (!TextUtil.isEmpty(mProfileConstant.getOrderPhone()))
            mPhone.setText(mProfileConstant.getOrderPhone());
        if (!TextUtil.isEmpty(mProfileConstant.getString("id_card")))
            mIDCard.setText(mProfileConstant.getString("id_card"));

        toPayBtn.setOnClickListener(this);

        mUserName.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);
        mIDCard.addTextChangedListener(this);

        mTitle.setText(need.title);

        // The counter starts at the minimum, so a minCount of 0 leaves the price text empty until
        // the user adds one.
        count = need.minCount;

        // Seeds the calendar picker with the stay length, the advance-booking days and the
        // per-date prices, and is stored as row 0's picker data.
        DataToCal toCal = new DataToCal();
        toCal.stay = need.days;
        toCal.advanced_day = need.advance_book_day;
        toCal.priceSets = need.time_price;
        addDateItem(new Item("请选择酒店日期", CALENDAR_SELECT), toCal);
        // Until a date is picked this uses need.price from the intent; a calendar result later
        // replaces it with the chosen date's price.
        updatePrice();

        refresh_add_sub();
    }

    private void updatePrice() {
        mCountText.setText(count + "");
        // Multiplies in BigDecimal built from the float's decimal string to avoid binary float
        // error: price 99.9f with count 3 gives "99.9" × 3 = "￥299.7", not a value like 299.69998.
        // A zero or negative price or count shows no price.
        if (need.price > 0 && count > 0) {
            mPriceText.setText("￥" + new BigDecimal(Float.toString(need.price)).multiply(BigDecimal.valueOf(count)).toPlainString());
        } else {
            mPriceText.setText("");
        }
    }

    private void refresh_add_sub() {
        // With count at maxCount the add icon is disabled, and with count at minCount the subtract
        // icon is disabled.
        iconAdd.setEnabled(count < need.maxCount);
        iconSub.setEnabled(count > need.minCount);
    }

    /**
     * 填充新的日期
     */
    public void addDateItem(@NonNull Item item, Serializable data) {
        // The item is added before the row is inflated, so the new child index equals its itemList
        // index and the range check in updateDateItem passes.
        itemList.add(item);
        View newView = getLayoutInflater().inflate(R.layout.pay_order_date_go, dateContainer, false);
        dateContainer.addView(newView);
        int pos = dateContainer.getChildCount() - 1;
        updateDateItem(item, pos, data);
    }

    public void updateDateItem(Item item, int pos, Serializable data) {
        updateDateItem(false, item, pos, data);

    }

    /**
     * update item info by position
     */
    public void updateDateItem(boolean showWaring, Item item, int pos, Serializable data) {
        // Only rows that already exist can be updated; adding a row must go through addDateItem.
        if (itemList.size() <= pos || pos < 0) {
            return;
        }
        itemList.set(pos, item);
        // The picker data is kept per row so checkMessage can redraw a row with its warning state
        // and still open the picker with the same data.
        dataSet.put(pos, data);
        ViewFiller.fillText(dateContainer.getChildAt(pos), R.id.title, item.title);
        if (!TextUtil.isEmpty(item.subTitle)) {
            ViewFiller.fillVisible(dateContainer.getChildAt(pos), R.id.sub_title, true);
            ViewFiller.fillText(dateContainer.getChildAt(pos), R.id.sub_title, item.subTitle);
        } else {
            ViewFiller.fillVisible(dateContainer.getChildAt(pos), R.id.sub_title, false);
        }
        ViewFiller.fillText(dateContainer.getChildAt(pos), R.id.date_value, item.dateStr);
        // A missing date turns the title orange and shows the warning icon; any later update
        // without the flag restores the normal colour and hides the icon.
        if (showWaring) {
            ((TextView) dateContainer.getChildAt(pos).findViewById(R.id.title)).setTextColor(Color.rgb(255, 80, 00));
            ViewFiller.fillVisible(dateContainer.getChildAt(pos), R.id.icon_warning, true);
        } else {
            ((TextView) dateContainer.getChildAt(pos).findViewById(R.id.title)).setTextColor(Color.rgb(68, 77, 81));
            ViewFiller.fillVisible(dateContainer.getChildAt(pos), R.id.icon_warning, false);
        }
        // The listener is replaced on every update and captures this call's item, pos and data, so
        // a tap always opens the picker with the row's latest data, using item.type as the request
        // code.
        dateContainer.getChildAt(pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                switch (item.type) {
                    case CALENDAR_SELECT:
                        intent = new Intent(TripPayActivity.this, CalendarPickerActivity.class);
                        intent.putExtra("data", data);
                        break;
                    case SIGHT_SELECT:
                        intent = new Intent(TripPayActivity.this, SightDateSelectorActivity.class);
                        // onActivityResult reads the row index back from the result's "pos" extra
                        // to know which sight row to update.
                        intent.putExtra("pos", pos);
                        intent.putExtra("data", data);
                        break;
                    default:
                        break;
                }
                if (intent != null) {
                    startActivityForResult(intent, item.type);
                    ViewUtil.setEnterTransition(TripPayActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; a successful result is assumed to carry a non-null
        // intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CALENDAR_SELECT:
                    DataToCal dtc = (DataToCal) data.getSerializableExtra("calendar_result");
                    if (dtc != null) {
                        toCal = dtc;  //选中的日期
                        // checkMessage treats a null hotelRes.date as "no hotel date yet".
                        need.hotelRes.date = toCal.chooseDate;
                        // The check-out date is the chosen date plus the stay length in days, so a
                        // 2-day stay shows the date two days later; if that string is empty, no
                        // subtitle is shown.
                        String leave = DateUtil.getStringAddDay("yyyy-MM-dd", toCal.chooseDate, toCal.stay);
                        if (!TextUtil.isEmpty(leave))
                            leave = "离店日期：" + leave;
                        toCal.format = "yyyy.MM.ddEEE";
                        updateDateItem(new Item("酒店入住日期", CALENDAR_SELECT)
                                .setDateStr(toCal.getDateStr())
                                .setSubTitle(leave), 0, toCal);
                        // From now on the unit price is the chosen date's biz_price rather than
                        // the price from the intent.
                        need.price = toCal.choosePrice.biz_price;

                        updatePrice();
                        if (!need.ignoreSight) {
                            // On the first hotel pick only row 0 exists, so one sight row per
                            // resource is appended, each seeded with the hotel date and the trip
                            // length.
                            if (itemList.size() == 1) {
                                for (ResSelect sight : need.resList) {
                                    DataToSig toSig = new DataToSig();
                                    toSig.title = sight.name;
                                    toSig.baseDate = toCal.chooseDate;
                                    toSig.days = need.days;
                                    addDateItem(new Item("请选择景点日期", SIGHT_SELECT), toSig);
                                }
                            } else if (hotelDate != null && !hotelDate.equals(toCal.getDateStr())) {
                                // Starts at 1 because row 0 is the hotel row.
                                int index = 1;
                                for (ResSelect sight : need.resList) {
                                    DataToSig toSig = new DataToSig();
                                    toSig.title = sight.name;
                                    toSig.baseDate = toCal.chooseDate;
                                    toSig.days = need.days;
                                    sight.date = null;
                                    updateDateItem(new Item("请选择景点日期", SIGHT_SELECT), index++, toSig);
                                }
                            }
                            hotelDate = toCal.getDateStr();
                        }
                    }
                    break;

                case SIGHT_SELECT:
                    // The default of -1 and row 0, which is the hotel, are both rejected by the
                    // guard below.
                    int pos = data.getIntExtra("pos", -1);
                    MB.print("SIGHT_SELECT.postion= " + pos);
                    if (pos < 1 || pos >= itemList.size())
                        break;
                    DataToSig sig = (DataToSig) data.getSerializableExtra("sight_date_result");
                    // Row pos maps to resList entry pos - 1, the same offset that checkMessage
                    // uses.
                    need.resList.get(pos - 1).date = sig.chooseDate;
                    sig.format = "yyyy.MM.ddEEE";
                    updateDateItem(new Item("景点游玩日期", SIGHT_SELECT)
                            .setSubTitle(sig.title)
                            .setDateStr(sig.getDateStr()), pos, sig);
                    break;
            }
        }
    }

    private boolean checkMessage() {
        boolean hasSelectedDate = true;
        boolean pay_right=true; //支付方式是否正确
        // Dates are checked first and every missing one is flagged; contact and payment checks run
        // only when all dates are set.
        if (need.hotelRes.date == null) {
            updateDateItem(true, itemList.get(0), 0, dataSet.get(0));
            hasSelectedDate = false;
        }
        // With ignoreSight, only the hotel row exists, so this loop does nothing.
        for (int i = 1; i < itemList.size(); i++) {
            if (need.resList.get(i - 1).date == null) {
                updateDateItem(true, itemList.get(i), i, dataSet.get(i));
                hasSelectedDate = false;
            }
        }
        if (!hasSelectedDate) {
            ToastUtil.showToast(this, "请选择游玩日期");
        } else {  //联系人判断
            // Arms afterTextChanged so the red borders set below are cleared on the next edit.
            isChecked = true;
            List<String> mL = new ArrayList<String>();
            if (!ValidateUtil.validateName(mUserName.getText().toString())) {
                mUserName.setBackgroundResource(R.drawable.red_border_rounded_button);
                // Padding is set again because replacing the background resource can reset a
                // view's padding.
                mUserName.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                mL.add("用户名");
            }
            if (!ValidateUtil.validateNumber(mPhone.getText().toString())) {
                mPhone.setBackgroundResource(R.drawable.red_border_rounded_button);
                mPhone.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                mL.add("手机号");
            }
            if (!ValidateUtil.validateCard(mIDCard.getText().toString())) {
                mIDCard.setBackgroundResource(R.drawable.red_border_rounded_button);
                mIDCard.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                mL.add("身份证");
            }

            // Without an adapter, pay_right stays true and choose_pay keeps its previous value.
            if (payTypeAdapter != null) {
                pay_right = checkPayMsg(payTypeAdapter.getChoosePay());
                if (pay_right){
                    choose_pay=payTypeAdapter.getChoosePay();
                }
            }

            if (mL.size() > 0) {
                // Names every failed field at once, joined with "、", for example 用户名、手机号.
                String msg = "请填写正确的" + TextUtil.combine("、", mL.toArray(new String[mL.size()]));
                ToastUtil.showToast(this, msg);
            }
            // Returns true only when all three contact fields pass and the payment choice is
            // accepted.
            return mL.size() == 0 && pay_right;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any of the three fields can trigger this, and all three are reset together; clearing the
        // flag keeps later edits from doing it again.
        if (isChecked) {
            mUserName.setBackgroundResource(R.drawable.white_border_rounded_button);
            mPhone.setBackgroundResource(R.drawable.white_border_rounded_button);
            mIDCard.setBackgroundResource(R.drawable.white_border_rounded_button);

            mUserName.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            mIDCard.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            mPhone.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            isChecked = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add:
                // Changes happen only inside the bounds; refresh_add_sub runs either way so the
                // icons stay in step with count.
                if (count < need.maxCount) {
                    mCountText.setText((++count) + "");
                    updatePrice();
                }
                refresh_add_sub();
                break;

            case R.id.item_sub:
                if (count > need.minCount) {
                    mCountText.setText((--count) + "");
                    updatePrice();
                }
                refresh_add_sub();
                break;

            case R.id.pay_button_layout:
                // checkMessage sets choose_pay before it returns true, so toPay receives the
                // validated choice.
                if (checkMessage()) {
                    toPay(choose_pay);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void toPay(int choosePay) {
        // Saves the contact details before payment starts, so initView can prefill them next time.
        mProfileConstant.setOrderName(mUserName.getText().toString());
        mProfileConstant.setOrderPhone(mPhone.getText().toString());
        mProfileConstant.setValue("id_card", mIDCard.getText().toString());
        super.toPay(choosePay);
    }

    @Override
    protected Params getParams_2() {
        Params params = new Params(this);
        params.put("phone", mPhone.getText().toString());
        params.put("sku_id", need.sku_id);
        params.put("quantity", count);

        params.put("contacter_name", mUserName.getText().toString());
        // Name and ID card come from the form and are sent under two sets of keys, while gender is
        // read from the stored profile, not from the form.
        params.put("contacter_sex", ProfileConstant.getInstance(this).getGender() + "");
        params.put("contacter_card_id", mIDCard.getText().toString());

        params.put("c_name", mUserName.getText().toString());
        params.put("c_sex", ProfileConstant.getInstance(this).getGender() + "");
        params.put("p_cert_no", mIDCard.getText().toString());

        // Channel is the market name read through PackerNg, with "2" as the fallback value.
        params.put("channel", PackerNg.getMarket(this, "2"));
        params.put("client_type", Build.MODEL + " Android Version" + Build.VERSION.RELEASE);

        // The hotel entry comes first, then a comma and each sight entry whose string is not
        // empty: hotel "A" with sights "B" and "" gives "[A,B]".
        String date_info = "[";
        date_info += need.hotelRes.toString();
        for (ResSelect it : need.resList) {
            date_info += TextUtil.isEmpty(it.toString()) ? "" : "," + it.toString();
        }
        date_info += "]";
        params.put("date_info", date_info);

        //支付方式
        if (payTypeAdapter != null) {
            // Reads the adapter's current choice directly rather than choose_pay.
            params.put("pay_method", payTypeAdapter.getChoosePay());
        }

        return params;
    }
}
