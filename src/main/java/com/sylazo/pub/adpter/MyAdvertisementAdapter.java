/*
 * Banner pager that reports Integer.MAX_VALUE pages whenever it has banners, so scrolling seems
 * endless; the parent maps each page back to a banner by modulo.
 */
package com.sylazo.pub.adpter;

import android.content.Context;

import com.sylazo.pub.ben.Banner;

import java.util.ArrayList;

/**
 * 福利首页的循环轮播：同 CommodityAdapter，有图片时页数不限（WelfareActivity 从中间页开始、按图片数取余）
 */
public class MyAdvertisementAdapter extends CommodityAdapter {

	public MyAdvertisementAdapter(Context context, ArrayList<Banner> datas) {
		super(context, datas);
	}

	@Override
	public int getCount() {
		// Zero stays zero, so an empty list shows no pages.
		return mDatas.size() == 0 ? 0 : Integer.MAX_VALUE;
	}
}
