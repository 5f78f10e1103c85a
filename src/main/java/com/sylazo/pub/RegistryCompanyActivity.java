/*
 * Collects a company registration form, requests an SMS code for the entered phone number, and
 * submits the form as one JSON string. The code button reads the phone field and calls sendPhone;
 * only after the server answers "1" does mHandler start a one-minute TimeCount that locks that
 * button. The register button re-reads all eight fields, runs validateInfo, and if it passes,
 * postCompReg sends jsonData to the server. A "1" reply makes mHandler show a success dialog whose
 * OK closes the screen; other replies show the server's msg and leave the form as it is.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistryCompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTitle, tv_exempt;
	private ImageButton ImgBtn_back;
	private Button btn_compreg_code, btn_registry;
	private EditText edt_company_name, edt_company_account, edt_user_name,
			edt_compreg_password, edt_compreg_password_confirm, edt_contacts,
			edt_phone_number, edt_compreg_code;
	private String companyName, companyAccount, userName , password,
			passwordConfirm, contacts, phoneNumber, compregCode;
	/**
	 * Created by mHandler after a successful code request and cancelled in onDestroy so it cannot
	 * touch the button after the screen is gone.
	 */
	private TimeCount tmCt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_registry);
		initViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		if (tmCt != null) {
			tmCt.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.content_title);
		ImgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		tv_exempt = (TextView) findViewById(R.id.tv_exempt);
		edt_company_name = (EditText) findViewById(R.id.edt_company_name);
		edt_company_account = (EditText) findViewById(R.id.edt_company_account);
		edt_user_name = (EditText) findViewById(R.id.edt_user_name);
		edt_compreg_password = (EditText) findViewById(R.id.edt_compreg_password);
		edt_compreg_password_confirm = (EditText) findViewById(R.id.edt_compreg_password_confirm);
		edt_contacts = (EditText) findViewById(R.id.edt_contacts);
		edt_phone_number = (EditText) findViewById(R.id.edt_phone_number);
		edt_compreg_code = (EditText) findViewById(R.id.edt_compreg_code);
		btn_compreg_code = (Button) findViewById(R.id.btn_compreg_code);
		btn_registry = (Button) findViewById(R.id.btn_registry);
		mTitle.setText("公司注册");
	}

	private void setListeners() {
		ImgBtn_back.setOnClickListener(this);
		tv_exempt.setOnClickListener(this);
		btn_compreg_code.setOnClickListener(this);
		btn_registry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.btn_compreg_code:
			// Only the phone field is read for this action; the rest of the form is read when
			// registering.
			phoneNumber = edt_phone_number.getText().toString();
			sendPhone();
			break;
		case R.id.btn_registry:
			// All fields are read fresh on each tap, so edits made after a failed attempt are
			// picked up.
			companyName = edt_company_name.getText().toString();
			companyAccount = edt_company_account.getText().toString();
			userName = edt_user_name.getText().toString();
			password = edt_compreg_password.getText().toString();
			passwordConfirm = edt_compreg_password_confirm.getText().toString();
			contacts = edt_contacts.getText().toString();
			phoneNumber = edt_phone_number.getText().toString();
			compregCode = edt_compreg_code.getText().toString();
			if (validateInfo()) {
				postCompReg();
			}
			break;
		case R.id.tv_exempt:{
				Intent intent = new Intent();
				String selUrl = "http://index.company.example/agreement.jsp";
				intent.setClass(mContext,
						WebViewActivity.class);
				intent.putExtra("title", mContext.getString(R.string.str_exempt));
				intent.putExtra("url", selUrl);
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * arg1 1 follows a successful registration and arg1 2 follows a successful code request; other
	 * values do nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				ShowAlertView.showDialog(mContext, "公司注册成功，请到官网录入公司信息！(http://company.example)",
						new ShowAlertView.ClickCallback() {

							@Override
							public void clickOk() {
								finish();
							}
						});
				break;
			case 2:
				// The countdown starts only once the server has accepted the code request, so a
				// failed send leaves the button usable.
				tmCt = new TimeCount(60000, 1000);
				tmCt.start();
				break;
			}
		}
	};

	/**
	 * Fields are checked in form order and only the first problem is toasted; it returns true only
	 * when every check passes.
	 */
	private boolean validateInfo() {
		boolean qualified = false;
		if (TextUtils.isEmpty(companyName)) {
			showToast("请填写公司名称！");
		} else if (TextUtils.isEmpty(companyAccount)) {
			showToast("请填写公司账号！");
		} else if (TextUtils.isEmpty(userName)) {
			showToast("请填写管理员账号！");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请填写密码！");
		} else if (TextUtils.isEmpty(passwordConfirm)) {
			showToast("请填写确认密码！");
		} else if (!(password.equals(passwordConfirm))) {
			showToast("密码与确认密码不匹配！");
		} else if (TextUtils.isEmpty(contacts)) {
			showToast("请填写联系人！");
		} else if (TextUtils.isEmpty(phoneNumber)) {
			showToast("请填写手机号码！");
		} else if (TextUtils.isEmpty(compregCode)) {
			showToast("请填写验证码！");
		} else {
			qualified = true;
		}
		return qualified;
	}

	/**
	 * The whole form travels as one JSON string under the "data" parameter instead of as separate
	 * fields.
	 */
	private void postCompReg() {
		String jsonData = jsonData();
		RequestParams params = new RequestParams();
		params.put("data", jsonData);
		HttpGetData.post(this,"mAccount/companyReg",params,"正在注册公司",new HttpGetData.getDataCallBack() {
			@Override
			public void succcess(String res) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(res);
					if (jsonObject.optString("code").equals("1")) {
						Message msg2 = mHandler.obtainMessage();
						msg2.arg1 = 1;
						mHandler.sendMessage(msg2);
					} else {
						// On rejection the server's msg is shown and OK only dismisses it, so the
						// user can correct the form and retry.
						String str = JsonUtils.getJSONString(jsonObject, "msg");
						ShowAlertView.showDialog(mContext, str,
								new ShowAlertView.ClickCallback() {
									@Override
									public void clickOk() {
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void fail(String error) {
			}
		});
	}

	private void sendPhone() {
		// Empty input gets a toast and no request, so the countdown cannot start.
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(RegistryCompanyActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// The phone number is sent under "tel", a different key from the one used in the
			// registration JSON.
			params.put("tel", phoneNumber);
			HttpGetData.post(this,"mAccount/telCode",params,"正在发送..",new HttpGetData.getDataCallBack() {
				@Override
				public void succcess(String res) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(res);
							if (jsonObject.optString("code").equals("1")) {
								Message msg2 = mHandler.obtainMessage();
								msg2.arg1 = 2;
								mHandler.sendMessage(msg2);
							} else {
								String	str = JsonUtils.getJSONString(jsonObject, "msg");
								ShowAlertView.showDialog(mContext,
										str, new ShowAlertView.ClickCallback() {
											@Override
											public void clickOk() {
											}
										});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				@Override
				public void fail(String error) {
				}
			});
		}
	}

	/**
	 * Builds the request body from the fields read in onClick; the account goes under
	 * "company_code" and the SMS code under "code".
	 */
	public String jsonData() {
		JSONObject jsonprent = null;
		try {
			jsonprent = new JSONObject();
			jsonprent.put("company_name", companyName);
			jsonprent.put("contacts", contacts);
			jsonprent.put("company_code", companyAccount);
			jsonprent.put("password", password);
			jsonprent.put("phone", phoneNumber);
			jsonprent.put("code", compregCode);// 验证码
			jsonprent.put("user_name", userName);
		} catch (Exception e) {
			Log.d("logcart", e.toString());
		}
		return jsonprent.toString();
	}

	/**
	 * Locks the code button while counting down and shows the seconds left, then restores its
	 * label and clickability when the time is up.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInFuture) {
			super(millisInFuture, countDownInFuture);// 总的时间和每隔一个时间单位的返回值
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_compreg_code.setText("获取验证码");
			btn_compreg_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_compreg_code.setClickable(false);
			// Integer division drops the fraction, e.g. 15300 ms left shows 15.
			btn_compreg_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
