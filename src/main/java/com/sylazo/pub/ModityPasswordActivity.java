/*
 * Lets the signed-in user change their password from a three-field form. Pressing submit checks
 * the fields in order and shows a toast for the first problem; otherwise it posts the stored phone
 * number with the hashed new and old passwords to mChangePassword/changePassWordByOld. A code of
 * "1" shows a dialog whose OK closes the screen, and any other code shows the server's msg.
 * onClick sends the back button to finish and the submit button to modifyClick.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.tools.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class ModityPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_oldPsw;
	private EditText edt_newPsw;
	private EditText edt_newPsw_re;
	private Button btn_submit;

	private TextView tx_title;
	private ImageButton ImgBtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the title text and back button come from views in the
		// layout instead.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modity_password);
		initView();
	}

	public void initView() {
		tx_title = (TextView) findViewById(R.id.content_title);
		ImgBtn_back = (ImageButton) findViewById(R.id.back_imbt);

		tx_title.setText(getResources().getString(
				R.string.modifi_password_title));

		edt_oldPsw = (EditText) findViewById(R.id.activity_modity_password_edt_1);
		edt_newPsw = (EditText) findViewById(R.id.activity_modity_password_edt_2);
		edt_newPsw_re = (EditText) findViewById(R.id.activity_modity_password_edt_3);
		btn_submit = (Button) findViewById(R.id.activity_modity_password_submit_btn);
		// Both buttons use this activity as listener, and onClick tells them apart by view id.
		btn_submit.setOnClickListener(this);
		ImgBtn_back.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	public void modifyClick() {
		// Checks stop at the first failure, so an empty old password is reported even if the new
		// entries also differ; only emptiness and equality are checked.
		if (edt_oldPsw.getText().toString().length() == 0) {
			Toast.makeText(ModityPasswordActivity.this,
					getResources().getString(R.string.please_input_old_psw_toast),
					1000).show();
		} else if (edt_newPsw.getText().toString().length() == 0) {
			Toast.makeText(ModityPasswordActivity.this,
					getResources().getString(R.string.please_input_new_psw_toast),
					1000).show();
		} else if (edt_newPsw_re.getText().toString().length() == 0) {
			Toast.makeText(ModityPasswordActivity.this,
					getResources().getString(R.string
							.please_reinput_new_psw_toast), 1000)
					.show();
		} else if (!edt_newPsw.getText().toString()
				.equals(edt_newPsw_re.getText().toString())) {
			Toast.makeText(ModityPasswordActivity.this,
					getResources().getString(R.string
							.error_input_psw_toast), 2000)
					.show();

		} else {
			RequestParams params = new RequestParams();
			// The account is identified by the phone number in the UserInforinstens singleton, and
			// both passwords are sent as MD5.create results rather than as typed.
			params.put("phone", UserInforinstens.getuserInstens().getTelNomber());
			params.put("password",MD5.create(edt_newPsw.getText().toString()));
			params.put("old", MD5.create(edt_oldPsw.getText().toString()));
			HttpGetData.post(ModityPasswordActivity.this, "mChangePassword/changePassWordByOld", params, "正在修改...", new HttpGetData.getDataCallBack() {
				@Override
				public void succcess(String res) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						// Read as a string, so a numeric 1 and a string "1" in the reply both pass
						// the check.
						String code = jsonObject.optString("code");
						Log.e("res", res);
						if (code.equals("1")) {
							ShowAlertView.showDialog(ModityPasswordActivity.this, "恭喜您！修改密码成功", new ShowAlertView.ClickCallback() {		
								@Override
								public void clickOk() {
									// The screen closes only after the user confirms the success
									// dialog.
									finish();
								}
							});
						}else {
							ShowAlertView.Show(ModityPasswordActivity.this, jsonObject.optString("msg"));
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

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.back_imbt:
			ModityPasswordActivity.this.finish();
			break;
		case R.id.activity_modity_password_submit_btn:
			this.modifyClick();
			break;
		}
	}

}
