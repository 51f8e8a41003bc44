/*
 * Order-entry screen for one bookable item picked from a list passed in the intent. The
 * LivePayNeed at index "pos" of "pay_data" supplies the title, price, quantity bounds, allowed
 * payment methods and whether an ID card is needed. The quantity lives in count and stays between
 * minCount and maxCount through the add and sub buttons, with updatePrice and refresh_add_sub run
 * after each change. Pressing pay runs checkMessage, which marks bad fields red and sets
 * isChecked, so the next edit in a watched field clears the marks. When all checks pass, toPay
 * saves the contact details to the profile and getParams_2 builds the order parameters from the
 * current state.
 */
package com.fentatia.weekend.paymodel;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.PayTypeAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.mcxiaoke.packer.helper.PackerNg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LivePayActivity extends BasePayActivity implements View.OnClickListener, TextWatcher{
    private ListView mList;
    private TextView mTitle;
    private View sub_layout;
    private TextView mPriceText;
    private TextView mCountText;
    private ImageView iconAdd;
    private ImageView iconSub;
    private TextView mUserName;
    private TextView mPhone;
    private EditText mRemarks;
    private TextView mIDCard;
    /**
     * Set by checkMessage so that the next text change in a watched field resets the error
     * borders, once, then goes back to false.
     */
    private boolean isChecked;
    private PayTypeAdapter payTypeAdapter;
    private LivePayNeed need;

    /**
     * Overwritten with need.minCount in initView, so the initial 1 is not the real starting
     * quantity.
     */
    private int count = 1;
    /**
     * Read from the intent with a default of 0; only the value 26 shows the ID-card field and
     * makes the card number get stored and sent.
     */
    private int category_id;

    /**
     * Holds the method id only after checkPayMsg accepts the adapter's choice; until then it stays
     * 0.
     */
    private int choose_pay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag_pay_view);
        setVisible(R.id.action_me_back);
        setTitle("填写订单");
        // A missing "pos" gives -1, which the bounds check rejects, as does a null list or an
        // index past its end, so initView always runs with a non-null need.
        int pos = getIntent().getIntExtra("pos", -1);
        ArrayList<LivePayNeed> dataList = (ArrayList<LivePayNeed>)getIntent().getSerializableExtra("pay_data");
        if(pos >= 0 && dataList != null && pos < dataList.size()){
            need = dataList.get(pos);
            initView();
        }else{
            ToastUtil.showToast(this, "预定数据出错了");
            finish();
        }
    }
    private void initView(){
        mList=(ListView) findViewById(R.id.pay_list);

        mTitle = (TextView) bindView(R.id.order_title, R.id.title);
        sub_layout = bindView(R.id.order_title, R.id.sub_title_layout);
        mCountText = (TextView) bindView(R.id.order_count, R.id.count_value);
        iconAdd = (ImageView) bindView(R.id.order_count, R.id.item_add, this);
        iconSub = (ImageView) bindView(R.id.order_count, R.id.item_sub, this);
        mPriceText = (TextView) bindView(R.id.order_price, R.id.price_value);
        mUserName = (TextView) bindView(R.id.order_user_name);
        mRemarks = (EditText) bindView(R.id.et_remarks);
        mPhone = (TextView) bindView(R.id.order_phone);
        mIDCard = (TextView) bindView(R.id.order_id_card);
        bindView(R.id.pay_button_layout, this);

        // Without use_card the ID field and sub-title are hidden, but category 26 below shows the
        // ID field again; the sub-title stays hidden.
        if(!need.use_card){
            mIDCard.setVisibility(View.GONE);
            sub_layout.setVisibility(View.GONE);
        }

        category_id = getIntent().getIntExtra("category_id",0);
        // 分类 26 显示身份证输入栏
        if(category_id == 26){
            mIDCard.setVisibility(View.VISIBLE);
        }

        ViewFiller.fillText(findViewById(R.id.order_message), R.id.tip_name, "订单");
        ViewFiller.fillImage(findViewById(R.id.order_message), R.id.tip_icon, R.drawable.ic_order_message);

        ViewFiller.fillText(findViewById(R.id.contacts_message), R.id.tip_name, "联系人信息");
        ViewFiller.fillImage(findViewById(R.id.contacts_message), R.id.tip_icon, R.drawable.ic_contacts);

        // 支付方式
        payTypeAdapter = new PayTypeAdapter(this);

        ViewFiller.fillText(findViewById(R.id.pay_message), R.id.tip_name, "支付方式");
        ViewFiller.fillImage(findViewById(R.id.pay_message), R.id.tip_icon, R.drawable.ic_pay);

        // An empty result still installs the adapter, so the list shows no rows and only the toast
        // warns the user.
        ArrayList<PayMethod> payMethods = initPayData(need.pay_method_list);
        mList.setVisibility(View.VISIBLE);
        mList.setAdapter(payTypeAdapter);
        payTypeAdapter.setPayData(payMethods);
        if(payMethods.size() <= 0){
            ToastUtil.showToast(this, "支付方式数据出错，可咨询懒人周末");
        }


        // Prefills from values saved by toPay on an earlier order; empty stored values leave the
        // field untouched.
        if(!TextUtil.isEmpty(mProfileConstant.getOrderName())){
            mUserName.setText(mProfileConstant.getOrderName());
        }

        if(!TextUtil.isEmpty(mProfileConstant.getOrderPhone())){
            mPhone.setText(mProfileConstant.getOrderPhone());
        }

        mUserName.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);

        // The ID field gets a watcher and a prefill only when use_card is set, matching the fields
        // that checkMessage validates.
        if(need.use_card){
            if(!TextUtil.isEmpty(mProfileConstant.getString(PMS.ID_CARD))){
                mIDCard.setText(mProfileConstant.getString(PMS.ID_CARD));
            }

            mIDCard.addTextChangedListener(this);
        }

        // Starts at the lower bound; for example, with minCount 1 and maxCount 5, sub is disabled
        // and add is enabled. If the two bounds are equal, both buttons are disabled.
        count = need.minCount;
        mTitle.setText(need.title);
        updatePrice();
        refresh_add_sub();
    }

    /**
     * Example: count 3 at price 19.5 shows "￥58.5". A price of zero or less, or a count of zero or
     * less, leaves the price blank. The total is computed exactly, without float rounding decimals.
     */
    private void updatePrice(){
        mCountText.setText(count + "");
        if(need.price > 0f && count > 0){
            // Float.toString gives the short decimal form (19.5f becomes "19.5"), so the
            // BigDecimal avoids the long binary expansion that new BigDecimal(float) would
            // produce.
            mPriceText.setText("￥" +  new BigDecimal(Float.toString(need.price)).multiply(BigDecimal.valueOf(count)).toPlainString());
        }else{
            mPriceText.setText("");
        }
    }

    /**
     * Ties each button's enabled state to the bounds, so at count == maxCount the add button goes
     * grey.
     */
    private void refresh_add_sub(){
        iconAdd.setEnabled(count < need.maxCount);
        iconSub.setEnabled(count > need.minCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_add:
                // The bound is checked again here as well as through the disabled state, so a
                // click can never push count outside minCount..maxCount.
                if(count < need.maxCount){
                    count += 1;
                    mCountText.setText(count + "");
                    updatePrice();
                }
                refresh_add_sub();
                break;
            case R.id.item_sub:
                if(count > need.minCount){
                    count -= 1;
                    mCountText.setText(count + "");
                    updatePrice();
                }
                refresh_add_sub();
                break;
            case R.id.pay_button_layout:
                // choose_pay is updated inside checkMessage, so it must run before toPay reads it.
                if(checkMessage()){
                    toPay(choose_pay);
                }
                break;
         }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * All watched fields share this one listener, so editing any of them resets the borders on
     * every field, not only the one edited.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(isChecked){
            mUserName.setBackgroundResource(R.drawable.white_border_rounded_button);
            mPhone.setBackgroundResource(R.drawable.white_border_rounded_button);
            // Padding is set again after the background change because a new background drawable
            // can replace the view's padding.
            mUserName.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            mPhone.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);

            if(need.use_card){
                mIDCard.setBackgroundResource(R.drawable.white_border_rounded_button);
                mIDCard.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            }

            isChecked = false;
        }
    }

    /**
     * Checks every field instead of stopping at the first failure, and collects a label for each
     * one that fails so a single toast can list them all, joined by "、". A payment-method failure
     * adds no label, but it still makes the result false.
     */
    private boolean checkMessage(){
        isChecked = true;
        List<String> mL = new ArrayList<String>();
        boolean pay_right = true;
        if(!ValidateUtil.validateName(mUserName.getText().toString())){
            mUserName.setBackgroundResource(R.drawable.red_border_rounded_button);
            mUserName.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            mL.add("用户名");
        }

        if(!ValidateUtil.validateNumber(mPhone.getText().toString())){
            mPhone.setBackgroundResource(R.drawable.red_border_rounded_button);
            mPhone.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            mL.add("手机号");
        }

        if(need.use_card){
            // 如果有使用身份证输入，需要验证
            if(!ValidateUtil.validateCard(mIDCard.getText().toString())){
                mIDCard.setBackgroundResource(R.drawable.red_border_rounded_button);
                mIDCard.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
                mL.add("身份证");
            }
        }

        if(payTypeAdapter != null){
            pay_right = checkPayMsg(payTypeAdapter.getChoosePay());
            if(pay_right){
                choose_pay = payTypeAdapter.getChoosePay();
            }
        }

        if(mL.size() > 0){
            String msg = "请填写正确的"+TextUtil.combine("、", (String[]) mL.toArray(new String[mL.size()]));
            ToastUtil.showToast(this, msg);
        }


        return mL.size() == 0 && pay_right;
    }

    @Override
    protected void toPay(int choosePay) {
        mProfileConstant.setOrderName(mUserName.getText().toString());
        mProfileConstant.setOrderPhone(mPhone.getText().toString());
        // The card number is stored only for category 26, not whenever use_card is set.
        if(category_id == 26){
            mProfileConstant.setValue(PMS.ID_CARD,mIDCard.getText().toString());
        }

        MB.d("testpay", ""+ choosePay);
        super.toPay(choosePay);
    }

    @Override
    protected Params getParams_2(){
        Params params = new Params(this);
        params.put("channel", PackerNg.getMarket(this, "2"));
        params.put("client_type", Build.MODEL + " Android Version" + Build.VERSION.RELEASE);
        params.put("quantity", count);
        params.put(PMS.PHONE, mPhone.getText().toString());
        params.put("contacter_name", mUserName.getText().toString());
        params.put("remark", mRemarks.getText().toString().trim());
        if(category_id == 26){
            params.put("contacter_card_id",mIDCard.getText().toString());
        }
        params.put("sku_id", need.sku_id);

        if(payTypeAdapter != null){
            params.put("pay_method", payTypeAdapter.getChoosePay());
        }
        return params;
    }

}
