/*
 * Binds FriendMode items into one mixed contacts list, where getNodeType picks the row style. Type
 * 0 is a fixed entry row with an icon chosen by position. Type 1 is a department row with a letter
 * badge. Types 2 and 4 are person rows with a network avatar, and type 3 is a person row with a
 * letter badge instead. Root and child layouts live in the same inflated item and are switched by
 * visibility. Letter headers come from the SectionIndexer methods. Selection marks appear only
 * when the constructor flag is set, and badge backgrounds get a random colour from seleteColor on
 * each bind.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.widget.CircularImageView;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<FriendMode> list = null;
	private Context mContext;
	/**
	 * When true, person rows (types 2, 3 and 4) show a selection mark reflecting getisSelect.
	 */
	private boolean isDUDU;
	/**
	 * ImageLoader's shared singleton, used for the avatars of types 2 and 4.
	 */
	private ImageLoader imageLoader;

	public SortAdapter(Context mContext, List<FriendMode> list, boolean flage) {
		this.mContext = mContext;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
		this.isDUDU = flage;
	}

	public void updateListView(List<FriendMode> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		final FriendMode mContent = list.get(position);

		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvTitleRoot = (TextView) view
					.findViewById(R.id.title_root);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvDepartment = (TextView) view
					.findViewById(R.id.tv_item_department);
			viewHolder.tv_item_img = (TextView) view
					.findViewById(R.id.tv_item_img);
			viewHolder.relative_root_node = (RelativeLayout) view
					.findViewById(R.id.relative_root_node);
			viewHolder.relative_child_node = (RelativeLayout) view
					.findViewById(R.id.relative_child_node);
			viewHolder.ivImg = (CircularImageView) view
					.findViewById(R.id.iv_item_img);
			viewHolder.iv_me_arrow = (ImageView) view
					.findViewById(R.id.iv_me_arrow);
			viewHolder.imgVi_select = (ImageView) view
					.findViewById(R.id.chat_contacts_select_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Hidden on every bind because views are recycled; only the person branches show it again,
		// and only when isDUDU is set.
		viewHolder.imgVi_select.setVisibility(View.GONE);
		// A node type outside 0 to 4 matches no case, so a recycled view keeps the visibilities
		// from its last bind.
		switch (mContent.getNodeType()) {
		case 0:
			viewHolder.relative_child_node.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.relative_root_node.setVisibility(View.VISIBLE);
			viewHolder.tvTitleRoot.setText(this.list.get(position)
					.getRealName());
			viewHolder.tv_item_img.setVisibility(View.GONE);
			viewHolder.ivImg.setVisibility(View.VISIBLE);
			viewHolder.iv_me_arrow.setVisibility(View.VISIBLE);
			// The icon depends on the row position, not the item. Positions 0 to 2 get fixed
			// icons; any other type-0 row keeps the image it already had.
			showImageView(viewHolder.ivImg, viewHolder.iv_me_arrow, position);
			break;
		// Department rows show the department's first character upper-cased in a badge, e.g.
		// "finance" gives "F".
		case 1:
			viewHolder.relative_child_node.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.relative_root_node.setVisibility(View.VISIBLE);
			String RealName1 = this.list.get(position).getDepartment();
			viewHolder.tvTitleRoot.setText(RealName1);
			viewHolder.ivImg.setVisibility(View.GONE);
			viewHolder.tv_item_img.setVisibility(View.VISIBLE);
			// When the department is null or empty, the badge text is not set on this bind.
			if (!"".equals(RealName1) && RealName1 != null) {
				String sortString = RealName1.substring(0, 1).toUpperCase();
				viewHolder.tv_item_img.setText(sortString);
			}

			// The badge background must be a GradientDrawable or the cast fails. Its colour is
			// picked again on every bind, so it can change when the row is redrawn.
			GradientDrawable myGrad = (GradientDrawable) viewHolder.tv_item_img
					.getBackground();
			myGrad.setColor(this.mContext.getResources().getColor(
					seleteColor()));
			break;
		case 2:
			viewHolder.tv_item_img.setVisibility(View.GONE);
			viewHolder.ivImg.setVisibility(View.VISIBLE);
			viewHolder.relative_child_node.setVisibility(View.VISIBLE);
			viewHolder.relative_root_node.setVisibility(View.GONE);
			// Same header rule as type 3: the letter shows only on the first row whose sort letter
			// gives this section.
			int section2 = getSectionForPosition(position);
			if (position == getPositionForSection(section2)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			viewHolder.tvTitle.setText(this.list.get(position).getRealName());
			viewHolder.tvDepartment.setText(this.list.get(position)
					.getDepartment());
			imageLoader.displayImage(
					HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
							+ this.list.get(position).getId(),
					viewHolder.ivImg, ImageUtils.DispOptions());
			// 处理多选
			if (isDUDU) {
				viewHolder.imgVi_select.setVisibility(View.VISIBLE);
				if (this.list.get(position).getisSelect())
					viewHolder.imgVi_select
							.setImageResource(R.drawable.ic_reimbursement_yessele);
				else
					viewHolder.imgVi_select
							.setImageResource(R.drawable.ic_reimbursement_nosele);
			}
			break;
		// A person row without a photo: the avatar view is hidden and the badge shows the name's
		// first character in a random colour.
		case 3:
			viewHolder.relative_child_node.setVisibility(View.VISIBLE);
			viewHolder.relative_root_node.setVisibility(View.GONE);
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			String RealName = this.list.get(position).getRealName();
			viewHolder.tvTitle.setText(RealName);
			viewHolder.tvDepartment.setText(this.list.get(position)
					.getDepartment());
			viewHolder.ivImg.setImageResource(R.drawable.ic_contacts_default);
			// 处理多选
			if (isDUDU) {
				viewHolder.imgVi_select.setVisibility(View.VISIBLE);
				if (this.list.get(position).getisSelect())
					viewHolder.imgVi_select
							.setImageResource(R.drawable.ic_reimbursement_yessele);
				else
					viewHolder.imgVi_select
							.setImageResource(R.drawable.ic_reimbursement_nosele);
			}
			// These run after the avatar setup above, so the badge, not the default avatar, is
			// what appears.
			viewHolder.ivImg.setVisibility(View.GONE);
			viewHolder.tv_item_img.setVisibility(View.VISIBLE);
			if (!"".equals(RealName) && RealName != null) {
				String sortString = RealName.substring(0, 1).toUpperCase();
				viewHolder.tv_item_img.setText(sortString);
			}
			GradientDrawable myGrad1 = (GradientDrawable) viewHolder.tv_item_img
					.getBackground();
			myGrad1.setColor(this.mContext.getResources().getColor(
					seleteColor()));
			break;

		// Like type 2, but the letter header is always hidden.
		case 4:
			viewHolder.tv_item_img.setVisibility(View.GONE);
			viewHolder.ivImg.setVisibility(View.VISIBLE);
			viewHolder.relative_child_node.setVisibility(View.VISIBLE);
			viewHolder.relative_root_node.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tvTitle.setText(this.list.get(position).getRealName());
			viewHolder.tvDepartment.setText(this.list.get(position)
					.getDepartment());
			imageLoader.displayImage(
					HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
							+ this.list.get(position).getId(),
					viewHolder.ivImg, ImageUtils.DispOptions());
			// 处理多选
			if (isDUDU) {
				viewHolder.imgVi_select.setVisibility(View.VISIBLE);
				if (this.list.get(position).getisSelect())
					viewHolder.imgVi_select
							.setImageResource(R.drawable.ic_reimbursement_yessele);
				else
					viewHolder.imgVi_select
							.setImageResource(R.drawable.ic_reimbursement_nosele);
			}
			break;
		}
		return view;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvTitleRoot;
		TextView tvDepartment;
		TextView tv_item_img;
		RelativeLayout relative_root_node;
		RelativeLayout relative_child_node;
		CircularImageView ivImg;
		ImageView iv_me_arrow;
		ImageView imgVi_select;
	}

	/**
	 * The section is the character code of the first sort letter; an empty sort-letter string
	 * throws StringIndexOutOfBoundsException.
	 */
	public int getSectionForPosition(int position) {
		return this.list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the top and returns the first index whose upper-cased first letter equals the
	 * section, or -1 if none does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = this.list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * First character of the trimmed string, upper-cased, if it is A to Z, otherwise "#". For
	 * example, "anna" gives "A".
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	/**
	 * No section array is supplied; only the position mappings are used.
	 */
	public Object[] getSections() {
		return null;
	}

	/**
	 * getView makes the arrow visible before calling this, and position 2 hides it again.
	 */
	public void showImageView(CircularImageView ivImg, ImageView iv_me_arrow,
			int position) {
		switch (position) {
		case 0:
			ivImg.setImageResource(R.drawable.ic_contacts_company);
			break;
		case 1:
			ivImg.setImageResource(R.drawable.ic_contacts_phone);
			break;
		case 2:
			ivImg.setImageResource(R.drawable.ic_contacts_often);
			iv_me_arrow.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Returns one of six colour resource ids, chosen uniformly at random.
	 */
	public int seleteColor() {
		int[] redColors = new int[] { R.color.color_F65354,
				R.color.color_46B855, R.color.color_4B9CF2,
				R.color.color_EDD42E, R.color.color_FB7D2B, R.color.color_00EAFF };
		int len = redColors.length;
		// Math.random is in [0, 1), so the index is 0 to 5. For example, 0.99 times 6 is 5.94,
		// which floors to 5.
		int myRandom = (int) Math.floor(Math.random() * len);
		return redColors[myRandom];
	}

}
