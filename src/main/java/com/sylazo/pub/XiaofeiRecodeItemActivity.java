/*
 * Screen for adding or editing one consumption record: an amount, a date, a description, one of
 * six fixed types, and receipt images. onCreate runs initView, initListener and initData in that
 * order, because the listeners and data filling need the views found first. initData fills the
 * fields from a serialized record in the intent, or uses today's date when there is none. Images
 * come from two places: server URLs built from the record's image ids (mReceiptData) and local
 * bitmaps in the static Bimp lists, which the shared adapter shows in one strip. On submit,
 * canSend checks that no field is empty, then serve parses the amount and posts the fields with
 * imgPathArr through SaveFileandTextUtils; its callback returns RESULT_OK and closes the screen.
 */
package com.sylazo.pub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.ImageLoadingUtils;
import com.sylazo.pub.Utils.SpUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.Utils.net.SaveFileandTextUtils;
import com.sylazo.pub.Utils.photoPic.Bimp;
import com.sylazo.pub.Utils.photoPic.PhotoActivity;
import com.sylazo.pub.Utils.photoPic.PicBitmapAdapter;
import com.sylazo.pub.Utils.photoPic.PicSelectActivity;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.ConsumptionRecor;
import com.sylazo.pub.dailog.DatePickDialogUtil;
import com.sylazo.pub.view.HorizontalListView;
import com.sylazo.pub.widget.SelectArrayDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class XiaofeiRecodeItemActivity extends BaseActivity implements View.OnClickListener {
	// 跳转到相机的请求码
	private final static int TAKE_PHOTO = 1;
    // 相册选图
    private final static int TAKE_PICTRUE = 2;

	private ImageButton ib_photo;

	private EditText mmiaoshu_et;
	// 金额
	private EditText mjiner_et;
	// 日期
	private EditText mdata_et;
	private HorizontalListView mHorizontalListView;
	private ImageButton mback_imgbt;
	private Intent mintent;
	private String madtype;
	private View mparentView;
	private ConsumptionRecor mcode;
	private TextView mtitle_tv;
	/**
	 * Request code that onActivityResult matches for a gallery pick.
	 */
	private int PICTURE = 0x30;
	private ProgressDialog mpdailog;
	private Button mserve;
	public static Bitmap bimap;
	private TextView tv_submit;
	private TextView mtype_show_tv;
	private RelativeLayout mrlayout_type;

	private String mshowtype;
	private int imgsize = 0;
	/**
	 * Server type code as a string, "1" to "6". initData overwrites it with the record's type, and
	 * serve recomputes it from mItem before sending.
	 */
	private String mparamtype = "1";
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private PicBitmapAdapter mgridadpter;
	/**
	 * Overwritten in initView with today's date in yyyy-MM-dd form.
	 */
	private String initStartDateTime = "2015年9月3日 14:44"; // 默认开始时间

	/**
	 * Local image paths to upload. The adapter callback replaces the whole list, and a gallery
	 * result appends to it.
	 */
	private ArrayList<String> imgPathArr = new ArrayList<String>();

	private ArrayList<String> imgids = new ArrayList<String>();

	/**
	 * Full URLs of images already on the server. The adapter shows them at the first positions of
	 * the strip.
	 */
	private ArrayList<String> mReceiptData = new ArrayList<String>();
	public static final int RSOUT_upCODEITEM = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();

	}

	private void initView() {
		mparentView = getLayoutInflater().inflate(R.layout.activity_xiaofeirecodeitem, null);
		setContentView(mparentView);
		initStartDateTime = DateUtils.getSystime("yyyy-MM-dd");
		mtitle_tv = (TextView) findViewById(R.id.content_title);
		mtype_show_tv = (TextView) findViewById(R.id.XiaofeiRecodeItem_tyvalue_tv);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mdata_et = (EditText) findViewById(R.id.XiaofeiRecodeItem_date_veula_et);
		mjiner_et = (EditText) findViewById(R.id.XiaofeiRecodeItem_jiner_veula_et);
		mmiaoshu_et = (EditText) findViewById(R.id.XiaofeiRecodeItem_miao_veula_et);
		mserve = (Button) findViewById(R.id.right_btn);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.XiaofeiRecodeItem_gridView);
		mrlayout_type = (RelativeLayout) findViewById(R.id.XiaofeiRecodeItem_title_rlayout);
		mrlayout_type.setOnClickListener(this);
		tv_submit = (TextView) findViewById(R.id.xiaofei_submit_tv);
		ib_photo = (ImageButton) findViewById(R.id.XiaofeiRecodeItem_fapiao_photo);
		mpdailog = new ProgressDialog(this);
		mpdailog.setTitle("正在保存");

	}

	/**
	 * Static, so the list outlives each instance. initData clears it before refilling, so that
	 * opening the screen again does not repeat the six entries.
	 */
	public static final ArrayList<String> days = new ArrayList<String>();

	String[] types = new String[] { "长途", "交通", "住宿", "餐饮", "通讯", "其他" };

	private void initData() {

		days.clear();
		for (int i = 0; i < types.length; i++) {
			days.add(types[i]);
		}
		mtype_show_tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		mtype_show_tv.setTextColor(getResources().getColor(R.color.black));
		// mItem is a field initialised to 3 when the object is built, before onCreate runs. A new
		// record therefore shows types[3], "餐饮". For an edited record, initChekt replaces this
		// text below.
		mtype_show_tv.setText(types[mItem]);
		mintent = getIntent();
		// 获取传递过来的标志
		madtype = mintent.getStringExtra("adtype");
		// Any other adtype, including a missing one, gets the edit title.
		if ("add".equals(madtype)) {
			mtitle_tv.setText("增加消费记录");

		} else {
			mtitle_tv.setText("修改消费记录");
		}

		mcode = (ConsumptionRecor) mintent.getSerializableExtra("code");
		if (mcode != null) {
			mjiner_et.setText(mcode.getMjiner());
			mmiaoshu_et.setText(mcode.getMmiaoshu());
			mdata_et.setText(mcode.getMdata());
			mparamtype = mcode.getMtype();
			// Sets both mItem and the shown type from the record's one-based type string.
			initChekt(mcode.getMtype());

			// Each non-empty image id becomes base URL + id. The ids are also joined with commas
			// and stored under the record id. Example: ids {"a","","b"} give two URLs, and the
			// joined text goes "a," then skips "" then adds "b", giving "a,b".
			String url = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=");
			if (mcode.getMimg_array() != null) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mcode.getMimg_array().length; i++) {

					if (!"".equals(mcode.getMimg_array()[i])) {
						String path = url + mcode.getMimg_array()[i];
						if (i == mcode.getMimg_array().length - 1) {
							sb.append(mcode.getMimg_array()[i]);
						} else {
							sb.append(mcode.getMimg_array()[i] + ",");
						}

						mReceiptData.add(path);
					}
				}
				SpUtils.putString(this, mcode.getM_id(), sb.toString());
			}

		} else {
			// A new record defaults its date to today.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
			String time = df.format(new Date());
			mdata_et.setText(time);
		}

		// Whenever the adapter reports its paths, imgPathArr is replaced by a copy of them. The
		// adapter's message is then forwarded to handler so the refresh happens there.
		mgridadpter = new PicBitmapAdapter(XiaofeiRecodeItemActivity.this, mReceiptData,
				new PicBitmapAdapter.refreshAdapterCallBack() {

					@Override
					public void refreshgridView(Message msg, ArrayList<String> path) {
						imgPathArr.clear();
						for (int i = 0; i < path.size(); i++) {
							imgPathArr.add(path.get(i));
						}
						handler.sendMessage(msg);
					}
				});
		mgridadpter.update();
		mHorizontalListView.setAdapter(mgridadpter);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on it. Only what == 1
	 * redraws the strip; other codes are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mgridadpter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initListener() {
		tv_submit.setOnClickListener(this);
		ib_photo.setOnClickListener(this);
		mback_imgbt.setOnClickListener(this);
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell right after all images is the add button, and only while its position
				// is below 9. Example: 2 URLs and 1 local bitmap give this layout: position 3
				// opens the popup, positions 0 and 1 open the URL pager, and position 2 opens
				// PhotoActivity. The grid position is passed on unchanged.
				if (position < 9 && position == Bimp.bmp.size() + mReceiptData.size()) {
					new PopupWindows(XiaofeiRecodeItemActivity.this, (HorizontalListView) mHorizontalListView);
				} else if (mReceiptData.size() == 0 || position >= mReceiptData.size()) {
					Intent intent = new Intent(XiaofeiRecodeItemActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				} else {
					// 浏览网络图片
					Intent intent1 = new Intent(XiaofeiRecodeItemActivity.this, ImagePagerActivity.class);
					intent1.putExtra("image_urls", mReceiptData);
					intent1.putExtra("image_index", position);
					startActivity(intent1);
				}
			}
		});
		mdata_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always starts at today's date, not at the field's current value. It
				// writes the chosen date back into mdata_et.
				DatePickDialogUtil datePickDialogUtil = new DatePickDialogUtil(XiaofeiRecodeItemActivity.this,
						DateUtils.StrDateFormat(DateUtils.getSystime("yyyy-MM-dd")));
				datePickDialogUtil.dateTimePicKDialog(mdata_et);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the camera, the gallery picker or PhotoActivity calls update, so changes
		// to the shared Bimp lists appear in the strip.
		mgridadpter.update();
	}

	SelectArrayDialog.ClickListener seleteArrayClickListener = new SelectArrayDialog.ClickListener() {

		@Override
		public void yesClick(String comStr, int item) {
			mtype_show_tv.setText(comStr);
			mItem = item;
		}

		@Override
		public void noClick() {

		}

	};

	private int mItem = 3;

	/**
	 * Maps a one-based type string to mItem and the label. Example: "4" gives mItem 3 and "餐饮".
	 * parseInt throws on text that is not a number. A number outside 1 to 6 still sets mItem, but
	 * leaves mshowtype as it was.
	 */
	private void initChekt(String typeStr) {
		int type = Integer.parseInt(typeStr);
		mItem = type - 1;
		switch (type) {
		case 1:
			mshowtype = "长途";
			break;
		case 2:
			mshowtype = "交通";
			break;
		case 3:
			mshowtype = "住宿";
			break;
		case 4:
			mshowtype = "餐饮";
			break;
		case 5:
			mshowtype = "通讯";
			break;
		case 6:
			mshowtype = "其他";
			break;
		default:
			break;
		}
		mtype_show_tv.setText(mshowtype);
	}

	/**
	 * Launches the camera with EXTRA_OUTPUT set to a file named after the current milliseconds,
	 * such as "<ms>.png" in the external storage root. It uses startActivity, so no result comes
	 * back to onActivityResult. The path is added to Bimp.drr even when revitionImageSize throws,
	 * because the IOException is only logged.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 以当前毫秒数作为文件名
		long currentTimeMillis = System.currentTimeMillis();
		String filaName = Long.toString(currentTimeMillis);
		File file = new File(Environment.getExternalStorageDirectory(), filaName + ".png");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivity(intent);
		String path = file.getAbsolutePath();
		try {
			Bimp.revitionImageSize(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bimp.drr.add(path);

	}

	/**
	 * When a bitmap finishes loading, it is appended to the static Bimp.bmp and the strip is
	 * refreshed.
	 */
	class MyimagLoadind implements ImageLoadingUtils.Myimagloading {

		@Override
		public void onLoadingComplete(Bitmap loadedImage) {
			Bimp.bmp.add(loadedImage);
			mgridadpter.update();
		}

	}

	/**
	 * 提交
	 */
	private void serve() {
		// Example: mItem 3 is sent as "4".
		mparamtype = String.valueOf(mItem + 1);
		RequestParams params = new RequestParams();
		// In update mode the request carries the record's server id.
		if (madtype.equals("up")) {
			params.put("_id", mcode.getM_id());
		}
		String jinger = mjiner_et.getText().toString();
		float j;
		try {
			// Empty or non-numeric text shows a toast and stops here. The typed string, not the
			// parsed float, is what gets sent, so "12.50" is sent as "12.50".
			j = Float.parseFloat(jinger);
		} catch (NumberFormatException e) {
			Toast.makeText(XiaofeiRecodeItemActivity.this, "请输入金额", Toast.LENGTH_LONG).show();
			return;
		}
		// A negative amount is rejected with a toast and nothing is sent. Zero is accepted.
		if(j<0){
			Toast.makeText(XiaofeiRecodeItemActivity.this, "金额不能为负数", Toast.LENGTH_LONG).show();
		}else{
			params.put("consumption_amount", jinger);
			params.put("consumption_type", mparamtype);
			params.put("consumption_date", mdata_et.getText());
			params.put("consumption_description", mmiaoshu_et.getText());
			// A record with no id is saved through the overload without an id. Otherwise the id is
			// passed as well. Both callbacks report success with RESULT_OK and then finish.
			if (mcode == null || mcode.getM_id() == null) {
				SaveFileandTextUtils.saveTextandFile(this, "mReim/saveConsumptionList", imgPathArr, params,
						new SaveFileandTextUtils.MycallBack() {
							@Override
							public void sendCallback(String res) {
								Toast.makeText(XiaofeiRecodeItemActivity.this, "已保存", Toast.LENGTH_LONG).show();
								setResult(RESULT_OK);
								finish();
							}
						});
			} else {
				SaveFileandTextUtils.saveTextandFile(this, mcode.getM_id(), "mReim/saveConsumptionList", imgPathArr, params,
						new SaveFileandTextUtils.MycallBack() {
							@Override
							public void sendCallback(String res) {
								Toast.makeText(XiaofeiRecodeItemActivity.this, "已保存", Toast.LENGTH_LONG).show();
								setResult(RESULT_OK);
								finish();
							}
						});
			}
		}
	}

	/**
	 * Only an exactly empty string fails, so text made of spaces passes. The type is not checked,
	 * because mItem always holds an index.
	 */
	private boolean canSend() {
		boolean flag = true;
		if (mdata_et.getText().toString().equals("") || mjiner_et.getText().toString().equals("")
				|| mmiaoshu_et.getText().toString().equals("")) {
			flag = false;
			Toast.makeText(XiaofeiRecodeItemActivity.this, "请填写完整信息", Toast.LENGTH_LONG).show();
		}
		return flag;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the file path of the picked image from the MediaStore DATA column of the returned
		// URI. It adds that path to imgPathArr, not to the strip's lists.
		if (requestCode == PICTURE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// 得到图片的全路径
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String picturePath = c.getString(columnIndex);
					imgPathArr.add(picturePath);
					c.close();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bitmaps in the shared Bimp.bmp are recycled and leave the list, so nothing draws them
		// again after this.
		for (Bitmap bit : Bimp.bmp) {
			if (bit != null) {
				if (!bit.isRecycled()) {
					bit.recycle();
				}
			}
		}
		// Bimp.bmp is static, so every other screen that reads it also sees the emptied list.
		Bimp.bmp.clear();
	}

	/**
	 * Building an instance shows it at once, full screen and anchored to the bottom of parent. The
	 * background drawable together with setOutsideTouchable lets a tap outside the content close
	 * it.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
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
				@Override
				public void onClick(View v) {
					// photo() runs before the popup closes. The captured picture shows up through
					// onRestart's update when the camera returns.
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Started without a result, so picked images reach this screen only through
					// the shared Bimp state and the update in onRestart.
					Intent intent = new Intent(XiaofeiRecodeItemActivity.this, PicSelectActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.XiaofeiRecodeItem_title_rlayout:// 选择类型
			// The dialog preselects the current mItem and reports back through
			// seleteArrayClickListener.
			new SelectArrayDialog(mContext, "选择消费记录类型", seleteArrayClickListener, days, mItem).show();
			break;
		case R.id.XiaofeiRecodeItem_fapiao_photo:// 拍照
			// The photo button opens the same camera and gallery popup as the strip's add cell.
			new PopupWindows(this, (HorizontalListView) mHorizontalListView);
			break;
		case R.id.xiaofei_submit_tv:
			// serve runs only once every text field is filled.
			if (canSend()) {// 通过则发送
				serve();
			}

			break;
		default:
			break;
		}

	}

}
