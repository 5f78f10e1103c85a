/*
 * Lists meetings. Each row shows a fixed placeholder contact image plus a name and a time, read
 * from the row's HashMap under the keys "name" and "time". Rows are recycled through a meetMode
 * tag, so the three child views are looked up only when a row is first inflated.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.widget.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表-会议列表-适配器
 * */
public class MeetingListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	/**
	 * The empty initial list is replaced by the constructor's list, which is kept by reference.
	 */
	private ArrayList<HashMap<String, String>> dataArrayList = new ArrayList<HashMap<String, String>>();
	private Context mContext;

	public MeetingListAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		dataArrayList = list;
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not anything stored in the map.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		meetMode mode;
		// A null convertView means no recycled row is available, so a new one is inflated and
		// tagged.
		if (convertView == null) {
			mode = new meetMode();
			convertView = layoutInflater.inflate(R.layout.item_list_meeting,
					null);
			mode.imgVi = (CircularImageView) convertView
					.findViewById(R.id.item_list_meeting_img);
			mode.txt_name = (TextView) convertView
					.findViewById(R.id.item_list_meeting_name);
			mode.txt_time = (TextView) convertView
					.findViewById(R.id.item_list_meeting_time);
			convertView.setTag(mode);
		} else {
			mode = (meetMode) convertView.getTag();
		}
		// The image is reset to the default on every bind, and no per-meeting picture is loaded,
		// so every row shows the same icon.
		mode.imgVi.setImageResource(R.drawable.ic_contacts_default);

		// Both values are looked up by position on each call, so the text follows the list's
		// current contents.
		mode.txt_name.setText(dataArrayList.get(position).get("name"));
		mode.txt_time.setText(dataArrayList.get(position).get("time"));
		return convertView;
	}

	/**
	 * 会议列表
	 * */
	class meetMode {
		/**
		 * Caches the image and the two text views of one row.
		 */
		CircularImageView imgVi;
		TextView txt_name;
		TextView txt_time;
	}

}
