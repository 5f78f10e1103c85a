/*
 * Pager adapter that shows one centre-cropped ImageView per Banner, loading each banner's photo
 * path (with Config.ULR as prefix) through the shared ImageLoader. Pages are created on demand and
 * removed when the pager discards them.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.Banner;

import java.util.ArrayList;

/**
 * 轮播图：每页一张 Banner 图片（photo 为相对地址）
 */
public class CommodityAdapter extends PagerAdapter {
	private Context mContext;
	protected ArrayList<Banner> mDatas;

	public CommodityAdapter(Context context, ArrayList<Banner> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// One page per banner; subclasses may report more pages, which instantiateItem maps back
		// by modulo. With an empty list the count is 0, so the modulo is never reached.
		return mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 页码可以大于图片数（循环轮播），按图片数取余
		Banner banner = mDatas.get(position % mDatas.size());
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(
				HttpGetData.getAbsoluteUrl(banner.getPhoto()), imageView,
				ImageUtils.imageDispOptions());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
