/*
 * Binds a list of string maps to account header rows. Each row shows the map's name and value
 * entries in two text views, with an icon chosen by the row's position.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylazo.pub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyaccountHeadIAdapter extends BaseAdapter {
	private LayoutInflater minfla;
	/**
	 * Each map supplies the name and value text shown in one row.
	 */
	private ArrayList<HashMap<String, String>> data;
	@SuppressWarnings("unused")
	private Context mcontext;
	
	
	
	public MyaccountHeadIAdapter(Context context,ArrayList<HashMap<String, String>> arr) {
		super();
		// The inflater is obtained once here and reused for every row.
		minfla = LayoutInflater.from(context);
		mcontext = context;
		data = arr;
	}

	@Override
	public int getCount() {

		return this.data.size();
	}

	@Override
	public Object getItem(int position) {

		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadItem mItem;
		if(convertView==null)
		{
			mItem = new HeadItem();
			convertView = minfla.inflate(R.layout.item_list_view_myaccount_head, null);
			mItem.txVi1 = (TextView) convertView.findViewById(R.id.view_myaccount_head_list_item_tx1);
			mItem.txVi2 = (TextView) convertView.findViewById(R.id.view_myaccount_head_list_item_tx2);
			mItem.img = (ImageView) convertView.findViewById(R.id.view_myaccount_head_list_item_img);
			convertView.setTag(mItem);
		}else
		{
			mItem = (HeadItem) convertView.getTag();
		}
		HashMap<String, String> hashMap = data.get(position);
		
		mItem.txVi1.setText(hashMap.get("name"));
		mItem.txVi2.setText(hashMap.get("value"));
		// Logs each row's name at error level on every bind, which runs again whenever a row
		// scrolls back into view.
		Log.e("tag", hashMap.get("name"));
		
		// The icon is chosen by position, not by data. Positions 0 and above 5 show no image.
		switch (position) {
		case 1:
			mItem.img.setImageResource(R.drawable.home_today_opp_money);
			break;
		case 2:
			mItem.img.setImageResource(R.drawable.tf_home_inter);
			break;
		case 3:
			mItem.img.setImageResource(R.drawable.hui);
			break;
		case 4:
			mItem.img.setImageResource(R.drawable.account_cash_icon);
			break;
		case 5:
			mItem.img.setImageResource(R.drawable.licai);
			break;

		default:
			// Clearing the image matters for recycled views: a row reused at position 0 or past 5
			// would otherwise keep the icon from its earlier position.
			mItem.img.setImageDrawable(null);
			break;
		}
		
		return convertView;
	}
	class HeadItem{
		TextView txVi1;
		TextView txVi2;
		ImageView img;
	}
}
