/*
 * Account menu adapter. Each row shows the "name" string from its HashMap and an icon chosen only
 * by position: positions 0 to 2 get three fixed drawables. Later positions set no icon, so they
 * show the layout's default or whatever a recycled row last held. Rows are recycled through an
 * Item tag.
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

public class MyAccountAdapter extends BaseAdapter {

	private  ArrayList<HashMap<String, String>> data ;
	private LayoutInflater minfla;
	private Context mContext;
	public MyAccountAdapter(Context con,ArrayList<HashMap<String, String>> arr) {

		minfla = LayoutInflater.from(con);
		mContext = con ;
		data = arr;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, boxed as an Integer, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {

		// The id is the position as well.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if(convertView ==null){

			item = new Item();
			convertView = minfla.inflate(R.layout.item_list_view_myaccount, null);
			item.itemStr = (TextView)convertView.findViewById(R.id.view_myaccount_list_item_tx);
			item.img = (ImageView)convertView.findViewById(R.id.view_myaccount_list_item_img);
			convertView.setTag(item);
		}else{
			
			item = (Item)convertView.getTag();
		}
		
		HashMap<String, String> dataMap2 = data.get(position);
		item.itemStr.setText(dataMap2.get("name"));
		// Logs the name at error level on every bind, so scrolling produces one log line per
		// visible row.
		Log.e("tag", dataMap2.get("name"));
		// The icons are tied to list order: reordering the data changes the names but not the
		// icons beside them.
		switch (position) {
		case 0:
			item.img.setImageResource(R.drawable.ic_apply_renwu);
			break;
		case 1:
			item.img.setImageResource(R.drawable.ic_apply_baoxiao);
			break;
		case 2:
			item.img.setImageResource(R.drawable.ic_apply_shenpi);
			break;

		// Positions from 3 onward leave the image view untouched.
		default:
			break;
		}
	
		return convertView;
	}

	class Item {
		TextView itemStr;
		ImageView img;
	}

}
