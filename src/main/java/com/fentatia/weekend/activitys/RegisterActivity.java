/*
 * Lets a user create an account from a phone number and a password typed twice. A click on the
 * register button runs validate, which returns the first problem as a message or null; only on
 * null is a REGISTER request sent with the phone and password. A successful reply is parsed into a
 * Register object whose fields are copied into mProfileConstant, after which login-related
 * broadcasts go out and the screen closes. A failed reply is recorded as an event and turned into
 * a toast, with status 206 given a fixed already-registered message.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.Register;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONObject;

public class RegisterActivity extends BaseBarActivity implements View.OnClickListener {

    private EditText tel_form;
    private EditText password_form;
    private EditText repeat_password_form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        setTitle("注册");
        setVisible(R.id.action_me_back);

        findViewById(R.id.register_btn).setOnClickListener(this);
        tel_form = (EditText) findViewById(R.id.register_tel);
        password_form = (EditText) findViewById(R.id.register_password);
        repeat_password_form = (EditText) findViewById(R.id.register_password_repeat);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_btn) {
            register();
        }
    }

    private void register() {

        String msg = validate(true);
        if(msg != null){
            ToastUtil.showToast(RegisterActivity.this, msg);
        }else {
            Params params = new Params(this);
            // Phone and password are read again from the fields rather than passed in from
            // validate, so they match what was checked only because both read the current field
            // text.
            params.put("phone", tel_form.getText().toString());
            params.put("passwd", password_form.getText().toString());

            HTTP_REQUEST.REGISTER.execute(params, new MBResponseListener(this) {
                @Override
                public void onMBResponseSuccess(JSONObject response) {
                    super.onMBResponseSuccess(response);

                    Register reg = PojoParser.parseRegister(response.toString());
                    List<InterestTag> interests = reg.getInterests();
                    // the response carries the session id, so it is not logged
                    MB.d("loge", "register response received");

                    // mProfileConstant already holds the new session and user fields by the time
                    // onRegisterSuccess sends its broadcasts.
                    setupUserProfile(reg, interests);

                    onRegisterSuccess();

                }

                @Override
                public void onMBResponseFailure(JSONObject response) {
                    super.onMBResponseFailure(response);

                    // A failure with no body shows nothing and records no event. With a body, the
                    // raw reply is sent as the FAIL_USER_REGISTER event before its status is
                    // parsed.
                    if (response != null) {
                        MobTool.onEvent(RegisterActivity.this, MobEvent.FAIL_USER_REGISTER, response.toString());

                        Status reg = PojoParser.parseStatus(response.toString());

                        if (reg != null) {

                            String msg = null;

                            // Status 206 replaces the server message with a fixed hint to log in
                            // instead; any other status shows the server's own msg.
                            switch (reg.getStatus()){

                                case 206:
                                    msg = "此号码已被注册，请尝试直接登录";
                                    break;

                                default:
                                    msg = reg.getMsg();
                                    break;
                            }

                            ToastUtil.showToast(RegisterActivity.this, msg+"");
                        }
                    }
                }

                @Override
                public void onMBResponseException() {
                    super.onMBResponseException();
                }

                @Override
                public void onMBRequestFinish() {
                    super.onMBRequestFinish();
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone format, then a non-empty
     * password, then, only when isRegister is true, that both passwords match. For example, a
     * valid number with passwords "abc" and "abd" passes the first two checks and returns the
     * mismatch message; with isRegister false the same input returns null.
     */
    public String validate(Boolean isRegister){

        if(!ValidateUtil.validateNumber(getTel())){
            return "请输入正确的手机号码";
        }else if(TextUtils.isEmpty(getPassword())){
            return "您还没有填写密码噢";
        }else if(isRegister && !TextUtils.equals(getPassword(), getRepeatPassword())){
            return "两次输入的密码不一致";
        }
        return null;
    }

    public String getTel(){
        return tel_form.getText().toString();
    }

    public String getPassword(){
        return password_form.getText().toString();
    }

    public String getRepeatPassword(){
        return repeat_password_form.getText().toString();
    }

    /**
     * The phone from the reply fills both the profile phone and the order phone. Interests are
     * stored only when the list is non-null and non-empty. The push account is set to the numeric
     * id turned into a string.
     */
    private void setupUserProfile(Register reg, List<InterestTag> interests) {
        mProfileConstant.setIsLogin(true);
        mProfileConstant.setSessionId(reg.getSession_id());
        mProfileConstant.setId(reg.getId());
        mProfileConstant.setPhone(reg.getPhone());
        mProfileConstant.setOrderPhone(reg.getPhone());
        mProfileConstant.setNickname(reg.getNickname());
        mProfileConstant.setAvatarUrl(reg.getAvatarUrl());
        mProfileConstant.setGender(reg.getGender());
        mProfileConstant.setPersonal_status(reg.getPersonal_status());

        if(interests != null && interests.size() != 0) {
            mProfileConstant.storeInterestTags(interests);
        }

        //MI PUSH
        MiPushClient.setUserAccount(getApplicationContext(), reg.getId() + "", null);
    }


    private void onRegisterSuccess() {
        sendBroadcast(new Intent(ACTION.ACTION_LOGIN_FINISH));
        sendBroadcast(new Intent(ACTION.ACTION_USER_STATUS_CHANGE));
        sendBroadcast(new Intent(ACTION.ACTION_LOGIN_STATUS_CHANGE));
        finish();
        ViewUtil.setUpToDownTransition(this);
    }
}
