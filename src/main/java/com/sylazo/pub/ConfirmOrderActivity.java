/*
 * Confirms an order. Items come from intent extras chosen by "source", and the default delivery
 * address comes from "mDeliveryAddress/queryPage". The user can pick or add an address through
 * activities that return a result, and the order is posted to "mShoppingCart/submitOrder". On
 * success, the ordered items are deleted from the local ShopCarDao cart, this screen finishes, and
 * PayOrderActivity opens with the totals. The address, consignee and telNum fields are written by
 * the query callback and by onActivityResult, and read at submit. The displayed total text is
 * parsed back at payment time.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MyConfirmOrderAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.dao.ShopCarDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mAddress;
	private TextView mExpressNum;
	private ListView mListView;
	private TextView mCommodityTotalPrice;
	private TextView mCommodityTotalNum;
	private TextView confirmBuy;

	private MyConfirmOrderAdapter mConfirmOrderAdapter;
	private TextView mtitile;
	private TextView mCommodityPrice;

	private String source;
	/**
	 * The starting total from the intent or from the single item's price. Adapter updates arrive
	 * through MyOnClickedListener, which rewrites the text views but not this field.
	 */
	private float totalPrice;
	private ArrayList<Commodity> mDatas = new ArrayList<Commodity>();
	private ImageButton mback_bt;

	private final int ROW_COUNT = 10;
	private int start = 0;
	private int end = ROW_COUNT - 1;
	private int TotalNum;
	private String consignee;
	private String address;
	private String telNum;
	/**
	 * Set to 0 when the address query returns an empty list and 1 otherwise. It is also 0 before
	 * the response arrives, so an early tap opens the add-address screen.
	 */
	private int goToReceivingAdress;
	private final static int FROMCONFIRMORDER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		this.setContentView(R.layout.activity_confirmorder);

		mtitile = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);

		mAddress = (TextView) findViewById(R.id.confirmorder_address);
		mExpressNum = (TextView) findViewById(R.id.confirmorder_express_price);
		mListView = (ListView) findViewById(R.id.confirmorder_listview);
		mCommodityTotalPrice = (TextView) findViewById(R.id.confirmorder_total_price2);
		mCommodityPrice = (TextView) findViewById(R.id.confirmorder_total_price);
		mCommodityTotalNum = (TextView) findViewById(R.id.confirmorder_commodity_total_num);
		confirmBuy = (TextView) findViewById(R.id.confirmorder_buy);

	}

	private void initData() {
		mtitile.setText("确认订单");
		getAddress();

		Intent intent = getIntent();

		source = intent.getStringExtra("source");
		// CommodityDetail does not send "TotalNum", so the single-item case falls back to 1.
		TotalNum = intent.getIntExtra("TotalNum", 1);
		// Any other or missing source leaves mDatas empty and totalPrice at 0. Only the
		// OrderDetail and ShopCar branches set the item-count text.
		if ("CommodityDetail".equals(source)) {

			Commodity commodity = (Commodity) intent
					.getSerializableExtra("commodity");
			mDatas.add(commodity);
			// The price string must parse as a float, or a NumberFormatException is thrown here.
			totalPrice = Float.parseFloat(commodity.getPrice());

			mCommodityTotalPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));
			mCommodityPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));

		} else if ("OrderDetail".equals(source)) {

			// This is an unchecked cast: the "datas" extra must be an ArrayList of Commodity.
			ArrayList<Commodity> datas = (ArrayList<Commodity>) intent
					.getSerializableExtra("datas");

			totalPrice = intent.getFloatExtra("totalPrice", 0f);

			mDatas.addAll(datas);
			mCommodityTotalPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));
			mCommodityPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));
			mCommodityTotalNum.setText("共" + TotalNum + "件商品");
		} else if ("ShopCar".equals(source)) {

			ArrayList<Commodity> datas = (ArrayList<Commodity>) intent
					.getSerializableExtra("datas");

			totalPrice = intent.getFloatExtra("totalPrice", 0f);

			mDatas.addAll(datas);
			mCommodityTotalPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));
			mCommodityPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));
			mCommodityTotalNum.setText("共" + TotalNum + "件商品");
		}

		// The listener lets quantity changes in the list rewrite the total price and count text
		// views.
		mConfirmOrderAdapter = new MyConfirmOrderAdapter(mContext, mDatas,
				totalPrice, TotalNum, new MyOnClickedListener());
		mListView.setAdapter(mConfirmOrderAdapter);

	}

	private void getAddress() {
		RequestParams params = new RequestParams();
		// With start at 0 this requests page 0/10+1 = 1 with 10 rows, so only the first ten
		// addresses are checked for a default.
		params.put("page", start / 10 + 1);
		params.put("count", ROW_COUNT);
		HttpGetData.post(this, "mDeliveryAddress/queryPage", params, "获取地址",
				new getAddressCallback());

	}

	class getAddressCallback implements HttpGetData.getDataCallBack {
		@Override
		public void succcess(String res) {
			JSONObject json;
			try {
				Log.e("res", res);
				json = new JSONObject(res);
				parserAddressJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void fail(String error) {

		}

	}

	private void initListener() {
		mback_bt.setOnClickListener(this);
		confirmBuy.setOnClickListener(this);
		mAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.confirmorder_address:
			Intent addAdressIntent;

			if (goToReceivingAdress == 0) {
				addAdressIntent = new Intent(mContext,
						AddReceiveAddressActivity.class);
			} else {
				addAdressIntent = new Intent(mContext,
						ReceivingAdressActivity.class);
			}
			addAdressIntent.putExtra("source", "confirmorder");
			// The request code is matched in onActivityResult to take the chosen address.
			startActivityForResult(addAdressIntent, FROMCONFIRMORDER);
			break;
		
		case R.id.confirmorder_buy:

			// address stays null until a default entry is found or an address is returned, for
			// example when the list has entries but none has isDefault set.
			if (address == null) {
				Toast.makeText(mContext, "请输入收货地址", Toast.LENGTH_SHORT).show();
				return;
			}

			// Each item becomes an object with pk_product, title, price and the quantity as a
			// string, so num 2 is sent as "2".
			JSONArray array = new JSONArray();
			for (int i = 0; i < mDatas.size(); i++) {
				Commodity commodity = mDatas.get(i);
				JSONObject jsonOrders = new JSONObject();
				try {
					jsonOrders.put("pk_product", commodity.getId());
					jsonOrders.put("title", commodity.getTitle());
					jsonOrders.put("price", commodity.getPrice());
					jsonOrders.put("count", String.valueOf(commodity.getNum()));
					array.put(jsonOrders);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String orders = array.toString();

			JSONObject jsonAddress = new JSONObject();
			try {
				jsonAddress.put("telNum", telNum);
				jsonAddress.put("Consignee", consignee);
				jsonAddress.put("address", address);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This local variable shadows the address field; only the JSON text is sent, and the
			// field is left unchanged.
			String address = jsonAddress.toString();
			RequestParams params = new RequestParams();
			params.put("address", address);
			params.put("orders", orders);
			HttpGetData.post(mContext, "mShoppingCart/submitOrder", params,
					"", new ConfirmOrderCallBack());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FROMCONFIRMORDER && resultCode == RESULT_OK) {
			// The picked or added address replaces the default one taken from parserAddressJson.
			String address = data.getStringExtra("address");
			mAddress.setText("收获地址：" + address);
			this.address = address;
			consignee = data.getStringExtra("Consignee");
			telNum = data.getStringExtra("telNum");
		}
	}

	public void parserAddressJson(JSONObject json) {
		JSONObject optJSONObject = json.optJSONObject("resultctx");
		JSONArray jArr = optJSONObject.optJSONArray("list");
		// An empty list sends the next address tap to the add screen; a non-empty list sends it to
		// the chooser.
		if (jArr.length() == 0) {
			goToReceivingAdress = 0;
			mAddress.setText("收货地址：");
		} else {
			goToReceivingAdress = 1;
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = (JSONObject) jArr.opt(i);
				boolean isDefault = jObj.optBoolean("isDefault");
				// If several entries are flagged as default, the last one in the list wins.
				if (isDefault) {
					consignee = jObj.optString("Consignee");
					address = jObj.optString("address");
					telNum = jObj.optString("telNum");
					mAddress.setText("收货地址：" + address);
				}

			}

		}

	}

	class ConfirmOrderCallBack implements HttpGetData.getDataCallBack {

		@Override
		public void succcess(String res) {
			try {
				JSONObject json = new JSONObject(res);
				parserJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void fail(String error) {
			Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Acts only when "msg" equals the success string. It deletes every ordered id from the local
	 * cart whatever the source, reads "orderId" from resultctx, and hands the totals to
	 * PayOrderActivity.
	 */
	public void parserJson(JSONObject json) {

		String msg = json.optString("msg");
		if ("成功".equals(msg)) {
			ShopCarDao shopCarDao = new ShopCarDao(mContext);
			for (int i = 0; i < mDatas.size(); i++) {
				Commodity commodity = mDatas.get(i);
				shopCarDao.delete(commodity.getId());
			}
			JSONObject jObj = json.optJSONObject("resultctx");
			String orderId = jObj.optString("orderId");
			// finish only schedules this activity to close, so the startActivity call below still
			// runs.
			finish();

			Intent intent = new Intent(this, PayOrderActivity.class);

			int totalNum = 0;
			String title = "";
			for (int i = 0; i < mDatas.size(); i++) {
				Commodity commodity = mDatas.get(i);
				int num = commodity.getNum();
				totalNum += num;
				commodity.getPrice();
				// Each title is followed by "、", so items A and B give "A、B、".
				title += mDatas.get(i).getTitle() + "、";
			}

			// substring(1) drops the leading "￥"; for example, "￥12.50" becomes 12.50. Reading the
			// text rather than totalPrice picks up quantity changes reported by the adapter.
			String totalMoneyStr = mCommodityTotalPrice.getText().toString()
					.substring(1);
			float totalMoney = Float.parseFloat(totalMoneyStr);
			intent.putExtra("title", title);
			intent.putExtra("totalNum", totalNum);
			intent.putExtra("totalMoney", totalMoney);
			intent.putExtra("orderId", orderId);
			intent.putExtra("source", source);
			startActivity(intent);

		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Receives recomputed totals from the adapter and writes them to the three summary text views.
	 */
	class MyOnClickedListener implements MyConfirmOrderAdapter.ClikedListener {

		@Override
		public void getData(float totalPrice, int totalNum) {
			mCommodityTotalPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));
			mCommodityPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(totalPrice));
			mCommodityTotalNum.setText("共" + totalNum + "件商品");

		}

	}

}
