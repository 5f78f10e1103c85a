/*
 * Second step of resetting a password: the verification code, the new password and a confirmation.
 * A 60-second countdown starts on creation, which keeps the resend button disabled until it ends.
 * Submitting first checks that the two passwords match, then posts phone and code to the check
 * URL. The uuid it returns goes to submit, which posts phone, the MD5 password and the uuid to the
 * change URL. Success shows a dialog that leads to LoginActivity. Resending restarts the countdown
 * and posts the send-verification request again.
 */
package com.sylazo.pub;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.tools.MD5;
import com.sylazo.pub.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交忘记密码信息界面
 * 
 */

public class ForgetPassWrodActivitySubmit extends BaseActivity implements
		View.OnClickListener {

	// 声明
	private EditText edt_vertifi;
	private EditText edt_password;
	private EditText edt_surPassword;
	private Button btn_submit;
	private Button btn_vertifi;
	private ImageButton ImgBtn_back;
	/**
	 * Holds the timer started most recently. getvertifi replaces it, and onDestroy and the resend
	 * fail path cancel only the one held here.
	 */
	private TimeCount tmCt;
	private TextView txt_title;
	/**
	 * Comes from the "phoneNum" extra set by ForgetPassWrodActivity and is sent as-is in all three
	 * requests.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_two);

		initViews();

		// The values are 60000 ms in total with a tick every 1000 ms. The label shows whole
		// seconds, so 45000 ms left shows 45秒.
		tmCt = new TimeCount(60000, 1000);
		tmCt.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super stops further ticks from touching the button once the screen is
		// destroyed.
		tmCt.cancel();
		super.onDestroy();
	}

	// 初始化界面
	private void initViews() {
		// 提取显示区
		edt_vertifi = (EditText) this
				.findViewById(R.id.activity_forget_password_two_vertif_edt);
		edt_password = (EditText) this
				.findViewById(R.id.activity_forget_password_two_password_edt);
		edt_surPassword = (EditText) this
				.findViewById(R.id.activity_forget_password_two_edt);// 确认密码
		// 提取动作区
		btn_submit = (Button) this
				.findViewById(R.id.activity_forget_password_two_btn);
		btn_vertifi = (Button) this
				.findViewById(R.id.activity_forget_password_two_vertif_btn);
		ImgBtn_back = (ImageButton) this.findViewById(R.id.back_imbt);

		// 给监听
		btn_submit.setOnClickListener(this);// 提交
		btn_vertifi.setOnClickListener(this);// 获取验证码
		ImgBtn_back.setOnClickListener(this);

		txt_title = (TextView) findViewById(R.id.content_title);
		txt_title.setText(getString(R.string.forget_password));

		phone = this.getIntent().getStringExtra("phoneNum");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.activity_forget_password_two_vertif_btn:
			getvertifi();
			break;
		case R.id.activity_forget_password_two_btn:
			checkCode();
			break;
		}
	}

	private void checkCode() {
		// Only equality is checked, so two identical strings pass, including two empty ones.
		if (!edt_password.getText().toString()
				.equals(edt_surPassword.getText().toString())) {
			ShowAlertView.Show(this, getString(R.string.password_error));
			return;
		}
		// Two chained requests: the code is verified first, and the password change is sent only
		// from this request's success handler.
		RequestParams par = new RequestParams();
		par.put("phone", phone);
		par.put("code", edt_vertifi.getText().toString());
		HttpGetData.post(this, Config.URL_FOR_CHECK_CODE, par, getResources()
				.getString(R.string.check_code),
				new HttpGetData.getDataCallBack() {
					@Override
					public void succcess(String p) {
						try {
							JSONObject jsonObject = new JSONObject(p);
							if (jsonObject.optString("code").equals("1")) {
								JSONObject resultctx = jsonObject
										.optJSONObject("resultctx");
								String uuid = "";
								// The uuid from resultctx links the change request to the code
								// that was just verified.
								uuid = resultctx.optString("uuid");
								submit(uuid);
							} else {
								ShowAlertView.Show(
										ForgetPassWrodActivitySubmit.this,
										jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String error) {
						Toast.makeText(ForgetPassWrodActivitySubmit.this,
								error, Toast.LENGTH_LONG).show();
					}
				});
	}

	// 提交请求
	private void submit(String uuid) {
		RequestParams par = new RequestParams();
		par.put("phone", phone);
		// The password is sent as the result of MD5.create, never as the typed text.
		par.put("password", MD5.create(edt_password.getText().toString()));
		par.put("uuid", uuid);
		HttpGetData.post(this, Config.URL_FOR_CHANGE_PASSWORD, par,
				getResources().getString(R.string.loading_submit),
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String p) {
						try {
							JSONObject jsonObject = new JSONObject(p);
							String code = jsonObject.optString("code");
							String msg = jsonObject.optString("msg");
							if (code.equals("1")) {
								showDialog();
							} else {
								ShowAlertView.Show(
										ForgetPassWrodActivitySubmit.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String error) {
						Toast.makeText(ForgetPassWrodActivitySubmit.this,
								error, Toast.LENGTH_LONG).show();
					}
				});
	}

	// 获取验证码
	private void getvertifi() {
		RequestParams par = new RequestParams();
		par.put("phone", phone);

		// The countdown restarts before the request, so the button is disabled while the request
		// runs. fail below cancels the countdown and enables the button again.
		tmCt = new TimeCount(60000, 1000);
		tmCt.start();
		HttpGetData.post(this, Config.URL_FOR_SEND_VERIFY, par, getResources()
				.getString(R.string.get_recode),
				new HttpGetData.getDataCallBack() {
					@Override
					public void succcess(String res) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							if (jsonObject.optString("code").equals("1")) {
								JSONObject resultctx = jsonObject
										.optJSONObject("resultctx");
								// After a successful reply, only ERROR_009 or ERROR_030 shows an
								// alert. Any other inner code shows nothing and the countdown
								// keeps running.
								String msg = resultctx.optString("code");
								if (msg.contains("ERROR_009")) {
									ShowAlertView.Show(
											ForgetPassWrodActivitySubmit.this,
											msg);
								} else if (msg.contains("ERROR_030")) {
									ShowAlertView.Show(
											ForgetPassWrodActivitySubmit.this,
											msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String error) {
						tmCt.cancel();
						// Uses the same label and clickable state as onFinish, so a failed request
						// frees the button at once.
						btn_vertifi.setText("重获");
						btn_vertifi.setClickable(true);
						Toast.makeText(ForgetPassWrodActivitySubmit.this,
								error, Toast.LENGTH_LONG).show();
					}
				});
	}

	// 验证码倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_vertifi.setText("重获");
			btn_vertifi.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Turning clickability off on every tick keeps the button disabled for the whole
			// countdown. Only onFinish or a failed request turns it back on.
			btn_vertifi.setClickable(false);
			btn_vertifi.setText((millisUntilFinished / 1000) + "秒");
		}
	}

	// 显示提示框
	private void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.forget_password_succcess);
		builder.setNegativeButton(R.string.negative, null);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 返回登录页
						Intent i = new Intent(
								ForgetPassWrodActivitySubmit.this,
								LoginActivity.class);
						// Opens the login screen and closes this one once the reset has been
						// confirmed.
						startActivity(i);
						ForgetPassWrodActivitySubmit.this.finish();
					}
				});
		builder.show();
	}
}
