/*
 * Lets a user change a password by phone number. The form is prefilled with the stored phone when
 * that number is valid. A send-code button requests an SMS code at most once a minute, and a
 * submit button validates the three fields before calling modifyPassword on the app API. Results
 * are shown as toasts, and a successful change closes the screen with a top-to-bottom transition.
 * The class also holds helpers that copy registration data into the profile and broadcast login
 * changes.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.FindPassword;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.Register;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ValidateUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.dorvenor.sheep.common.base.BaseEntity;
import com.dorvenor.sheep.okhttputils.callback.JsonCallback;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FindPasswordActivity extends BaseBarActivity implements
		View.OnClickListener {

	private EditText tel_form;
	private EditText password_form;
	private EditText repeat_password_form;
	/**
	 * Time of the last accepted send-code click, in milliseconds; 0 means there has been none yet.
	 */
	private long lastClickTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		setTitle("修改密码");
		setVisible(R.id.action_me_back);
		this.findViewById(R.id.register_btn).setOnClickListener(this);
		this.findViewById(R.id.tv_send_code).setOnClickListener(this);
		tel_form = (EditText) findViewById(R.id.register_tel);
		password_form = (EditText) findViewById(R.id.register_password);
		repeat_password_form = (EditText) findViewById(R.id.register_password_repeat);

		if (ValidateUtil.validateNumber(ProfileConstant.getInstance(this)
				.getPhone())) {
			tel_form.setText(ProfileConstant.getInstance(this).getPhone());
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.register_btn) {
			modifyPassword();
		}
		if (id == R.id.tv_send_code) {
			// Limits SMS requests to one per 60 s: a first click at 0 s sends, a click at 30 s
			// shows a toast, and a click at 61 s sends again. The time is stored before the
			// request, so a failed send still starts the wait.
			if (lastClickTime <= 0) {
				lastClickTime = System.currentTimeMillis();
				sendCode();
			} else {
				// 当前时间
				if (System.currentTimeMillis() - lastClickTime > 1000 * 60) {
					lastClickTime = System.currentTimeMillis();
					sendCode();
				} else
					ToastUtil.showToast(FindPasswordActivity.this, "短信已发送，请无频繁操作！");
			}
		}
	}

	private void modifyPassword() {
		// validate(true) also requires the third field; its message, or null, decides between
		// showing a toast and calling the API.
		String msg = validate(true);
		if (msg != null) {
			ToastUtil.showToast(FindPasswordActivity.this, msg);
		} else {
			LazyWeekendApplication.getApi().modifyPassword(getTel(),
					getPassword(), getRepeatPassword(),
					new JsonCallback<FindPassword>(FindPassword.class) {

						@Override
						public void onSuccess(FindPassword t, Call call,
								Response response) {
							// The HTTP call can succeed while the server reports failure in the
							// result status; in that case the server's message is shown.
							if (t.getResult().isStatus()) {
								ToastUtil.showToast(FindPasswordActivity.this,
										"修改成功");
								finish();
								ViewUtil.setUpToDownTransition(FindPasswordActivity.this);
							} else {
								ToastUtil.showToast(FindPasswordActivity.this,
										t.getResult().getMsg() + "");
							}
						}

						@Override
						public void onError(Call call, Response response,
								Exception e) {
							super.onError(call, response, e);
							ToastUtil.showToast(FindPasswordActivity.this,
									"修改失败，稍后再试");
						}
					});

		}
	}

	/**
	 * Returns the message for the first failing check, in the order phone, second field, then
	 * third field (checked only when isRegister is true), or null if all checks pass.
	 */
	public String validate(Boolean isRegister) {
		if (!ValidateUtil.validateNumber(getTel()))
			return "请输入正确的手机号码";
		else if (TextUtils.isEmpty(getPassword()))
			return "您还没有填写验证码噢";
		else if (isRegister && TextUtils.isEmpty(getRepeatPassword()))
			return "您还没有填写密码噢";
		return null;
	}

	private void sendCode() {
		// The phone is checked again here because sending a code does not go through validate.
		if (!ValidateUtil.validateNumber(getTel())) {
			ToastUtil.showToast(FindPasswordActivity.this, "请输入正确的手机号码");
		} else {
			LazyWeekendApplication.getApi().getCaptch(getTel(),
					new JsonCallback<BaseEntity>(BaseEntity.class) {

						@Override
						public void onSuccess(BaseEntity t, Call call,
								Response response) {
							ToastUtil.showToast(FindPasswordActivity.this,
									"验证码以发送至手机");
						}

						@Override
						public void onError(Call call, Response response,
								Exception e) {
							super.onError(call, response, e);
							ToastUtil.showToast(FindPasswordActivity.this,
									"验证码发送失败，稍后再试");
						}
					});
		}
	}

	public String getTel() {
		return tel_form.getText().toString();
	}

	public String getPassword() {
		return password_form.getText().toString();
	}

	public String getRepeatPassword() {
		return repeat_password_form.getText().toString();
	}

	/**
	 * Marks the profile as logged in and copies the registration fields; the phone fills both the
	 * account phone and the order phone. Interest tags are stored only when the list is non-null
	 * and non-empty, and the push account is set to the user ID as text.
	 */
	private void setupUserProfile(Register reg, List<InterestTag> interests) {
		// Update user profile
		mProfileConstant.setIsLogin(true);
		mProfileConstant.setSessionId(reg.getSession_id());
		mProfileConstant.setId(reg.getId());
		mProfileConstant.setPhone(reg.getPhone());
		mProfileConstant.setOrderPhone(reg.getPhone());
		mProfileConstant.setNickname(reg.getNickname());
		mProfileConstant.setAvatarUrl(reg.getAvatarUrl());
		mProfileConstant.setGender(reg.getGender());
		mProfileConstant.setPersonal_status(reg.getPersonal_status());
		if (interests != null && interests.size() != 0) {
			mProfileConstant.storeInterestTags(interests);
		}
		MiPushClient.setUserAccount(getApplicationContext(), reg.getId() + "",
				null);
	}

	/**
	 * Sends three broadcasts, for login finish, user status and login status changes, before
	 * closing with the same transition as a password change.
	 */
	private void onRegisterSuccess() {
		sendBroadcast(new Intent(ACTION.ACTION_LOGIN_FINISH));
		sendBroadcast(new Intent(ACTION.ACTION_USER_STATUS_CHANGE));
		sendBroadcast(new Intent(ACTION.ACTION_LOGIN_STATUS_CHANGE));
		finish();
		ViewUtil.setUpToDownTransition(this);
	}

}
