/*
 * Lets the user write a post, choose who can see it, pick a location and attach images, then
 * uploads it all to Config.URL_ADDCOMMENT. onCreate builds the views, fills days with the two
 * visibility labels and sets the listeners. onClick then opens the location picker for a result,
 * opens the visibility dialog, or validates the text and calls serve. The class also implements
 * AMap location callbacks and a Runnable timeout that shows a failure text when no position fix
 * arrives in time.
 */
package com.sylazo.pub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.net.AddDynamicUtils;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.tools.photo.Res;
import com.sylazo.pub.view.SYSelectImageView;
import com.sylazo.pub.widget.SelectArrayDialog;

import java.util.ArrayList;

public class DynamicAddActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, Runnable {
	private static final int LOCATION = 1001;
	/**
	 * Static, so every instance shares it; initData clears it before refilling, which leaves
	 * exactly arrayFruit's two labels in order.
	 */
	public static final ArrayList<String> days = new ArrayList<String>();
	private TextView titile;
	private ImageButton imgBtnBack;
	private EditText edt_content;
	private TextView dyn_who_see_tv, dyn_location_tv;
	/**
	 * Visibility code sent to the server: the chosen label index plus one, so 1 or 2.
	 */
	private int strWhoSee = 1;
	private String strLocation;
	private Button btn_save;
	private String strContent;
	private SYSelectImageView select_iv;
	private ArrayList<String> imgPathArr;
	private AMapLocation aMapLocation;
	/**
	 * The index preselected when the visibility dialog opens again.
	 */
	private int mItem = 0;
	private final String[] arrayFruit = { "全公司可见", "部门可见" };
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Schedules run() as the location timeout.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_add);
		initView();
		initData();
		setListeners();
		Res.init(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the image selector each time the activity starts or comes back to the
		// foreground.
		select_iv.updateUI();

	}

	/**
	 * Requests "lbs" location updates at least 2000 ms and 10 m apart, shows a pending text, and
	 * schedules run() 12000 ms later to give up if no fix has come.
	 */
	private void init() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationData("lbs",
				2000, 10, this);
		dyn_location_tv.setText("定位中...");
		handler.postDelayed(this, 12000);
	}

	private void initView() {

		titile = (TextView) findViewById(R.id.content_title);
		titile.setText(getResources().getString(R.string.add_topic_text));
		imgBtnBack = (ImageButton) findViewById(R.id.back_imbt);
		btn_save = (Button) findViewById(R.id.btn_save);
		edt_content = (EditText) findViewById(R.id.edt_content);
		dyn_who_see_tv = (TextView) findViewById(R.id.dyn_who_see_tv);
		dyn_location_tv = (TextView) findViewById(R.id.dyn_location_tv);
		select_iv = (SYSelectImageView) findViewById(R.id.select_iv);
	}

	private void initData() {
		days.clear();
		for (int i = 0; i < arrayFruit.length; i++) {
			days.add(arrayFruit[i]);
		}

	}

	private void setListeners() {
		imgBtnBack.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		dyn_who_see_tv.setOnClickListener(this);
		dyn_location_tv.setOnClickListener(this);

	}

	/**
	 * Only emptiness is checked: null or "" shows a toast and returns false, while text made only
	 * of spaces passes.
	 */
	private boolean validateInfo(String strContent) {
		boolean qualified = false;

		if (TextUtils.isEmpty(strContent)) {
			showToast(getString(R.string.content_noll));
		} else {
			qualified = true;
		}

		return qualified;
	}

	/**
	 * For example, choosing item 1 shows the second label, sets visibility to 2, and reopens the
	 * dialog at index 1.
	 */
	SelectArrayDialog.ClickListener seleteArrayClickListener = new SelectArrayDialog.ClickListener() {

		@Override
		public void yesClick(String comStr, int item) {
			dyn_who_see_tv.setText(arrayFruit[item]);
			strWhoSee = item + 1;
			mItem = item;
		}

		@Override
		public void noClick() {
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.dyn_location_tv:
			Intent multyIntent = new Intent(this,
					PoiAroundSearchActivity.class);
			startActivityForResult(multyIntent, LOCATION);

			break;
		case R.id.dyn_who_see_tv:
			new SelectArrayDialog(mContext, getResources().getString(
					R.string.select_type_show), seleteArrayClickListener, days,
					mItem).show();

			break;
		case R.id.btn_save:
			strContent = edt_content.getText().toString();
			// The address is read from the label, so it is whatever the label currently shows.
			strLocation = dyn_location_tv.getText().toString();
			imgPathArr = select_iv.getImageArr();
			if (validateInfo(strContent))
				serve();

			break;
		}
	}

	/**
	 * Sends the content, address and visibility code, with the images under the "topic_img[]"
	 * field. res is not inspected: the callback shows the success toast, clears the images,
	 * returns RESULT_OK and finishes.
	 */
	private void serve() {
		RequestParams params = new RequestParams();
		params.put("content", strContent);
		params.put("address", strLocation);
		params.put("visible", strWhoSee);
		AddDynamicUtils.addDynamicFile(this, Config.URL_ADDCOMMENT,
				"topic_img[]", imgPathArr, params,
				new AddDynamicUtils.MycallBack() {

					@Override
					public void sendCallback(String res) {
						showToast(getResources().getString(R.string.submit_success));
						imgPathArr.clear();
						select_iv.clearFile();

						setResult(RESULT_OK);
						finish();
					}
				});
	}

	/**
	 * Sets the label and the code from the chosen row but leaves mItem unchanged.
	 */
	protected void showDailog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dyn_who_see_tv.setText(arrayFruit[which]);
						strWhoSee = which + 1;
					}
				}).create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled picker leaves the label unchanged.
		// LOCATION reads the "location" extra returned by PoiAroundSearchActivity.
		if (resultCode == RESULT_OK) {
			String mMocation;
			switch (requestCode) {
			case LOCATION:
				mMocation = data.getStringExtra("location");
				dyn_location_tv.setText(mMocation);
				break;

			// photo taken with the camera
			case 2293793:
				select_iv.addPotoFromCanerm(data);
				break;

			}
		}
	}

	/**
	 * Can be called more than once; once the manager is null, unregistering is skipped.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// A null fix is ignored. Otherwise it is stored, which stops run() from reporting a
		// failure, and its address replaces the label.
		if (location == null) {
			return;
		} else {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}

			String address = location.getAddress();
			dyn_location_tv.setText(address);
		}
	}

	@Override
	public void run() {

		// Runs 12 s after init. With no fix by then, it shows a failure toast and text and stops
		// the updates; if a fix came, nothing happens here.
		if (aMapLocation == null) {
			showToast(getResources().getString(R.string.get_location_fail_toast));
			dyn_location_tv.setText(getResources().getString(R.string.get_laction_fail_text));
			stopLocation();
		}

	}
}
