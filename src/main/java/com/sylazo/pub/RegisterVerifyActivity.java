/*
 * Drives a two-step account activation screen: the user enters a phone number, the server checks
 * it, an SMS code is requested, and the entered code is verified. Tapping next calls getCominfo; a
 * "1" reply posts a message to mHandler, which calls sendPhone to start the countdown and request
 * the SMS code. A successful send swaps the phone layout for the code layout, and sendVerifi then
 * checks the code and hands the number and returned uuid to RegisterLoginActivity. phoneNum is the
 * state shared across these steps, and TimeCount locks the resend link for a minute after each
 * send.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener{
	private EditText edt_PhoneNum;
	private TextView mTitle;
	private Button btn_next;
	private ImageButton ImgBtn_back;
	private LinearLayout mLayoutPhone,mLayoutCode;
	/**
	 * Set only when the next button is tapped, then reused by sendPhone and sendVerifi, so a
	 * resend or verification goes to this stored number even if the field is edited afterwards.
	 */
	private String phoneNum;
	private TextView tv_phone;
	private EditText edt_code;
	private String mCode;
	private Button btn_code_next;
	/**
	 * At most one countdown is kept here; sendPhone cancels the old one before replacing it, and
	 * onDestroy cancels it.
	 */
	private TimeCount tmCt;
	private TextView tv_time;
	private TextView tv_exempt, tv_texthit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_one);
		initViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending tick and finish callbacks from writing to tv_time after the
		// screen is gone.
		if (tmCt != null) {
			tmCt.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		mLayoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
		mLayoutCode = (LinearLayout) findViewById(R.id.layout_code);
		edt_PhoneNum = (EditText) findViewById(R.id.activity_forget_password_one_edt);
		mTitle = (TextView) findViewById(R.id.content_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_exempt = (TextView) findViewById(R.id.tv_exempt);
		tv_texthit = (TextView) findViewById(R.id.tv_texthit);
		tv_exempt.setVisibility(View.VISIBLE);
		tv_texthit.setVisibility(View.VISIBLE);
		btn_next = (Button) findViewById(R.id.activity_forget_password_one_btn);
		ImgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_code_next = (Button) findViewById(R.id.btn_code_next);
		mTitle.setText("激活账号");
	}

	private void setListeners() {
		btn_next.setOnClickListener(this);
		btn_code_next.setOnClickListener(this);
		ImgBtn_back.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_exempt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen, the agreement link opens a web page, next validates
		// the number, the code button verifies, and tv_time resends the SMS code.
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
			case R.id.tv_exempt:
				Intent intent = new Intent();
				String selUrl = "http://index.company.example/agreement.jsp";
				intent.setClass(mContext,
						WebViewActivity.class);
				intent.putExtra("title", mContext.getString(R.string.str_exempt));
				intent.putExtra("url", selUrl);
				mContext.startActivity(intent);
				break;
		case R.id.activity_forget_password_one_btn:
			// The number is captured at this point only; empty input is not rejected here, and
			// getCominfo sends it as is.
			phoneNum = edt_PhoneNum.getText().toString();
			getCominfo();
			break;
		case R.id.btn_code_next:
			sendVerifi();
			break;
		case R.id.tv_time:
			sendPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches from the phone step to the code step and echoes the number so the user sees where
	 * the code was sent.
	 */
	private void setVisibility() {
		mLayoutPhone.setVisibility(View.GONE);
		mLayoutCode.setVisibility(View.VISIBLE);
		tv_phone.setText(phoneNum);
		mTitle.setText(getString(R.string.fill_in_code));
	}

	/**
	 * A message with arg1 1 runs sendPhone on the main thread; getCominfo posts it from its
	 * response callback, and any other arg1 value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				sendPhone();
				break;
			}
		}
	};

	private void sendPhone() {
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(RegisterVerifyActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// Without this, an earlier timer would keep writing its own seconds into tv_time
			// alongside the new one.
			if (tmCt != null) {
				tmCt.cancel();
			}
			// 60000 ms in total with a 1000 ms step gives about one tick per second for a minute;
			// it starts before the request, so the resend link stays locked even if the request
			// fails.
			tmCt = new TimeCount(60000, 1000);
			tmCt.start();

			RequestParams params = new RequestParams();
			params.put("phoneno", phoneNum);
			HttpGetData.post(this,"Register/getMessageCode",params,"正在发送..",new HttpGetData.getDataCallBack() {
				@Override
				public void succcess(String res) {
					Log.e("res", res);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						// Only a top-level "1" is handled; any other code is ignored with no
						// message to the user.
						if (jsonObject.optString("code").equals("1")) {
							String resultctx = jsonObject.optJSONObject("resultctx").optString("code");
							// The check uses contains, so any inner code containing "200" counts
							// as sent; any other value is shown to the user as the alert text.
							if(resultctx.contains("200")){
								setVisibility();
							}else{
								ShowAlertView.Show(RegisterVerifyActivity.this, resultctx);
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void fail(String error) {
					Toast.makeText(RegisterVerifyActivity.this, "请稍后再试！", Toast.LENGTH_LONG).show();
				}
			});

		}

	}

	/**
	 * The response code decides the next step: "1" requests an SMS code, "40" offers company
	 * registration instead, and anything else shows msg and closes the screen on OK. A network
	 * failure shows a retry toast.
	 */
	private void getCominfo() {
		RequestParams params = new RequestParams();
		params.put("phoneno", phoneNum);
		HttpGetData.post(this,"Register/validateRegisterMess",params,"正在获取信息..",new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(res);
					String code = jsonObject.optString("code");
					if (code.equals("1")) {
						// The SMS request goes through mHandler rather than being called directly
						// from this callback.
						Message msg2 = mHandler.obtainMessage();
						msg2.arg1 = 1;
						mHandler.sendMessage(msg2);
					} else if(code.equals("40")){
						String str= "您尚未加入任何公司，现在去创建新公司？";
						ShowAlertView.showOkAndNegative(mContext, str, new ShowAlertView.ClickCallback() {
							
							@Override
							public void clickOk() {
								// After the user accepts, the company registration screen opens
								// and this one closes so back does not return here.
								intent2Activity(RegistryCompanyActivity.class);
								finish();
							}
						});
					}else {
						String	str = JsonUtils.getJSONString(
								jsonObject, "msg");
						ShowAlertView.showDialog(mContext,
								str, new ShowAlertView.ClickCallback() {

									@Override
									public void clickOk() {
										finish();
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void fail(String error) {			
				Toast.makeText(RegisterVerifyActivity.this, "请稍后再试！", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void sendVerifi() {
		// Only an empty field is rejected; whitespace or a code of the wrong length is sent to the
		// server for checking.
		if (edt_code.getText().toString().length() == 0) {
			Toast.makeText(RegisterVerifyActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else {
			mCode = edt_code.getText().toString();
			RequestParams params = new RequestParams();
			params.put("phone", phoneNum);
			params.put("code", mCode);
			HttpGetData.post(this,"Register/checkCode",params,"正在发送验证码..",new HttpGetData.getDataCallBack() {

				@Override
				public void succcess(String res) {
					Log.e("res", res);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						// On success the resultctx object carries the uuid that the next screen
						// needs.
						if (jsonObject.optString("code").equals("1")) {
							// uuid
							JSONObject otem =jsonObject.optJSONObject("resultctx");
							String uuid = JsonUtils.getJSONString(otem, "uuid");
							
							// The stored phone number and the uuid go to the next screen, and
							// finish removes this screen from the back stack.
							Intent intent = new Intent(RegisterVerifyActivity.this,RegisterLoginActivity.class);
							intent.putExtra("phoneNum", phoneNum);
							intent.putExtra("uuid", uuid);
							startActivity(intent);
							finish();
						} else {
							String	str = JsonUtils.getJSONString(
									jsonObject, "msg");
							ShowAlertView.Show(
									RegisterVerifyActivity.this, str);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void fail(String error) {
					Toast.makeText(RegisterVerifyActivity.this, "请稍后再试！", Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	/**
	 * Disables tv_time while counting down and shows the remaining seconds, then re-enables it as
	 * a resend link when the time is up.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInFuture) {
			super(millisInFuture, countDownInFuture);// 总的时间和每隔一个时间单位的返回值
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_time.setText("重获");
			tv_time.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_time.setClickable(false);
			// Integer division drops the fraction, e.g. 42700 ms left shows 42.
			tv_time.setText(millisUntilFinished / 1000 +"秒");
		}
	}
}
