/*
 * Loads transaction records from the server in pages of twenty and shows them in a swipe-menu list
 * with pull-to-refresh and load-more. start and end track the row range of the latest request.
 * getData turns start into a page number, posts to "mTransation/list", parses the returned list
 * into mData and refreshes the adapter. Refresh clears the list and returns to the first page,
 * load-more advances one page, and a failed load-more rolls the range back. After each response,
 * successful or failed, both list indicators stop and the empty-list image is toggled.
 */
package com.sylazo.pub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.Utils.net.HttpGetData.getDataCallBack;
import com.sylazo.pub.adpter.TransationListAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Transation;
import com.sylazo.pub.view.XListViewSwipeMenu;
import com.sylazo.pub.view.XListViewSwipeMenu.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransationListActivity extends BaseActivity implements OnClickListener {

	private ImageButton mback;
	private TextView mtitile;
	private XListViewSwipeMenu mListView;
	private TransationListAdapter mAdpter;
	private Context mContext;
	private ImageView imageView_null;

	private ArrayList<Transation> mData;
	/**
	 * Page size; start moves only in steps of this size, so start / ROW_COUNT gives the page
	 * index.
	 */
	private final int ROW_COUNT = 20;
	/**
	 * Zero-based index of the first row of the latest requested page; end is the last row of that
	 * page.
	 */
	private int start = 0;
	private int end = ROW_COUNT - 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_list);
		mContext = this;
		initView();
		setListeners();
		initData();
		// initData must come before getData, because the callback appends into mData and notifies
		// the adapter that initData creates.
		getData();
	}
	private void initData() {
		mData = new ArrayList<Transation>();
		mAdpter = new TransationListAdapter(mContext, mData);
		mListView.setAdapter(mAdpter);
	}
	private void initView() {
		mtitile = (TextView) findViewById(R.id.content_title);
		mback = (ImageButton) findViewById(R.id.back_imbt);
		imageView_null = (ImageView) findViewById(R.id.imageView_null);
		mListView = (XListViewSwipeMenu) findViewById(R.id.listView_leave);
		mtitile.setText(getString(R.string.title_transation));

		mListView.setPullLoadEnable(true);
	}
	private void setListeners() {
		mback.setOnClickListener(this);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing first keeps the rows from doubling when page one is appended again.
				mData.clear();
				mAdpter.notifyDataSetChanged();
				start = 0;
				end = ROW_COUNT - 1;
				getData();

			}

			@Override
			public void onLoadMore() {
				// Moves to the next range, e.g. 0–19 becomes 20–39, and getData then asks for page
				// 2.
				start = end + 1;
				end = end + ROW_COUNT;
				getData();

			}
		});

	}
	private void getData() {
		RequestParams params = new RequestParams();

		// Page numbers are one-based: start 0 gives page 1, and start 40 gives page 3.
		params.put("page", String.valueOf(start / ROW_COUNT + 1));
		params.put("pageSize", String.valueOf(ROW_COUNT));


		HttpGetData.post(this, "mTransation/list", params, "加载中", new getDataCallBack() {

			@Override
			public void succcess(String res) {

				try {

					JSONObject json = new JSONObject(res);
					JSONObject jsonn = json.getJSONObject("resultctx");
					// A response with no "list" array adds nothing; if "resultctx" is missing,
					// getJSONObject throws and the catch below leaves mData unchanged.
					if (jsonn.has("list")) {
						JSONArray listarray = jsonn.getJSONArray("list");
						for (int i = 0; i < listarray.length(); i++) {
							Transation model = new Transation();
							JSONObject itemObj = (JSONObject) listarray
									.getJSONObject(i);

							model.setId(JsonUtils.getJSONString(itemObj, "_id"));
							model.setMemo(JsonUtils.getJSONString(itemObj, "memo"));
							model.setMoney(JsonUtils.getJSONString(itemObj, "money"));
							model.setType(JsonUtils.getJSONString(itemObj, "type"));
							model.setAccount_id(JsonUtils.getJSONString(itemObj,
									"account_id"));
							model.setEmployee_id(JsonUtils.getJSONString(itemObj, "employee_id"));
							model.setOperate_time(JsonUtils.getJSONString(itemObj, "operate_time"));
							model.setCreate_time(JsonUtils.getJSONString(itemObj, "create_time"));
							model.setTs(JsonUtils.getJSONString(itemObj, "ts"));
							mData.add(model);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after a parse error too, so the indicators stop and the empty image still
				// updates.
				mAdpter.notifyDataSetChanged();
				onLoad();
				onListNull();

			}

			@Override
			public void fail(String error) {
				// Undoes the advance made in onLoadMore so the next load-more asks for the same
				// page again; a first-page failure has nothing to undo.
				if (start > 0) {
					start -= ROW_COUNT;
					end -= ROW_COUNT;
				}
				onLoad();
				onListNull();
			}
		});
	}
	/**
	 * 判断，当前的List是否为空
	 */
	private void onListNull() {

		if (mData.size() == 0) {
			imageView_null.setVisibility(View.VISIBLE);
		} else {
			imageView_null.setVisibility(View.GONE);
		}

	}

	/**
	 * Stops whichever indicator is active and stamps the current refresh time on the list.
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
			this.finish();
			break;
		default:
			break;
		}
	}

}
