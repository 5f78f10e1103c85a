/*
 * Displays orders requested from mShoppingCart/orderList with status 1, in pages of ROW_COUNT
 * rows. The fragment creates its view, attaches refresh, load-more and click listeners, then
 * builds MyOrderAdapter over mDatas and loads page 1. Mycallback turns each response into Order
 * objects holding Commodity lists, appends them to mDatas, and notifies the adapter. start and end
 * record the current row window: resets start it at 0, load-more advances it, and failures step it
 * back.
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
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MyOrderAdapter;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.ben.Order;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitSendFragment extends Fragment {

	private XListViewSwipeMenu mListView;
	private MyOrderAdapter adapter;
	/**
	 * This is the instance the adapter renders, so it is always cleared in place and never
	 * replaced.
	 */
	private ArrayList<Order> mDatas = new ArrayList<Order>();
	private View view;
	private final int ROW_COUNT = 10;
	private int start = 0;
	/**
	 * end is start + ROW_COUNT - 1, so the first window is rows 0..9.
	 */
	private int end = ROW_COUNT - 1;

	private LinearLayout mContainer_noorder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.myorder_fragment_activity,
				null);
		initView();
		initListener();
		initData();
		// initData comes last so the first request is sent once views and listeners are set up.
		return view;
	}

	private void initView() {
		mListView = (XListViewSwipeMenu) view
				.findViewById(R.id.myorder_listview);
		mListView.setPullLoadEnable(true);
		mContainer_noorder = (LinearLayout) view
				.findViewById(R.id.myorder_container_noorder);
	}

	private void initData() {
		adapter = new MyOrderAdapter(getActivity(), mDatas,
				new MyOrderAdapter.RefreshDataCallBack() {

					@Override
					public void refreshData() {
						// start and end are reset, so this reloads page 1. The list is notified
						// before the response arrives, so it shows empty
						// until then.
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
		mListView
				.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {

					@Override
					public void onRefresh() {
						mDatas.clear();
						// The list is emptied on screen right away, before the new page-1 request
						// is sent.
						adapter.notifyDataSetChanged();
						start = 0;
						end = ROW_COUNT - 1;
						loadData();

					}

					@Override
					public void onLoadMore() {
						// Shifts the window by ROW_COUNT: 0..9 becomes 10..19, so the next request
						// asks for page 2.
						start = end + 1;
						end = end + ROW_COUNT;
						loadData();
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mDatas indices lag list positions by one, so position 1 maps to the first loaded
				// order.
				Order order = mDatas.get(position - 1);
				String orderId = order.getOrderId();
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);
				// OrderDetailActivity receives the id under the key orderId.
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}

		});
	}

	private void loadData() {
		// 请求数据
		RequestParams params = new RequestParams();
		params.put("beginDate", "");
		params.put("endDate", "");
		params.put("keyword", "");
		params.put("status", 1);
		// Page numbers are 1-based: start 10 becomes 10 / 10 + 1 = 2.
		params.put("page", String.valueOf(start / ROW_COUNT + 1));
		params.put("pageSize", ROW_COUNT);
		HttpGetData.post(getActivity(), "mShoppingCart/orderList", params, "",
				new Mycallback());
	}

	private void onLoad() {
		// Both indicators stop because this one method ends any refresh or load-more.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getDate());
	}

	class Mycallback implements HttpGetData.getDataCallBack {

		@Override
		public void succcess(String res) {
			JSONObject json = null;
			try {
				json = new JSONObject(res);
				parseJson(json);
				// The adapter sees new rows only after the whole page is parsed. A JSONException
				// appends nothing, but onLoad still runs.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onLoad();
		}

		@Override
		public void fail(String error) {
			// start is always a multiple of ROW_COUNT, so this matches start > 0. A failed
			// load-more from 10..19 returns to 0..9, and page 1 is never stepped back.
			if (start >= ROW_COUNT) {
				start -= ROW_COUNT;
				end -= ROW_COUNT;
			}
			onLoad();
		}

		/**
		 * Each orders array must be present, or a null is dereferenced. count
		 * must be an integer string, or Integer.parseInt throws. Orders are appended, so the empty
		 * view shows only when nothing is loaded at all.
		 */
		private void parseJson(JSONObject json) {
			JSONObject jsonObject = json.optJSONObject("resultctx");
			JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("list");
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				Order order = new Order();
				// The cast needs each list entry to be a JSON object, or a ClassCastException is
				// thrown.
				JSONObject jObj = (JSONObject) jsonArray.opt(i);
				String id = jObj.optString("_id");// id
				String amount = jObj.optString("amount");// 总金额
				String status = jObj.optString("status");
				JSONArray array = jObj.optJSONArray("orders");
				ArrayList<Commodity> data = new ArrayList<Commodity>();
				for (int j = 0; j < array.length(); j++) {
					Commodity commodity = new Commodity();
					JSONObject obj = (JSONObject) array.opt(j);
					String title = obj.optString("title");
					String price = obj.optString("price");
					String count = obj.optString("count");

					JSONArray arr = obj.optJSONArray("imgurls");// 图片数组
					// Keeps only the first image URL. With no images, the commodity's image URL is
					// never set.
					if (arr != null && arr.length() != 0) {
						// 获取第一个
						String imgurls = (String) arr.opt(0);
						commodity.setImageUrl(imgurls);
					}
					commodity.setTitle(title);
					commodity.setPrice(price);
					commodity.setNum(Integer.parseInt(count));
					data.add(commodity);
				}
				order.setOrderId(id);
				order.setAmount(amount);
				order.setStatus(status);
				order.setCommodities(data);

				mDatas.add(order);
			}
			// Decides visibility from the total of all loaded pages, not from this response alone.
			if (mDatas.size() == 0) {
				mContainer_noorder.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mContainer_noorder.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// start and end are reset, so a recreated view requests page 1 again.
		mDatas.clear();
		start = 0;
		end = ROW_COUNT - 1;
	}
}
