/*
 * Grid of welfare goods. Each cell shows a title, a price with a yen prefix and the first product
 * image, loaded through Universal Image Loader. Cells are recycled through a ViewHolder tag.
 * Because image loads are asynchronous, each bind either starts a load for the current item or
 * cancels the pending one, so reused cells do not show another item's picture.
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
import com.sylazo.pub.ben.Welfares;

import java.util.ArrayList;

public class MyCommodityAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Welfares> mDatas;
	/**
	 * The shared ImageLoader singleton is fetched once and reused for every cell.
	 */
	private ImageLoader imageLoader;
	public MyCommodityAdapter(Context context , ArrayList<Welfares> mDatas) {
		this.mContext = context;
		this.mDatas = mDatas;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// View.inflate with a null root creates a detached cell; the grid attaches it when the
			// view is returned.
			convertView = View.inflate(mContext, R.layout.item_welfare_commodity_gv, null);
			holder.commodity_title = (TextView)convertView.findViewById(R.id.welfare_commodity_title);
			holder.commodity_price = (TextView)convertView.findViewById(R.id.welfare_commodity_price);
			holder.commodity_icon = (ImageView)convertView.findViewById(R.id.welfare_commodity_icon);
			holder.iv = (ImageView)convertView.findViewById(R.id.welfare_commodity_iv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Welfares mCommodity = mDatas.get(position);
		holder.commodity_title.setText(mCommodity.getTitle());
		// The price is formatted by MathUtils.reserveTaysteDecimal and prefixed with a full-width
		// yen sign.
		holder.commodity_price.setText("￥"+MathUtils.reserveTaysteDecimal(mCommodity.getPrice()));
		
		ArrayList<String> imageUrl = mCommodity.getImageUrl();
		
		// Only the first URL is shown, resolved to a full address by HttpGetData.getAbsoluteUrl.
		// With no URLs, any pending load for this view is cancelled and the drawable cleared, so a
		// recycled cell neither keeps the previous product's picture nor receives it when that
		// load finishes.
		if(imageUrl.size()>0){
			String url = imageUrl.get(0);
			imageLoader.displayImage(HttpGetData.getAbsoluteUrl(url), holder.commodity_icon, ImageUtils.imageDispOptions());
		}else {
			imageLoader.cancelDisplayTask(holder.commodity_icon);
			holder.commodity_icon.setImageDrawable(null);
		}
		
		return convertView;
	}
	/**
	 * Caches the child views of one grid cell, looked up once per inflation.
	 */
	class ViewHolder{
		TextView commodity_title;
		TextView commodity_price;
		ImageView commodity_icon;
		ImageView iv;
	}
}
