/*
 * Collects a team-building booking form made of free-text fields and three read-only labels, then
 * submits it through the application API. Tapping a label opens an option picker, and the picker's
 * callback writes the chosen text back into that label. On submit, those label texts are turned
 * into numeric codes by getType, getTime and getSpace. Validation runs in a fixed order and stops
 * at the first failing field with a toast, so each tap shows at most one message. A success
 * response opens a confirmation dialog whose button closes the screen.
 */
package com.fentatia.weekend.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.util.ValidateUtil;
import com.dorvenor.sheep.common.base.BaseEntity;
import com.dorvenor.sheep.common.utils.DensityUtil;
import com.dorvenor.sheep.common.utils.StringUtils;
import com.dorvenor.sheep.common.utils.ToastUtil;
import com.dorvenor.sheep.okhttputils.callback.JsonCallback;
import com.dorvenor.sheep.widget.dialog.CommonDialog;
import com.dorvenor.sheep.widget.dialog.DialogViewHolder;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own click listener, so every clickable view is routed through one switch on
 * the view id.
 */
public class TeamBuildEntryActivity extends BaseBarActivity implements View.OnClickListener {

    private EditText mEtCompany;
    private EditText mEtCity;
    private EditText mEtPeopleNum;
    private EditText mEtetAveragePrice;
    private EditText mEtTime;
    private EditText mEtOther;
    private EditText mEtPhone;
    private EditText mEtWechat;
    /**
     * These labels show the picked option text, and that text is the only record of the selection
     * until it is mapped back to a code at submit.
     */
    private TextView mTvType;
    private TextView mTvTime;
    private TextView mTvSpace;
    /**
     * Created on the first successful submission and reused after that.
     */
    private CommonDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_build_entry);
        setTitle("团建预约");
        setVisible(new Integer[]{R.id.action_me_back});

        mEtCompany = (EditText) findViewById(R.id.et_company);
        mEtCity = (EditText) findViewById(R.id.et_city);
        mEtPeopleNum = (EditText) findViewById(R.id.et_people_num);
        mEtetAveragePrice = (EditText) findViewById(R.id.et_average_price);
        mEtTime = (EditText) findViewById(R.id.et_time);
        mEtOther = (EditText) findViewById(R.id.et_other);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtWechat = (EditText) findViewById(R.id.et_wechat);

        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvSpace = (TextView) findViewById(R.id.tv_space);

        // The three labels are tapped rather than typed into, and btn_comment is the submit
        // button.
        findViewById(R.id.tv_type).setOnClickListener(this);
        findViewById(R.id.tv_time).setOnClickListener(this);
        findViewById(R.id.tv_space).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                showTypeDialog();
                break;
            case R.id.tv_time:
                showTimeDialog();
                break;
            case R.id.tv_space:
                showSpaceDialog();
                break;
            case R.id.btn_comment:
                // Each failed check uses break to leave the switch, so the request below is sent
                // only when every check has passed. The order of these checks decides which
                // missing field the user is told about first.
                if (StringUtils.isEmpty(mEtCompany.getText().toString())) {
                    ToastUtil.showTextToast("请输入公司名称");
                    break;
                }
                if (StringUtils.isEmpty(mEtCity.getText().toString())) {
                    ToastUtil.showTextToast("请输入所在城市");
                    break;
                }
                if (StringUtils.isEmpty(mEtPeopleNum.getText().toString())) {
                    ToastUtil.showTextToast("请输入预计人数");
                    break;
                }
                if (StringUtils.isEmpty(mEtetAveragePrice.getText().toString())) {
                    ToastUtil.showTextToast("请输入人均预算");
                    break;
                }
                if (StringUtils.isEmpty(mEtTime.getText().toString())) {
                    ToastUtil.showTextToast("请输入团建时间");
                    break;
                }
                // An empty label means its picker was never confirmed, because the picker callback
                // is the only code here that sets it.
                if (StringUtils.isEmpty(mTvType.getText().toString())) {
                    ToastUtil.showTextToast("请选择意向类型");
                    break;
                }
                if (StringUtils.isEmpty(mTvTime.getText().toString())) {
                    ToastUtil.showTextToast("请选择活动时长");
                    break;
                }
                if (StringUtils.isEmpty(mTvSpace.getText().toString())) {
                    ToastUtil.showTextToast("请选择场地要求");
                    break;
                }
                // WeChat is checked before phone, so when both are blank the WeChat prompt is the
                // one shown.
                if (StringUtils.isEmpty(mEtWechat.getText().toString())) {
                    ToastUtil.showTextToast("请输入微信号");
                    break;
                }
                if (StringUtils.isEmpty(mEtPhone.getText().toString())) {
                    ToastUtil.showTextToast("请输入手机号");
                    break;
                }
                // The format check is reached only once the phone field is non-empty.
                if (!ValidateUtil.validateNumber(mEtPhone.getText().toString())) {
                    ToastUtil.showTextToast("请输入正确的手机号");
                    break;
                }
                // Picker labels are sent as codes turned into strings by concatenation, e.g. the
                // second type option gives 2 and then "2". The optional notes field sends an empty
                // string when blank. Every other argument is raw field text in the order the API
                // method takes it.
                LazyWeekendApplication.getApi().teamBuildEntry(mEtCompany.getText().toString(), mEtCity.getText().toString(), mEtPeopleNum.getText().toString(), mEtetAveragePrice.getText().toString(), mEtTime.getText().toString(), getType(mTvType.getText().toString()) + "", getTime(mTvTime.getText().toString()) + "", getSpace(mTvSpace.getText().toString()) + "", StringUtils.isEmpty(mEtOther.getText().toString()) ? "" : mEtOther.getText().toString(), mEtWechat.getText().toString(), mEtPhone.getText().toString(), new JsonCallback<BaseEntity>(BaseEntity.class) {
                    @Override
                    public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                        // Only a non-null response with code 1 counts as success, and any other
                        // code gets the same generic failure toast.
                        if (baseEntity != null && baseEntity.getCode() == 1) {

                            showSuccessDialog();
                        } else {
                            ToastUtil.showTextToast("参数错误，提交失败!");
                        }
                    }
                });
                break;
        }
    }

    private void showTypeDialog() {
        // The codes come from getType matching this exact text, so an entry renamed here without
        // the same change in getType is sent as 0.
        final OptionPicker picker = new OptionPicker(this, new String[]{"旅行团建", "户外拓展", "DIY手作", "文艺生活", "轰趴聚会", "其他"});
        picker.setTopBackgroundColor(Color.parseColor("#ffffff"));
        picker.setTopHeight(45);
        picker.setTopLineVisible(false);
        picker.setCancelTextColor(Color.parseColor("#343841"));
        picker.setCancelTextSize(15);
        picker.setSubmitTextColor(Color.parseColor("#343841"));
        picker.setSubmitTextSize(15);
        picker.setTextColor(Color.parseColor("#252626"), Color.parseColor("#BBBDBD"));
        picker.setBackgroundColor(Color.parseColor("#ffffff"));
        // The picker height is two fifths of the screen height, e.g. 2 * 1920 / 5 = 768.
        // Multiplying before the integer division keeps the precision.
        picker.setHeight(2 * DensityUtil.getScreenHeight(this) / 5);
        // Index 1 preselects the second entry, not the first.
        picker.setSelectedIndex(1);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Only the label is updated here, and nothing reaches the server until submit.
                mTvType.setText(item);
                picker.dismiss();
            }
        });
        picker.show();
    }

    /**
     * Maps the type label to its server code: the first five options give 1 to 5 in list order.
     * The last option "其他" gives 0, and so does any text with no case, such as an empty label.
     */
    private int getType(String str) {
        int type;
        switch (str) {
            case "旅行团建":
                type = 1;
                break;

            case "户外拓展":
                type = 2;
                break;

            case "DIY手作":
                type = 3;
                break;

            case "文艺生活":
                type = 4;
                break;

            case "轰趴聚会":
                type = 5;
                break;

            case "其他":
                type = 0;
                break;

            default:
                type = 0;
                break;
        }
        return type;
    }

    private void showTimeDialog() {
        // The four labels here must match the cases in getTime exactly.
        final OptionPicker picker = new OptionPicker(this, new String[]{"一天之内", "两天一夜", "三天两夜", "其他"});
        picker.setTopBackgroundColor(Color.parseColor("#ffffff"));
        picker.setTopHeight(45);
        picker.setTopLineVisible(false);
        picker.setCancelTextColor(Color.parseColor("#343841"));
        picker.setCancelTextSize(15);
        picker.setSubmitTextColor(Color.parseColor("#343841"));
        picker.setSubmitTextSize(15);
        picker.setTextColor(Color.parseColor("#252626"), Color.parseColor("#BBBDBD"));
        picker.setBackgroundColor(Color.parseColor("#ffffff"));
        picker.setHeight(2 * DensityUtil.getScreenHeight(this) / 5);
        // Preselects the second duration entry.
        picker.setSelectedIndex(1);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mTvTime.setText(item);
                picker.dismiss();
            }
        });
        picker.show();
    }

    /**
     * The first three durations map to 1 to 3. The fourth option "其他" has no case of its own and
     * falls to default, giving 0 just as unknown text does.
     */
    private int getTime(String str) {
        int type;
        switch (str) {
            case "一天之内":
                type = 1;
                break;

            case "两天一夜":
                type = 2;
                break;

            case "三天两夜":
                type = 3;
                break;

            default:
                type = 0;
                break;
        }
        return type;
    }

    private void showSpaceDialog() {
        final OptionPicker picker = new OptionPicker(this, new String[]{"室内", "室外", "不限"});
        picker.setTopBackgroundColor(Color.parseColor("#ffffff"));
        picker.setTopHeight(45);
        picker.setTopLineVisible(false);
        picker.setCancelTextColor(Color.parseColor("#343841"));
        picker.setCancelTextSize(15);
        picker.setSubmitTextColor(Color.parseColor("#343841"));
        picker.setSubmitTextSize(15);
        picker.setTextColor(Color.parseColor("#252626"), Color.parseColor("#BBBDBD"));
        picker.setBackgroundColor(Color.parseColor("#ffffff"));
        picker.setHeight(2 * DensityUtil.getScreenHeight(this) / 5);
        // Preselects the second entry, so a user who confirms without scrolling picks the second
        // option.
        picker.setSelectedIndex(1);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mTvSpace.setText(item);
                picker.dismiss();
            }
        });
        picker.show();
    }

    /**
     * The first two options map to 1 and 2. The third option "不限" has no case and reaches 0
     * through default.
     */
    private int getSpace(String str) {
        int type;
        switch (str) {

            case "室内":
                type = 1;
                break;

            case "室外":
                type = 2;
                break;

            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * After the first success the existing dialog is shown again. Both branches apply the same
     * size, so it is recomputed from the current screen size each time.
     */
    private void showSuccessDialog() {
        if (mDialog == null) {
            mDialog = new CommonDialog(this, R.layout.dialog_team_entry_suc) {
                @Override
                public void convert(DialogViewHolder holder) {
                    // The confirm button dismisses the dialog and then finishes the activity,
                    // which ends the booking flow.
                    holder.setOnClick(R.id.publish_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            finish();
                        }
                    });
                }
            };
            // The width is two thirds of the screen width. The height is the screen height / 3.5
            // truncated to an int, e.g. 1920 / 3.5 = 548.57, giving 548. Outside touches are
            // ignored, so the button is the way out.
            mDialog.setWidthAndHeight(2 * DensityUtil.getScreenWidth(this) / 3, (int) (DensityUtil.getScreenHeight(this) / 3.5))
                    .setCanceledOnTouchOutside(false)
                    .showDialog();
        } else {
            mDialog.setWidthAndHeight(2 * DensityUtil.getScreenWidth(this) / 3, (int) (DensityUtil.getScreenHeight(this) / 3.5))
                    .setCanceledOnTouchOutside(false)
                    .showDialog();
        }
    }
}
