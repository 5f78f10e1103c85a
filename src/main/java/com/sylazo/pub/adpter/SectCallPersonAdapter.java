/*
 * Binds contacts to rows showing name, department, a selection mark, an avatar and a letter
 * header. The header appears only on the first row of each letter group. Section numbers are the
 * character code of the first sort letter: getView compares its position with
 * getPositionForSection to decide whether to show the header. Avatars load through
 * ImageLoadingUtils with a Myloadimg callback, which sets the bitmap only if the view's tag still
 * holds the same contact id and also stores the bitmap in Getbitmap. updateListView swaps in a new
 * list and redraws.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.Getbitmap;
import com.sylazo.pub.Utils.ImageLoadingUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.model.SortModel;
import com.sylazo.pub.widget.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class SectCallPersonAdapter extends BaseAdapter implements
		SectionIndexer {
	private List<SortModel> mList = new ArrayList<SortModel>();
	private Context mContext;

	public SectCallPersonAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.mList = list;
	}

	/**
	 * The adapter keeps the given list object itself, so later changes by the caller show up on
	 * the next redraw.
	 */
	public void updateListView(List<SortModel> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder cHolder;
		if (null == view) {
			cHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chat_contatcs_exendlistview, null);
			cHolder.chileName = (TextView) view
					.findViewById(R.id.chat_contacts_name);
			cHolder.img = (CircularImageView) view
					.findViewById(R.id.chat_contacts_head_img);
			cHolder.imgVi_select = (ImageView) view
					.findViewById(R.id.chat_contacts_select_img);
			cHolder.txt_job = (TextView) view
					.findViewById(R.id.chat_contacts_job);
			cHolder.tvLetter = (TextView) view
					.findViewById(R.id.catalog);
			view.setTag(cHolder);
		} else {
			cHolder = (ViewHolder) view.getTag();
		}
		// The selection mark is visible on every row here; only its drawable changes with the
		// selected state.
		cHolder.imgVi_select.setVisibility(View.VISIBLE);
		SortModel fmode = mList.get(position);
		cHolder.chileName.setText(mList.get(position).getRealName());

		// The avatar is fetched by contact id. Myloadimg keeps the image view captured for this
		// bind and sets the bitmap on it when loading completes, if the view still shows this contact.
		cHolder.img.setImageResource(R.drawable.ic_contacts_default);
		cHolder.img.setTag(R.id.chat_contacts_head_img, mList.get(position).getId());
		ImageLoadingUtils.getImageLoading(mContext).LoadingImg(
				HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
						+ mList.get(position).getId(),
				new Myloadimg(cHolder.img, mList.get(position).getId()));
		// A null or empty department shows fixed placeholder text instead of a blank line.
		if (mList.get(position).getDepartment() == null
				|| mList.get(position).getDepartment().equals("")) {
			cHolder.txt_job.setText("暂未分配部门");
		} else {
			cHolder.txt_job.setText(mList.get(position).getDepartment());
		}
		if (fmode.getisSelect()) {
			cHolder.imgVi_select
					.setImageResource(R.drawable.ic_reimbursement_yessele);
		} else {
			cHolder.imgVi_select
					.setImageResource(R.drawable.ic_reimbursement_nosele);
		}
		// With sort letters A, A, B, position 1 gets section 65, whose first row is position 0, so
		// its header is hidden. Position 2 is the first 'B', so it shows "B".
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			cHolder.tvLetter.setVisibility(View.VISIBLE);
			cHolder.tvLetter.setText(fmode.getSortLetters());
		} else {
			cHolder.tvLetter.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character's code as the section. An empty sort-letter string throws
		// StringIndexOutOfBoundsException.
		return mList.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that upper-cases each item's first letter and returns the first index that
		// matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// -1 means no item starts with that section character.
		return -1;
	}

	static final class ViewHolder {
		TextView chileName;
		CircularImageView img;
		ImageView imgVi_select;
		TextView txt_job;
		TextView tvLetter;
	}

	/**
	 * No section array is supplied; getView relies only on the two position mappings.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Holds the image view and contact id from one bind so a late load can check whether the view
	 * still shows that contact.
	 */
	private class Myloadimg implements ImageLoadingUtils.Myimagloading {

		private CircularImageView img;
		private String id;

		public Myloadimg(CircularImageView img, String id) {
			this.img = img;
			this.id = id;
		}

		@Override
		public void onLoadingComplete(Bitmap loadedImage) {
			// A recycled view carries a newer contact's id in its tag, so a stale bitmap is
			// dropped for display.
			Object tag = img.getTag(R.id.chat_contacts_head_img);
			if (id.equals(tag)) {
				img.setImageBitmap(loadedImage);
			}
			// The bitmap is cached by contact id even when it was not displayed.
			Getbitmap.getinstents();
			Getbitmap.putbitmap(id, loadedImage);
		}
	}

	/**
	 * Upper-cases the first character of the trimmed string and returns it if it is A to Z,
	 * otherwise "#". For example, " bob" gives "B" and "3x" gives "#".
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
}
