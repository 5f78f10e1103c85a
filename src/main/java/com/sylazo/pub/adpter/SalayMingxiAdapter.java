/*
 * Shows salary detail rows, each with a key and a value from a SalaryMode, and adds one footer row
 * after the last data row. getCount reports one more row than the list holds, and getView treats
 * the position equal to the list size as the footer. The footer's text view starts
 * PublicbenefitActivity when tapped. Every row is inflated fresh on each call.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.PublicbenefitActivity;
import com.sylazo.pub.R;
import com.sylazo.pub.model.SalaryMode;

import java.util.List;

public class SalayMingxiAdapter extends BaseAdapter {

	private List<SalaryMode> mparentdata;
	private LayoutInflater minfla;
	private Context mcontext;

	public SalayMingxiAdapter(Context context, List<SalaryMode> parent) {
		mparentdata = parent;
		minfla = LayoutInflater.from(context);
		mcontext = context;
	}

	@Override
	public int getCount() {
		// One extra slot for the footer. For example, 3 salary items give a count of 4, and
		// position 3 is the footer.
		return mparentdata.size() + 1;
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
		// The position equal to the list size is the footer, so data rows use positions 0 to size
		// minus 1.
		if (position == mparentdata.size()) {
			View laseview = minfla.inflate(
					R.layout.item_list_salaymingxi_last, null);
			TextView tv = (TextView) laseview
					.findViewById(R.id.salay_gesui_tv);
			// The listener captures the adapter's context, which must be able to start an
			// activity.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mcontext,
							PublicbenefitActivity.class);
					mcontext.startActivity(intent);
				}
			});
			return laseview;
		} else {
			ViewHodlerchild hodle = new ViewHodlerchild();
			// convertView is replaced instead of reused, so a recycled footer view is never
			// rebound as a data row with a different layout.
			convertView = minfla.inflate(R.layout.item_list_salaymingxi, null);
			hodle.mcontent_tv = (TextView) convertView
					.findViewById(R.id.salaymingxi_item_content_tv);
			hodle.mname_tv = (TextView) convertView
					.findViewById(R.id.salaymingxi_item_name_tv);
			hodle.mname_tv.setText(mparentdata.get(position).getKey());
			hodle.mcontent_tv.setText(mparentdata.get(position).getValue());
			convertView.setTag(hodle);
			return convertView;
		}
	}

	class ViewHodlerchild {
		TextView mname_tv, mcontent_tv;
	}

}
