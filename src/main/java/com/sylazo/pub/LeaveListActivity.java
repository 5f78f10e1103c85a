/*
 * Shows a paged, pull-to-refresh list of leave approval messages fetched from the server. The
 * fields start and end hold the index range of the current page: refresh resets them, load-more
 * advances them by ROW_COUNT, and getData turns start into a one-based page number for the
 * request. Each reply appends only items whose type is "LEAVE" to mData, which the adapter shares,
 * and then stops the list's loading indicators. Tapping a row opens a detail screen with that
 * item's type and id.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuListView;
import com.sylazo.pub.view.SwipeMenuListView.OnMenuItemClickListener;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.LeaveListAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.ExaminelistModel;
import com.sylazo.pub.view.XListViewSwipeMenu;
import com.sylazo.pub.view.XListViewSwipeMenu.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveListActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton mback;
	private TextView mtitile;
	private Context mContext;
	private XListViewSwipeMenu mListView;
	private LeaveListAdapter mAdpter;
	private ArrayList<ExaminelistModel> mData;
	/**
	 * Not reassigned in this class, so queries send roleType "0" and the detail screen receives
	 * false.
	 */
	private boolean isExaMy = false;

	/**
	 * Page size: 20 items per request.
	 */
	private final int ROW_COUNT = 20;
	// 索引起始值
	private int start = 0;
	/**
	 * Inclusive end index of the current page, so the first page covers indexes 0 to 19.
	 */
	private int end = ROW_COUNT -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_list);
		mContext = this;
		initView();
		setListeners();
		initData();
	}

	private void initData() {
		mData = new ArrayList<ExaminelistModel>();
		mAdpter = new LeaveListAdapter(mContext,mData);
		mListView.setAdapter(mAdpter);
		getData();
	}

	private void initView() {
		mtitile = (TextView) findViewById(R.id.content_title);
		mback = (ImageButton) findViewById(R.id.back_imbt);
		mListView = (XListViewSwipeMenu) findViewById(R.id.listView_leave);
		mtitile.setText(getString(R.string.title_leave_list));
		// Enables the load-more footer, whose callback advances to the next page.
		mListView.setPullLoadEnable(true);
	}

	private void setListeners() {
		mback.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部，位置需减一
				int pos = position - 1;
				Intent mIntent = new Intent(LeaveListActivity.this,ExamineDetailActivity.class);
				// mData order matches the adapter rows because initData gave the adapter this same
				// list instance.
				mIntent.putExtra("type",mData.get(pos).type);
				mIntent.putExtra("id",mData.get(pos).id);
				mIntent.putExtra("isExaMy",isExaMy);
				mIntent.putExtra("listType", "0");
				startActivity(mIntent);
			}
		});

		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
			}
		});

		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clears the old rows before resetting to the first page, so the new reply does
				// not add to them.
				mData.clear();
				mAdpter.notifyDataSetChanged();
				start = 0;
				end = ROW_COUNT - 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// Advances one page, from 0..19 to 20..39, which getData sends as page 2.
				start = end+1;
				end += ROW_COUNT;
				getData();
			}

		});
	}
	
	/**
	 * Returns JSON such as {"approveType":"LEAVE","roleType":"0"}; the boolean maps true to "1"
	 * and false to "0".
	 */
	public String strToJson(String Str1,boolean bon1) {
	    JSONObject jsonprent = null;
	    String Str2 = "0";
	    if(bon1){
	    	 Str2 = "1";
	    }else{
	    	 Str2 = "0";
	    }
		try {  
			jsonprent = new JSONObject();
			jsonprent.put("approveType", Str1);
			jsonprent.put("roleType", Str2);
		}catch (Exception e) {
		       Log.d("logcart", e.toString());
		}
		 return jsonprent.toString();
	}

	// 获取请假列表
	private void getData() {
		RequestParams params = new RequestParams();
		// start/ROW_COUNT+1 turns the start index into a one-based page number: start 40 gives
		// page 3.
		params.put("page",String.valueOf(start/ROW_COUNT+1));
		params.put("pageSize",String.valueOf(ROW_COUNT));
		params.put("queryData", strToJson("LEAVE", isExaMy));
		
		HttpGetData.post(this, "mApproveMessage/searchPage", params, "",
				new HttpGetData.getDataCallBack() {
					// 成功
					@Override
					public void succcess(String res) {
						Log.e("res", res);
						try {
							JSONObject jsonObject = new JSONObject(res);
							// getJSONObject throws if resultctx is missing, which lands in the
							// catch; the adapter refresh and onLoad below still run.
							JSONObject jsonn=jsonObject.getJSONObject("resultctx");
							if(jsonn.has("list")){
								JSONArray listarray= jsonn.getJSONArray("list");
								for (int i = 0; i < listarray.length(); i++) {
									ExaminelistModel model = new ExaminelistModel();
									JSONObject itemObj = listarray.getJSONObject(i);	  
									model.setId(JsonUtils.getJSONString(itemObj, "_id"));
									model.setTitle(JsonUtils.getJSONString(itemObj, "title"));
									model.setType(JsonUtils.getJSONString(itemObj, "type"));
									model.setCreate_time(JsonUtils.getJSONString(itemObj, "create_time"));
									model.setStatus(JsonUtils.getJSONString(itemObj, "status"));
									model.setForeign_id(JsonUtils.getJSONString(itemObj, "foreign_id"));
									model.setEmployee_name(JsonUtils.getJSONString(itemObj, "create_name"));
								    // Rows of other types are parsed but not added, so a page can
								    // add fewer than 20 items.
								    if("LEAVE".equals(JsonUtils.getJSONString(itemObj, "type"))){
								    	mData.add(model);
								    }
								}
							}	
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
						mAdpter.notifyDataSetChanged();
						// Stops both the refresh and load-more indicators, whichever started this
						// request.
						onLoad();
				}

					@Override
					public void fail(String error) {
						// A failed load-more rolls the range back one page so the next attempt
						// requests the same page again; at start 0 nothing changes.
						if (start > 0) {
							start -= ROW_COUNT;
							end -= ROW_COUNT;
						}
						onLoad();
					}
			});
	}

	// 停止刷新加载动作
	private void onLoad() {
		// Both stop calls are made because this one method serves both refresh and load-more.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getDate());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		}
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen density, truncating the
	 * result: 10dp at density 2.0 gives 20.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
}
