/*
 * Registers the phone number passed in the intent. On creation, and whenever tv_to_obtain is
 * tapped, sendPhone posts the number to Register/validateRegisterMess. The companies it returns
 * fill the static list (names, shown in the spinner) and list2 (pk_company values) in the same
 * order. Choosing a spinner entry copies the matching list2 value into mPkCompany. The register
 * button checks the two password fields, then sendVerifi posts phone, MD5 password, mPkCompany and
 * uuid to Register/registerMessage. On code "1" it saves the phone in preferences and opens
 * MainActivity. Codes "40" and "61" instead show a dialog that leads to LoginActivity.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.tools.MD5;
import com.sylazo.pub.widget.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText edt_company, edt_password, edt_confirm_password;
	private Button btn_login;
	private TextView tv_to_obtain;
	private ImageButton ImgBtn_back;
	private TextView mTitle;
	/**
	 * Static, so both lists are shared by every instance and keep their contents after the
	 * activity closes. Index i of list and index i of list2 describe the same company, and the
	 * selection listener relies on that.
	 */
	public static ArrayList<String> list = new ArrayList<String>();
	public static ArrayList<String> list2 = new ArrayList<String>();
	private Spinner spinner_company;
	private ArrayAdapter<String> adapter;
	private String mCompany, mPkCompany, mPassword,
			mConfirm_password;
	private SharedPreferences share;
	private String phoneNum,mUuid;// 手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_login);
		initViews();
		setListeners();
		sendPhone();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		share = this.getSharedPreferences("yoyouxinfu",
				Context.MODE_PRIVATE);
		// getExtras() is dereferenced directly, so the starting intent must carry extras. Missing
		// keys fall back to "".
		phoneNum = getIntent().getExtras().getString("phoneNum", "");
		mUuid = getIntent().getExtras().getString("uuid", "");

		mTitle = (TextView) findViewById(R.id.content_title);
		tv_to_obtain = (TextView) findViewById(R.id.tv_to_obtain);
		btn_login = (Button) findViewById(R.id.btn_login);
		ImgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		spinner_company = (Spinner) findViewById(R.id.spinner_company);
		edt_company = (EditText) findViewById(R.id.edt_company);
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
		mTitle.setText("注册");
		// The adapter wraps the static list itself, so clearing and refilling that list in
		// sendPhone followed by notifyDataSetChanged updates the spinner.
		adapter = new ArrayAdapter<String>(this, R.layout.spinner, list);
		spinner_company.setAdapter(adapter);
		spinner_company.setSelection(0);
	}

	private void setListeners() {
		btn_login.setOnClickListener(this);
		ImgBtn_back.setOnClickListener(this);
		tv_to_obtain.setOnClickListener(this);
		spinner_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The guard keeps an empty list2 from being indexed. The spinner position maps
				// straight into list2 because both lists are filled in the same loop.
				if (RegisterLoginActivity.list2.size() > 0)
					mPkCompany = RegisterLoginActivity.list2.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void initData() {
		for (int i = 0; i < 10; i++) {
			list.add("示例科技有限公司" + i);
			list2.add("示例" + i);
		}
		adapter.notifyDataSetChanged();
		spinner_company.setAdapter(adapter);
	}

	/**
	 * Checks run in order: empty password, empty confirmation, then mismatch. Only the first
	 * failure marks its field with an error, and the method returns false.
	 */
	private boolean validateInfo(String password, String confirmPassword) {
		boolean qualified = false;
		if (TextUtils.isEmpty(password)) {
			edt_password.setError(getString(R.string.password_null));
		} else if (TextUtils.isEmpty(confirmPassword)) {
			edt_confirm_password.setError(getString(R.string.password_null));
		} else if (!mPassword.equals(mConfirm_password)){
			edt_confirm_password.setError(getString(R.string.password_error));
		}else {
			qualified = true;
		}
		return qualified;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			this.finish();
			break;
		case R.id.btn_login:
			mPassword = edt_password.getText().toString();
			mConfirm_password = edt_confirm_password.getText().toString();
			if (validateInfo(mPassword,mConfirm_password)) {
				sendVerifi();
			}
			break;
		case R.id.tv_to_obtain:
			// Blanking mPkCompany makes sendVerifi refuse to register until a fresh fetch and
			// selection set it again.
			mCompany = "";
			mPkCompany = "";
			sendPhone();
			break;
		}
	}

	private void sendPhone() {
		RequestParams params = new RequestParams();
		params.put("phoneno", phoneNum);
		HttpGetData.post(this, "Register/validateRegisterMess", params,
				"正在获取信息..", new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						Log.e("res", res);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(res);
							String code = jsonObject.optString("code");
							if (code.equals("1")) {
								JSONObject resObj = jsonObject
										.optJSONObject("resultctx");
								// Without a "data" key, the lists and the spinner are left as they
								// were.
								if (resObj.has("data")) {
									JSONArray listarray = resObj.getJSONArray("data");
									// Both lists are cleared together before refilling, so a
									// second fetch does not duplicate entries or shift their
									// pairing.
									RegisterLoginActivity.list.clear();
									RegisterLoginActivity.list2.clear();
									for (int i = 0; i < listarray.length(); i++) {
										JSONObject itemObj = listarray.getJSONObject(i);
										// After the loop these hold the last company. mPkCompany
										// keeps that value until the spinner's selection listener
										// replaces it with the chosen entry.
										mCompany = JsonUtils.getJSONString(itemObj, "corpname");
										mPkCompany = JsonUtils.getJSONString(itemObj, "pk_company");
										RegisterLoginActivity.list.add(mCompany);
										RegisterLoginActivity.list2.add(mPkCompany);
									}
									adapter.notifyDataSetChanged();
									spinner_company.setAdapter(adapter);
								}
							} else if(code.equals("40") || code.equals("61")){
								String msg = JsonUtils.getJSONString(jsonObject, "msg");
								showDialog(msg);
							}else {
								String msg = JsonUtils.getJSONString(jsonObject, "msg");
								ShowAlertView.Show(RegisterLoginActivity.this, msg);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void fail(String error) {
						Toast.makeText(RegisterLoginActivity.this,
								"请稍后再试！", Toast.LENGTH_LONG).show();
					}
				});
	}

	private void sendVerifi() {
		// A null mPkCompany passes the first test, since "".equals(null) is false, and is then
		// rejected by the null check.
		if(!"".equals(mPkCompany) && mPkCompany != null){
			RequestParams params = new RequestParams();
			params.put("phoneno", phoneNum);
			// Only the MD5 of the password is sent; the confirmation text stays local.
			params.put("password", MD5.create(mPassword));
			params.put("pk_company", mPkCompany);
			params.put("uuid", mUuid);
			HttpGetData.post(this, "Register/registerMessage", params, "正在注册···", new HttpGetData.getDataCallBack() {
				@Override
				public void succcess(String res) {
					Log.e("res", res);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						String code = jsonObject.optString("code");
						if (code.equals("1")) {
							// The phone is saved under the key "uername" as spelled, so any reader
							// of these preferences must use the same key.
							share.edit().putString("uername", phoneNum.toString()).commit();
							Intent intent = new Intent(RegisterLoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							String msg = JsonUtils.getJSONString(jsonObject, "msg");
							ShowAlertView.Show(RegisterLoginActivity.this, msg);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
	
				@Override
				public void fail(String error) {
					Toast.makeText(RegisterLoginActivity.this,
							"请稍后再试！", Toast.LENGTH_LONG).show();
				}
			});
		}else{
			// Shown when no company key is set, for example after tv_to_obtain cleared it or when
			// the fetch returned no companies.
			Toast.makeText(this, "请重新获取参数！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 显示弹出dialog
	 * 
	 * @param msg
	 */
	private void showDialog(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				RegisterLoginActivity.this);
		builder.setTitle(R.string.tip);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.positive,
				new android.content.DialogInterface.OnClickListener() {
					// Confirming opens LoginActivity and closes registration.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RegisterLoginActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();

					}
				});
		builder.show();
	}
	
}
