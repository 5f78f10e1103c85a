/*
 * Binds TasklistModel entries to item_list_task rows, copying title, message count, person, time
 * and state straight into their TextViews. A taskItem holder stored as the row's tag saves the
 * view lookups when a row is recycled.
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
import com.sylazo.pub.model.TasklistModel;

import java.util.ArrayList;

public class TasklistAdapter extends BaseAdapter {
	/**
	 * Caller's list, held by reference; changes to it need notifyDataSetChanged.
	 */
	private ArrayList<TasklistModel> data;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public TasklistAdapter(Context context, ArrayList<TasklistModel> arr) {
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
		taskItem item;
		// Views are looked up only for a fresh row; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			item = new taskItem();
			convertView = mLayoutInflater.inflate(R.layout.item_list_task, null);
			item.title = (TextView) convertView
					.findViewById(R.id.item_list_task_title);
			item.time = (TextView) convertView
					.findViewById(R.id.item_list_task_time);
			item.img = (ImageView) convertView
					.findViewById(R.id.item_list_task_img);
			item.person = (TextView) convertView
					.findViewById(R.id.item_list_task_person);
			item.msgNum = (TextView) convertView
					.findViewById(R.id.item_list_task_msg_num);
			item.state = (TextView) convertView
					.findViewById(R.id.item_list_task_state);

			convertView.setTag(item);
		} else {
			item = (taskItem) convertView.getTag();
		}

		// Every text view is set on each bind, so no text is left over from a recycled row's
		// earlier task.
		TasklistModel model = data.get(position);
		item.title.setText(model.task_title);
		item.msgNum.setText(model.task_megNum);
		item.person.setText(model.task_person);
		item.time.setText(model.task_time);
		item.state.setText(model.task_state);

		// Logs each bound title at error level.
		Log.e("log", model.task_title);
		return convertView;
	}

	/**
	 * Holder for one row's views.
	 */
	class taskItem {
		TextView title;
		TextView msgNum;
		TextView person;
		TextView time;
		TextView state;
		ImageView img;
	}

}
