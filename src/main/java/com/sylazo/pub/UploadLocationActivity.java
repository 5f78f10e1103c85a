/*
 * Lets the user report their current position along with a written reason. On creation it shows a
 * spinner and asks GetLoacationAdrss for the device's location, which fills the place label, the
 * address text and the coordinates. Tapping the location row opens PoiAroundSearchActivity, and
 * its result overwrites those same four values, so whichever arrives last is what gets sent. The
 * submit button checks both inputs and posts them to mSignIn/save; a response code of "1" shows a
 * confirmation whose OK closes the screen.
 */
package com.sylazo.pub;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.GetLoacationAdrss;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code that ties the PoiAroundSearchActivity launch in onClick to its branch in
	 * onActivityResult.
	 */
	static final int LOCATION = 992;
	private RelativeLayout rl_location;
	private EditText edt_des;
	private Button btn_submit;
	private ImageButton imgBtn_back;
	private TextView txt_title;
	private TextView txt_location;
	/**
	 * Full address text from either the location lookup or the picked place; uploadAddress joins
	 * it with the place label before sending.
	 */
	private String adressContent;

	/**
	 * Coordinates are kept as strings because the picker returns them as string extras; they stay
	 * null until a location arrives.
	 */
	private String strLat, strLon;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uploadlocation);
		txt_title = (TextView) findViewById(R.id.content_title);
		txt_title.setText(getResources().getString(
				R.string.attandance_uplaod_location));
		imgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		imgBtn_back.setOnClickListener(this);
		rl_location = (RelativeLayout) findViewById(R.id.activity_uploadlocation_rl);
		rl_location.setOnClickListener(this);
		edt_des = (EditText) findViewById(R.id.activity_uploadlocation_edt);
		btn_submit = (Button) findViewById(R.id.activity_uploadlocation_btn);
		btn_submit.setOnClickListener(this);
		txt_location = (TextView) findViewById(R.id.activity_uploadlocation_tx1);
		getlocationAddress();

	}

	private void getlocationAddress() {
		// The dialog can be cancelled with back but not by touching outside it; each callback
		// dismisses it and clears the field.
		dialog = new ProgressDialog(mContext);
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getResources().getString(R.string.get_position));
		dialog.show();
		new GetLoacationAdrss(this, new GetLoacationAdrss.GetAddressCallBack() {
			@Override
			public void getAddressSuccss(double lat, double lon,
					PoiItem poiItem, String address) {
				dialog.dismiss();
				dialog = null;
				// The label gets the POI title while the longer address goes to adressContent;
				// uploadAddress later sends both.
				txt_location.setText(poiItem.getTitle());
				adressContent = address;
				Log.e("ad", adressContent);
				strLat = String.valueOf(lat);
				strLon = String.valueOf(lon);

			}

			@Override
			public void getAddressFail(String error) {
				// On failure only an alert is shown; the label, address and coordinates are left
				// as they were.
				dialog.dismiss();
				dialog = null;
				ShowAlertView.Show(UploadLocationActivity.this, error);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return is applied, so a cancelled picker keeps the earlier location.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOCATION:
				String mMocation = data.getStringExtra("location");
				txt_location.setText(mMocation);
				strLat = data.getStringExtra("adlat");
				strLon = data.getStringExtra("adlon");
				adressContent = data.getStringExtra("adcontent");
				break;
			default:
				break;
			}
		}
	}

	private void uploadAddress() {
		// Checks the place label first, then the reason; each empty field shows its own toast and
		// nothing is sent.
		if (txt_location.getText().toString().length() == 0) {
			Toast.makeText(
					this,
					getResources().getString(R.string.attandance_get_location_toast),
					Toast.LENGTH_LONG).show();
		} else if (edt_des.getText().toString().length() == 0) {
			Toast.makeText(this,
					getResources().getString(R.string.attandance_input_readson_toast),
					Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();



			// Sends the address and the label joined by "--", so an address "A" with label "B"
			// gives "A--B".
			params.put("address", adressContent + "--"
					+ txt_location.getText().toString());
			Log.e("adress", adressContent + "--" + txt_location.getText().toString());
			

			params.put("latitude", strLat);
			params.put("longitude", strLon);
			params.put("memo", edt_des.getText().toString());

			HttpGetData.post(UploadLocationActivity.this, "mSignIn/save",
					params, getResources().getString(R.string.attandance_uploading_location), new HttpGetData.getDataCallBack() {

						@Override
						public void succcess(String res) {
							try {
								JSONObject json = new JSONObject(res);
								String code = json.optString("code");
								// Only code "1" counts as saved; any other code, a parse error or
								// a failed request leaves the screen open and does nothing here.
								if (code.equals("1")) {
									ShowAlertView.showDialog(
											UploadLocationActivity.this,
											getResources().getString(
													R.string.attandance_finish_submit),
											new ShowAlertView.ClickCallback() {

												@Override
												public void clickOk() {
													// The same result the back button sets.
													setResult(RESULT_CANCELED);
													UploadLocationActivity.this
															.finish();
												}
											});

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void fail(String error) {

						}

					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.activity_uploadlocation_rl:
			// Opens the place picker; its answer comes back to onActivityResult under LOCATION.
			Intent multyIntent = new Intent(this,
					PoiAroundSearchActivity.class);
			startActivityForResult(multyIntent, LOCATION);
			break;

		case R.id.activity_uploadlocation_btn:
			uploadAddress();
			break;
		default:
			break;
		}
	}
}
