/*
 * Expandable list adapter over a list of TestBean groups. Each group row shows the group's name,
 * and each child row shows a FriendMode's real name, department and avatar. Avatars are loaded
 * from the server's image endpoint using the member's id. When isSelector is true, each child row
 * also shows a checked or unchecked icon from the FriendMode's select flag; otherwise that icon is
 * hidden.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.ben.TestBean;

import java.util.List;

/**
 * 按首字母分组的联系人：组是字母，子项是联系人（头像、姓名、部门）。isSelector 为 true 时子项显示选中标记
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<TestBean> mList;
	private boolean isSelector;

	public MyExpandableAdapter(Context context, List<TestBean> list,
			boolean isSelector) {
		this.mContext = context;
		this.mList = list;
		this.isSelector = isSelector;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child counts come from each group's own child list, read on every call, so edits show
		// after notifyDataSetChanged.
		return mList.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, and positions change when the list changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// false tells the list not to rely on the position-based ids across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Rows are recycled: convertView is reused when given, so every view field below is set
		// again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_contacts_list_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.chat_contacts_grounp_name))
				.setText(mList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_contatcs_exendlistview, parent, false);
		}
		FriendMode mode = mList.get(groupPosition).getChildList()
				.get(childPosition).getMode();
		((TextView) convertView.findViewById(R.id.chat_contacts_name))
				.setText(mode.getRealName());
		((TextView) convertView.findViewById(R.id.chat_contacts_job))
				.setText(mode.getDepartment());
		// The id is appended after the full URL, e.g. member 42 gives Config.ULR +
		// "file/queryImg?imgId=42".
		ImageLoader.getInstance().displayImage(
				HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
						+ mode.getId(),
				(ImageView) convertView.findViewById(R.id.chat_contacts_head_img),
				ImageUtils.DispOptions());
		ImageView select = (ImageView) convertView
				.findViewById(R.id.chat_contacts_select_img);
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if (isSelector) {
			select.setVisibility(View.VISIBLE);
			select.setImageResource(mode.getisSelect() ? R.drawable.ic_reimbursement_yessele
					: R.drawable.ic_reimbursement_nosele);
		} else {
			select.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// true so that child clicks reach the list's child click listener.
		return true;
	}
}
