/*
 * Renders PublicbenefitItemMode entries as list rows, each showing bonus, tax, after-tax and
 * pre-tax amounts behind fixed labels, plus a month heading. Rows are recycled through a ViewHodle
 * kept in the view tag. The caller's list is held by reference, so it must hold at least as many
 * entries as the list view was last told about.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.model.PublicbenefitItemMode;

import java.util.ArrayList;
import java.util.List;

public class PublicbenefitItemAdpter extends BaseAdapter {

	private LayoutInflater minfla;
	private List<PublicbenefitItemMode> modes = new ArrayList<PublicbenefitItemMode>();
	public PublicbenefitItemAdpter(Context context,List<PublicbenefitItemMode> modes){
		this.minfla = LayoutInflater.from(context);
		this.modes = modes;
	}
	@Override
	public int getCount() {
		return modes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle hodle ;
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = minfla.inflate(R.layout.item_publicbenefititem, null);
			hodle.dangqian_tv = (TextView) convertView
					.findViewById(R.id.PublicbenefitItem_item_dangqi);
			hodle.shuifei_tv = (TextView) convertView
					.findViewById(R.id.PublicbenefitItem_item_jiangjisuifei);
			hodle.suihou_tv = (TextView) convertView
					.findViewById(R.id.PublicbenefitItem_item_suihou);
			hodle.suiqian_tv = (TextView) convertView
					.findViewById(R.id.PublicbenefitItem_item_suiqian);
			hodle.moth_tv = (TextView) convertView.findViewById(R.id.PublicbenefitItem_item_title_iv);
			
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		// String concatenation below turns each getter result into text, so a null amount shows as
		// its label followed by "null".
		PublicbenefitItemMode mode = modes.get(position);
		hodle.dangqian_tv.setText("当前奖金："+mode.getBonus());
		hodle.shuifei_tv.setText("奖金税费："+mode.getTaxFree());
		hodle.suihou_tv.setText("税后实发："+mode.getAfterTax());
		hodle.suiqian_tv.setText("税前应发："+mode.getSalary());
		// Unlike the other fields, the month gets no label prefix and serves as the row's heading.
		hodle.moth_tv.setText(mode.getMonth());
		return convertView;
	}
	class ViewHodle{
		TextView dangqian_tv;
		TextView shuifei_tv;
		TextView suihou_tv;
		TextView suiqian_tv;
		TextView moth_tv;
	}
}
