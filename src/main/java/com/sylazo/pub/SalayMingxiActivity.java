/*
 * Shows one month's salary details as a pull-to-refresh list. onCreate sets up the views, reads
 * the available months from the intent, makes the first of them the current month and requests it
 * from the server. pullJson flattens each response into DataArr, the one list the adapter holds,
 * so the list is redrawn by clearing and refilling that list in place. Pulling the list reloads
 * the same month. The calendar button in the title bar opens a picker over days, and picking an
 * entry switches the month and reloads.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.SalaryQueryAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.SalarKeyValue;
import com.sylazo.pub.model.SalaryQuery;
import com.sylazo.pub.model.YearMothMode;
import com.sylazo.pub.widget.SelectArrayDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalayMingxiActivity extends BaseActivity implements View.OnClickListener{
	
	
	private TextView title_tv;
	
	private ImageButton back_bt;
	
	private ImageView imgVi_calent;
	
	private PullToRefreshListView mListview;
	
	private SalaryQueryAdapter mAdpter;
	
	/**
	 * Months handed in by the caller. days holds their labels in the same order, so one picker
	 * index selects the matching entry in both lists.
	 */
	private List<YearMothMode> mymode;

	private YearMothMode ymode;
	
	/**
	 * Index of the picked month in mymode and days, passed back to the dialog as its preselected
	 * row. It starts at 0, which matches the first entry that initData uses.
	 */
	private int mItem = 0;
	
	/**
	 * Month sent with every request. Both fields stay empty when the intent carries no months, and
	 * the request then goes out with empty values.
	 */
	private String mYear = "";
	private String mMonth = "";
	public ArrayList<String> days = new ArrayList<String>();
	
	/**
	 * The adapter keeps this exact list instance, so it is cleared and refilled rather than
	 * reassigned. A new list would leave the adapter showing the old rows.
	 */
	private List<SalarKeyValue> DataArr = new ArrayList<SalarKeyValue>();
	
	/**
	 * Rows for the personal-info header that initPerSonInfoView builds; pullJson clears it on
	 * every response.
	 */
	private List<SalarKeyValue> personInfoArr = new ArrayList<SalarKeyValue>();
	
	/**
	 * Inflated once in initView and reused as the list header by initPerSonInfoView.
	 */
	private View personInfoView;
	
	public  static final String SPLACE_TAG = "splace";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salaymingxi);
		// initView must run before initData because initData writes to title_tv. getSalay comes
		// last so the month fields are already set.
		initView();
		initData();
		getSalay(mYear, mMonth);
	}
	
	private void initView(){
		
		title_tv = (TextView)findViewById(R.id.content_title);
		
		back_bt = (ImageButton)findViewById(R.id.back_imbt);
		back_bt.setOnClickListener(this);
		
		imgVi_calent = (ImageView)findViewById(R.id.app_title_right_imgBtn);
		imgVi_calent.setVisibility(View.VISIBLE);
		imgVi_calent.setOnClickListener(this);
		
		mListview = (PullToRefreshListView)findViewById(R.id.listview_salay);
		
		mAdpter = new SalaryQueryAdapter(DataArr, this);
		
		mListview.setAdapter(mAdpter);
		
		personInfoView = LayoutInflater.from(this).inflate(R.layout.view_salary_itemview, null);
		
		// A pull reloads whichever month mYear and mMonth hold at that moment.
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getSalay(mYear, mMonth);
			}
		});
		
		
		
	}
	
	private void initData(){
		
		// Unchecked cast of the "bundle" extra. When it is missing or empty, the title is left
		// unchanged, days stays empty and the month fields stay empty.
		mymode = (List<YearMothMode>) getIntent().getSerializableExtra("bundle");
		if(mymode == null || mymode.isEmpty() ){
			
			return;
		}
		
		ymode = mymode.get(0);
		
		mYear = ymode.getYear();
		mMonth = ymode.getMonth();
		
		title_tv.setText(mYear + "-" +mMonth);
		
		// Labels join year and month with a hyphen, in the same order as mymode, so the dialog's
		// item index maps back to mymode.
		for (int i = 0; i < mymode.size(); i++) {
			days.add(mymode.get(i).getYear() + "-" +mymode.get(i).getMonth());
		}
	}
	
	/**
	 * 工资单查询
	 */
	private void getSalay(String year,String month) {
		// The request is built from the mYear and mMonth fields, so those must hold the wanted
		// month before this is called.
		RequestParams params =new RequestParams();
			params.put("year", mYear);
			params.put("month", mMonth);
			// On success the response is parsed and the list is rebuilt. The fail callback only
			// closes the refresh indicator, so the list keeps its current rows.
			HttpGetData.post(SalayMingxiActivity.this, "mSalary/queryByMonth", params, "请求数据中", new HttpGetData.getDataCallBack() {
				
			
				@Override
				public void succcess(String res) {
					pullJson(res);
					
				}
				
				@Override
				public void fail(String error) {
					mListview.onRefreshComplete();
				}
			});
		
		
	}
	
	
	/**
	 * Both lists are cleared before parsing, so rows from an earlier month never mix with the new
	 * ones.
	 */
	private void pullJson(String res){
		
		personInfoArr.clear();
		DataArr.clear();
		
		try {
			
			Log.e("res", res);
			JSONObject parmentjson = new JSONObject(res);
			
		    // optInt yields 0 when "code" is absent or not numeric, and the check below treats
		    // that as failure.
		    int code = parmentjson.optInt("code");
		    
		    // Only code 1 counts as success. Any other code notifies the adapter of the emptied
		    // list and closes the refresh indicator before returning.
		    if (code!=1) {
				mAdpter.notifyDataSetChanged();
				mListview.onRefreshComplete();
				return;
			}
		    //得到公共部分的数据json
		    JSONObject pjson = parmentjson.getJSONObject("resultctx");
		    JSONArray personInfo = JsonUtils.getJsonArray(pjson, "personInfo");
		    
		    
		    
		    // Person rows go first in DataArr, ahead of every salary group. Only the last one gets
		    // the splace flag: with three entries, only index 2 is flagged.
		    for (int i = 0; i < personInfo.length(); i++) {
		    	
		    	SalarKeyValue keyValue = new SalarKeyValue();
		    	
		    	keyValue.setKey(JsonUtils.getJSONString(personInfo.optJSONObject(i), "key"));
		    	keyValue.setValue((JsonUtils.getJSONString(personInfo.optJSONObject(i), "value")));
		    	if (i == personInfo.length()-1) {
					keyValue.setSplace(true);
				}
		    	DataArr.add(keyValue);
			}
		    
		    
		    JSONArray salajson = JsonUtils.getJsonArray(pjson, "salarys") ;
		    
		    // Each group appends its salary rows and then its bank rows, so the groups appear in
		    // response order.
		    for (int i = 0; i < salajson.length(); i++) {
				JSONObject sjb = salajson.optJSONObject(i);
				Log.e("index", String.valueOf(i)) ;
				SalaryQuery salary = new SalaryQuery ();
				String title =  JsonUtils.getJSONString(sjb, "title") ;
				ArrayList<SalarKeyValue> SalarKeyValueList = new ArrayList<SalarKeyValue>();
				JSONArray salary2 = JsonUtils.getJsonArray(sjb, "salary");
				for (int j = 0; j < salary2.length(); j++) {
					SalarKeyValue tempSalaryValue = new SalarKeyValue();
					tempSalaryValue.setKey(JsonUtils.getJSONString(salary2.optJSONObject(j),"key"));
					tempSalaryValue.setValue(JsonUtils.getJSONString(salary2.optJSONObject(j),"value"));
					Log.e("tempSalary",tempSalaryValue.getKey());
					// The first row carries the group title and the last row is flagged. Because
					// of the else-if, a one-row group gets the title but no flag. With three rows,
					// index 0 gets the title and index 2 the flag.
					if (j==0) {
						tempSalaryValue.setTitle(title);
					}else if (j==salary2.length()-1) {
						tempSalaryValue.setSplace(true);
					}
					
					DataArr.add(tempSalaryValue);
				}
				// Bank rows follow their group's salary rows with no title and no flag.
				JSONArray bankInfo = JsonUtils.getJsonArray(sjb, "bankInfo");
				ArrayList<SalarKeyValue> bankKeyValueList = new ArrayList<SalarKeyValue>();
				for (int j = 0; j < bankInfo.length(); j++) {
					SalarKeyValue tempbank = new SalarKeyValue();
					tempbank.setKey(JsonUtils.getJSONString(bankInfo.optJSONObject(j),"key"));
					tempbank.setValue(JsonUtils.getJSONString(bankInfo.optJSONObject(j),"value"));
					Log.e("tempBankinfo",tempbank.getKey());
					DataArr.add(tempbank);
				}
				
			}
		    
		    // The adapter is notified once, after every row has been appended.
		    mAdpter.notifyDataSetChanged();
		    
		    mListview.onRefreshComplete();
			
		   
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("jsonerror", e.toString());
			mListview.onRefreshComplete();
		}
			
	}
	
	/**
	 * Message 1 runs initPerSonInfoView on the main thread; any other value is ignored.
	 */
	private Handler hander = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				initPerSonInfoView();
				break;

			default:
				break;
			}
    	};
    };
    
    /**
     * Rebuilds the header from personInfoArr. Old children are removed first, so a second call
     * replaces the rows instead of stacking them. Only the last row shows its divider line, and
     * the view is then added as a list header.
     */
    private void initPerSonInfoView(){
    	
    	LinearLayout ll_contain = (LinearLayout)personInfoView.findViewById(R.id.view_salary_headview_ll);
    	ll_contain.removeAllViews();
    	for (int i = 0; i < personInfoArr.size(); i++) {
    		 
			// Each row is inflated fresh, because one View can have only one parent.
			View infoItem = (View) LayoutInflater.from(this).inflate(R.layout.listview_show_item, null);
			
			SalarKeyValue temp = personInfoArr.get(i);
			
			TextView key = (TextView) infoItem.findViewById(R.id.listview_show_item_key);
			
    		TextView value = (TextView) infoItem.findViewById(R.id.listview_show_item_value);
    		
    		TextView line = (TextView) infoItem.findViewById(R.id.listview_splac_show_tx);
    		
			key.setText(temp.getKey());
			
			value.setText(temp.getValue());
			
			if (i == personInfoArr.size()-1) {
				line.setVisibility(View.VISIBLE);
			}
			
			Log.e ("personInfo",temp.getKey());
			
			ll_contain.addView(infoItem);
		}
    	
    	 mListview.getRefreshableView().addHeaderView(personInfoView);
    	 
    	 mAdpter.notifyDataSetChanged();
    	 
    	 mListview.onRefreshComplete();
    }

	/**
	 * Back closes the screen. The calendar button opens the month picker over days with mItem
	 * preselected.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.app_title_right_imgBtn:
			new SelectArrayDialog(mContext, "选择查询月份",
					seleteArrayClickListener, days, mItem).show();
			break;
		}
		
	}
	
	SelectArrayDialog.ClickListener seleteArrayClickListener = new SelectArrayDialog.ClickListener() {

		@Override
		public void yesClick(String comStr, int item) {
			// item indexes mymode directly; that works because days was built from mymode in the
			// same order.
			mItem = item;
			
			mYear = mymode.get(item).getYear();
			mMonth = mymode.get(item).getMonth();
			title_tv.setText(mYear + "-" +mMonth);

			// The old rows are dropped and redrawn before the request, so the previous month is
			// not shown while the new one loads.
			DataArr.clear();
			mAdpter.notifyDataSetChanged();
			
			getSalay(mYear, mMonth);
			
		}

		// Cancelling leaves the month, the title and the list unchanged.
		@Override
		public void noClick() {
			
		}
		
	};
	
}
