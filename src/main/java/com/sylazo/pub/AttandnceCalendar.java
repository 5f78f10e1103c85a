/*
 * Shows an attendance screen: a pull-to-refresh list of one day's records, with a swipeable month
 * calendar inflated as the list's header row. Picking a day posts that date to mSignIn/signByTime,
 * then clears and refills the shared DataArr with sign-in, field, appeal and leave entries and
 * notifies the list adapter. A day is picked on start, by tapping a calendar cell or by pulling to
 * refresh. Changing month, by swipe or by the left and right buttons, moves calStartDate by one
 * month and posts it to mSignInSupply/getMonthAttendance. The returned dates become
 * UnusualDateArr, the list handed to every grid adapter. A ViewFlipper holds previous, current and
 * next month grids, rebuilt around calStartDate whenever a slide animation ends.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.GraphicsUtil;
import com.sylazo.pub.Utils.JSONParsor;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.calender.CalendarUtil;
import com.sylazo.pub.Utils.calender.NumberHelper;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.AttendanceStateFragmentAdpter;
import com.sylazo.pub.adpter.calendar.CalendarGridView;
import com.sylazo.pub.adpter.calendar.CalendarGridViewAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.AttandanceMode;
import com.sylazo.pub.model.AttcenMothMode;
import com.sylazo.pub.model.AttendnceLocationMode;
import com.sylazo.pub.model.Leavemodel;
import com.sylazo.pub.model.SiginMode;
import com.sylazo.pub.model.StateMode;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AttandnceCalendar extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Backing list for the day's record list; mStateadpter is built with this same instance, so
	 * every change here is followed by notifyDataSetChanged. List row position p shows element
	 * p-2.
	 */
	private ArrayList<AttandanceMode> DataArr = new ArrayList<AttandanceMode>();
	/**
	 * Day whose records were last requested; set at the start of each getAttandanceInfo call and
	 * reused by pull-to-refresh and by the add button.
	 */
	private Date selectDate;
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Created at the end of initRecordView; onTouch forwards each grid touch to it, so fling and
	 * tap handling all run through GestureListener.
	 */
	GestureDetector mGesture = null;
	/**
	 * Swipe thresholds in pixels, and pixels per second for velocity: a fling changes month only
	 * if it moves over 120 horizontally, drifts no more than 250 vertically and is faster than 200
	 * horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Moved to the first grid day by updateStartDateForMonth, replaced by the selected time in
	 * getCalendarStartDate, and set to the first of a month by the month setters; CreateGirdView
	 * derives all three month grids from it.
	 */
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	/**
	 * Handed to all three grid adapters on a tap; getCalendarStartDate copies it into calStartDate
	 * whenever its time is not zero.
	 */
	private Calendar calSelected = Calendar.getInstance(); // 选择的日历
	private Calendar calToday = Calendar.getInstance();    // 今日
	private CalendarGridViewAdapter firstGridAdapter;
	private CalendarGridViewAdapter lastGridAdapter;
	private CalendarGridViewAdapter currentGridAdapter; 
	private GridView firstGridView;
	private GridView lastGridView;
	private GridView currentGridView; 
	/**
	 * Zero-based month and full year of the month being shown; the month wraps between 11 and 0,
	 * with the year adjusted, in setPrevViewItem and setNextViewItem.
	 */
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentYear = 0;
	private TextView mDayMessage;
	private RelativeLayout mCalendarMainLayout;
	private RelativeLayout rl_calender;
	private View calendarView;
	private LinearLayout ll_letf;
	private LinearLayout ll_right;
	private ProgressDialog dialog;
	private TextView txt_title;
	private ImageButton imgBtn_back;
	/**
	 * 异常日期集合
	 */
	private ArrayList<Date> UnusualDateArr = new ArrayList<Date>();
	/**
	 * 每周的第一天（星期一）
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;
	
	private PullToRefreshListView mStatelistview;
	private AttendanceStateFragmentAdpter mStateadpter;
	
	private ImageView imgBtn_right;
	
	/**
	 * Id given to the ViewFlipper so the divider can be placed below it; the three grid views are
	 * given the same id.
	 */
	private static final int CAL_LAYOUT_ID = 55;
	
	private  String mltitude;
	
	private  String mLongitude;
	
	/**
	 * Request code for the add-entry screen started from the title's right button.
	 */
	static  final int RequstCode = 2185;     //打开打卡的返回请求吗
	
	private static final String MESSAGE = "msg";

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the three grid views register this listener.
		return mGesture.onTouchEvent(event);
	}
	
	/**
	 * initStateView must run before initRecordView, because it inflates calendarView, the header
	 * whose day label and calendar container initRecordView looks up. Today's records and the
	 * current month's abnormal dates are then requested, the month sent as year and two-digit
	 * month.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendance);
		initStateView();
		initRecordView(calendarView);
		txt_title = (TextView) findViewById(R.id.content_title);
		imgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		rl_calender = (RelativeLayout)findViewById(R.id.calendar_main);
		//初始化屏幕分辨的尺寸
		GraphicsUtil.initDisplayConfig(AttandnceCalendar.this);
		txt_title.setText(getResources().getString(R.string.attdncecalence));
		imgBtn_back.setOnClickListener(this);
		Date date = new Date();
		getAttandanceInfo(date);  
		donwLaodAttdata(new SimpleDateFormat("yyyy-MM").format(date));
		
	}
	/**
	 * 测试数据
	 */
	private void initTest() {
		try {
			JSONObject result = new JSONObject(readJson(this));
			int code=result.optInt("code");
			if(code == 1){
			JSONObject resultctx=result.optJSONObject("resultctx");
				JSONArray excuse=resultctx.optJSONArray("excuse");
				JSONArray list=resultctx.optJSONArray("list");
				JSONArray position=resultctx.optJSONArray("position");
				JSONArray signinsupply=resultctx.optJSONArray("signinsupply");
				//打卡
				for(int i=0;i<list.length();i++){
					JSONObject ja=list.optJSONObject(i);
					SiginMode model=new SiginMode();
					model.sigin_address=ja.optString("address");
					model.sigin_time=ja.optString("applyDate");
					model.title=ja.optString("signTypeName");
					AttandanceMode aMode=new AttandanceMode();
					aMode.setSiginMode(model);
					DataArr.add(aMode);
				}
				//外勤
				for(int i=0;i<position.length();i++){
					JSONObject ja=position.optJSONObject(i);
					AttendnceLocationMode mode=new AttendnceLocationMode();
					mode.address=ja.optString("address");
					mode.describe=ja.optString("memo");
					mode.time=ja.optString("apply_time");
					AttandanceMode aMode=new AttandanceMode();
					aMode.setAttendnceLocationMode(mode);
					DataArr.add(aMode);
				}
				//状态
				for(int i=0;i<signinsupply.length();i++){
					JSONObject cjson=signinsupply.getJSONObject(i);
					StateMode smode=new StateMode();
					List<Map<String, Object>>contactslist=new ArrayList<Map<String,Object>>();
					ArrayList<String>imgs=new ArrayList<String>();
					smode.set_id(cjson.optString("_id"));
					smode.setStuta(cjson.optString("status"));
					smode.setAddress(cjson.optString("address"));
					smode.setAppealReason(cjson.optString("appealReason"));
					smode.setCreate_time(cjson.optString("create_time"));
					smode.setOffTime(cjson.optString("offTime"));
					smode.setStartTime(cjson.optString("startTime"));
					smode.setTitile(cjson.optString("title"));
					smode.setAppealName(cjson.optString("current_approve_name"));
                    smode.setAppealType(cjson.optString("appealType"));
					JSONArray contactarray=cjson.optJSONArray("approve_path");
					if(contactarray != null){
					int csize=contactarray.length();
					for(int j=0;j<csize;j++){
						JSONObject ccjson=contactarray.optJSONObject(j);
						Map<String, Object> item=new HashMap<String, Object>();
						item.put("id",ccjson.optString("id"));
						item.put("name",ccjson.optString("name"));
						contactslist.add(item);
					}
				}
					JSONArray arrayimgs=cjson.optJSONArray("img_array");
					if(arrayimgs != null){
					int imgsize=arrayimgs.length();
					for(int n=0;n<imgsize;n++){
						imgs.add(arrayimgs.getString(n));
					}
				}
					smode.setImags(imgs);
					AttandanceMode aMode=new AttandanceMode();
					aMode.setStateMode(smode);
					DataArr.add(aMode);
				}
				//请假
				for(int i=0;i<excuse.length();i++){
					JSONObject ja=excuse.optJSONObject(i);
					Leavemodel model=new Leavemodel();
					model.setExcuseJson(ja.toString());
					model.setID(ja.optString("_id"));
					model.setCreatName(ja.optString("create_name"));
					model.setCurrentApproveID(ja.optString("current_approve_name"));
					model.setEndDate(ja.optString("excuse_end_date"));
					model.setMemo(ja.optString("excuse_memo"));
					model.setStartDate(ja.optString("excuse_start_date"));
					model.setSumitTime(ja.optString("ts"));
					model.setType(ja.optString("excuse_type"));
					model.setStatus(JsonUtils.getJSONString(ja, "check_status"));
					AttandanceMode aMode=new AttandanceMode();
					aMode.setLeavemodel(model);
					DataArr.add(aMode);
				}
			}else{
				ShowAlertView.Show(this, result.optString(MESSAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the asset test.json through JSONParsor and returns its text, or an empty string when
	 * opening the asset throws IOException.
	 */
	public static String readJson(Context mContext) {
		String res="";
	    try {
	      InputStream in =mContext.getResources().getAssets().open("test.json");
	      res = JSONParsor.jsonParsorForFXXXX(in);
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    return res;

	  }
	
	/**
	 * 初始化统计视图
	 */
	private void initStateView(){
		mStatelistview=(PullToRefreshListView) findViewById(R.id.AttendanceStateFragment_pull_lv);
		mStateadpter=new AttendanceStateFragmentAdpter(this, DataArr);
		mStatelistview.setAdapter(mStateadpter);
		//新的日历视图
		calendarView = LayoutInflater.from(this).inflate(R.layout.view_activity_attendancerecord, null);
		mStatelistview.getRefreshableView().addHeaderView(calendarView);//将日历视图添加到列表中
		//视图控件初始化
		imgBtn_right = (ImageView) findViewById(R.id.app_title_right_imgBtn); // 通用标题标题右侧按钮
		imgBtn_right.setImageResource(R.drawable.ic_add_attendance);
		imgBtn_right.setOnClickListener(this);
		imgBtn_right.setVisibility(View.VISIBLE);
		//日历控件的左右控制
		ll_letf = (LinearLayout)findViewById(R.id.ll_left_click_btn);
		ll_right = (LinearLayout)findViewById(R.id.ll_right_click_btn);
		ll_letf.setOnClickListener(onPreMonthClickListener);
		ll_right.setOnClickListener(onNextMonthClickListener);
		//监听列表的下拉
		mStatelistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads the currently selected day rather than today; the callback
				// in getAttandanceInfo ends the refresh in its handled paths.
				getAttandanceInfo(selectDate);
				
			}
		});
		//点击列表的item明细跳转
		mStatelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The handler treats positions 0 and 1 as header rows, one being the calendar view
				// added above, so they are ignored and position p maps to DataArr index p-2; for
				// example position 4 opens the third record.
				if (position < 2) {
					return;
				}
				AttandanceMode mode=DataArr.get(position-2);
				// Only appeal and leave records open the detail screen; sign-in and field entries
				// are skipped. Appeals are sent with listType 2 and type ATTENDANCE.
				if(mode.getStateMode() != null){
					Intent intent=new Intent(AttandnceCalendar.this,ExamineDetailActivity.class);
					intent.putExtra("listType", "2");
					intent.putExtra("id", mode.getStateMode().get_id());
					intent.putExtra("type", "ATTENDANCE");
					intent.putExtra("isExaMy", false);
					startActivity(intent);
				}
				// Leave details carry listType -1 and type LEAVE, and also pass the whole
				// Leavemodel as a Serializable extra under mode besides its id.
				if(mode.getLeavemodel() != null){
					Intent intent=new Intent(AttandnceCalendar.this,ExamineDetailActivity.class);
					intent.putExtra("listType", "-1");
					intent.putExtra("id", mode.getLeavemodel().getID());
					intent.putExtra("type", "LEAVE");
					intent.putExtra("isExaMy", false);
					Bundle bundle = new Bundle();  
					bundle.putSerializable("mode",mode.getLeavemodel());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
	}
	/**
	 * Only forwards to super; the add-entry screen's result does not trigger a reload here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 获取当天的考勤信息
	 */
	private void getAttandanceInfo(Date date){
		// The date is sent as yyyy-MM-dd in apply_time, so the time of day is dropped. The list is
		// cleared first so rows of the previous day are not shown while the request runs.
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		clearData();
		selectDate=date;
		RequestParams params=new RequestParams();
		params.put("apply_time", df.format(date));
		HttpGetData.post(this, "mSignIn/signByTime", params, "获取考勤信息", new HttpGetData.getDataCallBack() {
			@Override
			public void succcess(String res) {
				Log.e("res", res);
				try {
					JSONObject result=new JSONObject(res);
					int code=result.optInt("code");
					// Any code other than 1 shows the server's msg text and leaves the list empty,
					// since it was already cleared before the request.
					if(code == 1){
					JSONObject resultctx=result.optJSONObject("resultctx");
						JSONArray excuse=resultctx.optJSONArray("excuse");
						JSONArray list=resultctx.optJSONArray("list");
						JSONArray position=resultctx.optJSONArray("position");
						JSONArray signinsupply=resultctx.optJSONArray("signinsupply");
						//打卡
						for(int i=0;i<list.length();i++){
							JSONObject ja=list.optJSONObject(i);
							SiginMode model=new SiginMode();
							model.sigin_address=ja.optString("address");
							model.sigin_time=ja.optString("applyDate");
							model.title=ja.optString("signTypeName");
							AttandanceMode aMode=new AttandanceMode();
							aMode.setSiginMode(model);
							DataArr.add(aMode);
						}
						//外勤
						for(int i=0;i<position.length();i++){
							JSONObject ja=position.optJSONObject(i);
							AttendnceLocationMode mode=new AttendnceLocationMode();
							mode.address=ja.optString("address");
							mode.describe=ja.optString("memo");
							mode.time=ja.optString("apply_time");
							AttandanceMode aMode=new AttandanceMode();
							aMode.setAttendnceLocationMode(mode);
							DataArr.add(aMode);
						}
						//状态
						for(int i=0;i<signinsupply.length();i++){
							JSONObject cjson=signinsupply.getJSONObject(i);
							StateMode smode=new StateMode();
							List<Map<String, Object>>contactslist=new ArrayList<Map<String,Object>>();
							ArrayList<String>imgs=new ArrayList<String>();
							smode.set_id(cjson.optString("_id"));
							smode.setStuta(cjson.optString("status"));
							smode.setAddress(cjson.optString("address"));
							smode.setAppealReason(cjson.optString("appealReason"));
							smode.setCreate_time(cjson.optString("create_time"));
							smode.setOffTime(cjson.optString("offTime"));
							smode.setStartTime(cjson.optString("startTime"));
							smode.setTitile(cjson.optString("title"));
							smode.setAppealName(cjson.optString("current_approve_name"));
							smode.setAppealType(cjson.optString("appealType"));
							JSONArray contactarray=cjson.optJSONArray("approve_path");
							if(contactarray != null){
								int csize=contactarray.length();
								for(int j=0;j<csize;j++){
									JSONObject ccjson=contactarray.optJSONObject(j);
									Map<String, Object> item=new HashMap<String, Object>();
									item.put("id",ccjson.optString("id"));
									item.put("name",ccjson.optString("name"));
									contactslist.add(item);
								}
							}
							JSONArray arrayimgs=cjson.optJSONArray("img_array");
							if(arrayimgs != null){
								int imgsize=arrayimgs.length();
								for(int n=0;n<imgsize;n++){
									imgs.add(arrayimgs.getString(n));
								}
							}
							smode.setImags(imgs);
							AttandanceMode aMode=new AttandanceMode();
							aMode.setStateMode(smode);
							DataArr.add(aMode);
						}
						//请假
						for(int i=0;i<excuse.length();i++){
							JSONObject ja=excuse.optJSONObject(i);
							Leavemodel model=new Leavemodel();
							model.setExcuseJson(ja.toString());
							model.setID(ja.optString("_id"));
							model.setCreatName(ja.optString("create_name"));
							model.setCurrentApproveID(ja.optString("current_approve_id"));
							model.setEndDate(ja.optString("excuse_end_date"));
							model.setMemo(ja.optString("excuse_memo"));
							model.setStartDate(ja.optString("excuse_start_date"));
							model.setSumitTime(ja.optString("ts"));
							model.setType(ja.optString("excuse_type"));
							model.setDuration(ja.optString("excuse_duration"));
							model.setStatus(ja.optString("check_status"));
							model.setCreatTime(ja.optString("ts"));
							model.setCurrentApproveName(ja.optString("current_approve_name"));
							AttandanceMode aMode=new AttandanceMode();
							aMode.setLeavemodel(model);
							DataArr.add(aMode);
						}
						// The adapter is notified when the list is cleared and on success. The four kinds of record are
						// appended in a fixed order: sign-ins, field visits, appeals, then leave.
						mStateadpter.notifyDataSetChanged();
						
					}else{
						ShowAlertView.Show(AttandnceCalendar.this, result.optString(MESSAGE));
					}
					// Stops the pull-to-refresh spinner after success or a server error; the catch
					// block and fail callback stop it as well.
					mStatelistview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					mStatelistview.onRefreshComplete();
				}
			}
			@Override
			public void fail(String error) {
				ShowAlertView.Show(AttandnceCalendar.this, error);
				mStatelistview.onRefreshComplete();
			}
		});
	}
	/**
	 * Empties DataArr and notifies the adapter at once, so the list shows no rows until the new
	 * day's response arrives.
	 */
	private void clearData(){
		DataArr.clear();
		mStateadpter.notifyDataSetChanged();
	}
	
	/**
	 * 解析考勤记录的数据
	 * @param res
	 */
	private void pullattenJson(String res){
		// Uses the throwing getters, so a missing resultctx, list, applyDate or signTypeName ends
		// the whole parse in the catch; getAbnormalData is then not called and the previous
		// abnormal dates stay in place.
		ArrayList<AttcenMothMode> arrMode=new ArrayList<AttcenMothMode>();
		try {
			JSONArray parray=new JSONObject(res).getJSONObject("resultctx").getJSONArray("list");
			int size=parray.length();
			for(int i=0;i<size;i++){
				JSONObject cjson=parray.getJSONObject(i);
				AttcenMothMode mmode=new AttcenMothMode();
				mmode.setApplyDate(cjson.getString("applyDate"));
				mmode.setSignTypeName(cjson.getString("signTypeName"));
				arrMode.add(mmode);
			}
			getAbnormalData(arrMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 初始录日历视图
	 */
	@SuppressLint("SimpleDateFormat")
	private void initRecordView(View v) {
		// updateStartDateForMonth sets the month label and the month and year counters before the
		// grids exist; generateContetView then builds the flipper. The four slide animations share
		// one listener whose end callback rebuilds the grids.
		mDayMessage = (TextView) v.findViewById(R.id.day_message);
		mCalendarMainLayout = (RelativeLayout) v.findViewById(R.id.calendar_main);
		updateStartDateForMonth();
		generateContetView(mCalendarMainLayout);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);
		mGesture = new GestureDetector(this, new GestureListener());
	}

	/** 初始化日历显示界面 **/
	private void generateContetView(RelativeLayout layout) {
		// Puts a new ViewFlipper into the calendar container with a 1-pixel divider laid out below
		// it through CAL_LAYOUT_ID. getCalendarStartDate replaces calStartDate with the selected
		// time before the grids are made.
		viewFlipper = new ViewFlipper(this);
		viewFlipper.setId(CAL_LAYOUT_ID);
		calStartDate = getCalendarStartDate(); // 初始化当前日历显示的第一天
		CreateGirdView();								//加载视图
		// 添加日历布局
		RelativeLayout.LayoutParams params_cal = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(viewFlipper, params_cal);
		// 添加边界横线
		LinearLayout br = new LinearLayout(this);
		RelativeLayout.LayoutParams params_br = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		params_br.addRule(RelativeLayout.BELOW, CAL_LAYOUT_ID);
		br.setBackgroundColor(getResources().getColor(R.color.calendar_background));
		layout.addView(br, params_br);

	}

	/** 创建日历Gridview */
	private void CreateGirdView() {
		// Builds three grids from copies of calStartDate: one month earlier, the same month and
		// one month later, each given the same UnusualDateArr list. Working on copies keeps
		// calStartDate itself unchanged.
		Calendar firstCalendar = Calendar.getInstance();
		Calendar currentCalendar = Calendar.getInstance();
		Calendar lastCalendar = Calendar.getInstance();
		firstCalendar.setTime(calStartDate.getTime());
		currentCalendar.setTime(calStartDate.getTime());
		lastCalendar.setTime(calStartDate.getTime());
		// 创建第一个月视图
		firstGridView = new CalendarGridView(this);
		firstCalendar.add(Calendar.MONTH, -1);
		firstGridAdapter = new CalendarGridViewAdapter(this, firstCalendar,UnusualDateArr);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID);
		// 创建当前月视图
		currentGridView = new CalendarGridView(this);
		currentGridAdapter = new CalendarGridViewAdapter(this, currentCalendar,UnusualDateArr);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);
		// 创建最后一个月视图
		lastGridView = new CalendarGridView(this);
		lastCalendar.add(Calendar.MONTH, 1);
		lastGridAdapter = new CalendarGridViewAdapter(this, lastCalendar,UnusualDateArr);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);
		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);
		
		// Old grids are removed first, which lets this run again after every flip. Children are
		// added as current, next, previous, so showNext reveals the next month and showPrevious
		// wraps round to the previous one.
		if (viewFlipper.getChildCount() != 0)
			viewFlipper.removeAllViews();
		viewFlipper.addView(currentGridView);
		viewFlipper.addView(lastGridView);
		viewFlipper.addView(firstGridView);
		// Calendar months are zero-based, hence the +1; NumberHelper pads to two digits, so month
		// index 2 is shown as the year followed by -03.
		String s = new StringBuilder().append(calStartDate.get(Calendar.YEAR))
				.append("-").append(NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1))).toString();
		mDayMessage.setText(s);
	}

	/** 处理日历Gridview滑动，单击事件 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250 pixels vertically is not treated as a month
				// change.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
					setNextViewItem();
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
					setPrevViewItem();
					return true;
				}
			} catch (Exception e) {

			}
			// Reached when neither direction qualifies or when an exception thrown during the flip
			// was swallowed above.
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Maps the tap point to a grid position and looks up that cell by the id position plus
			// 5000; the cell's tag holds its Date, and cells without a tag are ignored.
			int pos = currentGridView.pointToPosition((int) e.getX(),
					(int) e.getY());
			LinearLayout txtDay = (LinearLayout) currentGridView
					.findViewById(pos + 5000);
			if (txtDay != null && txtDay.getTag() != null) {
				Date date = (Date) txtDay.getTag();
				// When CalendarUtil.compare returns false, the tapped date becomes the selection:
				// all three adapters get it so the highlight is kept after a flip, and that day's
				// records are loaded. Otherwise only a toast appears, saying the date cannot be
				// later than today.
				if(!CalendarUtil.compare(date, Calendar.getInstance().getTime())){
					calSelected.setTime(date);
					currentGridAdapter.setSelectedDate(calSelected);
					currentGridAdapter.notifyDataSetChanged();
					firstGridAdapter.setSelectedDate(calSelected);
					firstGridAdapter.notifyDataSetChanged();
					lastGridAdapter.setSelectedDate(calSelected);
					lastGridAdapter.notifyDataSetChanged();
					CalendarUtil.getWeek(calSelected);
					getAttandanceInfo(date);    
				}else{
					Toast.makeText(getApplicationContext(), "选择的日期不能大于今天的日期", Toast.LENGTH_SHORT).show();
				}

			}
			
			Log.i("TEST", "onSingleTapUp -  pos=" + pos);
			// Returning false leaves the tap unconsumed after it has been handled.
			return false;
		}

	}

	/** 初始化选择时间为当前时间 **/
	private View.OnClickListener onTodayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			calStartDate = Calendar.getInstance();
			calSelected = Calendar.getInstance();
			updateStartDateForMonth();
			generateContetView(mCalendarMainLayout);
		}
	};

	/** 点击上一个月 **/
	private View.OnClickListener onPreMonthClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Same transition as a left-to-right fling: the previous-month animations, the flipper
			// steps back, then calStartDate and the month data move one month earlier.
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			viewFlipper.showPrevious();
			setPrevViewItem();
		}
	};

	/** 点击下一月 **/
	private View.OnClickListener onNextMonthClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Same transition as a right-to-left fling: the next-month animations, the flipper
			// steps forward, then calStartDate and the month data move one month later.
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);
			viewFlipper.showNext();
			setNextViewItem();
		}
	};

	/** 点击返回前一个月 **/
	private void setPrevViewItem() {
		// Example: from month 0 of a year this gives month 11 of the year before.
		mMonthViewCurrentMonth--;
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		// Day of month is set to 1 before the month so that a day such as the 31st cannot roll the
		// date into a later month; the new year-month is then sent to donwLaodAttdata.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM");
		donwLaodAttdata(df.format(calStartDate.getTime()));
	}

	/** 点击进入下个月 **/
	private void setNextViewItem() {
		// Mirror of setPrevViewItem: month 11 wraps to 0 and the year increases by one.
		mMonthViewCurrentMonth++;
		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM");
		donwLaodAttdata(df.format(calStartDate.getTime()));
	}

	/**
	 * Attached to all four slide animations; when one ends, CreateGirdView rebuilds the three
	 * grids around the month that calStartDate now holds.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			

		}

		public void onAnimationRepeat(Animation animation) {
			

		}

		public void onAnimationEnd(Animation animation) {
			CreateGirdView();
		}
	};

	/**
	 * 按月更新日历信息
	 */
	private void updateStartDateForMonth() {
		// Moves calStartDate to the Monday on or before the 1st of its month, the first cell of a
		// Monday-first grid. Month and year are read before that shift, which may cross into the
		// previous month.
		calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 得到当前日历显示的月
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);// 得到当前日历显示的年
		// 星期一是2 星期天是1
		String s = new StringBuilder().append(calStartDate.get(Calendar.YEAR))
				.append("-").append(NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1))).toString();
		mDayMessage.setText(s);
		int iDay = 0;
		int iFirstDayOfWeek =  Calendar.MONDAY;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so the offset is DAY_OF_WEEK minus
			// 2, with Sunday's -1 turned into 6. Example: a month starting on Thursday (5) steps
			// back 3 days; one starting on Sunday steps back 6.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/** 确定日历中第一天 **/
	private Calendar getCalendarStartDate() {
		// Refreshes calToday to now and copies calSelected's time into calStartDate, falling back
		// to the current time only when calSelected holds time zero; both get Monday as first day
		// of week.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		// Returns the calStartDate field itself, not a copy, so callers and later month changes
		// work on the same object.
		return this.calStartDate;
	}

	/** 判断是该不该显示灰色 **/
	private Boolean isUnusualDate(ArrayList<Date> dateArray, Date date2) {
		for (int i = 0; i < dateArray.size(); i++) {
			if (equalsDate(dateArray.get(i), date2)) {
				return true;
			}
		}
		return false;
	}

	/** 判断两个日期相等 **/
	private Boolean equalsDate(Date date1, Date date2) {
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			return true;
		} else {
			return false;
		}

	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_imbt:
				finish();
			break;
			// Opens AttendanceStateItemActivity with selectDate formatted as yyyy-MM-dd HH:mm;
			// selectDate is already set because onCreate loads today's records before any click
			// can happen.
			case R.id.app_title_right_imgBtn:			
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Intent stateIntent = new Intent(this,AttendanceStateItemActivity.class);
				stateIntent.putExtra("date",df.format(selectDate));
				startActivityForResult(stateIntent, RequstCode);
			break;
	}
	}
	/**
	 * 网络获取每月的异常考情信息
	 */
	private void donwLaodAttdata(String moth){
		// Posts the month as yearMonth in yyyy-MM form with the loading-data message; on success
		// the reply goes to pullattenJson, on failure an alert shows and the abnormal dates are
		// left unchanged.
		RequestParams params =new RequestParams();
		params.put("yearMonth", moth);
		HttpGetData.post(this, "mSignInSupply/getMonthAttendance", params, getResources().getString(R.string.loading_data), new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				pullattenJson(res);
				
			}
			@Override
			public void fail(String error) {
				ShowAlertView.Show(AttandnceCalendar.this, error);
				
			}
		});
	}
	/**
	 * 解析考勤异常日期
	 */
	private void getAbnormalData(ArrayList<AttcenMothMode> arr){
		// Rebuilds UnusualDateArr from each record's applyDate, parsing only its first 10
		// characters as yyyy-MM-dd so any time part is ignored; values that fail to parse are
		// skipped, and dates repeated across records are added again.
		UnusualDateArr.clear();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < arr.size(); i++) {
			AttcenMothMode m=arr.get(i);
			String dateStr=m.getApplyDate().substring(0, 10);
			try {
				Date d=sdf.parse(dateStr);
				UnusualDateArr.add(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Only the current-month adapter is notified; the other two grids read the list when
		// CreateGirdView next rebuilds them.
		currentGridAdapter.notifyDataSetChanged();
	}
	
}
