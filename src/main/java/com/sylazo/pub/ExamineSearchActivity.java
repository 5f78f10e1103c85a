/*
 * Shows paged results of an approval search whose criteria arrive as intent extras, as
 * ExamineSearchKeyActivity sends them. getData builds a JSON query and a page number from those
 * criteria and posts them. Mycallback then parses the reply, appends the rows to examineData (the
 * list the adapter shows), stops the list's pull indicators and toggles the empty image. start and
 * end track the row window of the latest request: pull-down resets them, load-more advances them
 * by ROW_COUNT, and a failed request rolls them back.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.StringUtil;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.ExamineListAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.ExaminelistModel;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineSearchActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton mback_imgbt;
	private XListViewSwipeMenu mListView;
	private ExamineListAdapter mAdapter;
	private TextView mtitle_tv;
	private ImageView imageView_null;
	
	private String mKey;
	private String exaState;
	private String exaDjtext;
	private String exaStartDate;
	private String exaEndDate;
	/**
	 * Holds rows from every loaded page in load order; the adapter is built over this list, so the
	 * list is appended to or cleared and the adapter is then notified.
	 */
	private ArrayList<ExaminelistModel> examineData = new ArrayList<ExaminelistModel>();
	private final int ROW_COUNT = 10;// 每次加载的条数
	/**
	 * Zero-based first row of the current page; getData sends start/10+1 as the page, so start 0
	 * asks for page 1 and start 10 for page 2.
	 */
	private int start = 0;
	private int end = ROW_COUNT-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_search_activity);
		initViews();
		setListeners();
		getData("加载中");
	}
	
	private void initViews() {
		// The two-argument getString returns "" for a missing extra, so StrToStrStatus and
		// StrToStr get a string to compare.
		mKey = getIntent().getExtras().getString("mKey", "");
		exaState = getIntent().getExtras().getString("exaState", "");
		exaDjtext = getIntent().getExtras().getString("exaDjtext", "");
		exaStartDate = getIntent().getExtras().getString("exaStartDate", "");
		exaEndDate = getIntent().getExtras().getString("exaEndDate", "");
		imageView_null = (ImageView) findViewById(R.id.imageView_null);
		
		mListView = (XListViewSwipeMenu) this.findViewById(R.id.listView);
		mListView.setPullLoadEnable(true);
		mAdapter = new ExamineListAdapter(this, examineData);
		mListView.setAdapter(mAdapter);
		
		mtitle_tv   = (TextView) findViewById(R.id.content_title);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mtitle_tv.setText(getString(R.string.title_exa_search_result));
		mback_imgbt.setOnClickListener(this);
	}
	
	
	private void setListeners() {
		mback_imgbt.setOnClickListener(this);
		
		mListView.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing first makes a refresh show only the new first page, because a
				// successful reply only appends.
				examineData.clear();
				mAdapter.notifyDataSetChanged();
				start = 0;
				end = ROW_COUNT - 1;
				getData("");
			}

			@Override
			public void onLoadMore() {
				// Example: start 0 and end 9 become start 10 and end 19, so getData requests page
				// 2.
				start = end + 1;
				end += ROW_COUNT;
				getData("");
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The code treats list positions as one ahead of examineData indices, so position
				// 1 opens the first loaded row.
				int pos = position -1;
				String userID = UserInforinstens.getuserInstens().getPersonID(); 
				//true是自己的审批,
				boolean isExaMy = StringUtil.getStrToBoolean(userID, examineData.get(pos).pk_create, true);
				Intent intent = new Intent(ExamineSearchActivity.this,ExamineDetailActivity.class);
				intent.putExtra("title", examineData.get(pos).title);
				intent.putExtra("type", examineData.get(pos).type);
				intent.putExtra("id", examineData.get(pos).id);
				intent.putExtra("status", examineData.get(pos).status);
				intent.putExtra("create_time", examineData.get(pos).create_time);
				intent.putExtra("employee_name", examineData.get(pos).employee_name);
				intent.putExtra("isExaMy", isExaMy);
				startActivity(intent);
				
			}
		});
	}
	
	public String strToJson(String Str1,String Str2,String Str3,String Str4,String Str5) {
		JSONObject jsonprent = null;
		try {
			jsonprent = new JSONObject();
			jsonprent.put("title", Str1);
			jsonprent.put("isDeal", StrToStrStatus(Str2));
			jsonprent.put("approveType", StrToStr(Str3));
			jsonprent.put("begindate", Str4);
			jsonprent.put("endDate", Str5);
		} catch (Exception e) {
			Log.d("logcart", e.toString());
		}
		return jsonprent.toString();
	}
	
	/**
	 * Maps the state label to the isDeal code: "未处理" gives "n", "已处理" gives "y", and "全部" or any
	 * other text gives an empty string.
	 */
	public static String StrToStrStatus(String str) {
		if(str.equals("全部")) {
			return "";
		}else if (str.equals("未处理")) {
			return "n";
		}else if (str.equals("已处理")) {
			return "y";
		}
		return "";
	}
	
	/**
	 * Maps the document-type label to the approveType code; "全部" and any unlisted label give an
	 * empty string.
	 */
	public static String StrToStr(String str) {
		if(str.equals("请假")) {
			return "LEAVE";
		}else if (str.equals("报销")) {
			return "EXPENSE";
		}else if (str.equals("考勤")) {
			return "ATTENDANCE";
		}else if (str.equals("通用")) {
			return "OTHER";
		}
		return "";
	}
	
	private void getData(String msg) {
		RequestParams params = new RequestParams();
		// pageSize stays 10 to match ROW_COUNT, which keeps start/10 equal to the number of pages
		// already loaded.
		params.put("page", String.valueOf((start / 10) + 1));
		params.put("pageSize", String.valueOf(10));
		String para = strToJson(mKey,exaState,exaDjtext,exaStartDate,exaEndDate);
		params.put("queryData", para);
		HttpGetData.post(this, "mApproveMessage/searchPage", params, msg, new Mycallback());
	}
	
	private class Mycallback implements HttpGetData.getDataCallBack{
		@Override
		public void succcess(String res) {
			try {
				JSONObject json = new JSONObject(res);
				parserJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs even when parsing failed, so the indicators stop and the empty image
			// reflects the rows already held.
			mAdapter.notifyDataSetChanged();
			onLoad();
			onListNull();
		}
		@Override
		public void fail(String error) {
			// Undoes the load-more advance so the next load-more asks for the same page again; at
			// start 0 nothing changes.
			if (start > 0) {
				start -= ROW_COUNT;
				end -= ROW_COUNT;
			}
			onLoad();
			onListNull();
		}
	}
	
	private void parserJson(JSONObject json) {
		try {
			JSONObject jsonn = json.getJSONObject("resultctx");
			// A reply without a list adds no rows, and a missing resultctx throws, is caught, and
			// also adds none.
			if(jsonn.has("list"))
			{
			JSONArray listarray = jsonn
					.getJSONArray("list");

				for (int i = 0; i < listarray.length(); i++) {
					ExaminelistModel model = new ExaminelistModel();
					JSONObject itemObj = listarray.getJSONObject(i);
					model.setId(JsonUtils.getJSONString(itemObj,"_id"));
					model.setTitle(JsonUtils.getJSONString(itemObj,"title"));
					model.setType(JsonUtils.getJSONString(itemObj,"type"));
					model.setCreate_time(JsonUtils.getJSONString(itemObj,"create_time"));
					model.setStatus(JsonUtils.getJSONString(itemObj,"status"));
					model.setForeign_id(JsonUtils.getJSONString(itemObj,"foreign_id"));
					model.setEmployee_name(JsonUtils.getJSONString(itemObj,"create_name"));
					model.setPk_create(JsonUtils.getJSONString(itemObj,"pk_create"));
					examineData.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onListNull() {
		if (examineData.size() == 0) {
			imageView_null.setVisibility(View.VISIBLE);
		} else {
			imageView_null.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stops both the refresh and the load-more animation whichever one started the request, then
	 * stamps the refresh time.
	 */
	private void onLoad() {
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
		default:
			break;
		}
	}

	/**
	 * 输入框的非空判断
	 */
	private boolean validateInfo(String content) {
		// Returns true for non-empty content; for null or empty text it shows the exa_content_null
		// toast and returns false.
		boolean qualified = false;
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.exa_content_null));
		} else {
			qualified = true;
		}
		return qualified;
	}
}
