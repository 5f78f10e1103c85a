/*
 * Loads one order, whose id comes from the launching intent's "orderId" extra, and renders its
 * address, total, timestamps, shipping data, payment type and a row per purchased item. loadData
 * clears the previous item list, rows and total count, then posts the request; OrderDetailCallBack
 * checks the reply code, parseJson fills the string fields and mDatas, and initData builds the
 * rows and picks which action buttons to show from the order's status. The status and the fields
 * set during parsing are then read again by onClick to cancel the order, pay for it or buy the
 * same items again. A successful cancel calls loadData again, so the screen is redrawn from the
 * server's new state.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Commodity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mtitile;
	private ImageButton mback_bt;
	private TextView tv_title, tv_price, tv_address, tv_expresscompany,
			tv_expressnum;
	private ImageView iv_commodity_img, imgv_supplier;
	private LinearLayout ll_commpdity;
	private ImageView iv_delete;
	private TextView tv_ordernumber, tv_disbursements, tv_payway,
			tv_createtime, tv_paytime, tv_sendtime, tv_confirmtime;
	private TextView bt_delete, bt_logistics, bt_reseipt;
	private ImageLoader imageLoader;
	private ArrayList<Commodity> mDatas = new ArrayList<Commodity>();
	/**
	 * Sum of every item's count, rebuilt in initData and passed on to the pay and buy-again
	 * screens; loadData zeroes it so a reload does not add onto the old total.
	 */
	private int tatolNum = 0;
	private TextView tv_myorder_title;
	/**
	 * Set by parseJson from the reply's detail object, then read by initData for display and by
	 * onClick, where status selects the allowed action and amount is parsed as the money total.
	 */
	private String address, amount, status, payType, tradeNo, create_time,
			payDate, sendDate, confirmDate, expressCompany, expressNum,tiltle;
	private String mOrderID; // 全局订单id变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		initView();
		initListener();
		getData();
	}

	/**
	 * Reloads with the intent's order id, because loadData always reads the id from the intent;
	 * the argument only replaces mOrderID after the request has been posted, and it stays in
	 * effect until the next loadData runs.
	 */
	public void refreshData(String orderID) {
		getData();
		mOrderID = orderID;
	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();
		mtitile = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);

		tv_address = (TextView) findViewById(R.id.orderdetail_address);
		iv_delete = (ImageView) findViewById(R.id.myorder_item_delete_icon);
		tv_disbursements = (TextView) findViewById(R.id.orderdetail_disbursements);
		tv_payway = (TextView) findViewById(R.id.orderdetail_pay_way);
		tv_ordernumber = (TextView) findViewById(R.id.orderdetail_order_number);
		tv_createtime = (TextView) findViewById(R.id.orderdetail_create_time);
		tv_paytime = (TextView) findViewById(R.id.orderdetail_pay_time);
		tv_sendtime = (TextView) findViewById(R.id.orderdetail_send_time);
		tv_confirmtime = (TextView) findViewById(R.id.orderdetail_confirm_time);
		tv_expresscompany = (TextView) findViewById(R.id.orderdetail_express_company);
		tv_expressnum = (TextView) findViewById(R.id.orderdetail_express_num);
		bt_delete = (TextView) findViewById(R.id.orderdetail_delete_order);
		bt_logistics = (TextView) findViewById(R.id.orderdetail_see_logistics);
		bt_reseipt = (TextView) findViewById(R.id.orderdetail_confirm_receipt);
		tv_myorder_title = (TextView)findViewById(R.id.tv_myorder_title);
		imgv_supplier = (ImageView)findViewById(R.id.imgv_supplier);
		// The action buttons stay hidden until a reply arrives and initData decides from the
		// status which of them to show.
		bt_delete.setVisibility(View.GONE);
		bt_logistics.setVisibility(View.GONE);
		bt_reseipt.setVisibility(View.GONE);
		ll_commpdity = (LinearLayout) findViewById(R.id.orderdetail_commodity_ll);
		mtitile.setText("订单详情");
	}

	/**
	 * 加载数据
	 */
	private void getData() {
		loadData();
	}

	/**
	 * The total count, the item list and its views are reset before each request because the
	 * callback appends to them.
	 */
	private void loadData() {
		Log.e("订单详情loadData", getIntent().getStringExtra("orderId"));
		tatolNum = 0;
		mDatas.clear();
		ll_commpdity.removeAllViews();
		// The same id is sent as the request's "id" parameter and kept in mOrderID for the cancel
		// and pay actions.
		String orderId = getIntent().getStringExtra("orderId");
		RequestParams params = new RequestParams();
		params.put("id", orderId);
		mOrderID = orderId;
		HttpGetData.post(mContext, "mShoppingCart/getOrderById",params, "加载数据", new OrderDetailCallBack());
	}

	private void initListener() {
		mback_bt.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_logistics.setOnClickListener(this);
		bt_reseipt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.orderdetail_delete_order: {
			// Cancelling asks for confirmation first and sends mOrderID as "orderId"; a reply with
			// code 1 reloads the whole order so the status and buttons update, any other code
			// shows the server's msg, and a failed request changes nothing.
			ShowAlertView.showOkAndNegative(OrderDetailActivity.this,
					"是否取消订单", new ShowAlertView.ClickCallback() {
						@Override
						public void clickOk() {
							RequestParams params = new RequestParams();
							params.put("orderId", mOrderID);
							HttpGetData.post(mContext,"mShoppingCart/cancelOrder", params, "取消订单",
									new HttpGetData.getDataCallBack() {
										@Override
										public void succcess(String res) {
											Log.e("res", res);
											JSONObject jsonObject = null;
											try {
												jsonObject = new JSONObject(res);
												if (JsonUtils.getJSONInt(
														jsonObject, "code") == 1) {
													loadData();
												} else {
													ShowAlertView
															.Show(OrderDetailActivity.this,
																	JsonUtils.getJSONString(
																			jsonObject,
																			"msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void fail(String error) {

										}
									});
						}
					});
		}
			break;
		case R.id.orderdetail_see_logistics: {
			// Buying again is allowed only for status "4" or "5", the same states where initData
			// labels this button for it; the item list, the amount parsed as a float, the total
			// count and the "OrderDetail" source tag go to the confirm screen, and this screen
			// then closes.
			if("4".equals(status)||"5".equals(status)){
				Intent comfir = new Intent(OrderDetailActivity.this,ConfirmOrderActivity.class);
				float totalMoney = Float.parseFloat(amount);
				Bundle bundle = new Bundle();
				bundle.putSerializable("datas",mDatas);
				comfir.putExtras(bundle);
				comfir.putExtra("totalPrice", totalMoney);
				comfir.putExtra("source", "OrderDetail");
				comfir.putExtra("TotalNum", tatolNum);
				startActivity(comfir);
				finish();
			}
		}
			break;
		case R.id.orderdetail_confirm_receipt:
			// Paying is allowed only for status "0"; the pay screen gets the last rendered item's
			// title, the total count, the amount as a float and the order id, and amount must hold
			// a number for parseFloat to succeed.
			if("0".equals(status)){
				Intent pay = new Intent(OrderDetailActivity.this,PayOrderActivity.class);
				float totalMoney = Float.parseFloat(amount);
				pay.putExtra("title", tiltle);
				pay.putExtra("totalNum", tatolNum);
				pay.putExtra("totalMoney", totalMoney);
				pay.putExtra("orderId", mOrderID);
				startActivity(pay);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A reply whose code is not 1 shows its msg; on success the JSON is parsed and then rendered.
	 * A JSONException is only printed, and fail leaves the screen as it is.
	 */
	class OrderDetailCallBack implements HttpGetData.getDataCallBack {

		@Override
		public void succcess(String res) {
			JSONObject json = null;
			try {
				Log.e("订单详情 res ", res);
				json = new JSONObject(res);
				if (JsonUtils.getJSONInt(json, "code") != 1) {
					ShowAlertView.Show(OrderDetailActivity.this,
							JsonUtils.getJSONString(json, "msg"));
					return;
				}
				parseJson(json);
				initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(String error) {
		}
	}

	/**
	 * 解析json 数据
	 * 
	 * @param json
	 */
	public void parseJson(JSONObject json) {
		// Expects the reply to carry resultctx.detail with an "orders" array; amount and status
		// use optString, so a missing key gives an empty string there.
		JSONObject jsonObj = json.optJSONObject("resultctx").optJSONObject(
				"detail");
		address = JsonUtils.getJSONString(jsonObj, "address");
		amount = jsonObj.optString("amount");
		status = jsonObj.optString("status");
		payType = JsonUtils.getJSONString(jsonObj, "payType");
		tradeNo = JsonUtils.getJSONString(jsonObj, "tradeNo");
		create_time = JsonUtils.getJSONString(jsonObj, "create_time");
		payDate = JsonUtils.getJSONString(jsonObj, "payDate");
		sendDate = JsonUtils.getJSONString(jsonObj, "sendDate");
		confirmDate = JsonUtils.getJSONString(jsonObj, "confirmDate");
		expressCompany = JsonUtils.getJSONString(jsonObj, "expressCompany");
		expressNum = JsonUtils.getJSONString(jsonObj, "expressNum");

		JSONArray jsonArray = jsonObj.optJSONArray("orders");
		// Each order element becomes one Commodity; only the first entry of imgurls is used as its
		// image, the colour is left blank, and pk_product fills both the product key and the id.
		for (int i = 0; i < jsonArray.length(); i++) {
			Commodity commodity = new Commodity();
			JSONObject jObj = (JSONObject) jsonArray.opt(i);
			JSONArray array = (JSONArray) jObj.optJSONArray("imgurls");
			if (array != null && array.length() != 0) {
				String imgurls = (String) array.opt(0);
				commodity.setImageUrl(imgurls);
			}
			commodity.setColor("");
			String count = JsonUtils.getJSONString(jObj, "count");
			// The count must be a plain integer string; for example "3" gives 3, which initData
			// then adds to tatolNum and shows as ×3.
			int mCount = Integer.parseInt(count);
			commodity
					.setPk_product(JsonUtils.getJSONString(jObj, "pk_product"));
			commodity.setPrice(JsonUtils.getJSONString(jObj, "price"));
			commodity.setTitle(JsonUtils.getJSONString(jObj, "title"));
			commodity.setSupplier_name(JsonUtils.getJSONString(jObj,
					"supplier_name"));
			commodity.setPk_supplier(JsonUtils
					.getJSONString(jObj, "pk_supplier"));
			commodity.setNum(mCount);
			commodity.setId(JsonUtils.getJSONString(jObj, "pk_product"));
			mDatas.add(commodity);
		}
	}

	/**
	 * 赋值显示
	 */
	private void initData() {
		tv_address.setText(address);
		tv_disbursements.setText("￥"
				+ MathUtils.reserveTaysteDecimal(amount));
		// Consecutive items from the same supplier share one header: for suppliers A, A, B, row 0
		// hides its own header and puts A in the page-level header, row 1 hides its header, and
		// row 2 shows a header for B.
		for (int i = 0; i < mDatas.size(); i++) {
			final Commodity commodity = mDatas.get(i);
			View view = View.inflate(mContext,
					R.layout.item_myorder_activity_listview, null);
			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.myorder_item_commodity_img);// 商品图片
			TextView view1 = (TextView) view
					.findViewById(R.id.myorder_item_commodity_num);// 商品数量
			TextView tv_price = (TextView) view
					.findViewById(R.id.myorder_item_commodity_price);// 商品价格
			TextView tv_title = (TextView) view
					.findViewById(R.id.myorder_item_commodity_title);// 商品的标题
			TextView tv_supplier_title = (TextView) view
					.findViewById(R.id.item_myourder_title);// 供应商名称
			LinearLayout linear_title = (LinearLayout) view
					.findViewById(R.id.linear_myourder_title);// 供应商标题栏
			ImageView iv_supplier_icon = (ImageView) view
					.findViewById(R.id.imgv_supplier_icon);// 供应商图标
			ImageView stautImg = (ImageView) view.findViewById(R.id.myorder_item_status_img);
			stautImg.setVisibility(View.GONE);
			String title = commodity.getTitle();
			String price = commodity.getPrice();
			String supplierName = commodity.getSupplier_name();
			String supplierId = commodity.getPk_supplier();
			String url = commodity.getImageUrl();
			int mCount = commodity.getNum();
			// For example, items with counts 2 and 3 give a total of 5, since loadData reset the
			// total to 0 before this loop.
			tatolNum = tatolNum + mCount;
			view1.setText("×" + mCount);
			tv_title.setText(title);
			// After the loop this holds the last item's title, which is the title the pay screen
			// receives.
			tiltle = title;
			tv_price.setText("￥"
					+ MathUtils.reserveTaysteDecimal(price));
			imageLoader.displayImage(HttpGetData.getAbsoluteUrl(url), iv_icon,
					ImageUtils.imageDispOptions());
			// 同一供应商的连续商品只显示一次供应商标题
			if (i > 0) {
				if (supplierId.equals(mDatas.get(i - 1).getPk_supplier())) {
					linear_title.setVisibility(View.GONE);
				} else {
					linear_title.setVisibility(View.VISIBLE);
					tv_supplier_title.setText(supplierName);
					imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId="+supplierId),
							iv_supplier_icon,
							ImageUtils.imageDispOptionsSup());
				}

			} else {
				linear_title.setVisibility(View.GONE);
				tv_myorder_title.setText(supplierName);
				imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId="+supplierId),
						imgv_supplier,
						ImageUtils.imageDispOptionsSup());
			}
			ll_commpdity.addView(view);
		}
		// All three buttons are hidden first so that a reload never keeps a button left over from
		// an earlier status; status "0" shows cancel and pay, "3" and "4"/"5" show the single
		// logistics button with different labels, and any other status shows no button.
		bt_delete.setVisibility(View.GONE);
		bt_reseipt.setVisibility(View.GONE);
		bt_logistics.setVisibility(View.GONE);
		if (status.equals("0")) {
			bt_delete.setText("取消订单");
			bt_reseipt.setText("付款");
			bt_delete.setVisibility(View.VISIBLE);
			bt_reseipt.setVisibility(View.VISIBLE);
		} else if (status.equals("3")) {
			bt_logistics.setText("评价");
			bt_logistics.setVisibility(View.VISIBLE);
		} else if(status.equals("4")||status.equals("5")){
			bt_logistics.setVisibility(View.VISIBLE);
			bt_logistics.setText("再次购买");
		}else if(status.equals("1")){
		
		}
		// The label from the string resource comes before the readable payment name; an
		// unrecognised code adds nothing after it.
		tv_payway.setText(getString(R.string.order_pay_type)+getPayType(payType));
		tv_ordernumber.setText(tradeNo);
		tv_createtime.setText(create_time);
		tv_paytime.setText(payDate);
		tv_sendtime.setText(sendDate);
		tv_confirmtime.setText(confirmDate);
		tv_expresscompany.setText(expressCompany);
		tv_expressnum.setText(expressNum);
	}
	/**
	 * 返回付款方式
	 * @param payType
	 * @return
	 */
	private String getPayType(String payType) {
		// Maps the server codes WX, ZFB and JF to display names; any other value, including null,
		// returns an empty string.
		String srtPayType = "";
		if("WX".equals(payType))
			srtPayType = "微信支付";
		else if("ZFB".equals(payType))
			srtPayType = "支付宝支付";
		else if("JF".equals(payType))
			srtPayType = "积分支付";
		return srtPayType;
	}


}
