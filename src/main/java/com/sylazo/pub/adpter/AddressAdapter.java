/*
 * Shows address rows from a list of string maps, with each row's "title" in bold above its
 * "content". The list is held by reference, and getItem returns the row's map.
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
import java.util.HashMap;

//地址adapter
public class AddressAdapter extends BaseAdapter {
	
	/**
	 * Each map supplies a "title" and a "content" value.
	 */
	private ArrayList<HashMap<String, String>> dataArrayList;
	private Context context ;
	
	public AddressAdapter(Context mContext,ArrayList<HashMap<String, String>> mlis){
		this.dataArrayList = mlis;
		this.context = mContext;
	}
	
	
	@Override
	public int getCount() {
		return dataArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		addModol modol = null;
		if (convertView == null) {
			// A new inflater is obtained from the stored context each time a row has to be
			// created.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.poi_address_itme, null);
			modol = new addModol();
			modol.txt_title = (TextView)convertView.findViewById(R.id.poi_address_title);
			modol.txt_conten = (TextView)convertView.findViewById(R.id.poi_address_content);
			convertView.setTag(modol);
		} else {
			modol = (addModol) convertView.getTag();
		}
		
		// Both texts are set on every bind, so a recycled row never keeps old values.
		modol.txt_title.setText(dataArrayList.get(position).get("title"));
		modol.txt_conten.setText(dataArrayList.get(position).get("content"));
		// Fake bold is set on the title paint at each bind, which keeps every title bold whatever
		// row it came from.
		modol.txt_title.getPaint().setFakeBoldText(true);
		return convertView;
	}
   /**
    * Caches the two text views of a row through its tag.
    */
   public class addModol{
	   TextView txt_title;
	   TextView txt_conten;
   }
}
