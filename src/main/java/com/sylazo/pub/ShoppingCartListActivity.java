/*
 * Lists shopping cart trade records fetched from the server one page at a time. Pull-to-refresh
 * starts again from page 1, and pull-up appends the next page to the same list. start and end mark
 * the row window of the current request; getData turns start into a page number and adds each
 * parsed record to mData. Both callbacks then redraw the list, stop the list indicators and update
 * the empty-state image.
 */
package com.sylazo.pub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.ShoppingListAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.ShoppingCart;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Rows per page; start and end move by this amount, e.g. rows 0–19, then 20–39.
	 */
	private final int ROW_COUNT = 20;
	private int start = 0;
	private int end = 19;
	private ArrayList<ShoppingCart> mData;
	private ShoppingListAdapter mAdpter;
	private XListViewSwipeMenu mListView;
	private ImageButton mback;
	private TextView mtitile;
	private ImageView imageView_null;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_list);
		mContext = ShoppingCartListActivity.this;
		initView();
		setListeners();
		initData();
		getData();
	}

	private void initData() {
		mData = new ArrayList<ShoppingCart>();
		mAdpter = new ShoppingListAdapter(mContext,mData);
		mListView.setAdapter(mAdpter);
	}

	private void initView() {
		mtitile = (TextView) findViewById(R.id.content_title);
		mback = (ImageButton) findViewById(R.id.back_imbt);
		imageView_null = (ImageView) findViewById(R.id.imageView_null);
		mListView = (XListViewSwipeMenu) findViewById(R.id.listView_leave);
		mtitile.setText(getString(R.string.title_shopping_cart));
		//设置是可否能上拉加载更多
		mListView.setPullLoadEnable(true);
	}

	private void setListeners() {
		mback.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
			
		});
		
		
		//listview下拉刷新上拉加载
		mListView.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				// The list is cleared and redrawn before the window reset, so old rows do not stay
				// on screen while page 1 loads.
				mData.clear();
				mAdpter.notifyDataSetChanged();
				start = 0;
				end = 19;
				getData();
			}
			//上拉加载
			@Override
			public void onLoadMore() {
				// Moves the window forward one page: start 0 and end 19 become start 20 and end
				// 39.
				start = end + 1;
				end += ROW_COUNT;
				getData();
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// Page numbers start at 1: start 0 requests page 1, and start 40 requests page 3.
		params.put("page", String.valueOf((start / ROW_COUNT) + 1));
		params.put("pageSize", String.valueOf(ROW_COUNT));
		
		HttpGetData.post(this,"mShoppingCart/tradeList",params,
				"加载中",new HttpGetData.getDataCallBack() {
					@Override
					public void succcess(String res) {
						try {
							// Records are under resultctx.list. A reply without list adds nothing,
							// and a reply without resultctx throws a JSONException, which is
							// caught below.
							JSONObject jsonn=new JSONObject(res).getJSONObject("resultctx");
							if(jsonn.has("list")){
							JSONArray listarray=jsonn.getJSONArray("list");
							for (int i = 0; i <listarray.length(); i++) {
								ShoppingCart model = new ShoppingCart();
								JSONObject itemObj = listarray.getJSONObject(i);
								// Each field is read by its server key through
								// JsonUtils.getJSONString.
								model.setId(JsonUtils.getJSONString(itemObj,"_id"));
								model.setTitle(JsonUtils.getJSONString(itemObj,"title"));
								model.setAmount(JsonUtils.getJSONString(itemObj,"amount"));
								model.setPayDate(JsonUtils.getJSONString(itemObj,"payDate"));
								model.setPayType(JsonUtils.getJSONString(itemObj,"payType"));
								model.setCompany_id(JsonUtils.getJSONString(itemObj,"company_id"));
								model.setPayType(JsonUtils.getJSONString(itemObj,"payType"));
								mData.add(model);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even after a JSON error, so the list redraws, the indicators stop
						// and the empty image updates.
						mAdpter.notifyDataSetChanged();
						onLoad();
						onListNull();
					}
					@Override
					public void fail(String error) {
						// A failed load-more goes back to the last page that loaded, so it is requested again.
						if (start > 0) {
							start -= ROW_COUNT;
							end -= ROW_COUNT;
						}
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
						mAdpter.notifyDataSetChanged();
						onLoad();
						onListNull();
					}});
	}

	//判断listview有无数据
	private void onListNull() {
		// The empty-state image is shown only when no record has loaded.
		if (mData.size() == 0) {
			imageView_null.setVisibility(View.VISIBLE);
		} else {
			imageView_null.setVisibility(View.GONE);
		}
	}

	//停止刷新加载和刷新
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// 设置刷新时间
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
}
