/*
 * Shows a product grid with a rotating banner above it, all inside a pull-to-refresh scroll view.
 * Products are fetched ten per page from mCategory/products for the category in mTypeId, with
 * start and end tracking the current page. Pulling down clears the list and reloads page one,
 * while pulling up advances a page and appends to it. Banners are requested once from
 * mWelfare/banner and drive both the ViewPager and a row of indicator dots. A Handler advances the
 * banner on a timer, the category screen can replace mTypeId, and the cart badge is refreshed from
 * ShopCarDao on each start.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.DensityUtil;
import com.sylazo.pub.Utils.ListScrollUtil;
import com.sylazo.pub.Utils.SpUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MyAdvertisementAdapter;
import com.sylazo.pub.adpter.MyCommodityAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Banner;
import com.sylazo.pub.ben.Welfares;
import com.sylazo.pub.dao.ShopCarDao;
import com.sylazo.pub.view.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private ShopCarDao shopCarDao;

	// UI变量
	private TextView mtitile;
	private MyGridView gv_commodity;

	private Button mShopCar;

	private ImageButton mback_bt;
	private Button right_btn;
	// 数字气泡
	private TextView tv_number;
	// 广告栏圆点容器
	private LinearLayout mcontainerPoint;
	// 广告栏
	private ViewPager vp_advertisement;

	// Adapter变量
	private MyCommodityAdapter myCommodityAdapter;
	private MyAdvertisementAdapter myAdvertisementAdapter;

	/**
	 * Category sent as pkcategory; it is "tj" on first load and is replaced by the _id returned
	 * from WelfareCategoryActivity.
	 */
	private String mTypeId = "tj";

	// 数据类变量
	// 商品集合
	private ArrayList<Welfares> mCommodityDatas = new ArrayList<Welfares>();
	// 广告栏集合
	private ArrayList<Banner> mBannerDatas = new ArrayList<Banner>();

	// 刷新选择控件
	private PullToRefreshScrollView mPullRefreshScrollView;

	// 每页展示10个商品
	private final int ROW_COUNT = 10;

	/**
	 * Zero-based index range of the last requested page, for example 0..9 for page 1 and 10..19
	 * for page 2, because loadCommodityData sends start / 10 + 1.
	 */
	private int start = 0;
	private int end = 9;

	private Handler mHandler;
	/**
	 * Request code for the category screen, matched in onActivityResult.
	 */
	int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before initListener and initAdapter, which use the views it looks up.
		initView();

		initListener();

		initAdapter();

		initData();

	}

	private void initView() {
		setContentView(R.layout.activity_welfare);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mtitile = (TextView) findViewById(R.id.welfare_content_title);
		mback_bt = (ImageButton) findViewById(R.id.welfare_back_imbt);
		right_btn = (Button) findViewById(R.id.welfare_right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundResource(R.drawable.list_selector);
		mShopCar = (Button) findViewById(R.id.welfare_right_img_btn_t);
		mShopCar.setBackgroundResource(R.drawable.shopcar_selector);
		tv_number = (TextView) findViewById(R.id.welfare_right_img_tv_num);
		mcontainerPoint = (LinearLayout) findViewById(R.id.welfare_container_point);
		vp_advertisement = (ViewPager) findViewById(R.id.welfare_advertisement_vp);
		gv_commodity = (MyGridView) findViewById(R.id.welfare_commodity_gv);
		vp_advertisement.setFocusable(true);
		vp_advertisement.setFocusableInTouchMode(true);
		vp_advertisement.requestFocus();

		// Sets the pull and release labels, plus a last-updated label that carries the current
		// date from DateUtils.
		mPullRefreshScrollView
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						"\u4e0a\u6b21\u66f4\u65b0\u65f6\u95f4"
								+ DateUtils.getDate());
		mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel(
				"\u4e0b\u62c9\u5237\u65b0");
		mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel(
				"\u677e\u5f00\u5373\u53ef\u5237\u65b0");

		// BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
		// onPullUpToRefresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(this);
		mtitile.setText("\u9009\u798f\u5229");
	}

	private void initAdapter() {
		myCommodityAdapter = new MyCommodityAdapter(this, mCommodityDatas);
		gv_commodity.setAdapter(myCommodityAdapter);

		myAdvertisementAdapter = new MyAdvertisementAdapter(this, mBannerDatas);
		vp_advertisement.setAdapter(myAdvertisementAdapter);
	}

	private void initData() {
		// 购物车内的未结算总数
		getShopCarCommodityTotalNum();
		// 商品网络请求 默认首页
		loadCommodityData(mTypeId, "正在加载");
		// 广告栏网络请求
		loadBannerData();
		// This runs right after the requests are sent, before any response arrives, and the
		// refresh indicator is closed at the same moment.
		ListScrollUtil.setListViewHeightBasedOnChildren(gv_commodity);
		mPullRefreshScrollView.onRefreshComplete();
	}

	private void addPoint() {
		// Adds one 6dp dot per banner; the first is red and has no left margin, and the rest get a
		// 4dp gap. Each call appends, so dots would accumulate if banners were loaded more than
		// once.
		for (int i = 0; i < mBannerDatas.size(); i++) {// 把点按个数放入容器中
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
			View v = new View(this);
			if (i == 0) { // 设置默认选中第一个点
				v.setBackgroundResource(R.drawable.shape_viewpage_point_red);
			} else {
				lp.leftMargin = DensityUtil.dip2px(this, 4);
				v.setBackgroundResource(R.drawable.shape_viewpage_point_normal);
			}
			v.setLayoutParams(lp);
			mcontainerPoint.addView(v);
		}
	}

	/**
	 * 购物车内的未结算总数
	 */
	private void getShopCarCommodityTotalNum() {
		// A new ShopCarDao is created on each call; a count of zero hides the badge, and any other
		// count is shown as text.
		shopCarDao = new ShopCarDao(mContext);
		int totalNum = shopCarDao.getTotalNumber();
		if (totalNum == 0) {
			tv_number.setVisibility(View.GONE);
		} else {
			tv_number.setVisibility(View.VISIBLE);
			tv_number.setText(totalNum + "");
		}
	}

	private void loadBannerData() {

		RequestParams params = new RequestParams();
		HttpGetData.post(this, "mWelfare/banner", params, "",
				new MyBannercallback());

	}

	private void loadCommodityData(String _id, String msg) {
		RequestParams params = new RequestParams();
		// Page number comes from the start index: start 0 sends 1 and start 10 sends 2. The count
		// is fixed at 10.
		params.put("startline", (start / 10 + 1));
		params.put("count", 10);
		params.put("pkcategory", _id);
		HttpGetData.post(this, "mCategory/products", params, msg,
				new Mycallback());

	}

	private void initListener() {
		mback_bt.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		mShopCar.setOnClickListener(this);

		// Auto-advance moves first after 2s and then every 3s, wrapping by modulo the adapter
		// count. If the adapter is empty when the runnable runs, it does not repost itself, so
		// rotation stops.
		if (mHandler == null) {
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (vp_advertisement.getAdapter().getCount() > 0) {
						vp_advertisement.setCurrentItem((vp_advertisement
								.getCurrentItem() + 1)
								% vp_advertisement.getAdapter().getCount());
						mHandler.postDelayed(this, 3000);
					}

				}
			}, 2000);
		}

		gv_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(WelfareActivity.this,
						CommodityDetailActivity.class);
				// Passes the tapped product's id, price and title to CommodityDetailActivity. The
				// position indexes mCommodityDatas directly, which is the list the adapter was
				// built on.
				intent.putExtra("id", mCommodityDatas.get(position).get_id());
				intent.putExtra("price", mCommodityDatas.get(position)
						.getPrice());
				intent.putExtra("title", mCommodityDatas.get(position)
						.getTitle());
				startActivity(intent);

			}
		});

		vp_advertisement.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the page position onto a dot index by modulo the banner count; for example,
				// page 109090 with 3 banners lights dot 1.
				for (int i = 0; i < mcontainerPoint.getChildCount(); i++) {
					// 图片与点的数量一样，所以不用担心数组越界
					if (i == position % mBannerDatas.size()) {
						mcontainerPoint.getChildAt(i).setBackgroundResource(
								R.drawable.shape_viewpage_point_red);
					} else {
						mcontainerPoint.getChildAt(i).setBackgroundResource(
								R.drawable.shape_viewpage_point_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 解析类别集合里的数据
	 * 
	 * @param json
	 */
	private void parserJson(JSONObject json) {
		// A missing resultctx or list leaves the collection unchanged. Items are appended, so
		// callers clear the list first for a fresh load.
		JSONObject ctx = json.optJSONObject("resultctx");
		JSONArray jArr = ctx == null ? null : ctx.optJSONArray("list");
		if (jArr == null) {
			return;
		}
		for (int i = 0; i < jArr.length(); i++) {
			Welfares welfares = new Welfares();
			JSONObject jObj = (JSONObject) jArr.opt(i);

			String price = jObj.optString("price");
			welfares.setPrice(price);

			String title = jObj.optString("title");
			welfares.setTitle(title);

			String _id = jObj.optString("_id");
			welfares.set_id(_id);

			JSONArray jsonImgs = jObj.optJSONArray("imgurls");
			ArrayList<String> mImageUrls = new ArrayList<String>();
			// Copies every image URL into the item; when there is at least one, the first is
			// passed to SpUtils.putWelfareIcon keyed by _id.
			if (jsonImgs.length() > 0) {
				for (int j = 0; j < jsonImgs.length(); j++) {
					mImageUrls.add((String) jsonImgs.opt(j));
				}

				// 按商品 _id 缓存第一张图片地址
				SpUtils.putWelfareIcon(mContext, _id, mImageUrls.get(0));
			}
			welfares.setImageUrl(mImageUrls);
			mCommodityDatas.add(welfares);
		}
	}

	private class Mycallback implements HttpGetData.getDataCallBack {

		@Override
		public void succcess(String res) {
			try {
				JSONObject json = new JSONObject(res);
				parserJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter is notified even when parsing throws, so items parsed before the error
			// still show.
			myCommodityAdapter.notifyDataSetChanged();
		}

		@Override
		public void fail(String error) {
			// A failed page rolls the range back by ten, so the next pull-up asks for the same
			// page again; page one (start 0) is left as it is.
			if (start > 0) {
				start -= ROW_COUNT;
				end -= ROW_COUNT;
			}
		}

	}

	public void parseBannerJson(JSONObject json) {
		JSONObject ctx = json.optJSONObject("resultctx");
		JSONArray jArr = ctx == null ? null : ctx.optJSONArray("list");
		if (jArr == null) {
			return;
		}
		for (int i = 0; i < jArr.length(); i++) {
			JSONObject jObj = (JSONObject) jArr.opt(i);
			// 存入实体类
			Banner banner = new Banner();
			banner.set_id(jObj.optString("_id"));
			banner.setPhoto(jObj.optString("photo"));
			banner.setProductId(jObj.optString("productId"));// 商品_id
			banner.setProductName(jObj.optString("productName"));
			banner.setTitle(jObj.optString("title"));
			// 存入集合
			mBannerDatas.add(banner);

		}
	}

	private class MyBannercallback implements HttpGetData.getDataCallBack {

		@Override
		public void succcess(String res) {
			try {
				JSONObject jsonObject = new JSONObject(res);

				parseBannerJson(jsonObject);
				// Dots are added after the parse so their count matches mBannerDatas, which
				// onPageSelected relies on.
				addPoint();

				myAdvertisementAdapter.notifyDataSetChanged();
				if (mBannerDatas.size() != 0) {
					// Starts far from zero on a multiple of the banner count, so position % size
					// is 0 and the first dot matches; for example, 3 banners give 109090 - 1 =
					// 109089.
					int item = 109090
							- 109090 % mBannerDatas.size();
					vp_advertisement.setCurrentItem(item); // 取一个中间数减去对长度的余数，保证开始能向左滑动
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void fail(String error) {

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.welfare_back_imbt:
			finish();
			break;
		case R.id.welfare_right_btn:
			Intent intent = new Intent();
			intent.setClass(this, WelfareCategoryActivity.class);
			// The category result returns to onActivityResult under requestCode.
			startActivityForResult(intent, requestCode);
			break;
		// 购物车
		case R.id.welfare_right_img_btn_t:
			Intent shopcat = new Intent();
			shopcat.setClass(this, ShopCarActivity.class);
			startActivity(shopcat);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			String _id = data.getStringExtra("_id");

			// 清空商品集合，将新类别的商品添加进去
			mCommodityDatas.clear();
			myCommodityAdapter.notifyDataSetChanged();
			// A null _id returns after the clear without changing the category or reloading;
			// "" (全部) loads every category.
			if (_id == null) {
				return;
			} else {
				this.mTypeId = _id;
				// 分类重新加载商品数据
				onRefresh();
			}

		}
	}

	@Override
	protected void onStart() {
		// Runs each time the screen returns to the foreground, so the badge shows the cart total
		// read at that moment.
		super.onStart();

		// 购物车内的未结算总数
		getShopCarCommodityTotalNum();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending auto-advance runnable so it does not fire after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 上拉刷新
		start = end + 1;
		end = end + ROW_COUNT;
		loadCommodityData(mTypeId, "");
		ListScrollUtil.setListViewHeightBasedOnChildren(gv_commodity);
		mPullRefreshScrollView.onRefreshComplete();

	}

	/**
	 * Shared by pull-down and by a new category: it clears the list, resets to page one and
	 * reloads with a loading message.
	 */
	private void onRefresh() {
		mCommodityDatas.clear();
		myCommodityAdapter.notifyDataSetChanged();
		start = 0;
		end = 9;
		loadCommodityData(mTypeId, "正在加载");
		// 更新刷新时间
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"上次更新时间" + DateUtils.getDate());
		ListScrollUtil.setListViewHeightBasedOnChildren(gv_commodity);
		mPullRefreshScrollView.onRefreshComplete();
	}

}
