/*
 * Shows the local shopping cart read through ShopCarDao. The user can tick rows one by one or all
 * at once, delete a row by swiping, and send the ticked rows to ConfirmOrderActivity. mDatas is
 * the single list that the adapter, the listeners and the totals all read, and loadData replaces
 * it with a fresh query, so code that changes stored rows reloads and then notifies the adapter.
 * flog, mitem and num are shared by selectAll, checkSelectorAll, Mychiked and the delete handlers,
 * and the price label is both displayed and parsed back as the running total. onCreate builds
 * views, listeners and data before selectAll, which needs the adapter and the DAO.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.view.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.dao.ShopCarDao;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;

public class ShopCarActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mback_bt;
	private TextView mtitile;

	private ImageView imageView_null;

	private XListViewSwipeMenu mListView;

	private ImageView iv_selector; // 全选按钮
	private TextView tv_totalPrice; // 合计商品
	private TextView tv_balance; // 结算

	// 数据的存和取
	private ShopCarDao shopCarDao;
	/**
	 * When true, the next selectAll call unticks every row instead of ticking them.
	 */
	private boolean flog = false; // 全部勾选标识
	/**
	 * Number of ticked rows; the delete handlers compare it with mDatas.size() to choose the
	 * select-all icon.
	 */
	private int mitem = 0; // 计数器

	/**
	 * Summed quantity of ticked rows, shown on the balance button as 结算(num) and sent as TotalNum.
	 */
	private int num = 0;

	private MyShopCarAdapter myShopCarAdapter;
	private ImageLoader imageLoader;

	/**
	 * Ticked total cast to int, which drops the fraction: 12.9 becomes 12.
	 */
	private int mcunt = 0;

	private ArrayList<Commodity> mDatas = new ArrayList<Commodity>(); // 商品数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar);

		initView();
		initListener();
		initData(); // 根据条件加载数据库中购物车商品

		// flog is still false here, so a non-empty cart opens with every row ticked and the totals
		// filled in.
		selectAll(); //显示选择数
	}

	// 初始化控件
	private void initView() {

		imageLoader = ImageLoader.getInstance();

		mtitile = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);
		imageView_null = (ImageView) findViewById(R.id.imageView_null);

		iv_selector = (ImageView) findViewById(R.id.shopcar_iv);
		tv_totalPrice = (TextView) findViewById(R.id.shopcar_total_price);
		tv_balance = (TextView) findViewById(R.id.shopcar_balance);
		mListView = (XListViewSwipeMenu) findViewById(R.id.shopcar_listview);
		// 是否可拉动加载
		mListView.setPullLoadEnable(false);
		// 是否可刷新
		mListView.setPullRefreshEnable(true);

		setMenuItem();

	}

	// 初始化数据
	private void initData() {
		mtitile.setText("购物车");

		loadData();

		myShopCarAdapter = new MyShopCarAdapter();
		mListView.setAdapter(myShopCarAdapter);
	}

	private void loadData() {
		// 查出本地数据库中的数据
		if (shopCarDao == null) {
			// The DAO is created on the first load and kept, and selectAll, the delete handler and
			// onDestroy use this instance, so loadData must run before them.
			shopCarDao = new ShopCarDao(mContext);
		}
		// The list object is replaced rather than refilled; the adapter reads the field on every
		// call, so it sees the new list after notifyDataSetChanged.
		mDatas = shopCarDao.query();

		onListNull();
	}

	// 判断数据是否为空
	private void onListNull() {
		if (mDatas.size() == 0) {
			imageView_null.setVisibility(View.VISIBLE);
		} else {
			imageView_null.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		mback_bt.setOnClickListener(this);
		tv_balance.setOnClickListener(this);

		iv_selector.setOnClickListener(this);

		// 滑动删除某一项
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {

						// The row is read before the delete and reload, so its price, quantity and
						// ticked state are still at hand for the total after mDatas has been
						// replaced.
						Commodity commodity = mDatas.get(position);
						String pk_product = commodity.getId();

						// 删除数据库当中的数据
						shopCarDao.delete(pk_product);

						// 然后再加载一次数据
						loadData();
						// 更新adapter
						myShopCarAdapter.notifyDataSetChanged();
						// 停止刷新
						onLoad();

						// 当前商品处于选中状态
						if (commodity.isSelector()) {
							// 计算出删除这一项之后，需要计算出合计
							String price = commodity.getPrice();
							// substring(1) drops the ￥ prefix from the label. Example: label
							// ￥30.00 and a ticked row with price "5" and quantity 2 give curmoney
							// 10 and a new label built from 20.
							float a = Float.parseFloat(price);
							float curmoney = commodity.getNum() * a;
							float totalprice = Float.parseFloat(tv_totalPrice
									.getText().toString().substring(1));

							// The label shows num, the quantity still selected.
							mitem--;
							num -= commodity.getNum();
							tv_totalPrice.setText("￥"
									+ MathUtils
											.reserveTaysteDecimal(totalprice
													- curmoney));
							tv_balance.setText("结算(" + num + ")");
						}

						Toast.makeText(ShopCarActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						// 如果所有数据的数量等于数组的大小,那么，就全选
						if (mitem == mDatas.size()) {
							// 假如，刚开始加载的不是空
							if (mitem > 0) {
								iv_selector
										.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
								flog = true;
							} else {
								iv_selector
										.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
								flog = false;
							}
						}
					}
				});

		// 点击item跳转
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						CommodityDetailActivity.class);

				// The list position is one ahead of the mDatas index, so list position 1 opens the
				// first commodity.
				intent.putExtra("id", mDatas.get(position - 1).getId());
				intent.putExtra("price", mDatas.get(position - 1).getPrice());
				intent.putExtra("title", mDatas.get(position - 1).getTitle());
				mContext.startActivity(intent);
			}
		});

		// 刷新
		mListView
				.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {

					@Override
					public void onRefresh() {
						// loadData replaces the list and onLoad stops the pull-to-refresh
						// indicator.
						mDatas.clear();
						loadData();
						onLoad();
					}

					@Override
					public void onLoadMore() {
					}
				});
	}

	// item显示
	private void setMenuItem() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				getWindowManager().getDefaultDisplay();
				int width = getWindowManager().getDefaultDisplay().getWidth();
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(ShopCarActivity.this);
				// set item background
				deleteItem.setBackground(R.color.red);
				// set item title
				deleteItem.setTitle("删除");
				// set item title color
				deleteItem.setTitleColor(Color.WHITE);
				// set item title fontsize
				deleteItem.setTitleSize(20);
				// set item width
				deleteItem.setWidth((width / 5));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.shopcar_iv:
			// Toggles between ticking and unticking everything, depending on flog.
			selectAll();
			break;
		case R.id.shopcar_balance:
			// 结算
			ArrayList<Commodity> datas = new ArrayList<Commodity>();

			// Reloads from the DAO first, so the checkout uses the stored ticked flags.
			loadData();
			for (int i = 0; i < mDatas.size(); i++) {
				Commodity commodity = mDatas.get(i);
				if (commodity.isSelector()) {
					datas.add(commodity);
				}
			}

			// With nothing ticked, a toast is shown and the screen stays open.
			if (datas.size() == 0) {
				Toast.makeText(mContext, "请选择商品", Toast.LENGTH_SHORT).show();
				return; // 如果没有效地数据
			}

			Intent buy = new Intent(this, ConfirmOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("datas", datas);
			buy.putExtras(bundle);

			// The total is parsed back from the label, so every writer of that label uses a
			// single-character ￥ prefix.
			float totalPrice = Float.parseFloat(tv_totalPrice.getText()
					.toString().substring(1));
			buy.putExtra("totalPrice", totalPrice);
			buy.putExtra("TotalNum", num);

			buy.putExtra("source", "ShopCar");

			startActivity(buy);

			break;
		default:
			break;
		}
	}

	// 全选勾选功能实现
	private void selectAll() {
		float mcount1 = 0.0F;
		// When everything is ticked, each row's flag is cleared in memory and through
		// updateSelector(0), and num ends at 0, so the labels show a zero total and 结算(0).
		if (flog) {
			iv_selector
					.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
			// 全部取消
			for (int i = 0; i < mDatas.size(); i++) {
				mDatas.get(i).setSelector(false);
				shopCarDao.updateSelector(0);
				--mitem;
				num = 0;
			}

			flog = false;
			mcount1 = 0.0F;
		} else if (mDatas.size() != 0) { // 全部选中

			num = 0;
			mitem = 0;
			iv_selector
					.setBackgroundResource(R.drawable.ic_reimbursement_yessele);

			for (int i = 0; i < mDatas.size(); i++) {
				mDatas.get(i).setSelector(true);
				shopCarDao.updateSelector(1);
				++mitem;

				String price = mDatas.get(i).getPrice();
				float a = Float.parseFloat(price);
				float curmoneys = mDatas.get(i).getNum() * a;
				// 计算总金额数
				mcount1 += curmoneys;

				num += mDatas.get(i).getNum();
			}

			flog = true;
		}

		myShopCarAdapter.notifyDataSetChanged();

		onLoad();

		// 选中和全选设置合计数
		this.tv_totalPrice.setText("￥"
				+ MathUtils.reserveTaysteDecimal(mcount1));
		this.tv_balance.setText("结算(" + this.num + ")");
		mcunt = (int) mcount1;
	}

	private void onLoad() {
		// 设置刷新时间相关
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getDate());
	}

	// 获取商品的更新状态
	public interface Mychikedinterface {
		public void getData(ArrayList<Commodity> mDatas, int num);
	}

	/**
	 * Does the same recount as checkSelectorAll, but for the list that is passed in, which shadows
	 * the field of the same name.
	 */
	public class Mychiked implements Mychikedinterface {

		@Override
		public void getData(ArrayList<Commodity> mDatas, int curposition) { // 取数据，判断总价是否正确
			int checkNum = 0;
			float mcountMoney = 0.0F;

			num = 0;
			for (int i = 0; i < mDatas.size(); i++) {
				if (mDatas.get(i).isSelector()) {
					String price = mDatas.get(i).getPrice();
					float a = Float.parseFloat(price);
					float curmoney = mDatas.get(i).getNum() * a;
					mcountMoney += curmoney;

					num += mDatas.get(i).getNum();
					checkNum++;
				}
			}

			tv_balance.setText("结算(" + num + ")");
			tv_totalPrice.setText("￥"
					+ MathUtils.reserveTaysteDecimal(mcountMoney));
			mcunt = (int) mcountMoney;

			// An empty list gives 0 == 0, which shows the ticked icon and sets flog to true.
			if (checkNum == mDatas.size()) {
				iv_selector
						.setBackgroundResource(R.drawable.ic_reimbursement_yessele);

				flog = true;
			} else {
				iv_selector
						.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
				flog = false;
			}

			mitem = checkNum;
		}
	}

	// 将当前的数据加载到ListView中
	public class MyShopCarAdapter extends BaseAdapter {

		private Mychikedinterface mface;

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

		/**
		 * A recycled row is reused through its ViewHolder tag and then rebound from mDatas,
		 * because the recycled view still shows whatever row it held before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holde1r;
			if (convertView == null) {
				holde1r = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_shopcar_commodity_lv, null);

				holde1r.commodity_title = (TextView) convertView
						.findViewById(R.id.shopcat_commodity_title);
				holde1r.commodity_price = (TextView) convertView
						.findViewById(R.id.shopcat_commodity_price);
				holde1r.commodity_icon = (ImageView) convertView
						.findViewById(R.id.shopcat_commodity_icon);

				holde1r.commodity_num =  (TextView) convertView
						.findViewById(R.id.shopcat_commodity_num);

				holde1r.isSeletor = (ImageView) convertView
						.findViewById(R.id.shopcar_commodity_selector);
				holde1r.commodity = ((LinearLayout) convertView
						.findViewById(R.id.shopcar_commodity));
				convertView.setTag(holde1r);
			} else {
				holde1r = (ViewHolder) convertView.getTag();
			}

			final Commodity commodity = (Commodity) mDatas.get(position);
			holde1r.commodity_title.setText(commodity.getTitle());
			holde1r.commodity_price.setText("￥" + commodity.getPrice());
			holde1r.commodity_num.setText("×" + commodity.getNum());
			String url = commodity.getImageUrl();
			// The stored image path is made absolute by HttpGetData.getAbsoluteUrl before loading.
			imageLoader.displayImage(HttpGetData.getAbsoluteUrl(url),
					holde1r.commodity_icon, ImageUtils.imageDispOptions());

			if (!commodity.isSelector()) { // 当商品没有选中的时候
				holde1r.isSeletor
						.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
			} else {
				holde1r.isSeletor
						.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
			}

			final int mposition = position;
			final ImageView iv = holde1r.isSeletor;
			holde1r.isSeletor.setOnClickListener(new View.OnClickListener() {
				// selector starts from the row's state at bind time and is flipped on each click,
				// so taps alternate. Each tap stores the flag for this product id, then
				// checkSelectorAll recounts the totals and the select-all icon.
				boolean selector = commodity.isSelector();

				@Override
				public void onClick(View v) {
					ShopCarDao shopCarDao = new ShopCarDao(mContext);
					String mproduct_id = mDatas.get(mposition).getId();

					if (!selector) { // 未选中
						iv.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
						mDatas.get(mposition).setSelector(true);
						shopCarDao.updateSelector(mproduct_id, 1);

						selector = true;
					} else {
						iv.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
						mDatas.get(mposition).setSelector(false);

						shopCarDao.updateSelector(mproduct_id, 0);

						selector = false;
					}

					// 计算总数合集并判断是否全选
					checkSelectorAll();

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView commodity_title;
			TextView commodity_price;
			ImageView commodity_icon;
			TextView commodity_num1;
			ImageView commodity_minus;
			TextView commodity_num; // 商品的数量
			ImageView commodity_add;

			ImageView isSeletor;
			public LinearLayout commodity;
		}
	}

	// 删除商品成功
	class MyDeleCallback implements HttpGetData.getDataCallBack {

		private int mPosition = 0;
		private int mNum = 0;

		public MyDeleCallback(int position, int num) {
			super();
			this.mPosition = position;
			this.mNum = num;
		}

		@Override
		public void succcess(String res) {
			// 移除列表当中的这一项
			Commodity commodity = mDatas.get(mPosition);
			System.out.println(commodity.isSelector());

			if (commodity.isSelector()) {
				// 计算出删除这一项之后，需要计算出合计
				String price = commodity.getPrice();
				float a = Float.parseFloat(price);
				float curmoney = mNum * a;

				float totalPrice = Float.parseFloat(tv_totalPrice.getText()
						.toString().substring(1));

				tv_totalPrice.setText("￥"
						+ MathUtils.reserveTaysteDecimal(totalPrice - curmoney));

				Toast.makeText(ShopCarActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
			}

			// The row is removed only after the price calculation, which reads it at mPosition.
			mDatas.remove(mPosition);
			--mitem;
			// 如果所有数据的数量等于数组的大小,那么，就全选
			if (mitem == mDatas.size()) {
				// 假如，刚开始加载的不是空
				if (mitem > 0) {
					iv_selector
							.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
					flog = true;
				} else {
					iv_selector
							.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
					flog = false;
				}
			}

			myShopCarAdapter.notifyDataSetChanged();
			onLoad();
		}

		@Override
		public void fail(String error) {

		}
	}

	/**
	 * Reloads the cart each time the screen becomes visible again and recomputes the totals.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		loadData();
		myShopCarAdapter.notifyDataSetChanged();
		// On first open this runs after onCreate, so it recounts from the state that selectAll has
		// just set.
		checkSelectorAll();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes 0 through updateSelector(0), the same call selectAll uses to untick everything.
		shopCarDao.updateSelector(0); //重置所有下单状态
	}

	// 统计购物选中项总数
	void checkSelectorAll() {
		float mcount = 0.0F;
		int checkNum = 0;

		num = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).isSelector()) {
				String price = mDatas.get(i).getPrice();
				float a = Float.parseFloat(price);
				float curmoney = mDatas.get(i).getNum() * a;
				mcount += curmoney;

				num += mDatas.get(i).getNum();

				checkNum++;
			}
		}

		tv_balance.setText("结算(" + num + ")");
		tv_totalPrice.setText("￥" + MathUtils.reserveTaysteDecimal(mcount));
		mcunt = (int) mcount;

		// An empty cart gives 0 == 0, so it shows the ticked icon and sets flog to true.
		if (checkNum == mDatas.size()) {
			iv_selector
					.setBackgroundResource(R.drawable.ic_reimbursement_yessele);

			flog = true;
		} else {
			iv_selector
					.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
			flog = false;
		}

		mitem = checkNum;
	}

}
