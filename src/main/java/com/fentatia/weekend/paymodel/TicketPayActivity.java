/*
 * Builds the ticket order form. It takes one TicketPayNeed, chosen by index from the intent, and
 * shows the title, description, a quantity stepper, a travel-date row, contact forms and, for
 * online payment, a pay-method list. Date prices are fetched from GET_TIME_PRICE at start and
 * cached in a DataToCal. Tapping the date row opens CalendarPickerActivity, and its result sets
 * the unit price. Quantity changes keep the price line, the stepper buttons and, for real-name
 * tickets, one contact form per ticket in step. On submit, checkMessage validates, toPay stores
 * the first contact in the profile, and getParams_2 builds the order request.
 */
package com.fentatia.weekend.paymodel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CalendarPickerActivity;
import com.fentatia.weekend.adapters.PayTypeAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.BaseBean;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.SpreadTextView;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.mcxiaoke.packer.helper.PackerNg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketPayActivity extends BasePayActivity implements View.OnClickListener
        , TextWatcher, DialogInterface.OnCancelListener {
    /**
     * Request code that links the CalendarPickerActivity launch to its result in onActivityResult.
     */
    private static final int REQ_RESULT = 0;
    /**
     * Unit price of the chosen date. It stays 0 until a date returns from the calendar, and while
     * it is 0 the price line is blank.
     */
    private float price;


    //---------------View----------------
    private TextView mTitle;
    private SpreadTextView sub_layout;
    private TextView mCountText;
    private ImageView iconAdd, iconSub;
    private TextView dateTitle, dateSubTitle, dateValue;
    private LinearLayout contactsContainer;
    private TextView mPriceText;
    private ListView mList;
    private MBTextDialog dialog;


    //---------------Data----------------
    private int count = 1, choose_pay = 0;
    /**
     * Ticket rules for this order. onCreate finishes the activity when this is null, so the other
     * methods assume it is set.
     */
    private TicketPayNeed need;
    /**
     * Holds the cached date prices and, after the calendar returns, the chosen date and price. The
     * returned object replaces it wholesale.
     */
    private DataToCal mToCal;
    private String leo_id;
    /**
     * One entry per inflated contact form, in the order the forms were added to contactsContainer.
     * Index 0 is the main contact, sent as the order's phone and name.
     */
    private List<Contacts> contactsList = new ArrayList<>();
    private PayTypeAdapter payTypeAdapter;
    /**
     * Set by every checkMessage call, so the next text edit clears the red error borders once.
     */
    private boolean isChecked;
    /**
     * Set when the loading dialog is cancelled, so a late price response neither opens the
     * calendar nor shows the failure toast. It is reset on each date-row tap.
     */
    private boolean hasCancel =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_pay_view);
        setVisible(R.id.action_me_back);
        setTitle("填写订单");

        mToCal = new DataToCal();

        // The intent carries the whole list plus an index. A missing list or an out-of-range index
        // leaves need null, and the screen closes.
        ArrayList<TicketPayNeed> needs = (ArrayList<TicketPayNeed>) getIntent().getSerializableExtra("pay_data");
        int pos = getIntent().getIntExtra("pos",-1);
        leo_id = getIntent().getStringExtra("leo_id");
        if(pos>=0&&needs!=null&&pos<needs.size())
            need = needs.get(pos);

        if (need != null) {
            // Fetches prices without a dialog so that the first date tap can usually open the
            // calendar at once.
            loadTimePrice(false);
            initView();
        } else {
            ToastUtil.showToast(this, "预定数据出错了");
            finish();
        }
    }

    private void initView() {
        mList = (ListView) findViewById(R.id.pay_list);
        //-------View Init----------
        mTitle = (TextView) bindView(R.id.order_title, R.id.title);
        sub_layout = (SpreadTextView) bindView(R.id.order_title, R.id.sub_title_layout);

        mCountText = (TextView) bindView(R.id.order_count, R.id.count_value);
        iconAdd = (ImageView) bindView(R.id.order_count, R.id.item_add, this);
        iconSub = (ImageView) bindView(R.id.order_count, R.id.item_sub, this);

        dateTitle = (TextView) bindView(R.id.order_date, R.id.title);
        dateSubTitle = (TextView) bindView(R.id.order_date, R.id.sub_title);
        dateValue = (TextView) bindView(R.id.order_date, R.id.date_value);

        contactsContainer = (LinearLayout) bindView(R.id.contacts_container);

        mPriceText = (TextView) bindView(R.id.order_price, R.id.price_value);

        bindView(R.id.pay_button_layout, this);
        bindView(R.id.order_date, this);

        // The first contact form is added before the profile values fill it, so
        // contactsList.get(0) below has an entry.
        addContacts();

        mTitle.setText(need.title);

        if (!TextUtil.isEmpty(need.ticket_description)) {
            // Server descriptions use <br> as a line break; these become newlines for the
            // expanding text view.
            String ticket_description = need.ticket_description.replace("<br>", "\n");
            sub_layout.setTextAndInit(ticket_description);
        } else {
            sub_layout.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.pay_text))
                .setText(need.pay_type == 1 ? "前往支付" : "提交订单");

        ViewFiller.fillText(findViewById(R.id.order_message), R.id.tip_name, "订单");
        ViewFiller.fillImage(findViewById(R.id.order_message), R.id.tip_icon, R.drawable.ic_order_message);

        ViewFiller.fillText(findViewById(R.id.contacts_message), R.id.tip_name, "联系人信息");
        ViewFiller.fillImage(findViewById(R.id.contacts_message), R.id.tip_icon, R.drawable.ic_contacts);

        payTypeAdapter = new PayTypeAdapter(this);
        // pay_type 1 means paying online here, with the allowed methods listed. Any other value
        // submits the order with no method list and hides that section.
        if (need.pay_type == 1) {
            ViewFiller.fillText(findViewById(R.id.pay_message), R.id.tip_name, "支付方式");
            ViewFiller.fillImage(findViewById(R.id.pay_message), R.id.tip_icon, R.drawable.ic_pay);
            ArrayList<PayMethod> payMethods = initPayData(need.pay_method_list);
            mList.setVisibility(View.VISIBLE);
            mList.setAdapter(payTypeAdapter);
            payTypeAdapter.setPayData(payMethods);
            // An empty method list still shows the section, but the user is warned.
            if (payMethods.size() <= 0)
                ToastUtil.showToast(this, "支付方式数据出错，可咨询懒人周末");
        } else {
            ViewFiller.fillVisible(findViewById(R.id.pay_message), R.id.pay_message, false);
            mList.setVisibility(View.GONE);
        }

        dateTitle.setText("选择游玩日期");

        // Prefills the first contact from the values saved by an earlier toPay.
        if (!TextUtil.isEmpty(mProfileConstant.getOrderName()))
            contactsList.get(0).nameText.setText(mProfileConstant.getOrderName());
        if (!TextUtil.isEmpty(mProfileConstant.getOrderPhone()))
            contactsList.get(0).phoneText.setText(mProfileConstant.getOrderPhone());
        if (need.use_card && !TextUtil.isEmpty(mProfileConstant.getString("card")))
            contactsList.get(0).id_cardText.setText(mProfileConstant.getString("card"));

        // Starts at the minimum quantity. For real-name tickets, forms are added until there is
        // one per ticket; for example, minCount 3 gives three forms.
        count = need.minCount;
        if (need.real_name == 1)
            while (contactsList.size() < count)
                addContacts();
        updatePrice();
        refresh_add_sub();
    }

    private void loadTimePrice(final boolean isClick) {
        // When prices are already cached, a tap goes straight to the calendar. Otherwise the
        // request runs again, with a cancelable loading dialog only for taps.
        if(isClick&&mToCal.priceSets!=null){
            jumpToCalendarPicker(mToCal);
            return;
        }

        // Only one dialog at a time; if one is still showing, it is reused.
        if(isClick&&(dialog==null||!dialog.isShowing())) {
            dialog = new MBTextDialog(this).setText("正在检测中");
            dialog.setDiaCancelable(true);
            dialog.setOnCancelListener(this);
            dialog.show();
        }

        Params params = new Params(this);
        params.put("sku_id", need.sku_id);
        params.put("leo_id", leo_id);
        HTTP_REQUEST.GET_TIME_PRICE.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                List<PriceSet> time_price = PojoParser.parseTimePrice(response.toString());
                // A response that arrives after destruction, or that has no prices, is dropped and
                // the cache keeps its old contents.
                if (!TicketPayActivity.this.isOnDestroyed() && time_price != null && time_price.size() > 0) {
                    mToCal.priceSets = time_price;
                    // Only a tap that was not cancelled opens the calendar; the startup fetch just
                    // fills the cache.
                    if(isClick&&!hasCancel)
                        jumpToCalendarPicker(mToCal);
                }
            }

            @Override
            public void onRequestFailure() {
                if(isClick&&!hasCancel)
                    ToastUtil.showToast(TicketPayActivity.this.getActivity(), "获取失败");
            }

            @Override
            public void onMBResponseHaveFinished() {
                // Closes the loading dialog once the request has finished, whether it succeeded or
                // failed.
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Multiplies using a BigDecimal built from the float's shortest decimal text, so 12.3 × 3
     * prints ￥36.9 with no binary rounding tail. A zero price or zero count clears the line.
     */
    private void updatePrice() {
        mCountText.setText(count + "");
        if (price > 0 && count > 0)
            mPriceText.setText("￥" + new BigDecimal(Float.toString(price)).multiply(BigDecimal.valueOf(count)).toPlainString());
        else
            mPriceText.setText("");
    }

    /**
     * Enables + only below maxCount and − only above minCount. For example, with min 1, max 5 and
     * count 1, only + is enabled.
     */
    private void refresh_add_sub() {
        iconAdd.setEnabled(count < need.maxCount);
        iconSub.setEnabled(count > need.minCount);
    }

    /**
     * A non-real-name order gets exactly one form, added while the list is empty; a real-name
     * order gets one more form per call. The ID-card field is shown only when use_card is set.
     */
    private void addContacts() {
        if (need.real_name == 1 || contactsList.size() == 0) {
            View newContacts = getLayoutInflater().inflate(R.layout.pay_order_contacts, contactsContainer, false);
            contactsContainer.addView(newContacts);
            Contacts cts = new Contacts();
            cts.nameText = (EditText) newContacts.findViewById(R.id.order_user_name);
            cts.phoneText = (EditText) newContacts.findViewById(R.id.order_phone);
            cts.id_cardText = (EditText) newContacts.findViewById(R.id.order_id_card);
            cts.id_cardText.setVisibility(need.use_card ? View.VISIBLE : View.GONE);
            cts.addTextChangedListener(this);
            contactsList.add(cts);
        }
    }

    /**
     * Never removes the only remaining form. It relies on each container child index matching the
     * same index in contactsList.
     */
    private void removeLastContacts() {
        if (contactsContainer.getChildCount() > 1) {
            int last = contactsContainer.getChildCount() - 1;
            contactsContainer.removeViewAt(last);
            contactsList.remove(last);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, leaves the previous date and price
        // untouched.
        if (requestCode == REQ_RESULT && resultCode == RESULT_OK) {
            DataToCal dtc = (DataToCal) data.getSerializableExtra("calendar_result");
            if (dtc != null) {
                mToCal = dtc;
                // The unit price comes from the picked PriceSet; updatePrice then multiplies it by
                // the current count.
                price = dtc.choosePrice.biz_price;
                dateTitle.setText("景点游玩日期");

                // Changes the display pattern on the stored object before the shown date is
                // formatted.
                dtc.format = "yyyy.MM.ddEEE";
                dateValue.setText(dtc.getDateStr());
                dateSubTitle.setVisibility(View.GONE);

                // Restores the normal title colour and hides the warning that checkMessage shows
                // when no date is set.
                dateTitle.setTextColor(Color.rgb(0x44, 0x4d, 0x51));
                findViewById(R.id.icon_warning).setVisibility(View.GONE);
                updatePrice();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add:
                // Guards against repeat taps at the limit, alongside refresh_add_sub disabling the
                // button.
                if (count < need.maxCount) {
                    mCountText.setText("" + (++count));
                    if (need.real_name == 1)
                        addContacts();
                    updatePrice();
                }
                refresh_add_sub();
                break;
            case R.id.item_sub:
                if (count > need.minCount) {
                    mCountText.setText("" + (--count));
                    if (need.real_name == 1)
                        removeLastContacts();
                    updatePrice();
                }
                refresh_add_sub();
                break;
            case R.id.order_date:
                // Clears any earlier cancel so this tap's response can open the calendar.
                hasCancel = false;
                loadTimePrice(true);
                break;
            case R.id.pay_button_layout:
                // choose_pay is updated inside checkMessage from the adapter before it is passed
                // on here.
                if (checkMessage()) {
                    toPay(choose_pay);
                }
                break;
            default:
                break;
        }
    }

    private void jumpToCalendarPicker(DataToCal toCal) {
        Intent intent = new Intent(this, CalendarPickerActivity.class);
        intent.putExtra("data", toCal);
        startActivityForResult(intent, REQ_RESULT);
        ViewUtil.setEnterTransition(this);
    }

    /**
     * Validates again, then saves the first contact's name, phone and, for ID-card tickets, card
     * number so the next order form is prefilled. It then hands off to the base payment flow.
     */
    @Override
    protected void toPay(int choosePay) {
        if (checkMessage()) {
            mProfileConstant.setOrderName(contactsList.get(0).nameText.getText().toString());
            mProfileConstant.setOrderPhone(contactsList.get(0).phoneText.getText().toString());
            if(need.use_card)
                mProfileConstant.setValue("card",contactsList.get(0).id_cardText.getText().toString());
            super.toPay(choosePay);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // After a validation, the first edit in any field resets every contact field to the white
        // border, including fields that passed. Later edits do nothing until the next check.
        if (isChecked) {
            for (Contacts cts : contactsList) {
                cts.nameText.setBackgroundResource(R.drawable.white_border_rounded_button);
                cts.nameText.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                cts.phoneText.setBackgroundResource(R.drawable.white_border_rounded_button);
                cts.phoneText.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                if (need.use_card) {
                    cts.id_cardText.setBackgroundResource(R.drawable.white_border_rounded_button);
                    cts.id_cardText.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                }
            }
            isChecked = false;
        }
    }

    /**
     * Checks every part without stopping at the first failure, so all bad fields are marked
     * together. Returns true only when a date is set, each contact passes the name and phone
     * checks (and the ID-card check if required), and, for online payment, the adapter's choice
     * passes checkPayMsg.
     */
    public boolean checkMessage() {
        boolean allPass = true, isPass = true, pay_right = true;
        isChecked = true;
        // The date value stays blank until the calendar returns, so empty text means no date has
        // been picked.
        if (TextUtil.isEmpty(dateValue.getText().toString())) {
            dateTitle.setTextColor(Color.rgb(0xff, 0x50, 0));
            findViewById(R.id.icon_warning).setVisibility(View.VISIBLE);
            isPass = false;
        } else {
            dateTitle.setTextColor(Color.rgb(0x44, 0x4d, 0x51));
            findViewById(R.id.icon_warning).setVisibility(View.GONE);
        }

        for (Contacts cts : contactsList) {
            if (!ValidateUtil.validateName(cts.nameText.getText().toString())) {
                cts.nameText.setBackgroundResource(R.drawable.red_border_rounded_button);
                cts.nameText.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                isPass = false;
            }
            if (!ValidateUtil.validateNumber(cts.phoneText.getText().toString())) {
                cts.phoneText.setBackgroundResource(R.drawable.red_border_rounded_button);
                cts.phoneText.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                isPass = false;
            }
            if (need.use_card && !ValidateUtil.validateCard(cts.id_cardText.getText().toString())) {
                cts.id_cardText.setBackgroundResource(R.drawable.red_border_rounded_button);
                cts.id_cardText.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                isPass = false;
            }
        }
        if (!isPass)
            ToastUtil.showToast(this, "请输入正确的信息");

        // choose_pay changes only when the chosen method is accepted.
        if (need.pay_type == 1&&payTypeAdapter!=null) {
            pay_right = checkPayMsg(payTypeAdapter.getChoosePay());
            if(pay_right)
                choose_pay = payTypeAdapter.getChoosePay();
        }

        // allPass is never changed, so this is the same as isPass && pay_right.
        return isPass&&pay_right?allPass:false;
    }

    @Override
    protected Params getParams_2() {
        Params params = new Params(this);

        params.put("quantity", count);
        params.put("sku_id", need.sku_id);
        // The second argument is the channel used when the build carries none.
        params.put("channel", PackerNg.getMarket(this, "2"));
        params.put("client_type", Build.MODEL + " Android Version" + Build.VERSION.RELEASE );
        params.put("travel_date", mToCal.choosePrice.book_time);
        // Online orders send the chosen method; other orders send pay_type 2 instead.
        if (need.pay_type == 1&&payTypeAdapter!=null) {
            params.put("pay_method", payTypeAdapter.getChoosePay());
        } else {
            params.put("pay_type", 2);
        }

        // The first contact doubles as the order's contact person.
        if (contactsList != null && contactsList.size() > 0) {
            params.put("phone", contactsList.get(0).phoneText.getText().toString());
            params.put("contacter_name", contactsList.get(0).nameText.getText().toString());
            if (need.use_card)
                params.put("contacter_card_id",contactsList.get(0).id_cardText.getText().toString());
        }
        try {
            JSONArray ja = new JSONArray();
            int pos = 0;
            // Every contact, the first included, is also sent in other_guest as a JSON array
            // holding name, mobile and the optional ID card.
            for (Contacts cts : contactsList) {
                JSONObject jo = new JSONObject();
                jo.put("g_name", cts.nameText.getText().toString());
                jo.put("g_mobile", cts.phoneText.getText().toString());
                if (need.use_card)
                    jo.put("id_card", cts.id_cardText.getText().toString());
                ja.put(pos++, jo);
            }
            // other_guest is left out when there are no contacts.
            if (pos > 0)
                params.put("other_guest", ja.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(dialog!=null&&dialog.isShowing())
            dialog.dismiss();
        hasCancel =true;
    }

    @Override
    public void onDestroy() {
        // Dismisses a showing dialog before the activity's window goes away.
        if(dialog!=null&&dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Holds the three EditTexts of one inflated contact form.
     */
    class Contacts extends BaseBean {
        private EditText nameText;
        private EditText phoneText;
        private EditText id_cardText;

        /**
         * Attaches the activity's watcher to the name and phone fields. The ID field gets it only
         * for ID-card tickets, which matches when that field is visible.
         */
        public void addTextChangedListener(TextWatcher watcher) {
            nameText.addTextChangedListener(watcher);
            phoneText.addTextChangedListener(watcher);
            if (need.use_card)
                id_cardText.addTextChangedListener(watcher);
        }
    }
}
