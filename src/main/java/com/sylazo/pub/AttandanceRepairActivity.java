/*
 * Runs a form for asking to repair a field-work attendance record: it fills in the date, default
 * start and end times of 09:00 and 18:00, the type, and a place from a location lookup. The
 * address picker is built from two parallel lists passed in the intent extras, and the approver
 * comes back from ContactsSelectorActivity as a FriendMode. On submit the required fields are
 * checked first. Any chosen images are then uploaded one at a time, with uploadImge, stopUpload
 * and submitData sharing index, imgArrPath and upLoadStrArr. The request is saved to the server,
 * and only the "_id" that the save returns lets it be submitted to the approver.
 */
package com.sylazo.pub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.GetLoacationAdrss;
import com.sylazo.pub.Utils.GraphicsUtil;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.dailog.DateTimePickerDialog;
import com.sylazo.pub.view.SYSelectImageView;
import com.sylazo.pub.widget.SelectArrayDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttandanceRepairActivity extends BaseActivity implements OnClickListener {

	private ImageButton ImgBtn_back;
	private TextView txt_title;

	private SYSelectImageView selectImageView;
	private Button btn_submit;
	private ImageView imgVi_person;
	private TextView txt_person;
	/**
	 * Approver picked in the contacts selector, set in onActivityResult; submitData reads its id
	 * and real name for pk_approve, approve_name and the approvePath entry.
	 */
	private FriendMode mMode;
	
	/**
	 * Paths of the images to upload, replaced from selectImageView on each submit; index walks
	 * this list during the upload chain.
	 */
	private ArrayList<String> imgArrPath=new ArrayList<String>();
	private EditText edt_describe;
	private EditText edt_endTime;
	private EditText edt_place;
	private EditText edt_startTime;
	private EditText edt_time;
	private EditText edt_type;
	/**
	 * True while an approver is shown; the next tap on the avatar then clears the approver instead
	 * of opening the selector.
	 */
	private boolean isDeleApprear;
	private String strLat;
	private String strLon;
	/**
	 * Address detail sent in front of the place text in the "address" field; set by the location
	 * callback and overwritten when the user picks from the address list.
	 */
	private String adContentStr;

	
	/**
	 * Request code for the contacts selector, matched in onActivityResult to read the chosen
	 * approver.
	 */
	public static final int mCode = 0x4243;
	private int mCurStartItem ;
	private boolean mScrolling;

	private String[]  mWheelConstValues = new String[0]; 

	/**
	 * Position in imgArrPath of the image being uploaded; stopUpload and submitData reset it to 0
	 * so the next submit starts from the first image.
	 */
	private int index=0;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repair_attendance);
		txt_title = (TextView) findViewById(R.id.content_title);
		ImgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		txt_title.setText(getResources().getString(R.string.repair_attandan));
		GraphicsUtil.initDisplayConfig(this);
		ImgBtn_back.setOnClickListener(this);
		edt_describe = (EditText) findViewById(R.id.activity_repair_attendance_rl6_edt1);
		edt_endTime = (EditText) findViewById(R.id.activity_repair_attendance_rl5_edt1);
		edt_place = (EditText) findViewById(R.id.activity_repair_attendance_rl3_edt1);
		edt_startTime = (EditText) findViewById(R.id.activity_repair_attendance_rl4_edt1);
		edt_time = (EditText) findViewById(R.id.activity_repair_attendance_rl1_edt1);
		edt_type = (EditText) findViewById(R.id.activity_repair_attendance_rl2_edt1);
		selectImageView = (SYSelectImageView) findViewById(R.id.activity_repair_attendance_select_view_1);
		imgVi_person=(ImageView) findViewById(R.id.activity_repair_attendance_person_imgVi);
		txt_person = (TextView) findViewById(R.id.activity_repair_attendance_person_id);
		imgVi_person.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.activity_repair_attendance_submit_btn);
		btn_submit.setOnClickListener(this);
		
		edt_place.setOnClickListener(this);
		edt_endTime.setOnClickListener(this);
		edt_startTime.setOnClickListener(this);
		
		// Both times must stay in "HH:mm" form, because onClick reads the hour from characters 0-1
		// and the minute from character 3 on; for example "09:00" gives 9 and 0.
		edt_startTime.setText("09:00");
		edt_endTime.setText("18:00");
		edt_time.setText(DateUtils.getSystime("yyy-MM-dd"));
		 // Kept for the request title, which uses the first 10 characters of this string.
		 dateStr=DateUtils.getSystime("yyy-MM-dd");
		 
		edt_type.setText(getResources().getString(R.string.signout_attandan));
		Intent intent=getIntent();
		Bundle b=intent.getExtras();
		// The launching intent must carry both lists; they are parallel, so the entry adArr shows
		// at an index takes its detail text from adContent at the same index.
		adArr=b.getStringArrayList("address");
		adContent=b.getStringArrayList("addContent");
		
		// On success the place field gets the POI title, and the coordinates and address detail
		// are stored; on failure the field stays as it is, for the user to fill from the address
		// list.
		new GetLoacationAdrss(this, new GetLoacationAdrss.GetAddressCallBack() {
			
				@Override
				public void getAddressSuccss(double lat, double lon, PoiItem poiItem, String ad) {
					edt_place.setText(poiItem.getTitle());
					strLat=String.valueOf(lat);
					strLon=String.valueOf(lon);
					adContentStr=ad;
				}
				
				@Override
				public void getAddressFail(String error) {
				}
		   });
		 
		 
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the image selector when the user comes back from another activity, such as the
		// camera or gallery.
		selectImageView.updateUI();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// camera result from the image selector
			case 2293793:
				if(data!=null){
					selectImageView.addPotoFromCanerm(data);
				}	
				break;
			// The selector returns a FriendMode under "mode"; its name is shown and its avatar is
			// loaded from file/queryImg with the approver id appended.
			case mCode:
				if (resultCode == RESULT_OK) {
					FriendMode mode = (FriendMode) data.getSerializableExtra("mode");
					mMode = mode;
					txt_person.setVisibility(View.VISIBLE);
					txt_person.setText(mMode.getRealName());
					ImageLoader.getInstance().displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+mMode.getId(), imgVi_person,ImageUtils.DispOptions());
					isDeleApprear=true;
					ShowAlertView.Show(this, mMode.getRealName());
				}

				break;
			}
		}
	}

	/**
	 * Full "yyyy-MM-dd HH:mm:ss" strings of the picked times; submitData sends the HH:mm text of
	 * the fields, not these.
	 */
	private  String startStr;
	private  String endStr;
	
	/**
	 * 显示时间选择器
	 */
	public void showDialog(final EditText edt,int h,int m) {

       
        // The picker opens on today's date with the field's current hour and minute preset; the
        // callback writes the new time into edt and stores the full string in startStr or endStr,
        // depending on which field was tapped.
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis(),h,m);

        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                if (edt==edt_startTime) {
                	startStr=getStringDate(date,edt);
				}else{
					endStr=getStringDate(date,edt);
				}
               
               
            }
        });
        dialog.show();
    }
	
	/**
	 * Formats the same instant twice: it returns the full timestamp and writes only hours and
	 * minutes into editText, so picking 18:30 puts "18:30" in the field.
	 */
	public String getStringDate(Long date,EditText editText) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		 SimpleDateFormat ft=new SimpleDateFormat("HH:mm");
		 String  h=ft.format(date);
		 editText.setText(h);
	        return dateString;
	    }
	/**
	 * 上传图片 获取id
	 */
	private  ArrayList<String> upLoadStrArr=new ArrayList<String>();
	/**
	 * Uploads one image to mFile/uploadImg. On code "1" it stores the returned img_id, advances
	 * index and either starts the next path or, once index equals the list size, closes the
	 * spinner and submits. Each upload starts only after the previous one succeeds; with 3 images,
	 * uploads 0, 1 and 2 run in turn, and after the third, index 3 equals size 3 and submitData
	 * runs.
	 */
	public void uploadImge(String imgPath){
		try {
			HttpGetData.uploadFile(imgPath, "mFile/uploadImg", this, new HttpGetData.upLoadfileCallBack() {
				
				@Override
				public void success(String res) {
					try {
						JSONObject resObject=new JSONObject(res);
						String code=resObject.optString("code");
						JSONObject resultctx = resObject.optJSONObject("resultctx");
						if (code.equals("1")) {
							upLoadStrArr.add(resultctx.optString("img_id"));
							index++;
							if (index<imgArrPath.size()) {
								uploadImge(imgArrPath.get(index));
							    Log.e("index", String.valueOf(index));
							}
							if (index==imgArrPath.size()) {
								dialog.dismiss();
								submitData();
								Log.e("index", index+"提交数据"+imgArrPath.get(index));
							}
						}else{
							// Any code other than "1" ends the chain and shows the server's
							// message; a response that cannot be parsed ends it with no message.
							stopUpload(resObject.optString("msg"));
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
						stopUpload(null);
					}
								
				
				}
				
				@Override
				public void fail(String error) {
					stopUpload(error);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Ends an upload chain: closes the spinner, rewinds index and shows msg when one is given.
	 */
	private void stopUpload(String msg) {
		dialog.dismiss();
		index=0;
		if (msg!=null) {
			ShowAlertView.Show(this, msg);
		}
	}
	
	/**
	 * Resets index, then checks the end time against the start time with
	 * DateUtils.compareBetweenDate; the request is built and sent only when that call returns
	 * false, otherwise a toast is shown.
	 */
	public void submitData(){
		index=0;
		
		
		if (!DateUtils.compareBetweenDate(DateUtils.StrToDate(edt_endTime.getText().toString()), DateUtils.StrToDate(edt_startTime.getText().toString()))) {
			JSONObject jsonObject=new JSONObject();
			// The title is the first 10 characters of the stored date plus a fixed suffix.
			String title=dateStr.substring(0, 10)+"外勤";
			
			// Image ids go in the order they were uploaded, which matches the order of imgArrPath.
			JSONArray ja=new JSONArray();
			for (String str : upLoadStrArr) {
				ja.put(str);
			}
			
			try {
				jsonObject.put("appealReason", edt_describe.getText().toString());
				// The address sent joins the stored detail and the shown place text with "--".
				jsonObject.put("address", adContentStr+"--"+edt_place.getText().toString());
				jsonObject.put("startTime", edt_startTime.getText().toString());
				jsonObject.put("offTime", edt_endTime.getText().toString());
				jsonObject.put("img_array", ja);
				jsonObject.put("title", title);
				jsonObject.put("appealType", "1");
				jsonObject.put("pk_approve", mMode.getId());
				jsonObject.put("approve_name", mMode.getRealName());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params=new RequestParams();
			params.put("data", jsonObject.toString());
			// Two requests in sequence: save returns the new record's "_id" in resultctx, then
			// submit sends that id with an approvePath holding the one approver's name and id.
			// Only a successful submit shows the confirm dialog, whose OK closes the activity.
			HttpGetData.post(this, "mSignInSupply/save", params, getResources().getString(R.string.loading_sendprove), new HttpGetData.getDataCallBack() {
				
				@Override
				public void succcess(String res) {
					try {
						JSONObject j=new JSONObject(res);
						String code=j.optString("code");
						JSONObject resultctx = j.optJSONObject("resultctx");
						if (code.equals("1")) {
							JSONArray ja=new JSONArray();
							JSONObject jb=new JSONObject();
							jb.put("name", mMode.getRealName());
							jb.put("id", mMode.getId());
							ja.put(jb);
							String apeaID=resultctx.optString("_id");
							RequestParams newParams=new RequestParams();
							newParams.put("id", apeaID);
							newParams.put("approvePath", ja);
							// Passes an empty message string, unlike the save call, which passes a
							// loading message.
							HttpGetData.post(AttandanceRepairActivity.this, "mSignInSupply/submit", newParams, "",new HttpGetData.getDataCallBack() {
								
								@Override
								public void succcess(String res) {
									try {
										JSONObject jb=new JSONObject(res);
										if (jb.optString("code").equals("1")) {
											ShowAlertView.showDialog(AttandanceRepairActivity.this, getResources().getString(R.string.submit_success_prove), new ShowAlertView.ClickCallback() {
												@Override
												public void clickOk() {
													finish();
												}
											});
										}else{
											ShowAlertView.Show(AttandanceRepairActivity.this, jb.optString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void fail(String error) {
									ShowAlertView.Show(AttandanceRepairActivity.this, error);
								}
							});
						}else{
							ShowAlertView.Show(AttandanceRepairActivity.this, j.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void fail(String error) {
					ShowAlertView.Show(AttandanceRepairActivity.this, error);
				}
			});
			
			
		}else{
			// Shown when the time check fails, and nothing is sent.
			Toast.makeText(this, getResources().getString(R.string.attandan_time_toaat), Toast.LENGTH_SHORT).show();
		}
	}
	
	private  ArrayList<String> adArr=new ArrayList<String>();
	private ArrayList<String> adContent=new ArrayList<String>();
	/**
	 * Index of the last picked address, used to preselect it the next time the dialog opens.
	 */
	private  int mItem = 0;
	private String dateStr;
	
	static final int LOCATION = 993;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.activity_repair_attendance_rl3_edt1:
			
			// The dialog lists adArr; the chosen item sets the place text, takes adContentStr from
			// adContent at the same index and remembers that index.
			new SelectArrayDialog(mContext, "选择外勤地址", new SelectArrayDialog.ClickListener() {
				@Override
				public void yesClick(String comStr, int item) {
					edt_place.setText(comStr);
					adContentStr=adContent.get(item);
					mItem = item;
				}

				@Override
				public void noClick() {
				}
			}, adArr, mItem).show();
			
			break;
		case R.id.activity_repair_attendance_rl4_edt1:
			// Splits the "HH:mm" text into hour and minute so the picker opens on the current
			// value.
			int h=Integer.parseInt(edt_startTime.getText().toString().substring(0, 2));
			int m=Integer.parseInt(edt_startTime.getText().toString().substring(3));
			 showDialog(edt_startTime,h,m);
			break;
		case R.id.activity_repair_attendance_rl5_edt1:
			int h1=Integer.parseInt(edt_endTime.getText().toString().substring(0, 2));
			int m1=Integer.parseInt(edt_endTime.getText().toString().substring(3));
			 showDialog(edt_endTime,h1,m1);
			break;
		case R.id.activity_repair_attendance_person_imgVi:
			// Toggle: with an approver shown, this tap clears the name and resets the avatar
			// images, and returns without opening the selector.
			if (isDeleApprear) {
				txt_person.setText("");
				imgVi_person.setBackgroundResource(R.drawable.ic_contacts_default);
				imgVi_person.setImageResource(R.drawable.ic_contacts_default);
				isDeleApprear=false;
				return;
			}
			
			Intent intent=new Intent(this, ContactsSelectorActivity.class);
			startActivityForResult(intent, mCode);
			break;
		case R.id.activity_repair_attendance_submit_btn:
			
			// Checks the reason, then the place, then the shown approver name; the first empty one
			// gives its own toast and stops the submit.
			if (edt_describe.getText().toString().length()==0) {
				Toast.makeText(this, getResources().getString(R.string.input_repair_attandan_readson), Toast.LENGTH_SHORT).show();
			}else if (edt_place.getText().toString().length()==0) {
		        Toast.makeText(this, getResources().getString(R.string.input_repair_attandan_place), Toast.LENGTH_SHORT).show();
			}else if (txt_person.getText().toString().length()==0) {
				Toast.makeText(this, getResources().getString(R.string.input_repair_attandan_please_selectaprove), Toast.LENGTH_SHORT).show();
			}else{
				// Takes a fresh image list and clears ids from any earlier try, so a resubmit does
				// not send old ids.
				imgArrPath=selectImageView.getImageArr();
				upLoadStrArr.clear();
				// With images, a spinner is shown and the upload chain starts at the first path,
				// ending in submitData; without images the request is sent at once.
				if (imgArrPath.size()>0) {
					 dialog=new ProgressDialog(this);
					 dialog.setCancelable(true);
	            	 dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            	 dialog.setCanceledOnTouchOutside(false);
	            	 dialog.setMessage(getResources().getString(R.string.loading_uplaod_img));
	            	 dialog.show();
					uploadImge(imgArrPath.get(0));
					
				}else{
					submitData();
				}
				
				
			}
			
			
			break;

		default:
			break;
		}

	}
	/**
	 * Progress dialog made per submit that has images; uploadImge closes it when every image is
	 * done, and stopUpload closes it on an error.
	 */
	private ProgressDialog dialog;

}
