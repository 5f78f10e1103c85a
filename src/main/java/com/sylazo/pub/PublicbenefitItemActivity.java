/*
 * Shows the detail of one tax scheme. The header fields come from the serialized object in the
 * "bundle" extra. The rows are fetched by posting salary, bonus, isDefault and that scheme's key
 * to mTaxScheme/schemeDetail. pullJson turns each entry of resultctx.list into a
 * PublicbenefitItemMode, appends it to mlist and then notifies the adapter that was built over
 * mlist.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.PublicbenefitItemAdpter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.ChidPublicbenefitMode;
import com.sylazo.pub.model.PublicbenefitItemMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicbenefitItemActivity extends BaseActivity {
	private TextView mqishu_tv, msuifei_tv, mjiesui_tv;
	private TextView mtitile_tv;
	private ImageButton mback_bt;
	private ListView mlistview;
	private List<PublicbenefitItemMode> mlist = new ArrayList<PublicbenefitItemMode>();
	private PublicbenefitItemAdpter madpter;
	private String mpkScheme;
	/**
	 * Salary, bonus and isDefault are read from the intent as strings and passed on unchanged as
	 * request parameters of the same names.
	 */
	private String mgonzi;// 工资
	private String merdu;// 奖金
	private String misduf;// isDefault的值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicbenitem);
		initView();
		initData();
	}

	private void initView() {
		mqishu_tv = (TextView) findViewById(R.id.PublicbenefitItem_qishu_tv);
		msuifei_tv = (TextView) findViewById(R.id.PublicbenefitItem_shuifei_tv);
		mjiesui_tv = (TextView) findViewById(R.id.PublicbenefitItem_jiesui_tv);
		mtitile_tv = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);
		mlistview = (ListView) findViewById(R.id.PublicbenefitItem_list);
		mlistview.setDividerHeight(0);
	}

	private void initData() {
		Intent inten = getIntent();
		mgonzi = inten.getStringExtra("salary");
		merdu = inten.getStringExtra("bonus");
		misduf = inten.getStringExtra("isDefault");
		
		// The caller must put a ChidPublicbenefitMode under "bundle"; the next lines dereference
		// it without a null check.
		ChidPublicbenefitMode cmode = (ChidPublicbenefitMode) getIntent().getSerializableExtra(
				"bundle");
		mqishu_tv.setText("发放期数：" + cmode.getIssueNumber());
		msuifei_tv.setText("奖金税费：" + cmode.getTotalTax());
		mjiesui_tv.setText("节约税费：" + cmode.getSaveTax());
		// Kept for the request, where it is sent as "dealnum".
		mpkScheme = cmode.getPkScheme();
		mtitile_tv.setText("方案详细");
		// The adapter is given mlist itself, and pullJson only appends to that list before calling
		// notifyDataSetChanged.
		madpter = new PublicbenefitItemAdpter(this, mlist);
		mlistview.setAdapter(madpter);
		mback_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Runs last, after the adapter is attached, so rows parsed from the response have a list
		// view to show in.
		donwLoad();
	}

	private void donwLoad() {
		RequestParams parems = new RequestParams();
		parems.put("salary", mgonzi);
		parems.put("bonus", merdu);
		parems.put("isDefault", misduf);
		parems.put("dealnum", mpkScheme);
		HttpGetData.post(this, "mTaxScheme/schemeDetail", parems, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						Log.d("logcart", res + "res-----------");
						pullJson(res);
					}

					@Override
					public void fail(String error) {

					}
				});
	}

	private void pullJson(String res) {
		try {
			// getJSONObject, getJSONArray and getString throw JSONException when a key is missing.
			// The catch then skips the rest: rows added before the failure stay in mlist, but
			// notifyDataSetChanged is not reached.
			JSONObject json = new JSONObject(res);
			JSONObject cjson = json.getJSONObject("resultctx");

			JSONArray array = cjson.getJSONArray("list");
			int size = array.length();
			// Each array element becomes one row, with all five values kept as strings.
			for (int i = 0; i < size; i++) {
				PublicbenefitItemMode mode = new PublicbenefitItemMode();
				JSONObject jsonhild = array.getJSONObject(i);

				mode.setAfterTax(jsonhild.getString("afterTax"));
				mode.setBonus(jsonhild.getString("bonus"));
				mode.setMonth(jsonhild.getString("month"));
				mode.setSalary(jsonhild.getString("salary"));
				mode.setTaxFree(jsonhild.getString("taxFree"));
				mlist.add(mode);
			}
			madpter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
