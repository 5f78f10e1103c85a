/*
 * Shows a read-only list of reimbursement claims, one row per ReimbursementSingleMode. getView
 * reuses each row's views through a ViewHodler tag and fills in the timestamp, description, amount
 * and a status label whose text and colour depend on the claim's status code. Rows have no click
 * handling.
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
import com.sylazo.pub.model.ReimbursementSingleMode;

import java.util.ArrayList;
import java.util.List;

public class MyConsumptionSingleAdpter extends BaseAdapter {
	private List<ReimbursementSingleMode> mdata = new ArrayList<ReimbursementSingleMode>();
	private LayoutInflater minfla;
	private Context context;

	/**
	 * The context is kept to look up status colours when rows are bound.
	 */
	public MyConsumptionSingleAdpter(List<ReimbursementSingleMode> data, Context context) {
		minfla = LayoutInflater.from(context);
		mdata = data;
		this.context=context;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = minfla.inflate(R.layout.item_list_reimbursemen_single, null);
			hodler = new ViewHodler();
			hodler.mcontenttv = (TextView) convertView.findViewById(R.id.ConsumptionSingle_item_content_tv);
			hodler.myuantv = (TextView) convertView.findViewById(R.id.ConsumptionSingle_item_yuan_tv);
			hodler.mtime = (TextView) convertView.findViewById(R.id.ConsumptionSingle_time_tv);
			hodler.mstute = (TextView) convertView.findViewById(R.id.ConsumptionSingle_stut_tv);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		ReimbursementSingleMode mode = mdata.get(position);
		// The amount, prefixed with a yuan sign, goes into the view held as mstute, and the status
		// label into the view held as mtime.
		hodler.mcontenttv.setText(mode.getTs());
		hodler.myuantv.setText(mode.getReimburse_des());
		hodler.mstute.setText("￥"+mode.getAmount());
		String stute = mode.getReimbursement_status();
		// The status must be non-null, since equals is called on it. "-1", "0" and "1" each have a
		// label and colour; every other value, known or not, falls through to the rejected label.
		if (stute.equals("-1")) {
			hodler.mtime.setText("未送审");
			hodler.mtime.setTextColor(context.getResources().getColor(R.color.noapprova));
		}else if(stute.equals("0")){
			hodler.mtime.setText("待审批");
			hodler.mtime.setTextColor(context.getResources().getColor(R.color.approvaling));
		}else if(stute.equals("1")){
			hodler.mtime.setText("已报销");
			hodler.mtime.setTextColor(context.getResources().getColor(R.color.baoxiao));
		}else{
			hodler.mtime.setText("被驳回");
			hodler.mtime.setTextColor(context.getResources().getColor(R.color.rebut));
		}
		return convertView;
	}

	class ViewHodler {
		ImageView mimag;
		TextView mcontenttv;
		TextView myuantv;
		TextView mtime;
		TextView mstute;
	}
}
