/*
 * First step of resetting a password: it takes a phone number and asks the server to send a
 * verification code. The field is prefilled from the intent extra "phoneNum" when that extra is
 * present and not empty. If the top-level code is "1" and the nested resultctx code contains
 * neither ERROR_009 nor ERROR_030, it starts ForgetPassWrodActivitySubmit with the number and
 * closes itself. Otherwise it shows an alert and the user stays on this screen.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPassWrodActivity extends BaseActivity implements
		View.OnClickListener {

	// 声明
	private EditText edt_PhoneNum;
	private Button btn_next;
	private ImageButton ImgBtn_back;
	/**
	 * Holds only the extra received at creation. The number actually sent is read again from the
	 * edit text.
	 */
	private String phoneNum;
	private TextView txt_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_one);

		this.edt_PhoneNum = (EditText) this
				.findViewById(R.id.activity_forget_password_one_edt);
		this.btn_next = (Button) this
				.findViewById(R.id.activity_forget_password_one_btn);

		btn_next.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.content_title);
		txt_title.setText(getString(R.string.in_phone));
		phoneNum = this.getIntent().getStringExtra("phoneNum");
		if (phoneNum != null && phoneNum.length() != 0) {
			this.edt_PhoneNum.setText(phoneNum);
		}
		ImgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		ImgBtn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.activity_forget_password_one_btn:
			// 发送请求
			sendVerifi();
			break;
		}
	}

	// 网络请求获取验证码
	private void sendVerifi() {
		// Only an empty field is rejected here. The number's format is not checked before the
		// request.
		if (edt_PhoneNum.getText().toString().length() == 0) {
			Toast.makeText(this,
					getResources().getString(R.string.in_phone),
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams par = new RequestParams();
			par.put("phone", edt_PhoneNum.getText().toString());
			HttpGetData.post(this, Config.URL_FOR_SEND_VERIFY, par,
					getResources().getString(R.string.loading_send_code),
					new HttpGetData.getDataCallBack() {

						@Override
						public void succcess(String res) {
							Log.e("res", res);
							try {
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.optString("code").equals("1")) {
									JSONObject resultctx = jsonObject
											.optJSONObject("resultctx");
									// A successful outer reply still carries an inner code.
									// ERROR_009 and ERROR_030 both show that inner code and stop,
									// and any other value moves on to the next step.
									String msg = resultctx.optString("code");
									if (msg.contains("ERROR_009")) {
										ShowAlertView.Show(
												ForgetPassWrodActivity.this,
												msg);
									} else if (msg.contains("ERROR_030")) {
										ShowAlertView.Show(
												ForgetPassWrodActivity.this,
												msg);
									} else {
										// 进入下一步提交页面
										Intent it = new Intent(
												ForgetPassWrodActivity.this,
												ForgetPassWrodActivitySubmit.class);
										// The next screen reads this same "phoneNum" key, so
										// renaming it must happen on both sides.
										it.putExtra("phoneNum",
												edt_PhoneNum
														.getText()
														.toString());
										ForgetPassWrodActivity.this
												.startActivity(it);
										// Closing this screen means going back from the next one
										// skips the phone entry step.
										ForgetPassWrodActivity.this.finish();
									}
								} else {
									ShowAlertView.Show(
											ForgetPassWrodActivity.this, jsonObject.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void fail(String error) {
							// Network or transport failures show the error text passed back by
							// HttpGetData.
							ShowAlertView.Show(mContext, error);
						}
					});
		}
	}
}
