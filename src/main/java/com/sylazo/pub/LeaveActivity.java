/*
 * Builds a leave-request form: the user picks a leave type, start and end times, a duration text,
 * a memo and one approver, and Save sends it to the server in two calls. onCreate runs initView,
 * setListeners and initData in that order, because setListeners formats times with the formatter
 * and Calendars that initView creates. On Save, validateInfo gates saveLeave, which posts the form
 * as JSON. Only a reply code of "1" leads to submitLeave, which posts the returned record id with
 * the approver path and closes the screen on success. The approver comes back from a contacts
 * screen through onActivityResult and is cached in preferences so initData can restore it on the
 * next visit.
 */
package com.sylazo.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.SpUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.myinterface.ReimbursementSingleItembuttPopuWindinterface;
import com.sylazo.pub.widget.CircularImageView;
import com.sylazo.pub.widget.DateTimePickerDialog;
import com.sylazo.pub.widget.SelectArrayDialog;
import com.sylazo.pub.widget.TimePickDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 请假条界面
 */
public class LeaveActivity extends BaseActivity implements OnClickListener{
	/**
	 * leave_data_et holds the duration exactly as typed; it is sent unchanged as excuse_duration
	 * and is only checked for emptiness.
	 */
	private EditText  leave_data_et,mstarttime_et,mEdiMemo,mtype_et,mendtime_et;//时间，类型选择，开始时间
	private ImageButton mback_imgbt;
	/**
	 * Request code passed to startActivityForResult for the contacts picker and matched again in
	 * onActivityResult.
	 */
	public static final int    CONTACTS_SELECTOR = 1;
	private Button btn_save,mright_bt;
	//审批人姓名,头像
	private CircularImageView img_approve;
	private TextView tv_approve_name,mtitle_tv;
	private RelativeLayout relLayout_TimePick;
	private TextView tv_TimePick;
	/**
	 * Server-side type code, one more than the zero-based index into arrayFruit; the starting
	 * value 1 matches the first label, which is shown by default.
	 */
	private int  mExcuseType = 1;//请假类型
	/**
	 * Static, so every instance shares one list; initData clears it and refills it from
	 * arrayFruit, so it holds the nine labels once any screen has started.
	 */
	public static final ArrayList<String> days = new ArrayList<String>();
	/**
	 * Approver id and name, filled from cached preferences or from the contacts picker and cleared
	 * by a second tap on the approver image; an empty id stops validateInfo.
	 */
	private String mApproveId;
	private Calendar mStartDate,mEndDate;
	/**
	 * Millisecond values that the pickers open with; each picker callback overwrites one of them,
	 * while the Calendars themselves are not updated.
	 */
	private long mStartDateLong,mEndDateLong;
	private SimpleDateFormat myFormatter;
	private String mApproveName;
	/**
	 * Index last picked in the type dialog, passed back to it so the dialog opens on the current
	 * choice.
	 */
	private int mItem = 0;
	/**
	 * Flips on each tap of the approver image: false means the next tap opens the picker, and true
	 * means the next tap clears the approver.
	 */
	private boolean isLeaveContacts = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
		initView();
		setListeners();
		initData();
	}
	
	private void initView(){
		relLayout_TimePick = (RelativeLayout)findViewById(R.id.relLayout_TimePick);
		tv_TimePick = (TextView)findViewById(R.id.tv_TimePick);
		relLayout_TimePick.setOnClickListener(this);
		img_approve=(CircularImageView) findViewById(R.id.img_approve);
		tv_approve_name=(TextView) findViewById(R.id.tv_approve_name);
		btn_save = (Button)findViewById(R.id.btn_save);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mtitle_tv = (TextView) findViewById(R.id.content_title);
		mstarttime_et = (EditText) findViewById(R.id.leave_startdata_et);
		mEdiMemo = (EditText) findViewById(R.id.edi_memo);
		mendtime_et = (EditText) findViewById(R.id.leave_enddata_et);
		leave_data_et = (EditText) findViewById(R.id.leave_data_et);
		mtype_et = (EditText) findViewById(R.id.leave_selecttype_et);
		// The field starts on the first label so that it agrees with mExcuseType's starting value
		// of 1.
		mtype_et.setText(arrayFruit[0]);
		mtitle_tv.setText("请假条");
		mright_bt = (Button) findViewById(R.id.btn_right_img_reim);
		mright_bt.setVisibility(View.VISIBLE);
		mright_bt.setBackgroundResource(R.drawable.reimbursement_list_selector);
		mright_bt.setOnClickListener(this);
		mStartDate = Calendar.getInstance();
		mEndDate = Calendar.getInstance();
		// The E field appends the day-of-week name in the default locale; getStringDate uses the
		// same pattern, and this display text is what gets sent as the start and end dates.
		myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
	}
	
	private void setListeners(){
		img_approve.setOnClickListener(this);
		mback_imgbt.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		mtype_et.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SelectArrayDialog(mContext, "选择请假类型", seleteArrayClickListener, days,mItem).show();
			}
		});
		
		// The default range is today from 09:00 to 18:00; seconds and milliseconds keep the
		// current clock values, so the long values do not fall on exact minutes.
		mStartDate.set(Calendar.HOUR_OF_DAY, 9);  
		mStartDate.set(Calendar.MINUTE, 0);//时间初始化为9:00
		mStartDateLong = mStartDate.getTimeInMillis();
		mstarttime_et.setText(myFormatter.format(mStartDate.getTime()));
		mstarttime_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogStart(); 
			}
		});
		
		mEndDate.set(Calendar.HOUR_OF_DAY, 18);  
		mEndDate.set(Calendar.MINUTE, 0);//时间初始化为18:00
		mEndDateLong = mEndDate.getTimeInMillis();
		mendtime_et.setText(myFormatter.format(mEndDate.getTime()));
		mendtime_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogEnd(); 
			}
		});
	}
	
	public void showDialogStart() {   
        // The picker opens on the last chosen millisecond value; on confirm, both the text field
        // and mStartDateLong are replaced, so the next open starts from the new choice.
        DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(LeaveActivity.this, mStartDateLong,mStartDate);  
        dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() { 
            public void OnDateTimeSet(AlertDialog dialog, long date) {  
                mstarttime_et.setText(getStringDate(Long.valueOf(date))); 
                mStartDateLong = date;
            }  
        });  
        dateTimePicKDialog.show();  
    }
	
	public void showDialogEnd() {   
        DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(LeaveActivity.this, mEndDateLong,mEndDate);  
        dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() { 
            public void OnDateTimeSet(AlertDialog dialog, long date) {  
                mendtime_et.setText(getStringDate(Long.valueOf(date)));  
                mEndDateLong = date;
            }  
        });  
        dateTimePicKDialog.show();  
    }
	
	/**
	 * Formats epoch milliseconds with the same pattern as myFormatter; DateFormat.format(Object)
	 * accepts a Number as milliseconds, so the Long is passed straight in.
	 */
	public static String getStringDate(Long date) {  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm E");  
        String dateString = formatter.format(date);  
        return dateString;  
    }  
	
	public static String getDateString(Calendar mDate) {  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm E");  
        String dateString = formatter.format(mDate.getTime());  
        return dateString;  
    }
	
    //保存请假条
	private void saveLeave(String excuse_memo, String excuse_start_date, 
			String excuse_end_date, String leave_date ) {
		// The whole form goes in a single "data" field as the JSON string built by sData; the
		// server's reply code decides whether the second, submit step runs.
		RequestParams params = new RequestParams();
		params.put("data", sData( excuse_memo,excuse_start_date,excuse_end_date,leave_date));
		HttpGetData.post(this,"mExcuse/save", params, "提交", new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				Log.e("res", res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					String code = jsonObject.optString("code");
					// Only code "1" continues, passing the new record's _id from resultctx to
					// submitLeave; any other code shows the server's msg in an alert.
					if (code.equals("1")) {
						String id = JsonUtils.getJSONString(jsonObject.optJSONObject("resultctx"), "_id");
						submitLeave(id);
					}else{
						String msg = JsonUtils.getJSONString(jsonObject, "msg");
						ShowAlertView.Show(LeaveActivity.this, msg);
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
	
	//提交请假条
	private void submitLeave(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		// approvePath is a one-element JSON array holding the approver's id and name.
		params.put("approvePath", zuHestr());
        //调用请假条提交接口
		HttpGetData.post(this,"mExcuse/submit", params, "提交", new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				Log.e("res", res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					String code = jsonObject.optString("code");
					// On success the activity finishes, returning the user to the previous screen.
					if (code.equals("1")) {
						Toast.makeText(LeaveActivity.this, "提交成功！", Toast.LENGTH_LONG).show();
						finish();
					}else{
						String msg = JsonUtils.getJSONString(jsonObject, "msg");
						ShowAlertView.Show(LeaveActivity.this, msg);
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
	
	  /**
	   * Wraps the single approver as [{"id":...,"name":...}]; org.json's put removes a key whose
	   * value is null, so an unset name leaves that key out.
	   */
	  public String zuHestr(){
			JSONArray buzuarray = null;
			try {
				 buzuarray = new JSONArray();
				    JSONObject jsonprent = new JSONObject();
					jsonprent.put("id", mApproveId);
					jsonprent.put("name", mApproveName);
					buzuarray.put(jsonprent);
			}catch (Exception e) {
			       Log.d("logcart", e.toString());
			}
		  return String.valueOf(buzuarray);
	  }
	  
	//数据
	public String sData( String excuse_memo, String excuse_start_date, 
						String excuse_end_date, String leave_date) {
		// Serialises the form into one JSON object; excuse_type is sent as a string, for example
		// "2" for the second label.
		JSONObject jsonprent = null;
		try {  
			jsonprent = new JSONObject();
			jsonprent.put("excuse_type", String.valueOf(mExcuseType));
			jsonprent.put("excuse_memo", excuse_memo);
			jsonprent.put("excuse_start_date", excuse_start_date);
			jsonprent.put("excuse_end_date", excuse_end_date);
			jsonprent.put("excuse_duration", leave_date);
			
		}catch (Exception e) {
		       Log.d("logcart", e.toString());
		}
		return jsonprent.toString(); 
	}
	
		  
	  //请假类型选择
	SelectArrayDialog.ClickListener seleteArrayClickListener = new SelectArrayDialog.ClickListener() {
		
		@Override
		public void yesClick(String comStr,int item) {
			mtype_et.setText(comStr);
			// Converts the zero-based index to the server code: picking index 1 sets mExcuseType
			// to 2.
			mExcuseType = item + 1;
			mItem = item;
		}
		
		@Override
		public void noClick() {
			
		}
	};
	
	  public static final String[] arrayFruit = new String[] {"事假", "病假", "年假", "调休", "婚假","产假","陪产假","路途假","其他"};

		
	protected void showDailog() {
			Dialog alertDialog = new AlertDialog.Builder(this).setItems(
					arrayFruit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sets the text and type code from the tapped index in the same way as
							// the dialog listener above, but leaves mItem unchanged.
							mtype_et.setText(arrayFruit[which]);
							mExcuseType = which + 1;
						}
					}).create();
			alertDialog.show();
		}
		
		TimePickDialog.ClickListener seleteClickListener = new TimePickDialog.ClickListener() {
			
			@Override
			public void yesClick(TextView mEtdate,String mDay,String mHour,String mMinute,String mCurrent) {
				// Only mDay is shown in tv_TimePick; the other picker values are printed to
				// standard output.
				System.out.println("##"+mDay+"##"+ mHour+"##"+ mMinute+"##"+ mCurrent);
				tv_TimePick.setText(mDay);
			}
			@Override
			public void noClick() {
				
			}
		};

		
		

	  private void initData(){
		  // Cleared first so that repeated starts do not append the nine labels again to the
		  // shared static list.
		  days.clear();
			for (int i = 0; i < arrayFruit.length; i++) {
	        	days.add(arrayFruit[i]);
	        }
			//获取审批人ID，用户头像和用户名的Url，名字
			String info=SpUtils.getLeaveApproveInfo(mContext, "koken_id", "");
			if (!TextUtils.isEmpty(info)) {
				 // Splitting on commas gives the id, name and image url at indexes 0 to 2.
				 String[] strs=info.split(",");
				 ImageLoader.getInstance().displayImage(strs[2], img_approve,ImageUtils.DispOptions());
				 tv_approve_name.setText(strs[1]);
				 mApproveId = strs[0];
				 mApproveName = strs[1];
			}
	  }
		
	/**
	 * 请假类型弹层回调
	 */
	private class Mypopuinteface implements ReimbursementSingleItembuttPopuWindinterface{

			@Override
			public void btypeBack(String btype,String id) {
				mtype_et.setText(btype);
			}
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 选择通讯录
		case CONTACTS_SELECTOR:
			if (resultCode == Activity.RESULT_OK)
			{
				// The picker returns a FriendMode under the "mode" extra; its id serves both as
				// the approver id and as the image id in the avatar url.
				FriendMode mode = (FriendMode) data.getSerializableExtra("mode");
				
					mApproveId=mode.getId();
					// A default avatar is shown first so the image view has content while the
					// remote image loads.
					img_approve.setImageResource(R.drawable.ic_contacts_default);
					String imgUrl = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+mApproveId;
					ImageLoader.getInstance().displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+mApproveId, img_approve,ImageUtils.DispOptions());
					mApproveName = mode.getRealName();
					tv_approve_name.setText(mApproveName);
					// Stored so that initData can restore this approver on the next visit.
					SpUtils.putLeaveApproveInfo(mContext, "koken_id", mApproveId+","+mApproveName+","+imgUrl);
			}
			break;
		}
	}
	
	/**
	 * 请假信息校验
	 * 
	 * @return true:成功  false：失败
	 */
	private boolean validateInfo(String excuse_memo, String mApproveId2, String excuse_start_date,
			String excuse_end_date, String leave_date) {
		// Checks run in field order and stop at the first empty value, showing one message; the
		// method returns true only when all five values are non-empty.
		boolean isQualified = false;
		if (TextUtils.isEmpty(excuse_start_date)) {
			showToast(getString(R.string.excuse_start_date));
		} else if (TextUtils.isEmpty(excuse_end_date)) {
			showToast(getString(R.string.excuse_end_date));
		} else if (TextUtils.isEmpty(leave_date)) {
			showToast(getString(R.string.leave_data_null));
		} else if (TextUtils.isEmpty(excuse_memo)) {
			showToast(getString(R.string.leave_null));
		} else if (TextUtils.isEmpty(mApproveId2)) {
			// A missing approver gets a dialog instead of a toast; the dialog's OK callback does
			// nothing.
			ShowAlertView.showDialog(mContext, getString(R.string.leave_selector_null), new ShowAlertView.ClickCallback() {
				
				@Override
				public void clickOk() {
				
				}
			});
		} else {
			isQualified = true;
		}
		return isQualified;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择日期
		case R.id.relLayout_TimePick:
			// The chosen day is written to tv_TimePick through seleteClickListener.
			new TimePickDialog(LeaveActivity.this,"请选择时间","",seleteClickListener,tv_TimePick,-18,-65).show();
			break;
		// 返回
		case R.id.back_imbt:
			finish();
			break;
		// 保存
		case R.id.btn_save:
			// All values are read as displayed text, so the dates are sent in the "yyyy-MM-dd
			// HH:mm E" form rather than as milliseconds.
			String excuse_memo = mEdiMemo.getText().toString();
			String excuse_start_date= mstarttime_et.getText().toString();
			String excuse_end_date= mendtime_et.getText().toString();
			String leave_date= leave_data_et.getText().toString();

			if (validateInfo(excuse_memo,mApproveId, excuse_start_date, excuse_end_date, leave_date)) {
				saveLeave( excuse_memo, excuse_start_date,excuse_end_date, leave_date);
			}
			break;
		// 审批人
		case R.id.img_approve:
			// A tap after the picker has been launched clears the id, name and avatar and resets
			// the flag; the flag is set when the picker opens, whatever its result turns out to
			// be.
			if(isLeaveContacts){
				mApproveId = "";
				mApproveName = "";
				img_approve.setImageResource(R.drawable.ic_leave_addbutton_bg);
				tv_approve_name.setText(mApproveName);
				isLeaveContacts = false;
			}else{
				Intent intent = new Intent();
				intent.setClass(this, ContactsSelectorActivity.class);
				startActivityForResult(intent, CONTACTS_SELECTOR);
				isLeaveContacts = true;
			}
			break;
		//请求假列表
		case R.id.btn_right_img_reim:
			// Opens the list screen of leave approval messages.
			Intent intent1 = new Intent();
			intent1.setClass(LeaveActivity.this, LeaveListActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
}
