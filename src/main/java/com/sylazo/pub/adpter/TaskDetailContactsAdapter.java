/*
 * Shows ContactsListModel entries as item_list_task_detail_contacts rows, putting each contact's
 * realName and tableName into two TextViews, with views cached in a ContactsListView holder on the
 * row's tag.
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
import com.sylazo.pub.model.ContactsListModel;

import java.util.ArrayList;

public class TaskDetailContactsAdapter extends BaseAdapter {
	/**
	 * Caller's list, held by reference; changes to it need notifyDataSetChanged.
	 */
	private ArrayList<ContactsListModel> data;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public TaskDetailContactsAdapter(Context context,
			ArrayList<ContactsListModel> arr) {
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
		ContactsListView mModel = null;
		// Views are looked up once per inflated row; a recycled row reuses the holder from its
		// tag.
		if (convertView == null) {
			mModel = new ContactsListView();
			convertView = mLayoutInflater.inflate(
					R.layout.item_list_task_detail_contacts, null);
			mModel.name = (TextView) convertView
					.findViewById(R.id.item_list_task_detail_contacts_name_tx);
			mModel.icon_img = (ImageView) convertView
					.findViewById(R.id.item_list_task_detail_icon_img);
			mModel.job = (TextView) convertView
					.findViewById(R.id.item_list_task_detail_job);
			convertView.setTag(mModel);
		} else {
			mModel = (ContactsListView) convertView.getTag();
		}

		ContactsListModel m = data.get(position);
		mModel.name.setText(m.realName);
		mModel.job.setText(m.tableName);
		// Logs each bound contact's name at error level.
		Log.e("任务列表", m.realName);
		return convertView;
	}

	/**
	 * Holder for one row's views.
	 */
	class ContactsListView {
		TextView name;
		TextView job;
		ImageView icon_img;
	}

}
