/*
 * Requests tax-planning schemes from the server for an entered salary and bonus and lists them;
 * tapping a scheme opens PublicbenefitItemActivity with that scheme. The calculate button clears
 * the list and posts the two amounts plus the switch state. The response fills both the summary
 * object mode and cmodes, which the list adapter was built on. The salary, bonus and default flag
 * passed to the detail screen come from the last parsed response, not from the input fields.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.PublicbenefitAdpter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.ChidPublicbenefitMode;
import com.sylazo.pub.model.PublicbenefitMode;
import com.sylazo.pub.widget.UISwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicbenefitActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mback_bt;
	private TextView mtitile_tv;
	private UISwitchButton mui_bt;
	private EditText mjiangjin_et, mgonzi_et;
	private Button  mjisuan_bt;
	private ListView mlistview;
	private PublicbenefitMode mode;
	private PublicbenefitAdpter madpter;
	/**
	 * Mirrors the switch through its listener and is sent as isDefault with each request.
	 */
	private boolean ischiked;
	/**
	 * The adapter shares this list, so it is changed in place (cleared and appended) rather than
	 * reassigned.
	 */
	List<ChidPublicbenefitMode> cmodes = new ArrayList<ChidPublicbenefitMode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_publicbenefit);
		initView();

	}

	private void initView() {
		mui_bt = (UISwitchButton) findViewById(R.id.PublicbenefitActivity_nianzhon_swbt);
		mjiangjin_et = (EditText) findViewById(R.id.PublicbenefitActivity_erduvalue_tv);
		mgonzi_et = (EditText) findViewById(R.id.PublicbenefitActivity_gonzivalue_tv);

		mtitile_tv = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);
		mjisuan_bt = (Button) findViewById(R.id.PublicbenefitActivity_butt_bt);

		mode = new PublicbenefitMode();
		madpter = new PublicbenefitAdpter(this, cmodes);
		mlistview = (ListView) findViewById(R.id.PublicbenefitActivity_listView);
		mlistview.setAdapter(madpter);
		mtitile_tv.setText("个税统筹");
		mlistview.setDividerHeight(20);

		mback_bt.setOnClickListener(this);
		mjisuan_bt.setOnClickListener(this);
		mui_bt.setChecked(false);
		mui_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PublicbenefitActivity.this.ischiked = isChecked;
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("salary", mode.getSalay());
				intent.putExtra("bonus", mode.getBonus());
				intent.putExtra("isDefault", mode.getIsDefault());
				Bundle bundle = new Bundle();
				// position indexes cmodes directly, with no offset.
				bundle.putSerializable("bundle", cmodes.get(position));
				intent.putExtras(bundle);
				intent.setClass(PublicbenefitActivity.this,
						PublicbenefitItemActivity.class);
				startActivity(intent);
			}
		});
	}

	private void donwDolad() {
		String salay = mgonzi_et.getText().toString();
		String bonus = mjiangjin_et.getText().toString();

		// Empty fields fall back to defaults; with both blank, salary 6500 and bonus 6000 are
		// sent.
		if (salay.equals("")) {
			salay = "6500";
		}
		if (bonus.equals("")) {
			bonus = "6000";
		}
		RequestParams params = new RequestParams();
		params.put("salary", salay);
		params.put("bonus", bonus);
		// The flag is sent as a Boolean taken from the switch state at the moment of the request.
		params.put("isDefault", Boolean.valueOf(this.ischiked));

		HttpGetData.post(this, "mTaxScheme/scheme", params, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						Log.d("logcart", res + "个哥哥哥哥");

						PublicbenefitActivity.this.pullJson(res);

					}

					// Failure changes nothing, so after the button's clear the list stays empty.
					@Override
					public void fail(String error) {

					}
				});

	}

	private void pullJson(String res) {
		JSONObject pjson;
		try {
			// Expects a resultctx object holding salary, bonus, isDefault and a list array whose
			// items carry issueNumber, pkScheme, saveTax and totalTax.
			pjson = new JSONObject(res).getJSONObject("resultctx");
			mode.setBonus(pjson.getString("bonus"));
			mode.setIsDefault(pjson.getString("isDefault"));

			JSONArray array = pjson.getJSONArray("list");
			int size = array.length();
			 // Each parsed item goes both into this fresh list, which is stored on mode, and into
			 // cmodes, which the adapter displays.
			 List<ChidPublicbenefitMode> list = new ArrayList<ChidPublicbenefitMode>();
			for (int i = 0; i < size; i++) {
				JSONObject cjson = array.getJSONObject(i);
				ChidPublicbenefitMode cmode = new ChidPublicbenefitMode();
				cmode.setIssueNumber(cjson.getString("issueNumber"));
				cmode.setPkScheme(cjson.getString("pkScheme"));
				cmode.setSaveTax(cjson.getString("saveTax"));
				cmode.setTotalTax(cjson.getString("totalTax"));
				list.add(cmode);
				cmodes.add(cmode);
			}
			mode.setCmodes(list);
			// A missing key throws JSONException and stops parsing at that point: items already
			// appended stay in cmodes, but the adapter is not notified and salary is not stored on
			// mode.
			mode.setSalay(pjson.getString("salary"));

			madpter.notifyDataSetInvalidated();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;

		case R.id.PublicbenefitActivity_butt_bt:
			// The list is emptied and redrawn before the request, so old schemes do not linger
			// while new ones load and are not doubled when pullJson appends.
			cmodes.clear();
			madpter.notifyDataSetChanged();
			donwDolad();
			break;
		default:
			break;
		}
	}
}
