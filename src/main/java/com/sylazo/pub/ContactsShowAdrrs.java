/*
 * Shows the addresses recorded for one person, identified by the id extra, within a chosen date
 * range. It first displays whatever Mysingleton's map holds for that id. Each tap on the query
 * view then clears the list and posts both dates and the id to the server. The parsed address and
 * time pairs refill the list the adapter reads, and the handler tells the adapter to redraw.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.Mysingleton;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.TimeUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.ShowAdrrsAdpter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.dailog.DatePickDialogUtil;
import com.sylazo.pub.model.GroupMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按时间段查看定位地址
 */
public class ContactsShowAdrrs extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mlistview;
	private TextView mtitle;
	private ImageButton mback;
	private EditText mstartedit, mend_et;
	private ShowAdrrsAdpter madpter;
	/**
	 * Shared with the adapter by reference, so it must be changed in place (clear, add) rather
	 * than replaced.
	 */
	private List<GroupMode> addslist = new ArrayList<GroupMode>();
	/**
	 * Runs on the main thread after pullJson has filled the list. pullJson inserts at the front, so
	 * the server's list shows in opposite order.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			madpter.notifyDataSetChanged();
		};
	};
	/**
	 * Person id taken from the intent extra "id"; used both as the cache key in Mysingleton and as
	 * the request's id parameter.
	 */
	private String mfid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactsshowadrrs);
		mfid = getIntent().getStringExtra("id");
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mlistview = (PullToRefreshListView) findViewById(R.id.contacts_showadrrs_pullToRefreshListView);
		mtitle = (TextView) findViewById(R.id.content_title);
		mback = (ImageButton) findViewById(R.id.back_imbt);
		TextView butt = (TextView) findViewById(R.id.contacts_showadrrs_textView);
		mstartedit = (EditText) findViewById(R.id.contacts__start_edit);
		mend_et = (EditText) findViewById(R.id.contacts__end_edit);
		// The start field defaults to the value from TimeUtils.getPreviousLastWeekFirst and the
		// end field defaults to today's date as yyyy-MM-dd, so a first query works without
		// touching the pickers.
		mstartedit.setText(TimeUtils.getPreviousLastWeekFirst());
		mend_et.setText(DateUtils.getSystime("yyyy-MM-dd"));
		mtitle.setText(getResources().getString(R.string.get_address));
		mback.setOnClickListener(this);
		butt.setOnClickListener(this);
		madpter = new ShowAdrrsAdpter(ContactsShowAdrrs.this, addslist);
		mlistview.setAdapter(madpter);
		addslist.clear();
		// Shows cached entries for this id, if any, before any request is made; the raw Collection
		// cast assumes the map holds a collection of GroupMode.
		if (Mysingleton.getMysingle().getMap().get(mfid)!=null) {
			addslist.addAll((Collection) Mysingleton.getMysingle().getMap().get(mfid));
		}
		
		mstartedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is always seeded with the same default date, not the field's current
				// text, and writes its choice back into mstartedit.
				DatePickDialogUtil datePickDialogUtil = new DatePickDialogUtil(
						ContactsShowAdrrs.this, DateUtils
								.StrDateFormat(TimeUtils
										.getPreviousLastWeekFirst()));
				datePickDialogUtil.dateTimePicKDialog(mstartedit);
			}
		});

		mend_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickDialogUtil datePickDialogUtil = new DatePickDialogUtil(
						ContactsShowAdrrs.this, DateUtils
								.StrDateFormat(DateUtils
										.getSystime("yyyy-MM-dd")));
				datePickDialogUtil.dateTimePicKDialog(mend_et);
			}
		});
	}

	/**
	 * Sends the two field texts unchanged as begin and off; no check is made that the start date
	 * precedes the end date.
	 */
	private void dowLod() {
		RequestParams params = new RequestParams();
		params.put("begin", mstartedit.getText().toString());
		params.put("off", mend_et.getText().toString());
		params.put("id", mfid);
		HttpGetData.post(ContactsShowAdrrs.this, "mSignInSupply/getPositionByTime", params, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject ppjson = new JSONObject(res);
							// Cleared again here because onClick's clear happens before the
							// request, and this one keeps a repeated response from stacking onto
							// old rows.
							addslist.clear();
							pullJson(ppjson);
							Message msg = mhandler.obtainMessage();
							mhandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String error) {
					}
				});
	}

	private void pullJson(JSONObject json) {
		try {
			JSONObject jsonObject = json.getJSONObject("resultctx");
			// getJSONArray throws when "list" is absent; the catch then leaves the list empty, or
			// holding the entries already added.
			JSONArray parray = jsonObject.getJSONArray("list");
			int size = parray.length();
			for (int i = 0; i < size; i++) {
				GroupMode amode = new GroupMode();
				JSONObject cjson = parray.getJSONObject(i);
				amode.setAdrrs(cjson.getString("address"));
				amode.setTime(cjson.getString("apply_time"));
				addslist.add(0, amode);
			}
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
		case R.id.contacts_showadrrs_textView:
			// Emptying the list and redrawing before the request shows a blank list while it runs;
			// if the request fails, the list stays empty.
			addslist.clear();
			madpter.notifyDataSetChanged();
			dowLod();
			break;
		default:
			break;
		}
	}

}
