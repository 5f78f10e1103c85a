/*
 * Lists Transation records in item_list_transation rows showing memo, timestamp and amount, where
 * the money string is passed through MathUtils.reserveTaysteDecimal before display. Row views are
 * cached in an ExamineItem holder on the row's tag.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.ben.Transation;

import java.util.ArrayList;

public class TransationListAdapter  extends BaseAdapter{

	/**
	 * Caller's list, held by reference; changes to it need notifyDataSetChanged.
	 */
	private ArrayList<Transation> data;
	private LayoutInflater mLayoutInflater;
	private Context mContext ;
	public TransationListAdapter(Context context ,ArrayList<Transation> arr){
		data = arr;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamineItem item;
		// Views are looked up only for a fresh row; a recycled row reuses the holder from its tag.
		if(convertView ==null){
			item = new ExamineItem();
			convertView = mLayoutInflater.inflate(R.layout.item_list_transation, null);
			item.title = (TextView) convertView.findViewById(R.id.item_list_examine_title1);
			item.time = (TextView) convertView.findViewById(R.id.item_list_examine_time);
			// The amount is shown in the view whose id is item_list_examine_state.
			item.amount = (TextView) convertView.findViewById(R.id.item_list_examine_state);
		
			convertView.setTag(item);
		}
		else {
			item = (ExamineItem) convertView.getTag();
		
		}
		Transation model = data.get(position);
		item.title.setText(model.getMemo());
		item.time.setText(model.getTs());
		String money = model.getMoney();
		// The raw money string is formatted by MathUtils.reserveTaysteDecimal, not shown as
		// stored.
		item.amount.setText(MathUtils.reserveTaysteDecimal(money));
		return convertView;
	}
		
	/**
	 * Holder for one row's views.
	 */
	class ExamineItem{
		TextView  title;
		TextView time ;
		TextView amount ;
	}

}
