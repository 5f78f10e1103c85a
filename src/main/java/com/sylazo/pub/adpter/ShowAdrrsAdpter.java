/*
 * List adapter that shows each GroupMode's address and time in a recycled row.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.model.GroupMode;

import java.util.List;

/**
 * 定位记录：每行一个地址和定位时间
 */
public class ShowAdrrsAdpter extends BaseAdapter {
	private Context mContext;
	private List<GroupMode> mDatas;

	public ShowAdrrsAdpter(Context context, List<GroupMode> datas) {
		this.mContext = context;
		// The caller's list is kept, not copied, so its later changes show after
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
		// Ids are positions, so they change whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given; both text views are overwritten below, so no old
		// values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_showadrrs, parent, false);
		}
		GroupMode mode = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(mode
				.getAdrrs());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(mode
				.getTime());
		return convertView;
	}
}
