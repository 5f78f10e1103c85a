/*
 * Shows the goods of an order being confirmed as list rows, each with picture, title, unit price
 * and a count that plus and minus buttons change. getView binds one Commodity to a recycled row
 * through ViewHolder and attaches a MyOnClickListener for that row's holder and commodity. The
 * adapter keeps running totals of price and quantity, seeded from the constructor, which each
 * click adjusts by one unit. After an add, and after any minus click, the totals are reported
 * through ClikedListener so the host screen can redraw its summary.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.Commodity;

import java.util.ArrayList;

public class MyConfirmOrderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Commodity> mDatas = new ArrayList<Commodity>();
	private ImageLoader imageLoader;
	/**
	 * Order-wide totals shared by every row; the inner click listeners change them directly, so
	 * they only stay right if each count change goes through onClick.
	 */
	public float totalPrice;
	public int totalNum;
	private ClikedListener	listener;	
	/**
	 * Callback through which the host receives the new totals after a click.
	 */
	public interface ClikedListener{
		public void getData(float totalPrice, int totalNum);
	}
	/**
	 * The listener must be non-null, because onClick calls it with no check; the two totals should
	 * match the counts already on the commodities, since clicks only add or subtract from them.
	 */
	public MyConfirmOrderAdapter(Context context, ArrayList<Commodity> mDatas,float totalPrice,int totalNum, ClikedListener listener) {
		super();
		this.mContext = context;
		this.mDatas = mDatas;
		this.listener = listener;
		this.totalPrice = totalPrice;
		this.totalNum = totalNum;
		imageLoader = ImageLoader.getInstance();
	}
	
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
		// in its tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_confirmorder_lv, null);
			holder.mCommodityIcon = (ImageView) convertView.findViewById(R.id.confirmorder_commodity_icon);
			holder.mCommodityTitle = (TextView) convertView.findViewById(R.id.confirmorder_commodity_title);
			holder.mCommodityColor = (TextView) convertView.findViewById(R.id.confirmorder_commodity_color);
			holder.mCommodityPrice = (TextView) convertView.findViewById(R.id.confirmorder_commodity_price);
			holder.addCommodity = (ImageView) convertView.findViewById(R.id.confirmorder_commodity_add);
			holder.mCommodityNum = (TextView) convertView.findViewById(R.id.confirmorder_commodity_num);
			holder.minusCommodity = (ImageView) convertView.findViewById(R.id.confirmorder_commodity_minus);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Commodity commodity = mDatas.get(position);
		holder.mCommodityTitle.setText(commodity.getTitle()+"");
		// Float.parseFloat throws on a null or non-numeric price string, so each commodity needs a
		// numeric price.
		float price=Float.parseFloat(commodity.getPrice());
		 holder.mCommodityPrice.setText("￥"+MathUtils.reserveTaysteDecimal(price));
		commodity.getNum();
		float jiner=Float.parseFloat(commodity.getPrice());
		String cueurlsdf = commodity.getPk_product();
		String cueurls = commodity.getImageUrl();
		 // Universal Image Loader fetches the picture in the background into the row's icon, using
		 // the shared display options.
		 imageLoader.displayImage(HttpGetData.getAbsoluteUrl(cueurls),
				 holder.mCommodityIcon, ImageUtils.imageDispOptions());
		holder.mCommodityNum.setText(commodity.getNum()+"");
		// A count of 1 gets the same minus drawable that onClick sets when a decrement is refused.
		if (commodity.getNum() == 1) {
			holder.minusCommodity.setBackgroundResource(R.drawable.commodity_minus_normal);

		}
		// New listeners are made on every bind, so a recycled row's buttons act on the commodity
		// it shows now, not the one it first showed.
		holder.addCommodity.setOnClickListener(new MyOnClickListener(holder,commodity));
		holder.minusCommodity.setOnClickListener(new MyOnClickListener(holder,commodity));
		return convertView;
	}
	
	class ViewHolder
	{
		
		ImageView mCommodityIcon;//商品图片
		TextView mCommodityTitle;//商品标题
		TextView mCommodityColor;//商品颜色、尺寸
		TextView mCommodityPrice;//商品价格
		ImageView addCommodity;//商品数量加号
		TextView mCommodityNum;//商品数量
		ImageView minusCommodity;//商品数量减号
	}
	
	class MyOnClickListener implements View.OnClickListener{

		private ViewHolder holder;
		private Commodity commodity;
		
		public MyOnClickListener(ViewHolder holder, Commodity commodity) {
			super();
			this.holder = holder;
			this.commodity = commodity;
		}

		@Override
		public void onClick(View v) {
			int num ;
			// The unit price is parsed again on each click; every step moves the total by exactly
			// one unit price.
			float price=Float.parseFloat(commodity.getPrice());
			switch (v.getId()) {
			case R.id.confirmorder_commodity_add:
				// The count is read back from the TextView and kept on the Commodity, which is what
				// is ordered.
				num = Integer.parseInt(holder.mCommodityNum.getText().toString());
				num += 1;
				holder.mCommodityNum.setText(num+"");
				commodity.setNum(num);
					// Example: price "12.5", totals 25 and 2 become 37.5 and 3 after one add.
					totalPrice += price;
					totalNum += 1;
					listener.getData(totalPrice, totalNum);
				break;
			case R.id.confirmorder_commodity_minus:
				num = Integer.parseInt(holder.mCommodityNum.getText().toString());
				if (num > 1) {//当大于1的时候才可以点击，每次减1
					num -= 1;							
					holder.mCommodityNum.setText(num+"");
					commodity.setNum(num);
						totalPrice -= price;
						totalNum -= 1;
				} else {
					holder.minusCommodity.setBackgroundResource(R.drawable.commodity_minus_normal);
				}
				// This runs even when the count was already 1, so the host can get unchanged
				// totals.
				listener.getData(totalPrice, totalNum);
				break;
			default:
				break;
			}
		}
		
	}

}
