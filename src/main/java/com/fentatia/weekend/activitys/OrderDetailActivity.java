/*
 * Shows one order's details and lets the user pay for it or cancel it. onCreate either parses
 * order JSON passed in the intent or calls loadData, which fetches the order by serial_id. Both
 * paths set mOrderDetail and common before fillData renders them. Paying registers a PayCallBack
 * and hands mHandler to MBPayTo.pay. Results come back through mHandler or onActivityResult into
 * PayCallBackListener.doFinish, and the registered callback then reloads the order and broadcasts
 * a status change, as a successful cancel also does.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.PayTypeAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.PayCallBack;
import com.fentatia.weekend.listeners.PayCallBackListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.LocPoint;
import com.fentatia.weekend.models.OrderCommon;
import com.fentatia.weekend.models.OrderDetail;
import com.fentatia.weekend.models.OrderDetailResponse;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.paymodel.PayMethod;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.PayStatus;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.dialog.MBListDialog;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.gallanor.sdk.widget.TTextView;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单详情
 */
public class OrderDetailActivity extends BaseBarActivity implements View.OnClickListener {
    /**
     * Order key read from the intent; it is sent with the detail, pay and cancel requests.
     */
    private String serial_id;
    private View mStatus;
    /**
     * Raw order JSON from the intent's data extra; when it is non-empty the network load is
     * skipped entirely.
     */
    private String detail_json;
    //消费信息
    @BindView(R.id.ll_consume_info)
    View mLlConsumeInfo;
    @BindView(R.id.valid_time)
    TTextView mValidTime;
    @BindView(R.id.captcha)
    TTextView mCaptcha;
    //订单信息
    @BindView(R.id.total_price)
    TTextView mTotalPrice;
    @BindView(R.id.cn_status)
    TTextView mCnStatus;
    @BindView(R.id.create_time)
    TTextView mCreateTime;
    @BindView(R.id.leo_name)
    TTextView mLeoName;
    @BindView(R.id.sku_name)
    TTextView mSkuName;
    @BindView(R.id.quantity)
    TTextView mQuantity;
    @BindView(R.id.toMap)
    TTextView mToMap;
    @BindView(R.id.consult_phone)
    TTextView mConsultPhone;
    @BindView(R.id.tick_rules)
    TTextView mTickRules;
    //联系人信息
    @BindView(R.id.contacter_name)
    TTextView mContacterName;
    @BindView(R.id.phone)
    TTextView mPhone;
    //支付方式
    @BindView(R.id.pay_list)
    ListView mPayList;

    private PayTypeAdapter payTypeAdapter;
    private View cancelBtn;
    private View payBtn;
    private MBTextDialog progressDialog;
    private ArrayList<PayMethod> payMethods;
    private View payLayout;
    /**
     * Parsed from the same JSON as mOrderDetail; it drives the cancel and pay buttons, the phone
     * dialog and the title link, and stays null until the first parse.
     */
    private OrderCommon common;
    private JsonObjectHelper detail_json_helper;
    private OrderDetailResponse mOrderDetailResponse;
    private OrderDetail mOrderDetail;
    /**
     * Pay method sent to MBPayTo.pay; it starts at 3 and is overwritten only when the adapter's
     * choice passes checkPayMsg.
     */
    private int choose_pay = 3;
    /**
     * Delay handed to the next ORDER_DETAIL request: taken from the delay_time extra (default
     * 500), set by the pay callback, and put back to 500 when a request finishes.
     */
    private int waitload = 500;
    /**
     * Replaced on each showPhoneDialog call, so the item listeners dismiss whichever instance is
     * current.
     */
    private MBListDialog mListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        setVisible(R.id.action_me_back);
        setVisible(R.id.action_tel);
        setTitle("订单详情");
        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        serial_id = getIntent().getStringExtra("serial_id");
        detail_json = getIntent().getStringExtra("data");
        // Read before the first loadData call, because that call passes waitload as its request
        // delay.
        waitload = getIntent().getIntExtra("delay_time", 500);
        payLayout = findViewById(R.id.pay_layout);
        cancelBtn = findViewById(R.id.btn_cancel);
        payBtn = findViewById(R.id.btn_pay);
        // Both branches must leave mOrderDetail and common set before fillData runs, since
        // fillData reads both without null checks.
        if (TextUtil.isEmpty(detail_json)) {
            loadData();
        } else {
            // The same string is parsed twice: once into OrderDetail for the displayed fields and
            // once into OrderCommon for button and navigation state.
            mOrderDetail = new Gson().fromJson(detail_json, OrderDetail.class);

            detail_json_helper = new JsonObjectHelper(detail_json);
            common = PojoParser.parseOrderCommon(detail_json);
            fillData();
        }
    }

    /**
     * Shows the loading state, hides the action bar and fetches the order by serial_id; every
     * reload after a pay or cancel comes through here. On success the whole response maps to
     * OrderDetailResponse, while common is parsed from only its result object. A failure or
     * exception shows the exception layout and a request error shows the network-error layout;
     * tapping either one calls this method again.
     */
    public void loadData() {
        Params params = new Params(this);
        params.put("serial_id", serial_id);
        ViewUtil.statusLoading(mStatus);
        mStatus.setVisibility(View.VISIBLE);
        // Kept hidden until fillData decides whether cancel or pay applies to the loaded order.
        payLayout.setVisibility(View.GONE);
        HTTP_REQUEST.ORDER_DETAIL.execute(params, new MBResponseListener(getActivity()) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // Drops the reply if the screen is gone or the body is null, which leaves the
                // loading state on screen.
                if (isOnDestroyed() || response == null) return;
                mOrderDetailResponse = new Gson().fromJson(response.toString(), OrderDetailResponse.class);
                mOrderDetail = mOrderDetailResponse.getResult();
                detail_json_helper = new JsonObjectHelper(response.toString()).result();
                common = PojoParser.parseOrderCommon(detail_json_helper.getValue().toString());

                fillData();
            }

            @Override
            public void onMBResponseFailure(JSONObject response) {
                ViewUtil.statusException(mStatus);
            }

            @Override
            public void onMBResponseException() {
                ViewUtil.statusException(mStatus);
            }

            @Override
            protected void onMBRequestError() {
                ViewUtil.statusNetworkError(mStatus);
            }

            @Override
            public void onMBResponseHaveFinished() {
                // Resets the delay so that a later retry is not held back by a longer pay delay
                // such as 1500.
                waitload = 500;
            }
        }, waitload);
    }

    /**
     * 把集合转换成基本数组
     */
    private int[] toIntArray(List<Integer> list) {
        // The list must be non-null and hold no null elements, because each element is unboxed
        // into the array.
        int[] ret = new int[list.size()];
        int i = 0;
        for (Integer e : list)
            ret[i++] = e;
        return ret;
    }

    /**
     * Needs mOrderDetail and common to be set; it hides the status layout and fills every section
     * from them. It runs again after each reload.
     */
    private void fillData() {
        mStatus.setVisibility(View.GONE);

        /*消费信息*/
        if (mOrderDetail.getStatus() == 1) {//待消费状态下才显示此view
            mLlConsumeInfo.setVisibility(View.VISIBLE);
            // Concatenating with an empty string makes setText always receive a String; a bare int
            // would be taken by setText(int) as a resource id.
            mValidTime.setText(mOrderDetail.getValid_time() + "");
            mCaptcha.setText(mOrderDetail.getCaptcha() + "");
        } else {
            mLlConsumeInfo.setVisibility(View.GONE);
        }

        /*支付方式*/
        if (mOrderDetail.getStatus() == 9) { //待支付状态
            mPayList.setVisibility(View.VISIBLE);
            // Status 9 builds a fresh adapter on each pass and fills it from the order's
            // pay_method_list.
            payTypeAdapter = new PayTypeAdapter(this);
            mPayList.setAdapter(payTypeAdapter);
            int[] result = toIntArray(mOrderDetail.getPay_method_list());
            payMethods = initPayData(result);
            payTypeAdapter.setPayData(payMethods);
        } else {
            mPayList.setVisibility(View.GONE);
        }

        /*订单信息*/
        mTotalPrice.setText("¥" + mOrderDetail.getTotal_price());
        mCnStatus.setText(mOrderDetail.getCn_status() + "");
        mCreateTime.setText(mOrderDetail.getCreate_time() + "");
        mLeoName.setText(mOrderDetail.getTitle() + "");
        mSkuName.setText(mOrderDetail.getSku_name() + "");
        mQuantity.setText(mOrderDetail.getQuantity() + "");
        mToMap.setText(mOrderDetail.getAddress() + "");
        mConsultPhone.setText(mOrderDetail.getConsult_phone() + "");
        String rules = "";
        // Joins the rules with a newline between entries and none at the end: [a, b] gives a,
        // newline, b, and an empty list gives an empty string.
        for (int i = 0; i < mOrderDetail.getTick_rules().size(); i++) {
            rules += mOrderDetail.getTick_rules().get(i);
            if (i < mOrderDetail.getTick_rules().size() - 1) {
                rules += "\n";
            }
        }
        mTickRules.setText(rules);

        /*联系人信息*/
        mContacterName.setText(mOrderDetail.getContacter_name() + "");
        mPhone.setText(mOrderDetail.getPhone() + "");

        //取消与支付按钮
        if (common.is_can_cancel == 1) {
            payLayout.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            initCancelButton();
        } else {
            // The listener is cleared because fillData runs again after each reload, and an
            // earlier pass may have set it.
            cancelBtn.setOnClickListener(null);
            payLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
        // Runs after the cancel branch so that it can show payLayout again after that branch hid
        // it. For example, is_can_cancel 0 with a status for which PayStatus.showButton is true
        // leaves the layout visible with only payBtn.
        if (PayStatus.showButton(common.status)) {
            payLayout.setVisibility(View.VISIBLE);
            payBtn.setVisibility(View.VISIBLE);
            initPayButton();
        } else {
            payBtn.setOnClickListener(null);
            payBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 根据可用的支付方式生成列表，默认选中第一项
     */
    protected ArrayList<PayMethod> initPayData(int[] pay_method_list) {
        // Also stores the list in payMethods. Type 2 wins over type 1, so at most one 支付宝 row
        // appears: [1, 2, 3] gives rows 2 and 3, [1] gives row 1, and [] gives an empty list.
        payMethods = new ArrayList<>();
        if (MBPayTo.containType(pay_method_list, 2)) {
            payMethods.add(new PayMethod(2, "支付宝", "推荐有支付宝账号的用户使用", R.drawable.ali_pay));
        } else if (MBPayTo.containType(pay_method_list, 1)) {
            payMethods.add(new PayMethod(1, "支付宝", "推荐有支付宝账号的用户使用", R.drawable.ali_pay));
        }
        if (MBPayTo.containType(pay_method_list, 3)) {
            payMethods.add(new PayMethod(3, "微信", "推荐安装微信5.0及以上版本的使用", R.drawable.weixin_pay));
        }

        // Only the first row is preselected; with no rows nothing is checked.
        if (payMethods.size() > 0) {
            payMethods.get(0).checked = true;
        }
        return payMethods;
    }

    /**
     * Returns false and shows a toast when nothing is chosen (0), or when type 3 is chosen but
     * IWXAPI reports the app missing or unsupported. Any other value passes.
     */
    public boolean checkPayMsg(int pay_method) {
        boolean pass = true;
        if (pay_method == 0) {
            ToastUtil.showToast(getActivity(), "请正确选择支付方式");
            pass = false;
        } else if (pay_method == 3) {
            IWXAPI msgApi = MBPayTo.weixinRegi(this.getActivity());
            if (!msgApi.isWXAppInstalled() || !msgApi.isWXAppSupportAPI()) {
                ToastUtil.showToast(getActivity(), "您未安装微信或版本不支持");
                pass = false;
            }
        }
        return pass;
    }

    private void initPayButton() {
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog == null) {
                    progressDialog = new MBTextDialog(getActivity(), MBTextDialog.TYPE.SMALL_R);
                    progressDialog.setText("加载中");
                }
                progressDialog.show();
                // Registered before payment starts so that doFinish, called from mHandler or
                // onActivityResult, finds it. The callback reloads the order after the given delay
                // and broadcasts the status change.
                PayCallBackListener.getInstance().setPayCallBack(new PayCallBack() {
                    @Override
                    public void onFinish(BaseActivity activity, int delay) {
                        // A delay of 0, which mHandler sends for an unsuccessful result, becomes
                        // 500; 1500 is kept as is.
                        waitload = (delay == 0) ? 500 : delay;
                        loadData();
                        Intent broad = new Intent(ACTION.ACTION_ORDER_STATUS_CHANGE);
                        broad.putExtra("new_order", true);
                        sendBroadcast(broad);
                    }
                });
                // The adapter exists only after fillData has run with status 9.
                if (payTypeAdapter != null) {
                    // If the check fails, the payment is not started.
                    if (checkPayMsg(payTypeAdapter.getChoosePay())) {
                        choose_pay = payTypeAdapter.getChoosePay();
                    } else {
                        // The dialog is dismissed here because MBPayTo.pay, which would otherwise
                        // receive it, is not reached.
                        progressDialog.dismiss();
                        return;
                    }
                }
                Params params = new Params(getActivity());
                params.put("serial_id", serial_id);
                params.put("pay_method", choose_pay);
                // mHandler receives the payment result messages for this call.
                MBPayTo.pay(getActivity(), params, choose_pay, mHandler, progressDialog);
            }
        });
    }

    /**
     * 取消订单
     */
    private void initCancelButton() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog == null) {
                    progressDialog = new MBTextDialog(getActivity(), MBTextDialog.TYPE.SMALL_R);
                    progressDialog.setText("取消中");
                }
                progressDialog.show();
                // Declared final so the delayed Runnable can capture it.
                final Params params = new Params(getActivity());
                params.put("serial_id", serial_id);
                // Posts the cancel request 500 ms after the tap, on a Handler tied to the main
                // thread where click callbacks run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HTTP_REQUEST.CANCEL_POST.execute(params, new MBResponseListener(getActivity()) {
                            @Override
                            public void onMBResponseSuccess(JSONObject response) {
                                ToastUtil.showToast(getActivity(), "取消成功");
                                // Reloads the order and broadcasts the same status-change intent
                                // that a finished payment sends.
                                loadData();
                                Intent broad = new Intent(ACTION.ACTION_ORDER_STATUS_CHANGE);
                                broad.putExtra("new_order", true);
                                sendBroadcast(broad);
                            }

                            @Override
                            public void onRequestFailure() {
                                ToastUtil.showToast(getActivity(), "取消失败");
                            }

                            @Override
                            public void onMBResponseHaveFinished() {
                                // Hides the dialog when the request finishes; the null and
                                // isShowing checks skip a dialog that is already gone.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        });
                    }
                }, 500);
            }
        });
    }

    /**
     * Turns payment result messages from MBPayTo.pay into toasts and doFinish calls; messages are
     * ignored once the screen is destroyed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isOnDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 17:
                    // A what of 17 carries a result string in obj, which is parsed into
                    // AlipayResult.
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    ToastUtil.showToast(getActivity(), result.getResult());
                    if (result.paySuccess()) {
                        // Success asks for a 1500 ms reload delay; any other result passes 0,
                        // which the pay callback turns into 500.
                        PayCallBackListener.getInstance().doFinish(getActivity(), 1500);
                    } else {
                        PayCallBackListener.getInstance().doFinish(getActivity(), 0);
                    }
                    break;
                case 16:
                    // A what of 16 only shows a toast and does not reload the order.
                    ToastUtil.showToast(getActivity(), "支付失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 18 with RESULT_OK finishes payment the same way as a successful 17 message,
        // with a 1500 ms delay; all other results are ignored.
        if (requestCode == 18 && resultCode == RESULT_OK) {
            if (!isOnDestroyed()) {
                PayCallBackListener.getInstance().doFinish(this, 1500);
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuIcon menuItem) {
        switch (menuItem.getId()) {
            // action_tel opens the phone dialog and returns false without calling super; every
            // other item goes to the base class.
            case R.id.action_tel:
                showPhoneDialog();
                return false;
        }
        return super.onMenuItemSelected(menuItem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both error layouts retry the load using the current waitload.
            case R.id.status_network_error:
            case R.id.status_exception:
                loadData();
                break;
        }
    }

    /**
     * 电话弹框
     */
    private void showPhoneDialog() {
        // A new dialog is built on each call. The consult row appears only when common is set and
        // has a non-empty consult_phone; the refund row is always added.
        mListDialog = new MBListDialog(this);
        mListDialog.setTitleVisiable(false);
        mListDialog.setListMarginB(0);
        if (common != null && !TextUtil.isEmpty(common.consult_phone)) {
            mListDialog.addListItem("疑问咨询  " + common.consult_phone, true).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListDialog.dismiss();
                    DeviceUtil.call(getActivity(), common.consult_phone);
                }
            });
        }
        mListDialog.addListItem("纠纷退款  " + mProfileConstant.getLrzmPhone()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListDialog.dismiss();
                DeviceUtil.call(getActivity(), mProfileConstant.getLrzmPhone());
            }
        });
        mListDialog.show();
    }

    @OnClick({R.id.hotline, R.id.leo_name, R.id.toMap})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hotline:
                showPhoneDialog();
                break;
            case R.id.leo_name:
                Intent intent;
                // common must be non-null here. Type 2 orders open SchemeDetailActivity keyed by
                // sku_id under sid; all other types open CombineDetailActivity keyed by leo_id.
                if (common.order_type == 2) {
                    intent = new Intent(getActivity(), SchemeDetailActivity.class);
                    intent.putExtra("sid", common.sku_id);
                } else {
                    intent = new Intent(getActivity(), CombineDetailActivity.class);
                    intent.putExtra("leo_id", common.leo_id);
                }
                startActivity(intent);
                ViewUtil.setEnterTransition(getActivity());
                break;

            case R.id.toMap:
                //跳转地图导览
                ArrayList<LocInfo> locInfos = new ArrayList<>();
                // Sends a one-item list under the locInfos key, holding the order's goods name,
                // address, lat/lon point and category icon.
                locInfos.add(new LocInfo(mOrderDetail.getGoods_name(), mOrderDetail.getAddress(), new LocPoint(mOrderDetail.getLat(), mOrderDetail.getLon()), mOrderDetail.getCategory_icon()));
                Intent mapIntent = new Intent(getActivity(), MapGuideActivity.class);
                mapIntent.putParcelableArrayListExtra("locInfos",locInfos);
                startActivity(mapIntent);
                ViewUtil.setEnterTransition(getActivity());
                break;
        }
    }
}
