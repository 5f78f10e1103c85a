/*
 * Attendance-appeal form: the user picks an appeal type, start and end times, reason, address,
 * approver and optional images, and sends them to the server. onCreate runs initView, Init,
 * initListener and initData in that order, since initListener formats the Calendars and formatter
 * that initView creates. On submit, images listed in imgArrPath are uploaded one at a time by
 * uploadImge, collecting server ids in upLoadStrArr with index as the cursor, before submitData
 * saves the appeal. submitData then submits the saved record with a one-person approval path. Any
 * appeal passed in the intent pre-fills the text fields and the remote image list.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.SpUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.Utils.photoPic.Bimp;
import com.sylazo.pub.Utils.photoPic.PicBitmapAdapter;
import com.sylazo.pub.Utils.photoPic.PicSelectActivity;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.model.StateMode;
import com.sylazo.pub.tools.photo.PublicWay;
import com.sylazo.pub.tools.photo.Res;
import com.sylazo.pub.view.HorizontalListView;
import com.sylazo.pub.widget.CircularImageView;
import com.sylazo.pub.widget.DateTimePickerDialog;
import com.sylazo.pub.widget.SelectArrayDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "CutPasteId" })
public class AttendanceStateItemActivity extends BaseActivity implements View.OnClickListener {

	private View mparentView;// 代表最外层布局的视图

	private PopupWindow pop = null;

	private LinearLayout ll_popup;

	private ImageButton mback_imgbt;// 返回

	private TextView mtitile_tv;

	// Appeal read from the "bundle" intent extra; when present it pre-fills the form and its image
	// ids.
	private StateMode mstutmode;

	private EditText edt_type;
	private EditText edt_reason;
	private EditText edt_startTime;
	private EditText edt_endTime;
	private EditText edt_address;

	private TextView txt_personName;// 人名称

	private CircularImageView ImgVi_setPpprove_Person;// 人头像

	private SharedPreferences preferences;

	public static Bitmap bimap;

	private PicBitmapAdapter mAdapter;

	private ProgressDialog dialog;

	// Server image ids in upload order; sent as img_array, cleared before each upload run and
	// after failed saves or submits.
	private ArrayList<String> upLoadStrArr = new ArrayList<String>();

	// Local image paths last reported by the adapter callback; these are what the submit button
	// uploads.
	private ArrayList<String> imgArrPath = new ArrayList<String>();

	// Position in imgArrPath of the image currently uploading; reset to 0 before a run and in
	// submitData.
	private int index = 0;

	private Button sumBtn;// 提交申述

	private RelativeLayout rl1;

	private Calendar mEndDate, mStartDate;

	// Millisecond values handed to the date-time pickers as their initial value and updated from
	// each pick.
	private long mEndDateLong, mStartDateLong;

	private SimpleDateFormat myFormatter;

	private HorizontalListView mHorizontalListView;

	// Day passed in the "date" extra; both default times are built on this day.
	private String dateStr = "";

	// Static list filled from types in initData and shown by the type dialog; its positions match
	// types.
	public static final ArrayList<String> days = new ArrayList<String>();

	private FriendMode mMode;

	// 选择审批人的请求码
	public static final int mCode = 0x4242;

	//类型 0 其他  1 外勤  2 忘记打卡  3 设备故障
	String types[] = {"其他考勤", "外勤签到", "忘记打卡",
			"设备故障"};

	// Index into types that is sent as appealType; 2 matches the "忘记打卡" text set in initView.
	private int mItem = 2;

	// True only after an approver is picked in onActivityResult; the next avatar tap then clears
	// the approver instead of opening the selector. An approver restored from preferences leaves
	// this false.
	private boolean isDeleApprear;

	private String mApproveId, mApproveName;

	// Absolute image URLs of the incoming appeal's images, shown by the adapter and the image
	// pager.
	private ArrayList<String> mAdapterData = new ArrayList<String>();

	private String stuta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.attendancestateitem_icon_addpic_unfocused);
		PublicWay.activityList.add(this);
		mparentView = getLayoutInflater().inflate(R.layout.activity_attendancestateitem, null);
		setContentView(mparentView);
		preferences = this.getSharedPreferences("yoyouxinfu", Activity.MODE_PRIVATE);
		try {
			dateStr = getIntent().getStringExtra("date");
		} catch (Exception e) {
			
		}
		// initListener reads mStartDate, mEndDate and myFormatter from initView, so this order
		// must be kept.
		initView();
		Init();
		initListener();
		initData();
	}

	private void initView() {
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mback_imgbt.setOnClickListener(this);
		mtitile_tv = (TextView) findViewById(R.id.content_title);
		edt_type = (EditText) findViewById(R.id.AttendanceStateItemActivity_t1_edt);
		edt_reason = (EditText) findViewById(R.id.AttendanceStateItemActivity_t5_edt);
		edt_startTime = (EditText) findViewById(R.id.AttendanceStateItemActivity_t3_edt);
		edt_endTime = (EditText) findViewById(R.id.AttendanceStateItemActivity_t4_edt);
		edt_address = (EditText) findViewById(R.id.AttendanceStateItemActivity_t2_edt);
		txt_personName = (TextView) findViewById(R.id.AttendanceStateItemActivity_person_id);
		rl1 = (RelativeLayout) findViewById(R.id.AttendanceStateItemActivity_rl1);
		rl1.setOnClickListener(this);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.AttendanceStateItemActivity_select_view_1);
		ImgVi_setPpprove_Person = (CircularImageView) findViewById(R.id.AttendanceStateItemActivity_person_imgVi);
		ImgVi_setPpprove_Person.setOnClickListener(this);
		edt_type.setOnClickListener(this);
		mtitile_tv.setText("考勤申述");
		edt_type.setText("忘记打卡");//类型
		sumBtn = (Button) findViewById(R.id.AttendanceStateItemActivity_submit_btn);
		sumBtn.setOnClickListener(this);
		// Saved value has the form "id,name,imageUrl", written by onActivityResult, so split
		// indexes 0, 1 and 2 are the id, the name and the avatar URL.
		String info = SpUtils.getAttendanceApproveInfo(mContext, "koken_id", "");
		if (!TextUtils.isEmpty(info)) {
			String[] strs = info.split(",");
			txt_personName.setVisibility(View.VISIBLE);
			txt_personName.setText(strs[1]);
			ImageLoader.getInstance().displayImage(strs[2], ImgVi_setPpprove_Person, ImageUtils.DispOptions());
			mApproveId = strs[0];
			mApproveName = strs[1];
		}
		// 记录 开始时间与结束时间 转化为我们认识的格式

		mEndDate = mStartDate = Calendar.getInstance();
		mStartDate.setTime(DateUtils.StrToDate(dateStr));
		mEndDate.setTime(DateUtils.StrToDate(dateStr));
		myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm E");

	}

	// 初始化数据
	private void initData() {
		// Cleared first because the list is static and would otherwise gain four more entries on
		// each new instance.
		days.clear();
		for (int i = 0; i < types.length; i++) {
			days.add(types[i]);
		}
		mstutmode = (StateMode) getIntent().getSerializableExtra("bundle");

		if (mstutmode != null) {
			String appealReason = mstutmode.getAppealReason();
			String startTime = mstutmode.getStartTime();
			String offTime = mstutmode.getOffTime();
			String address = mstutmode.getAddress();
			edt_reason.setText(appealReason);
			edt_startTime.setText(startTime);
			edt_endTime.setText(offTime);
			edt_address.setText(address);
			// Each non-empty image id is appended to this query URL, e.g. id "a1" gives the
			// queryImg URL ending in "imgId=a1".
			String url = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=");
			ArrayList<String> imags = mstutmode.getImags();
			if (mstutmode.getImags() != null) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < imags.size(); i++) {
					if (!"".equals(imags.get(i))) {
						String path = url + imags.get(i);
						if (i == imags.size() - 1) {
							sb.append(imags.get(i));
						} else {
							sb.append(imags.get(i)+",");
						}
						mAdapterData.add(path);
						
					}
				}
				// The URL list is stored in preferences under the appeal's own id.
				SpUtils.putStringList(this, mstutmode.get_id(), mAdapterData);
			}
		}

		// The callback copies the adapter's current path list into imgArrPath and forwards the
		// message to handler, which refreshes the list when what is 1.
		mAdapter = new PicBitmapAdapter(this, mAdapterData, new PicBitmapAdapter.refreshAdapterCallBack() {
			@Override
			public void refreshgridView(Message msg, ArrayList<String> path) {
				imgArrPath.clear();
				for (int i = 0; i < path.size(); i++) {
					imgArrPath.add(path.get(i));
				}
				handler.sendMessage(msg);
			}
		});
		mAdapter.update();
		mHorizontalListView.setAdapter(mAdapter);
	}

	private void initListener() {
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The add cell comes after all local bitmaps and remote images, and only positions
				// below 9 can open the picker. For example, with 2 bitmaps and 1 remote image,
				// position 3 opens the popup and positions 0 to 2 open the pager.
				if (position < 9 && position == Bimp.bmp.size() + mAdapterData.size()) {
					new PopupWindows(AttendanceStateItemActivity.this, mHorizontalListView);
				} else {
					Intent intent = new Intent(AttendanceStateItemActivity.this, ImagePagerActivity.class);
					// 加载网络的集合地址
					 intent.putExtra("image_urls", mAdapterData);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}

			}
		});

		// Default start is 09:00 on the given day. Its millis and text are captured before the
		// shared Calendar is moved to 18:00 for the default end.
		mStartDate.set(Calendar.HOUR_OF_DAY, 9);
		mStartDate.set(Calendar.MINUTE, 0);
		mStartDateLong = mStartDate.getTimeInMillis();
		edt_startTime.setText(myFormatter.format(mStartDate.getTime()));
		edt_startTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogStart();
			}
		});

		mEndDate.set(Calendar.HOUR_OF_DAY, 18);
		mEndDate.set(Calendar.MINUTE, 0);
		mEndDateLong = mEndDate.getTimeInMillis();
		edt_endTime.setText(myFormatter.format(mEndDate.getTime()));
		edt_endTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEnd();
			}
		});
	}

	public void showDialogStart() {
		// The picker starts from the last chosen millis; a confirmed pick updates both the text
		// field and mStartDateLong.
		DateTimePickerDialog dialog = new DateTimePickerDialog(AttendanceStateItemActivity.this, mStartDateLong,
				mStartDate);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				edt_startTime.setText(getStringDate(date));
				mStartDateLong = date;
			}
		});
		dialog.show();

	}

	public void showDialogEnd() {
		// Same as showDialogStart but for the end time, updating edt_endTime and mEndDateLong.
		DateTimePickerDialog dialog = new DateTimePickerDialog(AttendanceStateItemActivity.this, mEndDateLong,
				mEndDate);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				edt_endTime.setText(getStringDate(date));
				mEndDateLong = date;
			}
		});
		dialog.show();
	}

	// Uses the same pattern as myFormatter, so the submit check can parse the text back with
	// "yyyy-MM-dd HH:mm E".
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
		String dateString = formatter.format(date);
		return dateString;

	}

	// 将Calendar转化为格式化时间字符串
	public static String getDateString(Calendar mDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
		String dateString = formatter.format(mDate.getTime());
		return dateString;
	}

	public void Init() {
		pop = new PopupWindow(AttendanceStateItemActivity.this);
		View view = getLayoutInflater().inflate(R.layout.attendancestategriditem_item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable background, together with focus and outside touch, lets a touch
		// outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
	}

	// 上传图片
	public void uploadImge(String imgPath) {

		try {
			// Uploads are chained: each success records the returned img_id, moves index forward
			// and starts the next path. For 3 paths, the third success makes index 3, which equals
			// the size, so the spinner closes and submitData runs.
			HttpGetData.uploadFile(imgPath, "mFile/uploadImg", mContext, new HttpGetData.upLoadfileCallBack() {

				@Override
				public void success(String res) {

					try {
						JSONObject resObject = new JSONObject(res);
						String code = resObject.optString("code");
						//只需要缓存一个图片id即可，但是必须是服务器给的
						JSONObject resultctx = (JSONObject) resObject.optJSONObject("resultctx");
						// A non-"1" code ends the chain with the server message; ids gathered so
						// far remain until the next submit clears them.
						if (code.equals("1")) {
							upLoadStrArr.add(resultctx.optString("img_id"));

							index++;

							if (index < imgArrPath.size()) {
								uploadImge(imgArrPath.get(index));
								Log.e("index", String.valueOf(index));
							}

							// After a fail callback, neither branch runs again; the fail
							// callback dismisses the spinner instead.
							if (index == imgArrPath.size()) {
								dialog.dismiss();
								submitData();
								Log.e("index", String.valueOf(String.valueOf(index)) + "提交数据");
							}
						} else {
							dialog.dismiss();
							ShowAlertView.Show(AttendanceStateItemActivity.this, resObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void fail(String error) {
					Log.d("TAG", "上传失败");
					dialog.dismiss();
					ShowAlertView.Show(AttendanceStateItemActivity.this, error);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 退出回调处理结果函数（onActivityResult）
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only a RESULT_OK reply to mCode is handled; other codes and cancelled picks change
		// nothing.
		switch (requestCode) {
		case mCode: {
			if (resultCode == RESULT_OK) {
				mMode = (FriendMode) data.getSerializableExtra("mode");
				String id = mMode.getId();
				txt_personName.setVisibility(View.VISIBLE);
				txt_personName.setText(mMode.getRealName());
				ImageLoader.getInstance().displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=") + mMode.getId(),
						ImgVi_setPpprove_Person, ImageUtils.DispOptions());
				isDeleApprear = true;
				mApproveId = mMode.getId();
				mApproveName = mMode.getRealName();

				// Saved as "id,name,avatarUrl" so initView can restore this approver the next time
				// the screen opens.
				String str = id + "," + mMode.getRealName() + "," + HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
				        + mMode.getId();
				SpUtils.putAttendanceApproveInfo(mContext, "koken_id", str);

			}
		}
			break;
		default:
			break;
		}
	}

	public void submitData() {
		index = 0;
		JSONObject jsonObject = new JSONObject();
		SimpleDateFormat adf = new SimpleDateFormat("yyyy-MM-dd");
		// The first 10 characters of the start text are its "yyyy-MM-dd" part, and they form the
		// title prefix.
		String title = edt_startTime.getText().toString().substring(0, 10);
		title = title + "考勤申诉";
		JSONArray ja = new JSONArray();

		for (String str : upLoadStrArr) {
			ja.put(str);
		}

		try {
			jsonObject.put("appealReason", edt_reason.getText().toString());
			jsonObject.put("address", edt_address.getText().toString());
			jsonObject.put("startTime", edt_startTime.getText().toString());
			jsonObject.put("offTime", edt_endTime.getText().toString());
			jsonObject.put("img_array", ja);
			jsonObject.put("title", title);
			// The type is sent as its index in types, not as its text.
			jsonObject.put("appealType", String.valueOf(mItem));
			jsonObject.put("pk_approve", mApproveId);
			jsonObject.put("approve_name", mApproveName);

		} catch (JSONException e) {
			e.printStackTrace();
			upLoadStrArr.clear();
		}

		RequestParams params = new RequestParams();
		params.put("data", jsonObject.toString());
		// Two requests: save returns the new record's _id in resultctx, then submit posts that id
		// with approvePath, a one-element array holding the approver's name and id.
		HttpGetData.post(AttendanceStateItemActivity.this, "mSignInSupply/save", params, "正在送审", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				try {
					JSONObject j = new JSONObject(res);
					String code = j.optString("code");
					JSONObject resultctx = j.optJSONObject("resultctx");
					if (code.equals("1")) {
						JSONArray ja = new JSONArray();
						JSONObject jb = new JSONObject();
						jb.put("name", mApproveName);
						jb.put("id", mApproveId);
						ja.put(jb);
						String apeaID = resultctx.optString("_id");
						RequestParams newParams = new RequestParams();
						newParams.put("id", apeaID);
						newParams.put("approvePath", ja);
						HttpGetData.post(AttendanceStateItemActivity.this, "mSignInSupply/submit", newParams, "",
								new HttpGetData.getDataCallBack() {
									@Override
									public void succcess(String res) {
										try {
											JSONObject jb = new JSONObject(res);

											if (jb.optString("code").equals("1")) {
												ShowAlertView.showDialog(AttendanceStateItemActivity.this, "您已成功提交申述",
														new ShowAlertView.ClickCallback() {

													@Override
													public void clickOk() {
														// The caller gets RESULT_OK only after the user
														// confirms the success dialog.
														setResult(RESULT_OK);
														finish();
													}
												});
											} else {

												ShowAlertView.Show(AttendanceStateItemActivity.this, jb.optString("msg"));
											}

										} catch (JSONException e) {
											e.printStackTrace();
											upLoadStrArr.clear();
										}
									}

									@Override
									public void fail(String error) {
										ShowAlertView.Show(AttendanceStateItemActivity.this, error);
										upLoadStrArr.clear();
									}

								});
					} else {
						ShowAlertView.Show(AttendanceStateItemActivity.this, j.optString("msg"));
						upLoadStrArr.clear();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					upLoadStrArr.clear();
				}
			}

			@Override
			public void fail(String error) {
				ShowAlertView.Show(AttendanceStateItemActivity.this, error);
				upLoadStrArr.clear();
			}

		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_imbt: {
			setResult(RESULT_OK);
			finish();
		}
			break;
		// The row and the type field both open the same dialog, with the current mItem
		// preselected; choosing an entry stores its position and text.
		case R.id.AttendanceStateItemActivity_rl1:
		case R.id.AttendanceStateItemActivity_t1_edt: {

			new SelectArrayDialog(mContext, "选择申述类型", new SelectArrayDialog.ClickListener() {

				@Override
				public void yesClick(String comStr, int position) {
					edt_type.setText(comStr);
					mItem = position;
				}

				@Override
				public void noClick() {

				}
			}, AttendanceStateItemActivity.days, mItem).show();

		}
			break;
		case R.id.AttendanceStateItemActivity_person_imgVi: {
			// 选择审批人
			if (isDeleApprear) {
				mApproveId = "";
				mApproveName = "";
				txt_personName.setText("");
				ImgVi_setPpprove_Person.setBackgroundResource(R.drawable.ic_contacts_default);
				ImgVi_setPpprove_Person.setImageResource(R.drawable.add_person_normal);
				isDeleApprear = false;

			} else {
				Intent intent = new Intent(this, ContactsSelectorActivity.class);
				startActivityForResult(intent, mCode);
			}
		}
			break;
		case R.id.AttendanceStateItemActivity_submit_btn: {
			// The checks run in order and stop at the first empty field, showing a toast for it.
			if (edt_reason.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入申诉原因", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edt_address.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入实际上班地点", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edt_startTime.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入上班起始时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edt_endTime.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入上班起始时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (txt_personName.getText().toString().length() == 0) {
				Toast.makeText(this, "请选择审批人", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both texts are parsed with the pattern they were formatted with, and the submit is
			// stopped when compareBetweenDate(end, start) returns true.
			if (DateUtils.compareBetweenDate(
					DateUtils.StrToDate(edt_endTime.getText().toString(), "yyyy-MM-dd HH:mm E"),
					DateUtils.StrToDate(edt_startTime.getText().toString(), "yyyy-MM-dd HH:mm E"))) {
				Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
				return;
			}

			// With images, the spinner opens and the ids and cursor are reset before the upload
			// chain starts at path 0; submitData runs only after the last upload succeeds.
			if (imgArrPath.size() > 0) {
				dialog = new ProgressDialog(mContext);
				dialog.setCancelable(true);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在上传图片");
				dialog.show();
				index = 0;
				upLoadStrArr.clear();
				uploadImge(imgArrPath.get(0));
			} else {
				// 直接把数据返回给服务器即可
				submitData();
			}
		}
			break;

		default:

			break;
		}

	}

	// Refreshes the list when the adapter callback forwards a message whose what is 1.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onRestart() {
		super.onRestart();
		// Runs when the user returns from the camera, gallery or pager, so images picked there
		// appear in the list.
		mAdapter.update();
	}

	// Full-screen popup shown from the bottom with camera, gallery and cancel buttons; each button
	// dismisses it after acting.
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AttendanceStateItemActivity.this, PicSelectActivity.class);
					startActivity(intent);
					dismiss();

				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}

	// Names the file after the current millis with a .png suffix in the external storage root and
	// passes it as EXTRA_OUTPUT.
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		long currentTime = System.currentTimeMillis();
		String filaName = Long.toString(currentTime);
		File file = new File(Environment.getExternalStorageDirectory(), filaName + ".png");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivity(intent);
		// startActivity returns at once, so the path is resized and added to Bimp.drr without
		// waiting for the camera result.
		String path = file.getAbsolutePath();
		try {
			Bimp.revitionImageSize(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bimp.drr.add(path);
	}

}
