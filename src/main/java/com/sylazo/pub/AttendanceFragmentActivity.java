/*
 * Runs a two-page attendance screen: a ViewPager holds a sign-in page and a sign-out page, and
 * setTab restyles and relabels the tab headers and the two bottom buttons for the page shown. On
 * create, and on return from any screen started for a result, getSiginData fetches today's record.
 * It passes the sign times to the first page and the reported locations to the second. Pressing
 * the sign or sign-out button sets isSigin, then getSiginList fetches the allowed sign points and
 * hands off to siginEnvent or sigoutEnvent, which locate the device, keep the points whose radius
 * covers it and post one of them. The fields siArrData, lmArr, SiginAddressArr, ishasSigin and
 * mMemo carry state between these asynchronous callbacks.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.GetLoacationAdrss;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseFragmentActivity;
import com.sylazo.pub.model.AttendnceLocationMode;
import com.sylazo.pub.model.SiginAddressModel;
import com.sylazo.pub.model.SiginMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤
 * */
@SuppressLint({"SimpleDateFormat","NewApi"})
public  class AttendanceFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button btn_right;
	private TextView txt_title;
	private ImageView imgVi_calent;
	private RelativeLayout rl_signin, rl_signout;
	private ImageButton ImBtn_back;
	// tab转换指针
	private TextView txt_swichSigin;
	private TextView txt_swichSiginLine;
	private TextView txt_swichSigOut;
	private TextView txt_swichSigOutLine;
	// tab按键
	private LinearLayout btn_sigin;
	private LinearLayout btn_sigOut;
	private TextView txt_siginBtn;
	private TextView txt_sigOutBtn;
	private ProgressBar pb_sigin;
	private ProgressBar pb_siout;
	private AttandnceSignInFragment signInFragment;
	private AttandnceSignOutFragment signOutFragment;
	// pager
	private ViewPager mViewPager;
	private FragmentPagerAdapter mPageAdapter;
	private List<Fragment> mListFragments;
	// Chosen in onClick before getSiginList runs; the point-list callback and every progress-bar
	// reset branch on it to pick the action and the bar.
	private boolean isSigin;//签入或签出
	// Set true by getSiginData when applyDate is not "0", or after a successful sign-in post; it
	// disables the sign button on tab 0 and gates sigoutEnvent.
	private boolean ishasSigin;//是否已经签入
	// Rows for the first page: the sign-in row, then the sign-out row when both exist.
	// sigoutEnvent relies on this order when it replaces index 1.
	private ArrayList<SiginMode> siArrData = new ArrayList<>();
	private ArrayList<AttendnceLocationMode> lmArr = new ArrayList<>();//上报的位置列表
	private ArrayList<SiginAddressModel> SiginAddressArr = new ArrayList<SiginAddressModel>();//签入地址列表
	// Filled only from the 201 memo dialog, and sent as "memo" with every later commit post.
	private String mMemo = "";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attenfance_manege);
		btn_right = (Button) findViewById(R.id.right_img_btn);
		txt_title = (TextView) findViewById(R.id.content_title);
		imgVi_calent = (ImageView) findViewById(R.id.app_title_right_imgBtn);
		imgVi_calent.setVisibility(View.VISIBLE);//设置按键可见
		imgVi_calent.setOnClickListener(this);
		ImBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		ImBtn_back.setOnClickListener(this);
		txt_title.setText(getResources()
				.getString(R.string.attandan_manerge_title));
		// 右边图形
		btn_right.setBackground(getResources().getDrawable(
				R.drawable.btn_attendance_shap));
		// tab事件换页
		rl_signin = (RelativeLayout) findViewById(R.id.activity_attenfance_manege_rl_1);
		rl_signout = (RelativeLayout) findViewById(R.id.activity_attenfance_manege_rl_2);
		rl_signin.setOnClickListener(this);
		rl_signout.setOnClickListener(this);
		// btn
		btn_sigin = (LinearLayout) findViewById(R.id.activity_attenfance_manege_bottom_btn_1);
		btn_sigOut = (LinearLayout) findViewById(R.id.activity_attenfance_manege_bottom_btn_2);
		btn_sigin.setOnClickListener(this);
		btn_sigOut.setOnClickListener(this);
		// 导航控制
		txt_swichSigin = (TextView) findViewById(R.id.activity_attenfance_manege_rl1_tx_1);
		txt_swichSiginLine = (TextView) findViewById(R.id.activity_attenfance_manege_rl1_tx_2);
		txt_swichSigOut = (TextView) findViewById(R.id.activity_attenfance_manege_rl2_tx_1);
		txt_swichSigOutLine = (TextView) findViewById(R.id.activity_attenfance_manege_rl2_tx_2);
		// progressBar
		pb_sigin = (ProgressBar) findViewById(R.id.activity_attenfance_manege_bottom_pbar1);
		pb_siout = (ProgressBar) findViewById(R.id.activity_attenfance_manege_bottom_pbar2);
		// btn文字
		txt_siginBtn = (TextView) findViewById(R.id.activity_attenfance_manege_bottom_txt_1);
		txt_sigOutBtn = (TextView) findViewById(R.id.activity_attenfance_manege_bottom_txt_2);
		// 视图展示
		mViewPager = (ViewPager) findViewById(R.id.activity_attenfance_manege_vp);
		// The adapter hands back these same two instances, which is what lets the activity push
		// data straight into them through signInFragment and signOutFragment.
		mListFragments = new ArrayList<Fragment>();// 初始化列表
		signInFragment = new AttandnceSignInFragment();
		signOutFragment = new AttandnceSignOutFragment();
		mListFragments.add(signInFragment);
		mListFragments.add(signOutFragment);
		mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mListFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mListFragments.get(position);
			}
		};
		mViewPager.setAdapter(mPageAdapter);
		// Swipes go through setTab, so a swipe and a header tap leave the headers and buttons in
		// the same state.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// First load of today's record; it also decides whether the sign button starts disabled.
		getSiginData();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request or result code is, so locations reported in
		// UploadLocationActivity appear on the second page once it returns.
		getSiginData();
	}
	
	private void setTab(int tab) {
		// resetImgs first greys both headers and disables the sign button; each case below then
		// re-enables what its page needs.
		resetImgs();
		mViewPager.setCurrentItem(tab);
		switch (tab) {
		case 0:
			txt_swichSigin.setTextColor(getResources().getColor(
					R.color.app_color));
			txt_swichSiginLine.setBackgroundResource(R.color.app_color);
			// onClick dispatches by comparing the button text with the literals 签到 and 签退, so
			// these string resources must hold exactly those words, or tab 0 would open repair or
			// upload instead of signing.
			txt_siginBtn.setText(getResources().getString(R.string.sigin_text));
			txt_sigOutBtn.setText(getResources().getString(R.string.sigout_text));
			txt_siginBtn.setTextColor(getResources().getColor(R.color.white));
			// After sign-in the sign button stays disabled on this page; before sign-in it is
			// enabled with the accent text colour.
			if(ishasSigin){
				btn_sigin.setBackgroundResource(R.drawable.btn_unable_click_selector);
				btn_sigin.setEnabled(false);
			}else{
				btn_sigin.setBackgroundResource(R.drawable.button_bg_selector);
				txt_siginBtn.setTextColor(getResources().getColor(R.color.app_color));
				btn_sigin.setEnabled(true);
			}
			break;
		case 1:
			txt_swichSigOut.setTextColor(getResources().getColor(
					R.color.app_color));
			txt_swichSigOutLine.setBackgroundResource(R.color.app_color);
			// On tab 1 these labels route onClick to repairAtten and uploadLocation. The sign
			// button is enabled here whatever ishasSigin says.
			txt_siginBtn.setText("补考勤");
			txt_siginBtn.setTextColor(getResources().getColor(R.color.app_color));
			txt_sigOutBtn.setText("上报位置");
			btn_sigin.setEnabled(true);
			btn_sigin.setBackgroundResource(R.drawable.button_bg_selector);
			break;
		default:
			break;
		}
	}

	private void resetImgs() {
		//初始化设置
		btn_sigin.setEnabled(false);
		txt_swichSigin.setTextColor(getResources().getColor(
				R.color.txt_black_color));
		txt_swichSigOut.setTextColor(getResources().getColor(
				R.color.txt_black_color));
		txt_swichSiginLine.setBackgroundResource(R.color.white);
		txt_swichSigOutLine.setBackgroundResource(R.color.white);
	}
    /**
     * 获取签到签出地址列表
     * */
    private void getSiginList(){
    	// Cleared before the request so repeat presses, and the 201 branch, do not add points to a
    	// stale list.
    	SiginAddressArr.clear();
    	// The bar for the chosen action is shown and disabled. Each failure path below hides and
    	// re-enables it; on success the location callbacks handle it.
    	if(isSigin){
    		pb_sigin.setVisibility(View.VISIBLE);
    		pb_sigin.setEnabled(false);
    	}else{
    		pb_siout.setVisibility(View.VISIBLE);
    		pb_siout.setEnabled(false);
    	}
		RequestParams params = new RequestParams();
		// Identifies the device through getDeviceInfo. Per the dialog text, the server answers 201
		// when the address differs from the last one.
		params.put("deviceID", getDeviceInfo(mContext));
		params.put("platform", "Android");
		HttpGetData.post(AttendanceFragmentActivity.this,"mSignIn/getSignPoint",params,"",new HttpGetData.getDataCallBack() {
			@Override
			public void succcess(final String res) {
				try {
					final JSONObject resJson = new JSONObject(res);
					int code = resJson.optInt("code");
					// Code 1: each point becomes a SiginAddressModel. The radius must be an
					// integer string in metres, because the location callbacks parse it with
					// Integer.parseInt.
					if (code == 1) {
						JSONArray list = resJson.optJSONObject("resultctx").optJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.optJSONObject(i);
							SiginAddressModel mode = new SiginAddressModel();
							mode.setId(item.optString("_id"));
							mode.setAddress(item.optString("address"));
							mode.setLat(item.optDouble("latitude"));
							mode.setLon(item.optDouble("longitude"));
							mode.setName(item.optString("name"));
							mode.setRadius(item.optString("radius"));
							mode.setCompareInt(item.optString("radius"));
							SiginAddressArr.add(mode);
						}
						if(isSigin){
							siginEnvent();//执行签到事件
						}else{
							sigoutEnvent();//执行签出事件
						}
					}else if(code == 201){
						// Code 201 carries the same point list, but it is parsed and acted on only
						// after a non-empty memo is entered; resJson is final so this callback can
						// read it again.
						ShowAlertView.showOvalDialog(mContext, "mac地址与上一次不一样，请输入备注！", new ShowAlertView.OvalClickCallback() {
							@Override
							public void ovalClickOk(String edtStr) {
								// An empty or null entry only shows a toast; no request follows.
								if(edtStr != null && !"".equals(edtStr)){
									mMemo = edtStr;
									JSONArray list = resJson.optJSONObject("resultctx").optJSONArray("list");
									for (int i = 0; i < list.length(); i++) {
										JSONObject item = list.optJSONObject(i);
										SiginAddressModel mode = new SiginAddressModel();
										mode.setId(item.optString("_id"));
										mode.setAddress(item.optString("address"));
										mode.setLat(item.optDouble("latitude"));
										mode.setLon(item.optDouble("longitude"));
										mode.setName(item.optString("name"));
										mode.setRadius(item.optString("radius"));
										mode.setCompareInt(item.optString("radius"));
										SiginAddressArr.add(mode);
									}
									if(isSigin){
										siginEnvent();//执行签到事件
									}else{
										sigoutEnvent();//执行签出事件
									}
								}else{
									showToast("请填写备注！");
								}
							}
						});
					} else {
						// Any other code shows the server's msg and restores the bar.
						ShowAlertView.Show(mContext, resJson.optString("msg"));
						if(isSigin){
							pb_sigin.setVisibility(View.GONE);
							pb_sigin.setEnabled(true);
						}else{
							pb_siout.setVisibility(View.GONE);
							pb_siout.setEnabled(true);
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
					// A malformed response restores the bar, the same as a server error.
					if(isSigin){
						pb_sigin.setVisibility(View.GONE);
						pb_sigin.setEnabled(true);
					}else{
						pb_siout.setVisibility(View.GONE);
						pb_siout.setEnabled(true);
					}
				}
			}
			@Override
			public void fail(final String error) {
				ShowAlertView.Show(AttendanceFragmentActivity.this, error);
				if(isSigin){
					pb_sigin.setVisibility(View.GONE);
					pb_sigin.setEnabled(true);
				}else{
					pb_siout.setVisibility(View.GONE);
					pb_siout.setEnabled(true);
				}
			}
		});
	}
    
	/**
	 * 获取今日信息
	 * */
	public void getSiginData() {
		// Cleared before the request, so the first page is rebuilt from the server's answer rather
		// than added to.
		siArrData.clear();
		RequestParams params = new RequestParams();
		HttpGetData.post(AttendanceFragmentActivity.this,"mSignIn/signTime",params,"正在获取考勤数据",new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(final String res) {
				try {
					final JSONObject jsonObject = new JSONObject(res);
					Log.e("res", res);
					// The code is compared as a string here; optString turns a numeric 1 into "1",
					// so the int and string forms both match.
					if (jsonObject.optString("code").equals("1")) {
						JSONObject resultctx = jsonObject.optJSONObject("resultctx");
						// Only the first entry of list is read. "0" in applyDate or signoutTime
						// means that action has not happened yet; for example, applyDate "0" adds
						// no row and leaves ishasSigin unchanged.
						JSONObject sigOb = resultctx.optJSONArray("list").optJSONObject(0);
						if(!sigOb.optString("applyDate").equals("0")){//签入时间
							SiginMode sm = new SiginMode();
							sm.sigin_address = sigOb.optString("address");
							sm.sigin_time = sigOb.optString("applyDate");
							sm.title = "签到";
							siArrData.add(sm);
							ishasSigin = true;
							btn_sigin.setEnabled(false);
							btn_sigin.setBackgroundResource(R.drawable.btn_unable_click_selector);
							txt_siginBtn.setTextColor(getResources().getColor(R.color.white));
						}
						// If tab 1 is showing (label 补考勤), the disable just applied is undone,
						// because the repair button must stay usable on that page.
						if(txt_siginBtn.getText().toString().equals("补考勤")){
							btn_sigin.setEnabled(true);
							btn_sigin.setBackgroundResource(R.drawable.button_bg_selector);
							txt_siginBtn.setTextColor(getResources().getColor(R.color.app_color));
						}
						if(!sigOb.optString("signoutTime").equals("0")){
							SiginMode sm = new SiginMode();
							sm.sigin_address = sigOb.optString("address");
							sm.sigin_time = sigOb.optString("signoutTime");
							sm.title = "签退";
							siArrData.add(sm);
						}
						signInFragment.setSinginData(siArrData);//第一页签数据
						// Reported locations replace lmArr wholesale; repairAtten later reads
						// them.
						JSONArray signArray = resultctx.optJSONArray("sign");
						lmArr.clear();
						for (int i = 0; i < signArray.length(); i++) {
							AttendnceLocationMode lm = new AttendnceLocationMode();
							JSONObject jb = signArray.optJSONObject(i);
							lm.address = jb.optString("address");
							lm.time = jb.optString("apply_time");
							lm.describe = jb.optString("memo");
							lmArr.add(lm);
						}
						signOutFragment.setUploadLocationData(lmArr);//第二页数据
					}else{
						ShowAlertView.Show(AttendanceFragmentActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(final String error) {
				ShowAlertView.Show(AttendanceFragmentActivity.this, error);
			}
		});
	}
	/**
	 * 签到事件
	 * */
	private void siginEnvent(){
		// The callback receives the device's current position and address; lookup errors arrive in
		// getAddressFail.
		new GetLoacationAdrss(this, new GetLoacationAdrss.GetAddressCallBack() {
			@Override
			public void getAddressSuccss(double lat, double lon, PoiItem poiItem,String address) {
				/**比较距离列表*/
				List<SiginAddressModel> tempArr = new ArrayList<SiginAddressModel>();
			// Keeps each point whose straight-line distance in metres, from
			// AMapUtils.calculateLineDistance, is within its radius. For example, a point 80 m
			// away is kept with radius "100" and dropped with radius "50".
			for(SiginAddressModel mode : SiginAddressArr){
				LatLng currentLatLng = new LatLng(lat, lon);
				LatLng siginLatLng = new LatLng(Double.valueOf(mode.getLat()), Double.valueOf(mode.getLon()));
				Log.e("位置：","获取位置比较："+AMapUtils.calculateLineDistance(currentLatLng, siginLatLng)+"距离"+String.valueOf(Integer.parseInt(mode.getRadius())));
				if(AMapUtils.calculateLineDistance(currentLatLng, siginLatLng) <= Integer.parseInt(mode.getRadius())){//单位：m
					tempArr.add(mode);
				}
			}
			
			if(tempArr.size() > 0){//范围内存在签到地址
				SiginAddressModel[] addArr = tempArr.toArray(new SiginAddressModel[tempArr.size()]);//转为数组
				// Arrays.sort uses SiginAddressModel's natural ordering, and the first element
				// wins. The post sends that point's name and stored coordinates, not the device's
				// position.
				Arrays.sort(addArr);
				SiginAddressModel m = addArr[0];
				final String ad = m.getName();
				String latStr = String.valueOf(m.getLat());
				String lonStr = String.valueOf(m.getLon());
				RequestParams params = new RequestParams();
				params.put("address", ad);
				params.put("latitude", latStr);
				params.put("longitude", lonStr);
				params.put("memo", mMemo);
				params.put("addressobj", "");
				// The same endpoint serves both actions; signtypename tells sign-in (签到) from
				// sign-out (签退), and addressobj is always sent empty.
				params.put("signtypename", "签到");
				HttpGetData.post(AttendanceFragmentActivity.this, "mSignIn/commitSignIn", params,"",new HttpGetData.getDataCallBack() {
					@Override
					public void succcess(String res) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							if (jsonObject.optString("code").equals("1")) {
								// On success a local row is appended using the device clock as
								// HH:mm:ss, and sign-in is locked as in getSiginData.
								SiginMode m = new SiginMode();
								pb_sigin.setVisibility(View.GONE);
								m.title = "签到";
								m.sigin_time = DateUtils.getSystime("HH:mm:ss");
								m.sigin_address = ad;
								siArrData.add(m);
								signInFragment.setSinginData(siArrData);
								btn_sigin.setEnabled(false);
								ishasSigin = true;
								btn_sigin.setBackgroundResource(R.drawable.btn_unable_click_selector);
								txt_siginBtn.setTextColor(getResources().getColor(R.color.white));
							} else {
								Log.e("error", jsonObject.optString("msg"));
								ShowAlertView.Show(AttendanceFragmentActivity.this,jsonObject.optString("msg"));
								pb_sigin.setVisibility(View.GONE);
								pb_sigin.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void fail(String error) {
						Log.e("error", error);
						pb_sigin.setVisibility(View.GONE);
						pb_sigin.setEnabled(true);
					}
				});
			}else{
				// No point is within range, so the deviation message is shown and the bar
				// restored.
				ShowAlertView.Show(AttendanceFragmentActivity.this, getResources().getString(R.string.sigin_fail_deviate));
				pb_sigin.setVisibility(View.GONE);
				pb_sigin.setEnabled(true);
			}
			}
			@Override
			public void getAddressFail(String error) {
				pb_sigin.setVisibility(View.GONE);
				ShowAlertView.Show(AttendanceFragmentActivity.this, error);
			}
		});
	}
	/**
	 * 签出事件
	 * */
	private void sigoutEnvent(){
		// Sign-out requires a sign-in recorded either by getSiginData or by siginEnvent in this
		// session.
		if(!ishasSigin){
			Toast.makeText(AttendanceFragmentActivity.this, "请先签到", Toast.LENGTH_SHORT).show();
			pb_siout.setVisibility(View.GONE);
			pb_siout.setEnabled(true);
		}else{
			new GetLoacationAdrss(AttendanceFragmentActivity.this, new GetLoacationAdrss.GetAddressCallBack() {
				@Override
				public void getAddressSuccss(double lat, double lon, PoiItem poiItem,String address) {
					/**比较距离列表*/
					List<SiginAddressModel> tempArr = new ArrayList<SiginAddressModel>();
				for(SiginAddressModel mode : SiginAddressArr){
					LatLng currentLatLng = new LatLng(lat, lon);
					LatLng siginLatLng = new LatLng(Double.valueOf(mode.getLat()), Double.valueOf(mode.getLon()));
                    // Same radius filter as sign-in: distance in metres against the parsed integer
                    // radius.
                    if(AMapUtils.calculateLineDistance(currentLatLng, siginLatLng) <= Integer.parseInt(mode.getRadius())){//单位：m
						tempArr.add(mode);
					}
				}
				
				if(tempArr.size() > 0){//范围内存在签到地址
					// No sort here: the first in-range point in the server's list order is posted.
					SiginAddressModel[] addArr = tempArr.toArray(new SiginAddressModel[tempArr.size()]);//转为数组
					SiginAddressModel m = addArr[0];
					final String ad = m.getName();
					String latStr = String.valueOf(m.getLat());
					String lonStr = String.valueOf(m.getLon());
					RequestParams params = new RequestParams();
					params.put("address", ad);
					params.put("latitude", latStr);
					params.put("longitude", lonStr);
					params.put("memo", mMemo);
					params.put("addressobj", "");
					params.put("signtypename", "签退");
					HttpGetData.post(AttendanceFragmentActivity.this, "mSignIn/commitSignIn", params,"",new HttpGetData.getDataCallBack() {
						@Override
						public void succcess(String res) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.optString("code").equals("1")) {
									// Index 0 holds sign-in and index 1 sign-out, so removing
									// index 1 keeps a single sign-out row. For example, [签到, 签退
									// 10:00] plus a new sign-out becomes [签到, 签退 18:00].
									if(siArrData.size() > 1){//当第二次签出时，替换掉签出入时间;
										siArrData.remove(1);//去除前一次地址
									}
									SiginMode m = new SiginMode();
									m.title = "签退";
									m.sigin_time = DateUtils.getSystime("HH:mm:ss");
									m.sigin_address = ad;
									siArrData.add(m);
									signInFragment.setSinginData(siArrData);
								} else {
									ShowAlertView.Show(AttendanceFragmentActivity.this,jsonObject.optString("msg"));
								}
								// The bar is restored after both success and a server error code.
								pb_siout.setVisibility(View.GONE);
								pb_siout.setEnabled(true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void fail(String error) {
							pb_siout.setVisibility(View.GONE);
							pb_siout.setEnabled(true);
							ShowAlertView.Show(AttendanceFragmentActivity.this, "签退失败");
						}
					});
				}else{
					ShowAlertView.Show(AttendanceFragmentActivity.this, getResources().getString(R.string.sigin_fail_deviate));
					pb_siout.setVisibility(View.GONE);
					pb_siout.setEnabled(true);
				}
				}

				@Override
				public void getAddressFail(String error) {
					pb_siout.setVisibility(View.GONE);
					ShowAlertView.Show(AttendanceFragmentActivity.this, "无法获取地址,签退失败");
				}
			});
		}
	}
	/**
	 * 上报位置
	 * */
	private void uploadLocation(){
		// Request code 0; onActivityResult reloads today's data when this screen returns.
		Intent intent = new Intent(AttendanceFragmentActivity.this,UploadLocationActivity.class);
		startActivityForResult(intent, 0);
	}
	/**补考勤
	 * */
	private void repairAtten(){
		// With no reported locations there is nothing to repair, so only a prompt is shown.
		if(lmArr.size() != 0){
			ArrayList<String> tempArr = new ArrayList<String>();
			ArrayList<String> tempContentArr = new ArrayList<String>();
			HashMap<String, String> tempHashMap1 = new HashMap<>();
			// Addresses are de-duplicated in first-seen order. One containing "--" is split: the
			// part after the first "--" goes to the address list and the part before it goes to
			// the content list. For example, "Gate--Building A" gives address "Building A" and
			// content "Gate"; an address without "--" gives an empty content.
			for (int i = 0; i < lmArr.size(); i++) {
				String address = lmArr.get(i).address;
				if (!tempHashMap1.containsKey(address)) {//判断是否有重复地址
					 if(address.contains("--")){
				    	String[] arrStr = address.split("--");
				    	tempArr.add(arrStr[1]);
				    	tempContentArr.add(arrStr[0]);
				    }else{
				    	tempArr.add(lmArr.get(i).address);
				    	tempContentArr.add("");
				    }
				}  
				// Runs for every item, so a repeated address just overwrites its own key and is
				// skipped by the check above.
				tempHashMap1.put(address, address);  
			}
			tempHashMap1.clear();//释放所有key-value
			Intent repariIntent = new Intent(this, AttandanceRepairActivity.class);
			Bundle bundle = new Bundle();
			// The two lists line up index by index: each address has its content at the same
			// position.
			bundle.putStringArrayList("address", tempArr);
			bundle.putStringArrayList("addContent", tempContentArr);
			repariIntent.putExtras(bundle);
			startActivity(repariIntent);
		}else{
			ShowAlertView.Show(AttendanceFragmentActivity.this, "请先上报考勤位置");
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.back_imbt:
			AttendanceFragmentActivity.this.finish();
			break;
		case R.id.app_title_right_imgBtn:
			Intent calenderIntent = new Intent(this,AttandnceCalendar.class);
			startActivity(calenderIntent);
			break;
		case R.id.activity_attenfance_manege_rl_1:
			setTab(0);
			break;
		case R.id.activity_attenfance_manege_rl_2:
			setTab(1);
			break;
		case R.id.activity_attenfance_manege_bottom_btn_1:
			// The label set by setTab decides the action: 签到 signs in, and 补考勤 opens repair.
			if(txt_siginBtn.getText().toString().equals("签到")){
				isSigin = true;
				getSiginList();
			}else{
				repairAtten();
			}
			break;
		case R.id.activity_attenfance_manege_bottom_btn_2:
			// Likewise 签退 signs out, and 上报位置 opens the location report screen.
			if(txt_sigOutBtn.getText().toString().equals("签退")){
				isSigin = false;
				getSiginList();
			}else{
				uploadLocation();
			}
			break;
		default:
			break;
		}
	}
	// Prefers the telephony device ID, then the Wi-Fi MAC address, then
	// Settings.Secure.ANDROID_ID. Any exception drops straight to ANDROID_ID.
	public static String getDeviceInfo(Context context) {
		String s = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			s = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The MAC is read before the device-ID check, so an exception from the Wi-Fi call
			// sends the method to ANDROID_ID even when a device ID was found.
			String m = wifi.getConnectionInfo().getMacAddress();
			if (TextUtils.isEmpty(s)) {
				s = m;
			}
			if (TextUtils.isEmpty(s)) {
				s = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			s = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return s;
	}
}
