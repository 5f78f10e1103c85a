/*
 * Shows a paged list of orders from the mShoppingCart/orderList endpoint, filtered by a status
 * string. The status travels in the fragment arguments and is read back in onCreateView, which
 * builds the views, wires the listeners and loads the first page. Paging keeps a row window
 * start..end of ROW_COUNT rows: refresh resets it to page 1, load-more moves it forward, and a
 * failed load moves it back. Mycallback parses each response into Order objects appended to
 * mDatas, which the adapter shows, then switches between the list and the empty-state layout.
 */
package com.sylazo.pub.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.OrderDetailActivity;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MyOrderAdapter;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.ben.Order;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends Fragment {
	private View view;
	private XListViewSwipeMenu mListView;
	private ArrayList<Order> mDatas = new ArrayList<Order>();
	private MyOrderAdapter adapter;
	/**
	 * Page size; start and end are row indexes of the current page, 0..9 for page 1 and 10..19 for
	 * page 2.
	 */
	private final int ROW_COUNT = 10;
	private int start = 0;
	private int end = ROW_COUNT - 1;

	private LinearLayout mContainer_noorder;
	private String mStatus = "";

	/**
	 * Also stores the status in the arguments, so it survives the system recreating the fragment
	 * through the empty constructor.
	 */
	public AllOrderFragment(String status) {
		mStatus = status;
		Bundle args = new Bundle();
		args.putString("status", status);
		setArguments(args);
	}

	/**
	 * For the system, which recreates the fragment with its arguments.
	 */
	public AllOrderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads status from the arguments rather than the field, since a recreated fragment has
		// only the arguments.
		mStatus = getArguments().getString("status");
		view = View.inflate(getActivity(), R.layout.myorder_fragment_activity, null);
		initView();
		initListener();
		initData();
		return view;
	}

	private void initView() {
		mListView = (XListViewSwipeMenu) view.findViewById(R.id.myorder_listview);
		// Enables pull-up load-more; onLoadMore below advances the page window.
		mListView.setPullLoadEnable(true);
		mContainer_noorder = (LinearLayout) view.findViewById(R.id.myorder_container_noorder);
	}

	private void initData() {
		adapter = new MyOrderAdapter(getActivity(), mDatas, new MyOrderAdapter.RefreshDataCallBack() {

			@Override
			public void refreshData() {
				// start and end are reset, so this reloads from page 1.
				mDatas.clear();
				start = 0;
				end = ROW_COUNT - 1;
				loadData();
				adapter.notifyDataSetChanged();
			}
		});
		mListView.setAdapter(adapter);
		loadData();
	}

	private void initListener() {
		mListView.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clears the list before the request, so the reply is appended to an empty list.
				mDatas.clear();
				adapter.notifyDataSetChanged();
				start = 0;
				end = ROW_COUNT - 1;
				loadData();
			}

			@Override
			public void onLoadMore() {

				// Moves the window one page forward, so 0..9 becomes 10..19 and loadData asks for
				// page 2.
				start = end + 1;
				end += ROW_COUNT;
				loadData();

			}
		});
		/** 订单 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts position down by one before indexing mDatas, so list position 1 opens the
				// first order.
				Order order = (Order) mDatas.get(position - 1);
				String orderId = order.getOrderId();
				Intent intent = new Intent(AllOrderFragment.this.getActivity(), OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});

	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// The page number comes from start: start 0 gives page 1, start 10 gives page 2, and start
		// 20 gives page 3.
		params.put("page", String.valueOf((start / ROW_COUNT) + 1));
		params.put("pageSize", ROW_COUNT);
		// Date range and keyword are sent empty, so only status filters the list.
		params.put("beginDate", "");
		params.put("endDate", "");
		params.put("keyword", "");
		params.put("status", mStatus);
		HttpGetData.post(getActivity(), "mShoppingCart/orderList", params, "", new Mycallback());
	}

	class Mycallback implements HttpGetData.getDataCallBack {

		@Override
		public void succcess(String res) {
			try {
				JSONObject json = new JSONObject(res);
				parseJson(json);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both the refresh and load-more indicators are stopped even after a JSONException.
			onLoad();
		}

		/**
		 * Each entry of resultctx.list becomes an Order, and its orders array becomes that order's
		 * Commodity list; a missing list adds nothing.
		 */
		private void parseJson(JSONObject json) {
			JSONObject jsonObject = json.optJSONObject("resultctx");
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				Order order = new Order();
				JSONObject jObj = (JSONObject) jsonArray.opt(i);
				String id = jObj.optString("_id");
				String amount = jObj.optString("amount");
				String status = jObj.optString("status");
				JSONArray array = jObj.optJSONArray("orders");
				ArrayList<Commodity> data = new ArrayList<Commodity>();
				for (int j = 0; j < array.length(); j++) {
					Commodity commodity = new Commodity();
					JSONObject obj = (JSONObject) array.opt(j);
					String title = JsonUtils.getJSONString(obj, "title");
					String price = JsonUtils.getJSONString(obj, "price");
					String count = JsonUtils.getJSONString(obj, "count");
					JSONArray arr = obj.optJSONArray("imgurls");
					// Keeps only the first image url; with no imgurls array the commodity gets no
					// image url.
					if (arr != null && arr.length() != 0) {
						String imgurls = (String) arr.opt(0);
						commodity.setImageUrl(imgurls);
					}
					// id and pk_product are both filled from pk_product.
					commodity.setId(JsonUtils.getJSONString(obj, "pk_product"));
					commodity.setPk_product(JsonUtils.getJSONString(obj, "pk_product"));
					commodity.setSupplier_name(JsonUtils.getJSONString(obj, "supplier_name"));
					commodity.setPk_supplier(JsonUtils.getJSONString(obj, "pk_supplier"));
					// count arrives as a string and is parsed into the quantity.
					commodity.setNum(Integer.parseInt(count));
					commodity.setTitle(title);
					commodity.setPrice(price);
					data.add(commodity);
				}
				order.setOrderId(id);
				order.setAmount(amount);
				order.setStatus(status);
				order.setCommodities(data);
				mDatas.add(order);
			}
			// The empty-state layout appears only when no order has been loaded on any page so
			// far.
			if (mDatas.size() == 0) {
				mContainer_noorder.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mContainer_noorder.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void fail(String error) {
			// Undoes the load-more step on failure, so 10..19 goes back to 0..9 and the next
			// load-more asks for the same page again; page 1 stays as it is.
			if (start > 0) {
				start -= ROW_COUNT;
				end -= ROW_COUNT;
			}
			onLoad();
		}

	}

	/**
	 * Ends both pull indicators and stamps the refresh time, after success and after failure.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getDate());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the loaded orders with the view; onCreateView loads them again from page 1.
		mDatas.clear();
		start = 0;
		end = ROW_COUNT - 1;
	}

}
