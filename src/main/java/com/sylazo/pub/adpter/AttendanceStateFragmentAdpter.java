/*
 * Binds a list of attendance records to rows that all use one row layout; each record may carry a
 * supplement request, a sign-in, a leave request and a location entry, any of which may be null.
 * getView keeps the holder of the row being bound in the shared field hodler. It then calls
 * clearUI to hide every optional view. After that, each non-null part of the record turns on and
 * fills only the views it needs. The parts are applied in a fixed order (request, sign-in, leave,
 * location), so a later part overwrites text that an earlier one set on the same row. Request
 * images become full URLs and go to handleImages, which shows them in a horizontal strip that
 * opens a full-screen pager when tapped.
 */
package com.sylazo.pub.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylazo.pub.ImagePagerActivity;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.model.AttandanceMode;
import com.sylazo.pub.model.AttendnceLocationMode;
import com.sylazo.pub.model.Leavemodel;
import com.sylazo.pub.model.SiginMode;
import com.sylazo.pub.model.StateMode;
import com.sylazo.pub.view.HorizontalListView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AttendanceStateFragmentAdpter extends BaseAdapter {
	private LayoutInflater minfla;
	/**
	 * The list passed in by the caller is kept by reference, so changes the caller makes show up
	 * on the next refresh of the list view.
	 */
	private ArrayList<AttandanceMode> mDatas;
	private Context mContext;
	/**
	 * Holder of the row currently being bound. getView reassigns it on every call, and clearUI and
	 * handleImages' caller read it, so it only describes a row while getView is running.
	 */
	ViewHodler hodler=new ViewHodler();

	public AttendanceStateFragmentAdpter(Context context,
			ArrayList<AttandanceMode> data) {
		this.minfla = LayoutInflater.from(context);
		this.mDatas = data;
		this.mContext = context;
		initListener();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and looks up every view once. The holder is stored as the
		// view's tag, so a recycled row skips these lookups.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = minfla.inflate(R.layout.item_attandance_state, null);
			hodler.txt0_time = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx0);
			hodler.txt1_type = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx1);
			hodler.txt2_adress = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx2);
			hodler.txt3_startTime = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx3);
			hodler.txt4_endTime = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx4);
			hodler.txt5_txtView = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx5);
			hodler.txt5_descr = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx6);
			hodler.txt6_apearPerson = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx7);
			hodler.gridView = (HorizontalListView) convertView
					.findViewById(R.id.item_attandance_state_gv);
			hodler.txt7_imgTitle = (TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx8);

			hodler.imgVi_approveStatus = (ImageView) convertView
					.findViewById(R.id.item_attandance_state_rl_imgVi);

			hodler.line_1 = (TextView) convertView
					.findViewById(R.id.item_attandance_state_ll_tx1);
			hodler.line_2 = (TextView) convertView
					.findViewById(R.id.item_attandance_state_ll_tx2);
			hodler.imgVi_tag = (ImageView) convertView
					.findViewById(R.id.item_attandance_state_imgVi_1);
			hodler.txt_si_time=(TextView) convertView
					.findViewById(R.id.item_attandance_state_rl_tx11);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// This must run after hodler points at this row's holder. It resets every optional view so
		// nothing from the record a recycled row showed before is left over; each block below
		// turns on only what its part needs.
		clearUI();
		final AttandanceMode mode = mDatas.get(position);
		SiginMode siginMode = mode.getSiginMode();
		Leavemodel leavemodel = mode.getLeavemodel();
		StateMode stateMode = mode.getStateMode();
		AttendnceLocationMode location = mode.getAttendnceLocationMode();

		// The connector line is hidden on the last row only. For example, with 5 records, position
		// 4 hides it and positions 0 to 3 show it.
		if (position==mDatas.size()-1) {
			hodler.line_2.setVisibility(View.GONE);
		} else {
			hodler.line_2.setVisibility(View.VISIBLE);
		}

		// Supplement request: every request view, including the image strip, is made visible and
		// then filled with address, approver, reason, time range and title.
		if (stateMode != null) {
			hodler.txt2_adress.setVisibility(View.VISIBLE);
			hodler.txt6_apearPerson.setVisibility(View.VISIBLE);
			hodler.txt5_descr.setVisibility(View.VISIBLE);
			hodler.txt4_endTime.setVisibility(View.VISIBLE);
			hodler.txt3_startTime.setVisibility(View.VISIBLE);
			hodler.txt0_time.setVisibility(View.VISIBLE);
			hodler.txt1_type.setVisibility(View.VISIBLE);
			hodler.gridView.setVisibility(View.VISIBLE);
			hodler.txt7_imgTitle.setVisibility(View.VISIBLE);
			hodler.txt5_txtView.setVisibility(View.VISIBLE);
			hodler.imgVi_approveStatus.setVisibility(View.VISIBLE);
			hodler.txt2_adress.setText("外勤位置：" + stateMode.getAddress());
			hodler.txt6_apearPerson.setText("审  批  人：" + stateMode.getAppealName());
			hodler.txt5_descr.setText(stateMode.getAppealReason());
			hodler.txt4_endTime.setText("结束时间：" + stateMode.getOffTime());
			hodler.txt3_startTime.setText("开始时间：" + stateMode.getStartTime());
			hodler.txt0_time.setText(stateMode.getTitile());
			// Maps the request type code to a label. A null or unrecognised code, or code "4",
			// leaves the label empty, so the type line shows only its prefix.
			String Typelei = "";
			if (stateMode.getAppealType() != null) {
				String type = stateMode.getAppealType();
				if (type.equals("0")) {
					Typelei = "其他考勤";
				} else if (type.equals("1")) {
					Typelei = "外勤签到";
				} else if (type.equals("2")) {
					Typelei = "忘记打卡";
				} else if (type.equals("3")) {
					Typelei = "设备故障";
				} else if (type.equals("4")) {
					// type 4 has no label
				}
			}
			// The approval status picks the badge. "-2" and "0" both show the pending icon, but
			// "-2" also hides the tag. "-1" hides both tag and badge. "1" shows the passed icon.
			// "2" shows the rejected icon and replaces the tag's green default from clearUI with
			// the unapproved drawable.
			if (stateMode.getStuta().equals("-2")) {
				hodler.imgVi_tag.setVisibility(View.GONE);
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_approvaling);
			} else if (stateMode.getStuta().equals("-1")) {
				hodler.imgVi_tag.setVisibility(View.GONE);
				hodler.imgVi_approveStatus.setVisibility(View.GONE);
			} else if (stateMode.getStuta().equals("0")) {
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_approvaling);
			} else if (stateMode.getStuta().equals("1")) {
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_pass);
			} else if (stateMode.getStuta().equals("2")) {
				hodler.imgVi_tag.setBackground(mContext.getResources()
						.getDrawable(R.drawable.ic_unapproved));
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_reject);
			}
			hodler.txt1_type.setText("补录类型：" + Typelei);
			stateMode.getStuta().equals("0");
			// Each image id is appended to the absolute image query URL, so ids [a, b] become
			// [prefix+a, prefix+b]. handleImages hides the title and strip when the resulting list
			// is empty.
			ArrayList<String> imags = stateMode.getImags();
			ArrayList<String> imageUrls = new ArrayList<String>();
			String imgPreUrl = HttpGetData
					.getAbsoluteUrl("file/queryImg?imgId=");
			for (String imag : imags) {
				imageUrls.add(imgPreUrl + imag);
			}

			handleImages(imageUrls, hodler.gridView, hodler.txt7_imgTitle);
		}

		// The sign-in part reuses the title and type views for its title and address, and adds the
		// separate sign-in time view.
		if (siginMode != null) {
			hodler.txt0_time.setVisibility(View.VISIBLE);
			hodler.txt1_type.setVisibility(View.VISIBLE);
			hodler.txt_si_time.setVisibility(View.VISIBLE);
			hodler.txt0_time.setText(siginMode.title);
			hodler.txt1_type.setText(siginMode.sigin_address);
			hodler.txt_si_time.setText(siginMode.sigin_time);
		}
		// In the leave part the text views hold other fields than their names suggest: the
		// start-time view shows the end date, the address view the start date, the end-time view
		// the duration, the description view the current approver, and the approver view the memo.
		if (leavemodel != null) {
			hodler.txt0_time.setVisibility(View.VISIBLE);
			hodler.txt1_type.setVisibility(View.VISIBLE);
			hodler.txt4_endTime.setVisibility(View.VISIBLE);
			hodler.txt3_startTime.setVisibility(View.VISIBLE);
			hodler.txt6_apearPerson.setVisibility(View.VISIBLE);
			hodler.txt5_txtView.setVisibility(View.VISIBLE);
			hodler.txt2_adress.setVisibility(View.VISIBLE);
			hodler.txt5_descr.setVisibility(View.VISIBLE);
			hodler.imgVi_approveStatus.setVisibility(View.VISIBLE);
			// Leave type codes "1" to "9" map to labels; any other code leaves the label empty.
			String leaveTYpe = "";
			String type = leavemodel.getType();
			if (type.equals("1")) {
				leaveTYpe = "事假";
			} else if (type.equals("2")) {
				leaveTYpe = "病假";
			} else if (type.equals("3")) {
				leaveTYpe = "年假";
			} else if (type.equals("4")) {
				leaveTYpe = "调休";
			} else if (type.equals("5")) {
				leaveTYpe = "婚假";
			} else if (type.equals("6")) {
				leaveTYpe = "产假";
			} else if (type.equals("7")) {
				leaveTYpe = "陪产假";
			} else if (type.equals("8")) {
				leaveTYpe = "路途假";
			} else if (type.equals("9")) {
				leaveTYpe = "其他";
			}
			hodler.txt0_time.setText(leavemodel.getCreatName() + "的请假");
			hodler.txt1_type.setText("请假类型：" + leaveTYpe);
			hodler.txt3_startTime.setText("结束时间：" + leavemodel.getEndDate());
			hodler.txt2_adress.setText("开始时间：" + leavemodel.getStartDate());
			hodler.txt4_endTime.setText("请假天数：" + leavemodel.getDuration());
			hodler.txt5_txtView.setText("审  批  人：");

			hodler.txt5_descr.setText(leavemodel.getCurrentApproveName());
			hodler.txt6_apearPerson.setText("请假事由：" + leavemodel.getMemo());

			// Uses the same status-to-badge mapping as the request block above, read from the
			// leave status instead.
			if (leavemodel.getStatus().equals("-2")) {
				hodler.imgVi_tag.setVisibility(View.GONE);
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_approvaling);
			} else if (leavemodel.getStatus().equals("-1")) {
				hodler.imgVi_tag.setVisibility(View.GONE);
				hodler.imgVi_approveStatus.setVisibility(View.GONE);
			} else if (leavemodel.getStatus().equals("0")) {
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_approvaling);
			} else if (leavemodel.getStatus().equals("1")) {
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_pass);
			} else if (leavemodel.getStatus().equals("2")) {
				hodler.imgVi_tag.setBackground(mContext.getResources()
						.getDrawable(R.drawable.ic_unapproved));
				hodler.imgVi_approveStatus
						.setImageResource(R.drawable.ic_approval_reject);
			}
		}
		// The location part shows time, address and description, and makes the caption view
		// visible without setting its text here.
		if (location != null) {
			hodler.txt0_time.setVisibility(View.VISIBLE);
			hodler.txt1_type.setVisibility(View.VISIBLE);
			hodler.txt5_descr.setVisibility(View.VISIBLE);

			hodler.txt5_txtView.setVisibility(View.VISIBLE);
			hodler.txt0_time.setText(location.time);
			hodler.txt1_type.setText(location.address);
			hodler.txt5_descr.setText(location.describe);

		}
		return convertView;
	}

	/**
	 * Cached view references for one row, stored as that row view's tag.
	 */
	class ViewHodler {
		TextView txt0_time;
		TextView txt1_type;
		TextView txt2_adress;
		TextView txt3_startTime;
		TextView txt4_endTime;
		TextView txt5_txtView;
		TextView txt5_descr;
		TextView txt6_apearPerson;
		TextView txt7_imgTitle;
		TextView txt_si_time;
		

		HorizontalListView gridView;
		ImageView imgVi_approveStatus;
		ImageView imgVi_tag;

		TextView line_1;
		TextView line_2;
	}

	// 处理图片问题的
	public void handleImages(final ArrayList<String> imageUrls,
			HorizontalListView gv_images, TextView txt_imtile) {
		// A null or empty list hides both the image title and the strip, and returns before any
		// adapter is created.
		if (imageUrls == null || imageUrls.size() == 0) {
			txt_imtile.setVisibility(View.GONE);
			gv_images.setVisibility(View.GONE);
			return;
		}
		txt_imtile.setVisibility(View.VISIBLE);
		gv_images.setVisibility(View.VISIBLE);
		// A new adapter is attached on every bind, so a recycled strip shows only this row's
		// images. The click listener captures this call's list and opens the pager at the tapped
		// index.
		AttendanceStatePicAdpter mAdapter = new AttendanceStatePicAdpter(
				mContext, imageUrls);
		gv_images.setAdapter(mAdapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", position);
				mContext.startActivity(intent);
			}

		});
	}

	/**
	 * Does nothing unless the shared holder already has its image strip looked up; handleImages
	 * sets the strip's click listener itself on each bind.
	 */
	private void initListener() {
		if (hodler == null || hodler.gridView == null) {
			return;
		}
		hodler.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", mDatas);
						intent.putExtra("image_index", position);
						mContext.startActivity(intent);
					}

				});

	}

	/**
	 * Hides every optional view of the current holder and puts the status tag back to its green
	 * default. line_2 is not touched here because getView sets it for every row.
	 */
	private void clearUI() {
		hodler.txt5_txtView.setVisibility(View.GONE);
		hodler.txt2_adress.setVisibility(View.GONE);
		hodler.txt6_apearPerson.setVisibility(View.GONE);
		hodler.txt5_descr.setVisibility(View.GONE);
		hodler.txt4_endTime.setVisibility(View.GONE);
		hodler.txt3_startTime.setVisibility(View.GONE);
		hodler.txt0_time.setVisibility(View.GONE);
		hodler.txt1_type.setVisibility(View.GONE);
		hodler.gridView.setVisibility(View.GONE);
		hodler.txt7_imgTitle.setVisibility(View.GONE);
		hodler.txt_si_time.setVisibility(View.GONE);
		hodler.imgVi_approveStatus.setVisibility(View.GONE);
		hodler.imgVi_tag.setVisibility(View.VISIBLE);
		hodler.imgVi_tag.setBackgroundResource(R.drawable.ic_attandnce_green);
	}

}
