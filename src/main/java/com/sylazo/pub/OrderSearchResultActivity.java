/*
 * Shows a paged list of orders that match the keyword and date range received as extras. start and
 * end mark a ten-row window, and loadData turns start into a page number and posts the query.
 * Mycallback appends the parsed orders to mDatas, which MyOrderAdapter renders, and switches
 * between the list and an empty-state view. Pull-to-refresh and the adapter's refresh callback
 * clear the list and reset the window, load-more moves the window forward, and a failed load moves
 * it back.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MyOrderAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.ben.Order;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSearchResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mback_imgbt;
    private XListViewSwipeMenu mListView;
    private MyOrderAdapter adapter;
    /**
     * Copied from the intent extras in initData. Each is null if the extra is missing and is
     * posted as is.
     */
    private String mKey, mStartDate, mEndDate;
    private TextView mtitle_tv;
    /**
     * Shared with the adapter by reference. Parsing only appends to it, and only the two refresh
     * paths clear it.
     */
    private ArrayList<Order> mDatas = new ArrayList<Order>();
    private final int ROW_COUNT = 10;
    private int start = 0;
    /**
     * start and end are the inclusive row indexes of the page being requested. The first page is 0
     * to 9, and each load-more shifts both by ROW_COUNT.
     */
    private int end = 9;
    private LinearLayout mContainer_noorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_ordersearchresult);
        mtitle_tv = (TextView) findViewById(R.id.content_title);
        mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
        mListView = (XListViewSwipeMenu) findViewById(R.id.ordersearch_result_listview);
        mListView.setPullLoadEnable(true);
        mContainer_noorder = (LinearLayout) findViewById(R.id.ordersearch_result_container_noorder);
    }

    private void initData() {
        mtitle_tv.setText("搜索");
        Intent intent = getIntent();
        mKey = intent.getStringExtra("mKey");
        mStartDate = intent.getStringExtra("mStartDate");
        mEndDate = intent.getStringExtra("mEndDate");
        // This callback resets the data the same way as pull-to-refresh, but it notifies after
        // loadData, so the list redraws empty and refills when Mycallback notifies again.
        adapter = new MyOrderAdapter(mContext, mDatas, new MyOrderAdapter.RefreshDataCallBack() {

            @Override
            public void refreshData() {
                mDatas.clear();
                start = 0;
                end = 9;
                loadData();
                adapter.notifyDataSetChanged();
            }
        });
        mListView.setAdapter(adapter);
        loadData();
    }

    private void initListener() {
        mback_imgbt.setOnClickListener(this);
        mListView.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {
            @Override
            public void onRefresh() {
                mDatas.clear();
                // The adapter is notified right after clearing, so the list never draws from rows
                // that are no longer in mDatas.
                adapter.notifyDataSetChanged();
                start = 0;
                end = 9;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Moves to the next ten-row window: end 9 becomes start 10 and end 19, which
                // loadData sends as page 10 / 10 + 1 = 2.
                start = end + 1;
                end = end + ROW_COUNT;
                loadData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the list's refresh header row.
                Order order = mDatas.get(position - 1);
                // The order id is the only thing passed on. OrderDetailActivity loads everything
                // else itself.
                String orderId = order.getOrderId();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });
    }

    /**
     * 按关键字和日期分页加载订单
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("beginDate", mStartDate);
        params.put("endDate", mEndDate);
        params.put("keyword", mKey);
        params.put("status", "");
        // The page number is derived from start by integer division: start 0 gives page 1 and
        // start 20 gives page 3. pageSize 10 has to match ROW_COUNT, or the pages and the window
        // would drift apart. status is sent empty.
        params.put("page", String.valueOf(start / 10 + 1));
        params.put("pageSize", 10);
        // Each request gets a new Mycallback, and every response appends to the same mDatas.
        HttpGetData.post(mContext, "mShoppingCart/orderList", params, "", new Mycallback());
    }


    /**
     * 订单列表请求的回调
     */
    class Mycallback implements HttpGetData.getDataCallBack {

        @Override
        public void succcess(String res) {
            // A JSONException skips the notify, but onLoad still runs after the try block, so the
            // refresh and load-more indicators always stop.
            try {
                JSONObject json = new JSONObject(res);
                parseJson(json);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLoad();
        }


        /**
         * Each entry in resultctx.list becomes one Order, and its "orders" array becomes that
         * order's Commodity list.
         */
        private void parseJson(JSONObject json) {
            JSONObject jsonObject = json.optJSONObject("resultctx");
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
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
                    String title = obj.optString("title");
                    String price = obj.optString("price");
                    String count = obj.optString("count");
                    JSONArray arr = obj.optJSONArray("imgurls");
                    // Only the first image URL is kept. An item with no "imgurls", or an empty
                    // one, gets no image URL set.
                    if (arr == null || arr.length() == 0) {
                        //skip
                    } else {
                        String imgurls = (String) arr.opt(0);
                        commodity.setImageUrl(imgurls);
                    }
                    // "count" arrives as a string and is turned into an int here.
                    commodity.setNum(Integer.parseInt(count));
                    commodity.setId(obj.optString("pk_product"));
                    commodity.setPk_supplier(obj.optString("pk_supplier"));
                    commodity.setSupplier_name(obj.optString("supplier_name"));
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
            // The empty view depends on the total rows collected so far, not on this response. A
            // load-more that returns nothing leaves the list visible.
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
            // Undoes the window shift of the failed load-more, so the next attempt asks for the
            // same page again, for example start 10 and end 19 go back to 0 and 9. When start is 0
            // nothing changes.
            if (start > 0) {
                start -= ROW_COUNT;
                end -= ROW_COUNT;
            }
            onLoad();
        }

    }

    /**
     * Called after both success and failure: it stops both list indicators and stamps the refresh
     * time with DateUtils.getDate.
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
}
