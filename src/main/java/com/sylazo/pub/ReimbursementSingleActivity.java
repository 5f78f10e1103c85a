/*
 * Lists the user's reimbursement claims in a pull-to-refresh list. Claims are fetched ten per page
 * from mReim/reimbursementList and appended to mdata, which the adapter renders. start and end
 * track the row window of the last requested page. Refresh and a RESULT_OK return from the detail
 * screen clear mdata and reset the window to 0..9, while load-more moves it forward by ten.
 * Swiping a claim whose status is "-1" or "2" posts to mReim/deleteReimburse and removes the row
 * when the server reports success. Tapping a row opens ExamineDetailActivity with request code 5.
 */
package com.sylazo.pub;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.view.SwipeMenuListView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MyConsumptionSingleAdpter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.ConsumptionRecor;
import com.sylazo.pub.model.ReimbursementSingleMode;
import com.sylazo.pub.model.SubsidyMode;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementSingleActivity extends BaseActivity  implements View.OnClickListener {
	private TextView mtitile_tv;
	private ImageButton mback_imbt;
	private XListViewSwipeMenu mListView;
	private List<ReimbursementSingleMode> mdata;
	private MyConsumptionSingleAdpter madpter;
	private final int ROW_COUNT=10;//每次取10条记录
	/**
	 * First row index of the most recently requested page. Download derives the page number from
	 * it, so it stays a multiple of ten: it is 0, or end+1 with end = 9+10k, or that value minus
	 * ten after a failure.
	 */
	private int start = 0;
	/**
	 * Last row index of that page, kept at start+9. It is only read to compute the next start.
	 */
	private int end = 9;
	private ImageView iv_normal;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_reimbursementsingle);
		initView();
		initListener();
		initData();
	}
	private void initView(){
		mtitile_tv=(TextView) findViewById(R.id.content_title);
		mback_imbt=(ImageButton) findViewById(R.id.back_imbt);
		iv_normal = (ImageView) findViewById(R.id.reimbursementSingle_normal_iv);
		mListView=(XListViewSwipeMenu) findViewById(R.id.reimbursementSingle_listView);
		mListView.setPullLoadEnable(true);
		// Every row gets one red delete action 90 dp wide. The menu click handler in initListener
		// decides whether pressing it does anything.
		mListView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(ReimbursementSingleActivity.this);
				deleteItem.setBackground(R.color.red);
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(18);
				deleteItem.setWidth(dp2px(90));
				menu.addMenuItem(deleteItem);
			}
		});
	}
	private void initData(){
		mtitile_tv.setText("报销列表");
		mdata=new ArrayList<ReimbursementSingleMode>();
		madpter=new MyConsumptionSingleAdpter(mdata, this);
		mListView.setAdapter(madpter);
		Download();

	}
	private void initListener(){
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			// Only claims with status "-1" or "2" are sent for deletion. For any other status the
			// swipe action does nothing. Here position indexes mdata directly.
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				
				
				ReimbursementSingleMode consumptionMode=mdata.get(position);
				String stute=consumptionMode.getReimbursement_status();
				if(("-1".equals(stute))||("2".equals(stute))){
					RequestParams parm=new RequestParams();
					String _id=mdata.get(position).get_id();
					parm.put("_id",_id);
					HttpGetData.post(ReimbursementSingleActivity.this, "mReim/deleteReimburse", parm, "正在删除---", new Mydeleback(position));
				}

			}
		});
		mback_imbt.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Item positions reported here are one higher than the mdata index, so position-1
			// picks the tapped claim. Request code 5 is the one onActivityResult checks before
			// reloading.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ReimbursementSingleActivity.this,ExamineDetailActivity.class);
				intent.putExtra("id", mdata.get(position-1).get_id());
                intent.putExtra("type", "EXPENSE");
                intent.putExtra("isExaMy",false);
                intent.putExtra("listType","1");
                ReimbursementSingleActivity.this.startActivityForResult(intent, 5);
			}
		});
		mListView.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {
			
			// Pull-to-refresh drops all rows and restarts from page 1.
			@Override
			public void onRefresh() {
				mdata.clear();
				madpter.notifyDataSetChanged();
				start=0;
        		end =9;
        		Download();
			}
			
			// Moves the window forward ten rows. From 0..9 this gives start 10 and end 19, so
			// Download asks for page 2.
			@Override
			public void onLoadMore() {
				start=end+1;
	    		end=end+10;
	    		Download();
			}
		});
	}
	/**
	 * Requests one page, with page = start/10 + 1. For example, start 20 gives page 3.
	 */
	private void Download(){
		RequestParams params=new RequestParams();
		params.put("page",String.valueOf(start/10+1));
		params.put("pageSize",String.valueOf(10));
		HttpGetData.post(this, "mReim/reimbursementList", params,"",new Mycallback());
	}
	/**
	 * Appends the claims in resultctx.list to mdata without clearing it, so the reload paths clear
	 * mdata first. The empty-state image replaces the list only when the page is empty and nothing
	 * has been loaded yet; an empty later page just adds nothing. A missing reimburse_des becomes
	 * an empty string, and missing Subsidy or consumptionDetail arrays become empty lists. Any
	 * other missing field throws, which leaves the rows parsed before it in mdata.
	 */
	private void  parserJson(JSONObject json){
		try {
			JSONObject jsonn=json.getJSONObject("resultctx");
			if(jsonn.has("list"))
			{
				JSONArray listarray=jsonn.getJSONArray("list");
				int lenght=listarray.length();
				if(lenght==0 && mdata.size()==0){
					mListView.setVisibility(View.GONE);
					iv_normal.setVisibility(View.VISIBLE);
					iv_normal.setBackgroundResource(R.drawable.reimbursementsingle_normal_icon);
				}else{
					mListView.setVisibility(View.VISIBLE);
					iv_normal.setVisibility(View.GONE);
					for(int i=0;i<lenght;i++){
						JSONObject itemjson=listarray.getJSONObject(i);
						ReimbursementSingleMode mode=new ReimbursementSingleMode();
						mode.setTs(itemjson.getString("ts"));
						mode.set_id(itemjson.getString("_id"));
						mode.setReimbursement_status(itemjson.getString("reimbursement_status"));
						if(itemjson.has("reimburse_des")){
							mode.setReimburse_des(itemjson.getString("reimburse_des"));
						}else{
							mode.setReimburse_des("");
						}
						List<SubsidyMode> arraylist=new ArrayList<SubsidyMode>();
						if(itemjson.has("Subsidy")){
							JSONArray array=itemjson.getJSONArray("Subsidy");
							int size=array.length();
							for (int j = 0; j < size; j++) {
								JSONObject cjson=array.getJSONObject(j);
								SubsidyMode smode=new SubsidyMode();
								smode.setAmount(cjson.getString("amount"));
								smode.setSubsidy_es(cjson.getString("subsidy_es"));
								arraylist.add(smode);
							}
						}
						List<ConsumptionRecor> listcodes=new ArrayList<ConsumptionRecor>();
						if(itemjson.has("consumptionDetail")){
							JSONArray codarray=itemjson.getJSONArray("consumptionDetail");
							int codesize=codarray.length();
							for (int n = 0; n <codesize ; n++) {
								ConsumptionRecor recod =new ConsumptionRecor();
								JSONObject codeobj=codarray.getJSONObject(n);
								recod.setConsumption_date(codeobj.getString("consumption_date"));
								recod.setM_id(codeobj.getString("_id"));
								recod.setM_status(codeobj.getString("consumption_status"));
								recod.setMcreate_time(codeobj.getString("create_time"));
								recod.setMts(codeobj.getString("ts"));
								recod.setMemployee_id(codeobj.getString("employee_id"));
								recod.setMjiner(codeobj.getString("consumption_amount"));
								// Every consumption record attached to a claim is marked as
								// selected.
								recod.setIsselect(true);
								recod.setMmiaoshu(codeobj.getString("consumption_description"));
								listcodes.add(recod);
							}
						}
						mode.setConsumptionDetail(listcodes);
						mode.setSubsidyModes(arraylist);
						mode.setAmount(itemjson.getString("amount"));
						mdata.add(mode);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
            	// RESULT_OK from the detail screen (an action closed it) discards all rows and reloads
            	// from page 1.
            	if(resultCode == RESULT_OK){
            		mdata.clear();
            		madpter.notifyDataSetChanged();
            		start=0;
            		end=9;
                    Download();
            	}
                break;
            default:
                break;
        }
    }
	
	private class Mycallback implements HttpGetData.getDataCallBack{

		@Override
		public void succcess(String res) {
			try {
				JSONObject json=new JSONObject(res);
				parserJson(json);
				// The adapter is refreshed, and the pull indicators stopped, once a response parses
				// as JSON.
				madpter.notifyDataSetChanged();
				onLoad();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A failed load-more steps the window back ten rows, so the next attempt asks for the same
		 * page again. A failed first page leaves the window at 0..9.
		 */
		@Override
		public void fail(String error) {
			if(start>0){
				start-=ROW_COUNT;
				end-=ROW_COUNT;
			}
			onLoad();
			Toast.makeText(ReimbursementSingleActivity.this, "请稍后再试！", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * Stops both pull indicators and stamps the list header with the current time from DateUtils.
	 */
	public void onLoad() {
	    mListView.stopRefresh();
	    mListView.stopLoadMore();
	    mListView.setRefreshTime(DateUtils.getDate());
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_imbt:
			finish();
			break;
		}
	}
	/**
	 * Handles the delete response for the row index captured when the request was sent. On success
	 * it removes that row and sends a broadcast with action android.intent.action.MY_BROADCAST.
	 */
	class Mydeleback implements HttpGetData.getDataCallBack{

		private int mposition=0;
		public  Mydeleback(int position ){
			mposition=position;
		}
		@Override
		public void succcess(String res) {
			mdata.remove(mposition);
			madpter.notifyDataSetChanged();
			Intent intent = new Intent ("android.intent.action.MY_BROADCAST"); 
			sendBroadcast(intent); 
			
		}

		@Override
		public void fail(String error) {
			Toast.makeText(ReimbursementSingleActivity.this, "删除失败", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Converts dp to pixels using the screen density, truncating any fraction. For example, 90 dp
	 * at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * Dialog button listener. For type 0 it posts the same delete request as the swipe menu for
	 * the stored position; any other type does nothing.
	 */
	class  MyDailoglisenler implements DialogInterface.OnClickListener{

		private int mposition=0;
		private int type=0;
		public MyDailoglisenler(int position, int type ){
			mposition=position;
			this.type= type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(type){
			case 0:
				RequestParams parm=new RequestParams();
				String _id=mdata.get(mposition).get_id();
				parm.put("_id",_id);
				HttpGetData.post(ReimbursementSingleActivity.this, "mReim/deleteReimburse", parm, "正在删除---", new Mydeleback(mposition));
				break;
			}

		}

	}
}
