/*
 * Screen for adding or editing one allowance entry: the user picks a type from a list dialog,
 * enters an amount and submits it with an HTTP post. onCreate builds the views, wires the clicks,
 * then fills the shared static days list from types and reads the "adtype" and "code" extras to
 * set the title and prefill an existing record. The dialog callback keeps mtype_id and mItem in
 * step. save checks the amount before posting, and on a successful reply it returns RESULT_OK to
 * the caller and closes.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.ConsumptionRecor;
import com.sylazo.pub.myinterface.ReimbursementSingleItembuttPopuWindinterface;
import com.sylazo.pub.widget.SelectArrayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Buzhuactivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mtype_rlayout;
	private TextView mtype_tv;
	private TextView mtijiao_tv;
	private TextView mtitile_tv;
	private ImageButton mimg_bt;
	private EditText mjinger_et;
	private String madtype;
	private ConsumptionRecor mcode;
	/**
	 * Default type code, the first entry of ids; it is sent if no record was passed and no dialog
	 * choice was confirmed.
	 */
	private String mtype_id = "101";
	/**
	 * Index of the current type in ids and types, passed to the dialog as the preselected row.
	 */
	private int mItem = 0;
	
	
	/**
	 * ids and types are parallel arrays where index i pairs code ids[i] with label types[i], so
	 * both must keep the same length and order.
	 */
	String[] ids = new String[]{"101","102","103","104","105","106","107","108","109"};
	String[] types = new String[]{"出差","交通","通讯","餐补","高温","低温","加班","特殊岗位","其他"};
	
	public static final int RSOUT_CODEITEM = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because the listener and data steps use the fields it assigns.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_buzhu);
		mtype_rlayout = (RelativeLayout) findViewById(R.id.buzhu_title_rlayout);
		mtype_tv = (TextView) findViewById(R.id.buzhu_tyvalue_tv);
		mtitile_tv = (TextView) findViewById(R.id.content_title);
		mimg_bt = (ImageButton) findViewById(R.id.back_imbt);
		mtijiao_tv = (TextView) findViewById(R.id.buzhu_tijiao_tv);
		
		mjinger_et = (EditText) findViewById(R.id.buzhu_value_et);
		
	}

	private void initData() {
		// days is static and shared by every instance, so it is cleared before refilling to keep
		// the labels from doubling on each new screen.
		days.clear();
		for (int k = 0; k < types.length; k++) {
			days.add(types[k]);
		}
		madtype = getIntent().getStringExtra("adtype");//add  up
		
		// Any other value, including a missing extra, gets the edit title.
		if("add".equals(madtype)){
			mtitile_tv.setText("增加补助");
		}else{
			mtitile_tv.setText("修改补助");
		}
		
		mcode = (ConsumptionRecor) getIntent().getSerializableExtra("code");		
		
		if(mcode!=null){
			mjinger_et.setText(mcode.getMjiner());
			mtype_tv.setText(getRestype(mcode.getMtype()));
			mtype_id = mcode.getMtype();
			// Finds the record's code in ids, so "103" gives mItem 2; an unknown code leaves mItem
			// at 0 while mtype_id keeps that code.
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].equals(mtype_id)) {
					mItem = i;
				}
			}
		}
	}

	private void initListener() {
		mtijiao_tv.setOnClickListener(this);
		mimg_bt.setOnClickListener(this);
		mtype_rlayout.setOnClickListener(this);
		
	}
	/**
	 * Rebuilds the code-to-label map on each call; a code not in ids yields null.
	 */
	private String getRestype(String res){
		
		Map<String,String> map = new HashMap<String,String>();
		for (int i = 0; i < ids.length; i++) {
			map.put(ids[i], types[i]);
		}
		return map.get(res);
	}
	
	private void save() {
		// An empty field and unparseable text such as "abc" show the same prompt; "0.0" parses and
		// is then rejected as zero.
		if("".equals(mjinger_et.getText().toString())){
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			return;
		}else{
			float acount;
			try {
				acount = Float.parseFloat(mjinger_et.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if(acount==0){
				Toast.makeText(this, "金额不能为0", Toast.LENGTH_SHORT).show();
				return;
			}else{
				RequestParams params = new RequestParams();
				params.put("consumption_amount", acount);
				params.put("consumption_type", mtype_id);
				params.put("img_array", "");
				params.put("consumption_description", "");
				String dt = DateUtils.getSystime("yyyy-MM-dd");
				params.put("consumption_date", dt );
				
				// For "up" the existing record's id is added, which needs the "code" extra to have
				// been passed.
				if(madtype.equals("up")){
					params.put("_id", mcode.getM_id());
				}
				
				HttpGetData.post(this, "mReim/saveConsumptionList", params, "", new HttpGetData.getDataCallBack() {
					
					@Override
					public void succcess(String res) {
						try {
							// The reply is only parsed as JSON; if parsing fails the screen stays
							// open with no message.
							JSONObject	jsonObject = new JSONObject(res);
							setResult(RESULT_OK);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void fail(String error) {
						Log.d("logcart", "codcod--" + error);
						Toast.makeText(Buzhuactivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.buzhu_title_rlayout:
			// mItem preselects the current type in the list.
			SelectArrayDialog dialog = new SelectArrayDialog(mContext, "选择补助类型", seleteArrayClickListener, days, mItem);
			dialog.show();
			break;
		case R.id.buzhu_tijiao_tv://提交
			save();				
			break;
		case R.id.back_imbt:
			finish();
			break;
		}
	}
	
	

	private class Mypopuinteface implements ReimbursementSingleItembuttPopuWindinterface{
		
		@Override
		public void btypeBack(String btype,String id) {
			// Sets the shown label and the code to submit from the callback's values.
			mtype_tv.setText(btype);
			mtype_id = id;
		}
	}
	
	public static final ArrayList<String> days = new ArrayList<String>();
	
	SelectArrayDialog.ClickListener seleteArrayClickListener = new SelectArrayDialog.ClickListener() {
		
		@Override
		public void yesClick(String comStr,int item) {
			mtype_tv.setText(comStr);
			// item indexes ids directly, so the dialog list built from types must keep the same
			// order.
			mtype_id =ids[item];
			mItem = item;
		}
		
		@Override
		public void noClick() {
		}
	};

}
