/*
 * Shows cart commodities with title, price, quantity, image and a selection toggle. Tapping the
 * toggle changes the selected state in three places: the image, the in-memory Commodity and the
 * ShopCarDao record (1 or 0). It then hands the whole list and the tapped position to the
 * callback.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.ShopCarActivity;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.dao.ShopCarDao;

import java.util.ArrayList;

public class MyShopCarAdapter extends BaseAdapter {
	private ArrayList<Commodity> mDatas = new ArrayList<Commodity>();
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * May be null; the click handler checks before calling it.
	 */
	private ShopCarActivity.Mychikedinterface mface;

	public MyShopCarAdapter(Context context, ArrayList<Commodity> datas,
			ShopCarActivity.Mychiked mychiked) {
		this.mContext = context;
		this.mDatas = datas;
		this.mface = mychiked;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_shopcar_commodity_lv, null);
			holder.commodity_title = (TextView) convertView
					.findViewById(R.id.shopcat_commodity_title);
			holder.commodity_price = (TextView) convertView
					.findViewById(R.id.shopcat_commodity_price);
			holder.commodity_icon = (ImageView) convertView
					.findViewById(R.id.shopcat_commodity_icon);
			holder.commodity_color = (TextView) convertView
					.findViewById(R.id.shopcat_commodity_color);
			holder.commodity_num = (TextView) convertView
					.findViewById(R.id.shopcat_commodity_num);
			holder.isSeletor = (ImageView) convertView
					.findViewById(R.id.shopcar_commodity_selector);
			holder.commodity = (LinearLayout) convertView
					.findViewById(R.id.shopcar_commodity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Commodity commodity = mDatas.get(position);
		holder.commodity_title.setText(commodity.getTitle());
		holder.commodity_price.setText("￥"+commodity.getPrice());
		holder.commodity_num.setText("×"+commodity.getNum());
		String url = commodity.getImageUrl();
		imageLoader.displayImage(HttpGetData.getAbsoluteUrl(url),
				holder.commodity_icon, ImageUtils.imageDispOptions());
		// The toggle image is always set from the model on bind, since a recycled row would
		// otherwise keep the previous commodity's state.
		if (!commodity.isSelector()) {
			holder.isSeletor
					.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
		} else {
			holder.isSeletor
					.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
		}
		// 设置选择的监听
		holder.isSeletor.setOnClickListener(new MyBarLisenler(position,
				holder.isSeletor, commodity.isSelector()));
		return convertView;
	}

	/**
	 * A new listener is built on each bind with the position and the selected flag at that moment.
	 * After that, mb tracks the state itself, so repeated taps alternate without a rebind. The
	 * position is looked up in mDatas only at click time.
	 */
	class MyBarLisenler implements View.OnClickListener {
		private int mposition;
		private ImageView miv;
		private boolean mb;

		public MyBarLisenler(int position, ImageView iv, boolean b) {
			this.mposition = position;
			this.mb = b;
			this.miv = iv;
		}

		@Override
		public void onClick(View v) {
			ShopCarDao shopCarDao = new ShopCarDao(mContext);
			String id = mDatas.get(mposition).getId();
			// Example: for a commodity bound unselected, mb is false. The first tap shows the
			// selected image, sets the model to true and stores 1; the second tap reverts all
			// three and stores 0.
			if (mb == false) {
				miv.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
				mDatas.get(mposition).setSelector(true);
				shopCarDao.updateSelector(id, 1);
				mb = true;
			} else {
				miv.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
				mDatas.get(mposition).setSelector(false);
				shopCarDao.updateSelector(id, 0);
				mb = false;
			}
			// The callback runs after the flag has changed and receives the full list, not just
			// the tapped item.
			if (mface != null) {
				mface.getData(mDatas, mposition);
			}
		}

	}

	/**
	 * Selection callback shape: the full commodity list and the tapped position.
	 */
	public interface Mychikedinterface {
		public void getData(ArrayList<Commodity> al, int i);
	}

	class ViewHolder {
		public LinearLayout commodity;
		TextView commodity_title, commodity_color, commodity_price,
				commodity_num;
		ImageView commodity_icon, isSeletor;
	}

}
