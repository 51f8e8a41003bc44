/*
 * Order screen for a custom scheme identified by the intent's "custom_id", with the SchemePayNeed
 * in "pay_data". It has no quantity: the title shows at the top and the fixed price shows on the
 * pay button. Contact fields are prefilled from the stored profile, and the payment list is built
 * from the allowed method ids. Pressing pay runs checkMessage, which marks bad fields red and sets
 * isChecked so the next edit clears the marks. toPay then saves the contact details and calls the
 * base class's two-argument toPay, while getParams_2 builds the parameters from custom_id, the
 * contact details, the card number and the chosen method.
 */
package com.fentatia.weekend.paymodel;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

public class SchemePayActivity extends BasePayActivity implements View.OnClickListener, TextWatcher {
    /**
     * Taken from the intent as it is, possibly null, and sent unchanged as the "custom_id"
     * parameter.
     */
    private String custom_id;
    private SchemePayNeed data;

    private ListView mList;
    private TextView mTitle;
    private View sub_layout;
    private TextView mPriceText;
    private TextView mCountText;
    private ImageView iconAdd;
    private ImageView iconSub;
    private TextView mUserName;
    private TextView mPhone;
    private TextView mIDCard;
    private boolean isChecked;
    private PayTypeAdapter payTypeAdapter;

    private int count = 1;

    /**
     * Holds the method id only after checkPayMsg accepts the adapter's choice; until then it stays
     * 0.
     */
    private int choose_pay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_pay);
        setVisible(R.id.action_back);
        setTitle("填写订单");
        custom_id = getIntent().getStringExtra("custom_id");
        data = (SchemePayNeed)getIntent().getSerializableExtra("pay_data");
        // The return after finish keeps initView from running and reading fields of a null data.
        if(data == null){
            ToastUtil.showToast(this, "预定数据出错了");
            finish();
            return;
        }

        initView();
    }

    private void initView(){
        mList=(ListView) findViewById(R.id.pay_list);

        mTitle = (TextView) bindView(R.id.order_title, R.id.title);
        sub_layout = bindView(R.id.order_title, R.id.sub_title_layout);
        mUserName = (TextView) bindView(R.id.order_user_name);
        mPhone = (TextView) bindView(R.id.order_phone);
        mIDCard = (TextView) bindView(R.id.order_id_card);
        bindView(R.id.pay_button_layout, this);

        if(!data.use_card){
            mIDCard.setVisibility(View.GONE);
        }

        // The sub-title is always hidden here, whether or not an ID card is used.
        sub_layout.setVisibility(View.GONE);


        ViewFiller.fillText(findViewById(R.id.contacts_message), R.id.tip_name, "联系人信息");
        ViewFiller.fillImage(findViewById(R.id.contacts_message), R.id.tip_icon, R.drawable.ic_contacts);

        // 支付方式
        payTypeAdapter = new PayTypeAdapter(this);

        ViewFiller.fillText(findViewById(R.id.pay_message), R.id.tip_name, "支付方式");
        ViewFiller.fillImage(findViewById(R.id.pay_message), R.id.tip_icon, R.drawable.ic_pay);

        // An empty result still installs the adapter, so the list shows no rows and only the toast
        // warns the user.
        ArrayList<PayMethod> payMethods = initPayData(data.pay_method_list);
        mList.setVisibility(View.VISIBLE);
        mList.setAdapter(payTypeAdapter);
        payTypeAdapter.setPayData(payMethods);
        if(payMethods.size() <= 0){
            ToastUtil.showToast(this, "支付方式数据出错，可咨询懒人周末");
        }


        if(!TextUtil.isEmpty(mProfileConstant.getOrderName())){
            mUserName.setText(mProfileConstant.getOrderName());
        }

        if(!TextUtil.isEmpty(mProfileConstant.getOrderPhone())){
            mPhone.setText(mProfileConstant.getOrderPhone());
        }

        mUserName.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);

        // The ID field gets a watcher and a prefill only when use_card is set, the same condition
        // checkMessage and getParams_2 use.
        if(data.use_card){
            if(!TextUtil.isEmpty(mProfileConstant.getString(PMS.ID_CARD))){
                mIDCard.setText(mProfileConstant.getString(PMS.ID_CARD));
            }

            mIDCard.addTextChangedListener(this);
        }

        mTitle.setText(data.title);
        // The float is joined into the text directly, so a price of 99 shows as "立即支付(￥99.0)".
        ViewFiller.fillText(findViewById(R.id.pay_button_layout), R.id.pay_text, "立即支付(￥" + data.price + ")");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_button_layout:
                // choose_pay is updated inside checkMessage, so it must run before toPay reads it.
                if(checkMessage()){
                    toPay(choose_pay);
                }
                break;
        }

    }

    /**
     * Checks every field and collects a label for each failure, so one toast lists them all. A
     * payment-method failure adds no label, but it still makes the result false.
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

        if(data.use_card){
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
        // Here the card number is stored whenever use_card is set, not by category.
        if(data.use_card){
            mProfileConstant.setValue(PMS.ID_CARD,mIDCard.getText().toString());
        }

        MB.d("testpay", ""+ choosePay);
        // Passes true to the base class's two-argument toPay, unlike the one-argument call on the
        // live order screen.
        super.toPay(choosePay, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * All watched fields share this listener, so one edit resets the borders on every field, then
     * clears isChecked so later edits do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(isChecked){
            mUserName.setBackgroundResource(R.drawable.white_border_rounded_button);
            mPhone.setBackgroundResource(R.drawable.white_border_rounded_button);
            mUserName.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            mPhone.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);

            if(data.use_card){
                mIDCard.setBackgroundResource(R.drawable.white_border_rounded_button);
                mIDCard.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
            }

            isChecked = false;
        }
    }

    @Override
    protected Params getParams_2(){
        Params params = new Params(this);
        params.put("custom_id", custom_id);
        params.put(PMS.PHONE, mPhone.getText().toString());
        params.put("channel", PackerNg.getMarket(this, "2"));
        params.put("client_type", Build.MODEL + " Android Version" + Build.VERSION.RELEASE);
        params.put("contacter_name", mUserName.getText().toString());
        if(data.use_card){
            params.put("contacter_card_id",mIDCard.getText().toString());
        }

        if(payTypeAdapter != null){
            params.put("pay_method", payTypeAdapter.getChoosePay());
        }
        return params;
    }

}
