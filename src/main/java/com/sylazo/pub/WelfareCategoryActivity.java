/*
 * Shows a grid of category choices and returns the chosen one's id to the caller as this
 * activity's result. Two fixed entries go at the head of mDatas, then a request for up to ten
 * server categories is sent. When the response arrives, parserJson appends those categories after
 * the fixed ones and the adapter is told to redraw. The adapter reads mDatas directly, so a grid
 * position is also the list index, and the item click listener relies on that to pick the entry.
 */
package com.sylazo.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Welfares;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareCategoryActivity extends BaseActivity implements View.OnClickListener{
	
	private GridView gv_category;
	private TextView mtitile;
	private ImageButton mback_bt;
	/**
	 * Page size sent as the "count" request parameter.
	 */
	private final int ROW_COUNT = 10;
	private int start = 0;
	private int end = 9;
	private MyAdapter mAdapter;
	private ArrayList<Welfares> mDatas = new ArrayList<Welfares>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		// initView must run first, because initListener and initData both use the views it looks
		// up.
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_welfarecategory);
		mtitile = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);
		gv_category = (GridView)findViewById(R.id.welfarecategory_gv);
	}
	private void initData() {
		mtitile.setText("分类");	
		
		// The fixed entries occupy positions 0 and 1, so server categories always start at
		// position 2.
		Welfares all = new Welfares();
		all.set_id("");
		all.setCategory_name("全部");
		mDatas.add(all);
		Welfares recommend = new Welfares();
		recommend.set_id("tj");
		recommend.setCategory_name("推荐");
		mDatas.add(recommend);
		// mAdapter is only created after this request is sent, and Mycallback calls
		// notifyDataSetChanged on it, so the response must arrive after this method returns.
		loadData();
		mAdapter = new MyAdapter();
		gv_category.setAdapter(mAdapter);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// startline is fixed at 1, so only the first ROW_COUNT categories are ever requested.
		params.put("startline", 1);
		params.put("count", ROW_COUNT);
		HttpGetData.post(WelfareCategoryActivity.this, "mCategory/list", params, "", new Mycallback());
	}

	private void initListener() {
		mback_bt.setOnClickListener(this);
		gv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mDatas directly, in the same order the adapter draws the grid.
				Welfares welfares = mDatas.get(position);
				String _id = welfares.get_id();
				Intent intent = new Intent();
                intent.putExtra("_id", _id);
                // The caller receives RESULT_OK with the entry's id under the "_id" extra, and the
                // screen closes.
                setResult(Activity.RESULT_OK, intent);
                finish();
			}

		});
	}
	
	/**
	 * If "resultctx" or its "list" is absent, mDatas is left with only the fixed entries;
	 * otherwise each array element becomes one Welfares, appended in response order.
	 */
	private void parserJson(JSONObject json) {
		JSONObject jObject = null;
		JSONArray jArr = null;
		jObject = json.optJSONObject("resultctx");
		if (jObject == null) {
			return;
		}
		jArr = jObject.optJSONArray("list");
		if (jArr == null) {
			return;
		}
		for (int i = 0; i < jArr.length(); i++) {
			Welfares welfares = new Welfares();
			JSONObject jObj = (JSONObject) jArr.opt(i);
			String category_name = jObj.optString("category_name");
			welfares.setCategory_name(category_name);
			String _id = jObj.optString("_id");
			welfares.set_id(_id);
			String category_sn = jObj.optString("category_sn");
			welfares.setCategory_sn(category_sn);
			mDatas.add(welfares);
		}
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
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A new row view is inflated and its holder is stored as the tag; a recycled view
			// reuses its tagged holder instead.
			if(convertView == null){
				convertView = View.inflate(WelfareCategoryActivity.this, R.layout.item_welfare_category_gv, null);
				holder.tv_Scheme_name = (TextView)convertView.findViewById(R.id.welfare_category_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv_Scheme_name.setText(mDatas.get(position).getCategory_name());
			return convertView;
		}
	}
	class ViewHolder{
		public TextView tv_Scheme_name;
	}
	private class Mycallback implements HttpGetData.getDataCallBack {
		@Override
		public void succcess(String res) {
			// If the body is not valid JSON, the error is only logged, but the adapter is still
			// notified, so the grid shows the two fixed entries.
			try {
				JSONObject json = new JSONObject(res);
				parserJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void fail(String error) {
		}

	}

}
