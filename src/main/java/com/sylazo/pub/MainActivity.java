/*
 * Hosts a three-tab screen (index, contacts, me) whose fragments share one frame_content
 * container. Switching tabs resets every tab's style, hides every fragment created so far, then
 * adds the chosen fragment on its first visit or shows it after that, all in one transaction. The
 * index tab shows an ApplyFragment alongside IndexFragment. Each onStart posts
 * "mMenuManagement/getUser" and copies fields of resultctx.user into the UserInforinstens
 * singleton. The unread badge state persists as "unread_msg" in the "yoyouxinfu" preferences.
 * Pressing Back twice within two seconds exits.
 */
package com.sylazo.pub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.CommonApp;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ImageLoadingUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseFragmentActivity;
import com.sylazo.pub.listener.Titlebarlisener;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, IndexFragment.OnUnreadMsg {
	/**
	 * These are the values stored under "unread_msg". setVisibiUnread shows the badge only for
	 * UNREAD_STATE_NO ("0"); UNREAD_STATE_YES and any other value hide it.
	 */
	private static final String UNREAD_STATE_YES = "1";
	private static final String UNREAD_STATE_NO = "0";
	private RelativeLayout mindex_layout, mcontacts_layout, mme_layout;
	private FrameLayout mflayout;
	private ImageView mindex_image, mcontacts_image, mme_image;
	private TextView mindex_text, mcontacts_text, mme_text,
			mtitle_tv, msetting_tv,mmeg_tv,tv_unread_msg;
	/**
	 * These are ARGB colour ints; mblue colours the selected tab's label in setChioceItem and
	 * showIndex.
	 */
	private int mwhirt = 0xffffffff, mgray = 0xff7597b3, mblue = 0xffe74c3c;
	FragmentManager mfManager;
	/**
	 * Each fragment is created lazily, and null means it has not yet been added to the container.
	 */
	private ContactsFragment mcontactsFragment;
	private ApplyFragment mapplyFragment;
	private MeFrafment mmeFragment;
	private IndexFragment mindexFragment;
	FragmentTransaction mtransaction;
	/**
	 * Starting at 0 makes the first Back press always more than 2000 ms after it, so that press
	 * only shows the toast.
	 */
	private long exitTime = 0;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The fragment manager must exist before initViews, because initViews ends with showIndex,
		// which begins a transaction.
		mfManager = getSupportFragmentManager();
		initViews();
	}
	
	/**
	 * onStart runs each time the activity becomes visible, so the user info is refetched, for
	 * example after returning from MessageActivity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		RequestParams params=new RequestParams();
		
		HttpGetData.post(this, "mMenuManagement/getUser", params, "", new HttpGetData.getDataCallBack() {
			@Override
			public void succcess(String res) {
				try {
					JSONObject cjson = new JSONObject(res);
					// A missing resultctx or user object throws JSONException here, before any
					// setter runs, and the exception is only logged.
					cjson=cjson.getJSONObject("resultctx");
					cjson=cjson.getJSONObject("user");
					UserInforinstens  userInfo=UserInforinstens.getuserInstens();
					userInfo.setUserName(JsonUtils.getJSONString(cjson, "realName"));
					userInfo.setCompanyName(JsonUtils.getJSONString(cjson, "companyName"));
					userInfo.setCompanyPk(JsonUtils.getJSONString(cjson, "companyPk"));
					userInfo.setDepartment(JsonUtils.getJSONString(cjson, "department"));
					userInfo.setE_mail(JsonUtils.getJSONString(cjson, "e_mail"));
					userInfo.setEmployee_num(JsonUtils.getJSONString(cjson, "employee_num"));
					userInfo.setPersonID(JsonUtils.getJSONString(cjson, "id"));
					userInfo.setTelNomber(JsonUtils.getJSONString(cjson, "tel"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// A failed request is ignored, so the singleton keeps whatever values it already had.
			@Override
			public void fail(String error) {
			}
		});
	}
	

	private void initViews() {
		mindex_layout = (RelativeLayout) findViewById(R.id.index_layout);
		mcontacts_layout = (RelativeLayout) findViewById(R.id.contcats_layout);
		mme_layout = (RelativeLayout) findViewById(R.id.me_layout);
		mindex_image = (ImageView) findViewById(R.id.index_iv);
		mcontacts_image = (ImageView) findViewById(R.id.contacts_iv);
		mme_image = (ImageView) findViewById(R.id.me_iv);
		mcontacts_text = (TextView) findViewById(R.id.contacts_tv);
		mme_text = (TextView) findViewById(R.id.me_tv);
		mindex_text = (TextView) findViewById(R.id.index_tv);
		tv_unread_msg = (TextView) findViewById(R.id.tv_unread_msg);
		mcontacts_layout.setOnClickListener(this);
		mindex_layout.setOnClickListener(this);
		mme_layout.setOnClickListener(this);
		msetting_tv = (TextView) findViewById(R.id.main_seting_tv);
		mtitle_tv = (TextView) findViewById(R.id.main_title_tv);
		mmeg_tv = (TextView) findViewById(R.id.main_msg_tv);
		msetting_tv.setOnClickListener(new Titlebarlisener(this));
		mmeg_tv.setOnClickListener(this);
		share = getSharedPreferences("yoyouxinfu", MODE_PRIVATE);
		// When nothing has been saved yet, the default "1" keeps the badge hidden.
		String state_msg = share.getString("unread_msg", "1");
		setVisibiUnread(tv_unread_msg, state_msg);
		showIndex();
	}
	/**
	 * Posts a notification under ID 0, so each call replaces the previous one. FLAG_ONGOING_EVENT
	 * and FLAG_NO_CLEAR keep the user from clearing it. Tapping it opens SettingActivity with a
	 * "date" extra.
	 */
	private void iniNotif() {
		String NOTIF_SER = Context.NOTIFICATION_SERVICE;
		NotificationManager nfmg = (NotificationManager) getSystemService(NOTIF_SER);
		int icon = R.drawable.icon;
		CharSequence tikerText = "测试";
		long when = System.currentTimeMillis();
		Notification noti = new Notification(icon, tikerText, when);
		noti.flags |= Notification.FLAG_ONGOING_EVENT;
		noti.flags |= Notification.FLAG_NO_CLEAR;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		noti.defaults = Notification.DEFAULT_LIGHTS;
		noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		noti.ledARGB = Color.BLUE;
		noti.ledOnMS = 5000;
		CharSequence contentTitle = "标题";
		CharSequence contentText = "内容";
		Intent notificationItent = new Intent(this, SettingActivity.class);
		notificationItent.putExtra("date", "需要传递的参数");
		Random rand = new Random();
		// A random request code makes each call likely to get its own PendingIntent, rather than
		// reusing one created earlier with the same intent.
		int requestCode = rand.nextInt();
		PendingIntent contentItent = PendingIntent.getActivity(this,
				requestCode, notificationItent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(this, contentTitle, contentText, contentItent);
		nfmg.notify(0, noti);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_msg_tv:
			// Opening the message screen stores "1" and hides the badge before MessageActivity
			// starts.
			share.edit().putString("unread_msg", UNREAD_STATE_YES).commit();
			setVisibiUnread(tv_unread_msg, UNREAD_STATE_YES);
			Intent intent = new Intent();
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.index_layout:
			// Tab indices are 0 for index, 1 for contacts and 2 for me; setChioceItem depends on
			// this mapping.
			setChioceItem(0);
			break;
		case R.id.contcats_layout:
			setChioceItem(1);
			break;
		case R.id.me_layout:
			setChioceItem(2);
			break;
		}
	}
	public void setVisibiUnread(TextView view,String state){
		if (UNREAD_STATE_NO.equals(state)) {
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
	}
	/**
	 * Order matters here: all tab styles are reset, every created fragment is hidden, and then
	 * only the chosen tab is styled and added or shown before the single commit.
	 */
	public  void setChioceItem(int index) {
		mtransaction = mfManager.beginTransaction();
		clearChioce();
		hideFragments(mtransaction);
		switch (index) {
		case 0:
			mtitle_tv.setText("首页");
			mmeg_tv.setVisibility(View.VISIBLE);
			mindex_image.setImageResource(R.drawable.ic_tabbar_index_pressed);
			mindex_text.setTextColor(mblue);
			if (mindexFragment == null) {
				mindexFragment = new IndexFragment();
				mtransaction.add(R.id.frame_content, mindexFragment);
			} else {
				mtransaction.show(mindexFragment);
				// hideFragments hid ApplyFragment as well, so it is shown again with the index
				// tab. It is never null here, because showIndex creates it together with
				// mindexFragment during onCreate.
				mtransaction.show(mapplyFragment);
			}
			break;
		case 1:
			mtitle_tv.setText("通讯录");
			mmeg_tv.setVisibility(View.GONE);
			mcontacts_image
					.setImageResource(R.drawable.ic_tabbar_contacts_pressed);
			mcontacts_text.setTextColor(mblue);
			if (mcontactsFragment == null) {
				mcontactsFragment = new ContactsFragment();
				mtransaction.add(R.id.frame_content, mcontactsFragment);
			} else {
				mtransaction.show(mcontactsFragment);
			}
			break;
		case 2:
			mtitle_tv.setText("我");
			mmeg_tv.setVisibility(View.GONE);
			mme_image.setImageResource(R.drawable.ic_tabbar_me_pressed);
			mme_text.setTextColor(mblue);
			if (mmeFragment == null) {
				mmeFragment = new MeFrafment();
				mtransaction.add(R.id.frame_content, mmeFragment);
			} else {
				mtransaction.show(mmeFragment);
			}
			break;
		}
		mtransaction.commit();
	}

	/**
	 * Hiding is skipped for fragments not yet created, so a call before the first visit to a tab
	 * is harmless.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mcontactsFragment != null) {
			transaction.hide(mcontactsFragment);
		}
		if (mapplyFragment != null) {
			transaction.hide(mapplyFragment);
		}
		if (mmeFragment != null) {
			transaction.hide(mmeFragment);
		}
		if (mindexFragment != null) {
			transaction.hide(mindexFragment);
		}
	}

	/**
	 * Resets all three tabs to their normal icons and the backColor text colour; the caller then
	 * highlights the chosen tab.
	 */
	public void clearChioce() {
		mindex_image.setImageResource(R.drawable.ic_tabbar_index_normal);
		mindex_text.setTextColor(getResources().getColor(R.color.backColor));
		mcontacts_image
				.setImageResource(R.drawable.ic_tabbar_contacts_normal);
		mcontacts_text.setTextColor(getResources().getColor(R.color.backColor));
		mme_image.setImageResource(R.drawable.ic_tabbar_me_normal);
		mme_text.setTextColor(getResources().getColor(R.color.backColor));
	}

	/**
	 * Sets up the initial screen. Nothing has been shown yet, so it skips clearChioce and
	 * hideFragments. ApplyFragment is added after IndexFragment into the same container, so both
	 * are visible together.
	 */
	private void showIndex() {
		mtransaction = mfManager.beginTransaction();
		mindex_image.setImageResource(R.drawable.ic_tabbar_index_pressed);
		mindex_text.setTextColor(mblue);
		if (mindexFragment == null) {
			mindexFragment = new IndexFragment();
			mtransaction.add(R.id.frame_content, mindexFragment);
			mtransaction.show(mindexFragment);
			mapplyFragment = new ApplyFragment();
			mtransaction.add(R.id.frame_content, mapplyFragment);
		} else {
			mtransaction.show(mindexFragment);
		}
		mtransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: the first press at 10000 ms is more than 2000 ms after exitTime 0, so it
			// shows the toast and records 10000. A second press at 11500 ms is only 1500 ms later,
			// so the app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),getString(R.string.text_again_press_exit), Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
				return true;
			} else {
				finish();
				// Exiting also calls CommonApp's exit and clears the image loader's cache.
				CommonApp.getInstance().exit();
				ImageLoadingUtils.getImageLoading(this).clear();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Called by IndexFragment through OnUnreadMsg. It stores "0" so the badge stays visible across
	 * restarts until the message screen is opened.
	 */
	@Override
	public void OnUnreadMsgSetVisi() {
		share.edit().putString("unread_msg", UNREAD_STATE_NO).commit();
		setVisibiUnread(tv_unread_msg,UNREAD_STATE_NO);
	}
}
