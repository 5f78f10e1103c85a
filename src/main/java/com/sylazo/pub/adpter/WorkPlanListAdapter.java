/*
 * Feeds a list view with rows built from a list of string-keyed maps, one map per row. getView
 * inflates the row layout only when no recycled view is given. It caches the three text views in a
 * planItem kept as the view's tag, then fills them from the map's "title", "content" and "date"
 * entries. The adapter keeps the caller's list itself, so later changes to it show after the list
 * view refreshes.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkPlanListAdapter extends BaseAdapter{
	private LayoutInflater minfla;
	private Context mcontext;
	private ArrayList<HashMap<String, Object>> data;
	public WorkPlanListAdapter(Context context, ArrayList<HashMap<String, Object>> arr) {
		minfla=LayoutInflater.from(context);
		mcontext=context;
		data=arr;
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
		// The row id is the position itself, so an id follows a slot in the list, not a particular
		// entry.
		return position;
	}
    class planItem {
	 	TextView title,content,date;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		planItem mItem;
		   if(convertView==null){
			   mItem=new planItem();
			   convertView = minfla.inflate(R.layout.item_list_work_plan, null);
			   mItem.title=(TextView) convertView.findViewById(R.id.work_plan_list_item_title);
			   mItem.content=(TextView) convertView.findViewById(R.id.work_plan_list_item_content);
			   mItem.date=(TextView) convertView.findViewById(R.id.work_plan_list_item_date);
               convertView.setTag(mItem);
		   }else{
			   
			   // A recycled row carries the planItem tag set when it was first inflated, which is
			   // what makes this cast hold.
			   mItem=(planItem) convertView.getTag();
		    }
		   
		   HashMap<String, Object> hashMap=data.get(position);
		   // Each of the three keys must map to a non-null value, since toString is called on it
		   // directly; a missing key throws NullPointerException.
		   mItem.title.setText(hashMap.get("title").toString());
		   mItem.content.setText(hashMap.get("content").toString());
		   mItem.date.setText(hashMap.get("date").toString());
		   Log.e("9999",hashMap.get("title").toString());
		return convertView;
	}

}
