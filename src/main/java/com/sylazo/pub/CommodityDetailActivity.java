/*
 * Shows one product loaded from the "mProduct/detail" endpoint by the "id" intent extra: an image
 * pager with dot indicators, the title, the price and an HTML description. The user can add the
 * product to the local cart kept by ShopCarDao, or buy it at once through ConfirmOrderActivity.
 * onCreate runs initView, initListener and initData in that order, because the later two use views
 * found in initView. The network callback fills the same mBannerDatas list the pager adapter
 * already holds, then notifies the adapter. The cart badge is recomputed from ShopCarDao on start
 * and after each add.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DensityUtil;
import com.sylazo.pub.Utils.SpUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.CommodityAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Banner;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.dao.ShopCarDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mtitile;
	private ImageButton mback_bt;
	private Button right_btn;
	private TextView tv_number;

	private TextView tv_title;
	private TextView tv_price;
	private TextView tv_content;

	private String title;
	private String price;
	private ViewPager welfaredetail_vp;
	private LinearLayout ll_point;

	/**
	 * This single list instance is shared with CommodityAdapter, and parseCommodityJson appends to
	 * it in place. That is why notifyDataSetChanged shows the new images; assigning a new list
	 * here would leave the adapter showing the old one.
	 */
	private ArrayList<Banner> mBannerDatas = new ArrayList<Banner>();
	private CommodityAdapter myAdvertisementAdapter;
	private Button bt_add;
	private Button bt_buy;
	private String productPk;
	private static final String String = null;
	/**
	 * Set first from the intent extra, then overwritten with the response's "_id". It is the key
	 * for the cart rows and the id sent in the buy intent.
	 */
	private String id;
	/**
	 * The first image URL, or null when the response has no images. It is stored in the cart row
	 * and in the Commodity passed to checkout.
	 */
	private String url;
	private ShopCarDao shopCarDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		this.setContentView(R.layout.activity_commoditydetail);
		mtitile = (TextView) findViewById(R.id.commoditydetail_content_title);
		mback_bt = (ImageButton) findViewById(R.id.commoditydetail_back_imbt);
		right_btn = (Button) findViewById(R.id.commoditydetail_img_btn_t);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundResource(R.drawable.list_selector);
		tv_number = (TextView) this
				.findViewById(R.id.commoditydetail_right_img_tv_num);

		tv_title = (TextView) findViewById(R.id.commoditydetail_title);
		tv_price = (TextView) findViewById(R.id.commoditydetail_price);
		tv_content = (TextView) findViewById(R.id.commoditydetail_content);

		welfaredetail_vp = (ViewPager) findViewById(R.id.welfaredetail_vp);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = (int) (width * 0.7);
		ll_point = (LinearLayout) findViewById(R.id.welfare_detail_container_point);
		bt_add = (Button) findViewById(R.id.commoditydetail_add_shopcar);
		bt_buy = (Button) findViewById(R.id.commoditydetail_buy);

	}

	/**
	 * Adds one 6dp dot per banner to ll_point: the first is red, and each later dot is grey with a
	 * 4dp left margin. Dots are appended to whatever children ll_point already has.
	 */
	private void addPoint() {
		for (int i = 0; i < mBannerDatas.size(); i++) {
			LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
			mparams.gravity = Gravity.CENTER;
			View v = new View(this);
			if (i == 0) {
				v.setBackgroundResource(R.drawable.shape_viewpage_point_red);
			} else {
				mparams.leftMargin = DensityUtil.dip2px(this, 4);
				v.setBackgroundResource(R.drawable.shape_viewpage_point_normal);
			}

			v.setLayoutParams(mparams);

			ll_point.addView(v);
		}

	}

	private void initListener() {
		bt_add.setOnClickListener(this);
		bt_buy.setOnClickListener(this);
		mback_bt.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		// Recolours the dots so that only the one for the selected page is red.
		welfaredetail_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				welfaredetail_vp.setCurrentItem(position);
				for (int i = 0; i < ll_point.getChildCount(); i++) {
					// Maps a page index to a dot; for example, with 3 images, position 4 gives dot
					// 1. The modulo runs only inside the loop, so with zero or one image (no dots
					// added) it is never evaluated.
					if (i == position % mBannerDatas.size()) {
						((View) ll_point.getChildAt(i))
								.setBackgroundResource(R.drawable.shape_viewpage_point_red);
					} else {
						((View) ll_point.getChildAt(i))
								.setBackgroundResource(R.drawable.shape_viewpage_point_normal);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void initData() {
		mtitile.setText("商品详情");

		// This replaces the list_selector background set in initView; the later call wins.
		right_btn.setBackgroundResource(R.drawable.shopcar_selector);

		// Shows the cart count straight away, before the product request returns.
		getShopCarCommodityTotalNum();

		id = getIntent().getStringExtra("id");
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpGetData.post(this, "mProduct/detail", params, "正在加载",
				new CommodityDetailCallback());

		// The adapter is bound while mBannerDatas is still empty; CommodityDetailCallback fills
		// the list and refreshes the pager.
		myAdvertisementAdapter = new CommodityAdapter(mContext, mBannerDatas);
		welfaredetail_vp.setAdapter(myAdvertisementAdapter);
		welfaredetail_vp.setCurrentItem(0);

	}

	/**
	 * Expects a "resultctx" object holding an "imgurls" array; both are dereferenced without null
	 * checks.
	 */
	private void parseCommodityJson(JSONObject json) {
		JSONObject jsonObject = json.optJSONObject("resultctx");
		id = jsonObject.optString("_id");
		title = jsonObject.optString("title");
		price = jsonObject.optString("price");
		String content = jsonObject.optString("content");
		JSONArray imgUrls = jsonObject.optJSONArray("imgurls");
		for (int i = 0; i < imgUrls.length(); i++) {
			Banner banner = new Banner();
			// Each array element must be a string, or the cast throws.
			String imgUrl = (String) imgUrls.opt(i);
			banner.setPhoto(imgUrl);
			mBannerDatas.add(banner);
		}

		if (imgUrls.length() > 0) {
			url = (String) imgUrls.opt(0);
		}

		tv_title.setText(title);
		tv_price.setText("￥" + price);
		// org.json's optString returns the text "null" for a JSON null value, so this skips
		// rendering it. A missing key gives an empty string, which renders as empty.
		if (!"null".equals(content)) {
			tv_content.setText(Html.fromHtml(content));
		}

		// Dots appear only when there are at least two images.
		if (mBannerDatas.size() > 1) {
			addPoint();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commoditydetail_back_imbt:
			finish();
			break;
		case R.id.commoditydetail_img_btn_t:
			Intent intent = new Intent();
			intent.setClass(this, ShopCarActivity.class);
			startActivity(intent);
			break;
		// Reads the current quantity for this id: 0 means there is no row, so a row is inserted
		// with quantity 1. Otherwise the row is updated to the pre-incremented value, so 2 becomes
		// 3.
		case R.id.commoditydetail_add_shopcar:

			shopCarDao = new ShopCarDao(mContext);

			int number = shopCarDao.getNumber(id);

			if (number == 0) {
				shopCarDao.insert(id, title, price, url, 1);
			} else {
				shopCarDao.update(id, ++number);
			}

			getShopCarCommodityTotalNum();
			break;
		// Sends a single Commodity with quantity 1 and source "CommodityDetail".
		// ConfirmOrderActivity uses that source to read the "commodity" extra and parses its price
		// as a float.
		case R.id.commoditydetail_buy:

			Intent buy = new Intent(this, ConfirmOrderActivity.class);

			Commodity commodity = new Commodity();
			commodity.setTitle(title);
			commodity.setImageUrl(url);
			commodity.setId(id);

			commodity.setPrice(price);
			commodity.setTitle(title);
			commodity.setNum(1);

			Bundle bundle = new Bundle();
			bundle.putSerializable("commodity", commodity);

			buy.putExtras(bundle);
			buy.putExtra("source", "CommodityDetail");
			startActivity(buy);
			break;

		default:
			break;
		}
	}

	class CommodityDetailCallback implements HttpGetData.getDataCallBack {
		@Override
		public void succcess(String res) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				parseCommodityJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when parsing threw, so the pager shows any images appended before the
			// exception.
			myAdvertisementAdapter.notifyDataSetChanged();
		}

		@Override
		public void fail(String error) {

		}

	}

	/**
	 * When the response "msg" equals the success string, this shows a toast. It then adds one to
	 * the per-product count in SpUtils keyed by productPk and to a total counter, and refreshes
	 * the badge from ShopCarDao.
	 */
	private class Mycallback implements HttpGetData.getDataCallBack {

		public Mycallback() {

		}

		@Override
		public void succcess(String res) {
			try {
				JSONObject json = new JSONObject(res);
				json.optString("msg");
				if ("成功".equals(json.optString("msg"))) {

					Toast.makeText(CommodityDetailActivity.this, "添加成功", Toast.LENGTH_SHORT)
							.show();

					int positoin = SpUtils.getCommodityNum(mContext, productPk,
							0);
					SpUtils.putCommodityNum(mContext, productPk, ++positoin);

					int totalNum = SpUtils.getCommodityTotalNum(mContext,
							"shopcarcommoditytotaonumkey", 0);
					SpUtils.putCommodityTotalNum(mContext,
							"shopcarcommoditytotaonumkey", ++totalNum);
					getShopCarCommodityTotalNum();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void fail(String error) {

		}

	}

	/**
	 * Reads the total item count from ShopCarDao. The badge is hidden when the count is 0 and
	 * otherwise shows the number.
	 */
	@SuppressLint("NewApi")
	private void getShopCarCommodityTotalNum() {

		shopCarDao = new ShopCarDao(mContext);
		int totalNum = shopCarDao.getTotalNumber();
		if (totalNum == 0) {
			tv_number.setVisibility(View.GONE);
		} else {
			tv_number.setVisibility(View.VISIBLE);
			tv_number.setText(new StringBuilder(java.lang.String.valueOf(totalNum))
					+ "");

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the badge each time the screen becomes visible, such as when returning from
		// the cart screen.
		getShopCarCommodityTotalNum();
	}

	/**
	 * Does the same steps as Mycallback: on a success message it shows a toast, increments both
	 * SpUtils counters and refreshes the badge.
	 */
	private class ChangeMycallback implements HttpGetData.getDataCallBack {

		@Override
		public void succcess(String res) {

			try {
				JSONObject json = new JSONObject(res);
				json.optString("msg");
				if ("成功".equals(json.optString("msg"))) {

					Toast.makeText(CommodityDetailActivity.this, "添加成功", Toast.LENGTH_SHORT)
							.show();
					int positoin = SpUtils.getCommodityNum(mContext, productPk,
							0);
					SpUtils.putCommodityNum(mContext, productPk, ++positoin);

					int totalNum = SpUtils.getCommodityTotalNum(mContext,
							"shopcarcommoditytotaonumkey", 0);
					SpUtils.putCommodityTotalNum(mContext,
							"shopcarcommoditytotaonumkey", ++totalNum);
					getShopCarCommodityTotalNum();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void fail(String error) {

		}

	}

}
