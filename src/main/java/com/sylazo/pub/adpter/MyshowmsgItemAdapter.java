/*
 * List adapter that shows one string per row, with a divider view visible on every row except the
 * last.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;

import java.util.ArrayList;

/**
 * 消息条目列表：每行一段文字，行间一条分隔线（最后一行不画）
 */
public class MyshowmsgItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mDatas;

	public MyshowmsgItemAdapter(Context context, ArrayList<String> datas) {
		this.mContext = context;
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
		// Recycled rows are reused, so the text and divider are set again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_show_msg, parent, false);
		}
		TextView content = (TextView) convertView
				.findViewById(R.id.showmsg_item_content_tv);
		TextView line = (TextView) convertView
				.findViewById(R.id.showmsg_item_line_tv);
		content.setText(mDatas.get(position));
		// Recomputed for each row, e.g. with 3 items, positions 0 and 1 show the line and position
		// 2 hides it.
		line.setVisibility(position == mDatas.size() - 1 ? View.GONE
				: View.VISIBLE);
		return convertView;
	}
}
