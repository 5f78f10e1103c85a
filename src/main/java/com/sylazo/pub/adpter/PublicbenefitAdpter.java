/*
 * Binds ChidPublicbenefitMode records to list rows, showing each record's total tax, issue number
 * and saved tax behind fixed labels. The constructor keeps the caller's list itself, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.model.ChidPublicbenefitMode;

import java.util.ArrayList;
import java.util.List;

public class PublicbenefitAdpter extends BaseAdapter {
	private  LayoutInflater infla;
	private List<ChidPublicbenefitMode> mode = new ArrayList<ChidPublicbenefitMode>();
	
	public PublicbenefitAdpter(Context context,List<ChidPublicbenefitMode> mode){
		this.mode = mode;
		infla = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mode.size();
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
		ViewHodle hode;
		// A null convertView means no row is being recycled, so the layout is inflated once and
		// its three TextViews are cached in a holder on the view's tag. Later binds read them back
		// from the tag instead of calling findViewById again.
		if(convertView == null){
			convertView = infla.inflate(R.layout.item_publicbenefitactivity, null);
			hode = new ViewHodle();
			hode.jiesui_tv = (TextView) convertView.findViewById(R.id.Publicbenefit_item_jieshui_tv);
			hode.qishu_tv = (TextView) convertView.findViewById(R.id.Publicbenefit_item_qishu_tv);
			hode.jsui_tv = (TextView) convertView.findViewById(R.id.Publicbenefit_item_shui_tv);
			convertView.setTag(hode);
		}else{
			hode = (ViewHodle) convertView.getTag();
		}
		ChidPublicbenefitMode cmode = mode.get(position);
		hode.jiesui_tv.setText("奖金税费："+cmode.getTotalTax());
		hode.qishu_tv.setText("发放期数："+cmode.getIssueNumber());
		hode.jsui_tv.setText("节约税费："+cmode.getSaveTax());
		return convertView;
	}
 	
	class ViewHodle{
		TextView jiesui_tv;
		TextView qishu_tv;
		TextView jsui_tv;
	}
}
