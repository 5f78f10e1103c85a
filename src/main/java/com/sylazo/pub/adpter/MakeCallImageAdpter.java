/*
 * Grid of call participants followed by one trailing add-person cell. getCount reports one more
 * than the friend list, and getView treats the position equal to the list size as the add cell.
 * Participant cells load an avatar from the server through Universal Image Loader, then scan the
 * status map, matching its keys against the participant's phone number by substring. While a call
 * is dialling, has failed or was hung up, the avatar is hidden and a text label shown instead. The
 * list and the map are kept by reference, not copied.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.widget.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MakeCallImageAdpter extends BaseAdapter {

	private Context mContext;
	/**
	 * Both initial collections are replaced by the constructor's arguments.
	 */
	private ArrayList<FriendMode> DataArr = new ArrayList<FriendMode>();
	/**
	 * Maps a key containing a phone number to a call state string such as INVITE, RINGING or
	 * ANSWERED.
	 */
	private HashMap<String, String> stathasHashMap = new HashMap<String, String>();

	public MakeCallImageAdpter(Context con, ArrayList<FriendMode> list,
			HashMap<String, String> hashMap) {
		mContext = con;
		DataArr = list;
		stathasHashMap = hashMap;
	}

	@Override
	public int getCount() {
		// The extra slot is the add cell: with three friends, positions 0 to 2 are people and
		// position 3 is the add button.
		return DataArr.size() + 1;
	}


	@Override
	public Object getItem(int position) {
		return DataArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeeMode mode;
		if (convertView == null) {
			mode = new MeeMode();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_make_call_griview_adapter, null);
			mode.imgVi_headImg = (CircularImageView) convertView
					.findViewById(R.id.item_make_call_imgvi);
			mode.txt_name = (TextView) convertView
					.findViewById(R.id.item_make_call_txt);
			mode.item_make_call_tv = (TextView) convertView
					.findViewById(R.id.item_make_call_tv);
			convertView.setTag(mode);
		} else {
			mode = (MeeMode) convertView.getTag();
		}
		
		// This branch is reached only for the last slot. Image, background, name and visibility
		// are all reset here, because a recycled view may have shown a person.
		if (position == DataArr.size()) {
			// 给+赋值
			mode.imgVi_headImg.setImageResource(R.drawable.btn_add_callperson);
			mode.imgVi_headImg
					.setBackgroundResource(R.drawable.btn_add_callperson);
			mode.txt_name.setText("");
			mode.imgVi_headImg.setVisibility(View.VISIBLE);
			mode.item_make_call_tv.setVisibility(View.GONE);
		} else {

			// 图片显示

			ImageLoader.getInstance().displayImage(
					HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
							+ DataArr.get(position).getId(),
					mode.imgVi_headImg, ImageUtils.DispOptions());
			 // The background is reset after the avatar request, so a recycled add cell's button
			 // background does not remain behind the avatar.
			 mode.imgVi_headImg.setBackgroundResource(R.drawable.bt_nobgd);
			// 给名字赋值
			mode.txt_name.setText(DataArr.get(position).getRealName());
			// 判断状态显示
			mode.imgVi_headImg.setVisibility(View.VISIBLE);
			// These are the defaults before the status scan: avatar shown, label hidden. A
			// participant with no matching key keeps them.
			mode.item_make_call_tv.setVisibility(View.GONE);
			// Every key is checked, and a key matches when it contains the participant's tel as a
			// substring; for example, key "0123456" matches tel "23456". If several keys match,
			// each is applied in turn, and the one visited last in HashMap order decides.
			for (String m : stathasHashMap.keySet()) {
				if (m.contains(DataArr.get(position).getTel())) {

					// INVITE and RINGING both show the dialling label; ANSWERED and CANCEL restore
					// the avatar; DISCONNECTED and FAILED show the hung-up and failed labels. Any
					// other value leaves the defaults.
					if (stathasHashMap.get(m).equals("INVITE")) {
						mode.imgVi_headImg.setVisibility(View.GONE);
						mode.item_make_call_tv.setVisibility(View.VISIBLE);
						mode.item_make_call_tv.setText("拨号中");
					} else if (stathasHashMap.get(m).equals("RINGING")) {
						mode.imgVi_headImg.setVisibility(View.GONE);
						mode.item_make_call_tv.setVisibility(View.VISIBLE);
						mode.item_make_call_tv.setText("拨号中");
					} else if (stathasHashMap.get(m).equals("ANSWERED")) {
						mode.imgVi_headImg.setVisibility(View.VISIBLE);
						mode.item_make_call_tv.setVisibility(View.GONE);
					} else if (stathasHashMap.get(m).equals("DISCONNECTED")) {
						mode.imgVi_headImg.setVisibility(View.GONE);
						mode.item_make_call_tv.setVisibility(View.VISIBLE);
						mode.item_make_call_tv.setText("已挂断");
					} else if (stathasHashMap.get(m).equals("FAILED")) {
						mode.imgVi_headImg.setVisibility(View.GONE);
						mode.item_make_call_tv.setVisibility(View.VISIBLE);
						mode.item_make_call_tv.setText("呼叫失败");
					} else if (stathasHashMap.get(m).equals("CANCEL")) {
						mode.imgVi_headImg.setVisibility(View.VISIBLE);
						mode.item_make_call_tv.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the avatar, name and status label of one grid cell.
	 */
	class MeeMode {
		CircularImageView imgVi_headImg;
		TextView txt_name;
		TextView item_make_call_tv;
	}

}
