/*
 * Grid adapter that treats each string in the list as a network image URL and loads it into a
 * recycled cell through the shared ImageLoader.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;

import java.util.ArrayList;

/**
 * 图片九宫格：每格一张网络图片，列表项是完整的图片地址
 */
public class StatusGridImgsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mDatas;

	public StatusGridImgsAdapter(Context context, ArrayList<String> datas) {
		this.mContext = context;
		// The list is kept, not copied, so the caller's later changes show after
		// notifyDataSetChanged.
		this.mDatas = datas;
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
		// Recycled cells are reused, and each call sets the image again for the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_published_grida, parent, false);
		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.item_grida_image);
		// The URL is used as given, with no Config.ULR prefix, so callers must pass full
		// addresses; loading runs asynchronously with the app's display options.
		ImageLoader.getInstance().displayImage(mDatas.get(position), image,
				ImageUtils.imageDispOptions());
		return convertView;
	}
}
