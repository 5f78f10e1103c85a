/*
 * Shows SalarKeyValue entries as key/value rows, where an entry can also turn on a separator line
 * view and a title block. Each bind first hides the line and the title through initView. It then
 * shows them only for entries that ask for them, because recycled rows would otherwise keep them
 * from an earlier entry.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.model.SalarKeyValue;

import java.util.ArrayList;
import java.util.List;

public class SalaryQueryAdapter extends BaseAdapter{

	private List<SalarKeyValue> doShow = new ArrayList<SalarKeyValue>();
	private Context context;
	public SalaryQueryAdapter(List<SalarKeyValue> arr,Context context){
		this.context = context;
		this.doShow = arr;
	}
	
	@Override
	public int getCount() {
		return doShow.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// The entry is read before the recycle check, and get throws for a position outside
		// doShow.
		SalarKeyValue data = doShow.get(index);
		ViewHolder viewHolder ;
		if (view == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_show_item, null);
			viewHolder.txt_key = (TextView) view.findViewById(R.id.listview_show_item_key);
			viewHolder.txt_value = (TextView) view.findViewById(R.id.listview_show_item_value);
			viewHolder.line = (TextView) view.findViewById(R.id.listview_splac_show_tx);
			
			//title contain
			viewHolder.ll_titleContain = (LinearLayout) view.findViewById(R.id.listview_title_ll);
			viewHolder.txt_title = (TextView) view.findViewById(R.id.listview_title_tx);
			
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		initView(viewHolder);
		
		if (data!=null) {
			if (data.isSplace()) {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			
			// A null title keeps the title block hidden, while an empty string still shows it.
			if (data.getTitle()!=null) {
				viewHolder.ll_titleContain.setVisibility(View.VISIBLE);
				viewHolder.txt_title.setText(data.getTitle());
			}
			
			viewHolder.txt_key.setText(data.getKey());
			viewHolder.txt_value.setText(data.getValue());
		}
		
		return view;
	}
	
	/**
	 * Resets both optional parts to GONE so every bind starts from the same state. getView must
	 * call it before applying the entry's flags.
	 */
	private void initView(ViewHolder viewHolder){
		viewHolder.line.setVisibility(View.GONE);
		viewHolder.ll_titleContain.setVisibility(View.GONE);
	}

	static final class ViewHolder {
		TextView txt_key;
		TextView txt_value;
		TextView line;
		
		LinearLayout ll_titleContain;
		TextView txt_title;
		
		LinearLayout ll_contait;
	}
	
}
