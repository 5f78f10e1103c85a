/*
 * Binds a list of ExaminelistModel records to item_list_examine rows. getView reuses a recycled
 * row when one is offered, looks up its four child views once and caches them in an ExamineItem
 * tag, then writes the title and creation time directly. It hands the status and type strings to
 * ShowView, which renders the state label and the image. The list is kept by reference, not
 * copied.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ShowView;
import com.sylazo.pub.model.ExaminelistModel;

import java.util.ArrayList;

public class ExamineListAdapter extends BaseAdapter{

	private LayoutInflater mLayoutInflater;
	private ArrayList <ExaminelistModel> data;
	private Context mContext;
	public ExamineListAdapter(Context con ,ArrayList <ExaminelistModel> arr){
		data = arr;
		mContext = con;
		mLayoutInflater = LayoutInflater.from(con);
	}
	@Override
	public int getCount() {
	

		return data.size();
	}

	@Override
	public Object getItem(int position) {
	
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids shift whenever items are inserted or removed before
		// a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ExamineItem item;
		if(convertView ==null){
			item= new ExamineItem();
			convertView = mLayoutInflater.inflate(R.layout.item_list_examine, null);
			item.title = (TextView)convertView.findViewById(R.id.item_list_examine_title1);
			item.time =(TextView)convertView.findViewById(R.id.item_list_examine_time);
			item.img = (ImageView)convertView.findViewById(R.id.item_list_examine_img);
			item.state = (TextView)convertView.findViewById(R.id.item_list_examine_state);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups; the
			// else branch relies on every row this adapter inflates carrying such a tag.
			convertView.setTag(item);
		}else {
			item = (ExamineItem)convertView.getTag();
		}
		
		// Every visible field is rewritten on each call, so a recycled row never keeps the
		// previous item's title or time.
		ExaminelistModel dataMap2 = data.get(position);
		item.title.setText(dataMap2.title);
		item.time.setText(dataMap2.create_time);
		String stute = dataMap2.status;
		
		ShowView.Show(mContext, item.state, stute);
		String type = dataMap2.type;
		ShowView.ShowImg(mContext, item.img, type);
		
		return convertView;
	}
	
	/**
	 * Per-row cache of child views, filled once when the row is inflated.
	 */
	class ExamineItem{
		
		TextView title;
		TextView time;
		TextView state;
		ImageView img;
	}

}
