/*
 * Form for creating or editing a delivery address. When editing, onCreate fills the fields from
 * the passed ReceviceAddressMode. The default row toggles isDefault. save() checks the fields,
 * packs them into one JSON string and posts it to Config.URL_CHANGE_ADDRESS. On a reply with code
 * 1 the activity returns RESULT_OK with the saved values; otherwise the server's msg or the
 * network error is shown in an alert and the form stays open.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.model.ReceviceAddressMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑收货地址。编辑时 extras 为 "address"=true 和 "addressMode"（ReceviceAddressMode）。
 * 保存成功后以 RESULT_OK 返回，extras "address"（地址文字）、"Consignee"、"telNum"。
 */
public class AddReceiveAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText medt_name, medt_phone, medt_area, medt_detail;
	private ImageView mimg_default;
	/**
	 * Whether this address is to be the default: loaded from the edited address, flipped by the
	 * default row, then sent as isDefault.
	 */
	private boolean isDefault;
	/**
	 * Set only when editing; a non-null value is what makes save() include the record's _id.
	 */
	private ReceviceAddressMode mMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_receving_address);
		TextView title = (TextView) findViewById(R.id.content_title);
		findViewById(R.id.back_imbt).setOnClickListener(this);
		findViewById(R.id.activity_add_receving_address_rl_5).setOnClickListener(this);
		findViewById(R.id.activity_add_receving_address_submit_btn).setOnClickListener(this);
		medt_name = (EditText) findViewById(R.id.activity_add_receving_address_edt_1);
		medt_phone = (EditText) findViewById(R.id.activity_add_receving_address_edt_2);
		medt_area = (EditText) findViewById(R.id.activity_add_receving_address_edt_3);
		medt_detail = (EditText) findViewById(R.id.activity_add_receving_address_edt_4);
		mimg_default = (ImageView) findViewById(R.id.activity_add_receving_address_imgvi_5);
		title.setText("新增收货地址");
		if (getIntent().getBooleanExtra("address", false)) {
			title.setText("编辑收货地址");
			mMode = (ReceviceAddressMode) getIntent().getSerializableExtra("addressMode");
			medt_name.setText(mMode.getName());
			medt_phone.setText(mMode.getPhoneNum());
			// 保存时地区和详细地址以空格相连，编辑时按第一个空格拆开
			String address = mMode.getAdressStr();
			// E.g. "A区 B路1号" splits into area "A区" and detail "B路1号"; with no space i is -1, so
			// the area is blank and substring(0) puts the whole text in detail.
			int i = address.indexOf(' ');
			medt_area.setText(i < 0 ? "" : address.substring(0, i));
			medt_detail.setText(address.substring(i + 1));
			isDefault = mMode.getIsSelect();
		}
		// Runs in both modes so the checkbox image matches isDefault from the start.
		showDefault();
	}

	private void showDefault() {
		mimg_default.setImageResource(isDefault ? R.drawable.ic_reimbursement_yessele
				: R.drawable.ic_reimbursement_nosele);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_add_receving_address_rl_5:
			isDefault = !isDefault;
			showDefault();
			break;
		case R.id.activity_add_receving_address_submit_btn:
			save();
			break;
		default:
			finish();
			break;
		}
	}

	private void save() {
		String name = medt_name.getText().toString().trim();
		String phone = medt_phone.getText().toString().trim();
		String detail = medt_detail.getText().toString().trim();
		// The area field is optional; name, phone and detail must be non-blank after trimming.
		if ("".equals(name) || "".equals(phone) || "".equals(detail)) {
			showToast("请填写完整信息");
			return;
		}
		// The outer trim drops the joining space when the area is blank, so the saved text is then
		// just the detail.
		final String address = (medt_area.getText().toString().trim() + " " + detail).trim();
		JSONObject jb = new JSONObject();
		try {
			if (mMode != null) {
				jb.put("_id", mMode.getId());
			}
			jb.put("Consignee", name);
			jb.put("telNum", phone);
			jb.put("address", address);
			jb.put("isDefault", isDefault);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole record travels as one JSON string in the data parameter.
		params.put("data", jb.toString());
		HttpGetData.post(this, Config.URL_CHANGE_ADDRESS, params, "正在保存",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject json = new JSONObject(res);
							// Code 1 is success, and the saved values go back to the caller in the
							// result Intent; any other code shows the server's msg and keeps the
							// form open.
							if (json.optInt("code") == 1) {
								Intent intent = new Intent();
								intent.putExtra("address", address);
								intent.putExtra("Consignee", name);
								intent.putExtra("telNum", phone);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								ShowAlertView.Show(mContext, json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String error) {
						ShowAlertView.Show(mContext, error);
					}
				});
	}
}
