/*
 * Settings screen offering sharing, feedback, about, a version check, cache clearing and logout.
 * onCreate inflates the layout, initView finds the rows and attaches most listeners, setListeners
 * attaches the exit, back and update listeners, and onClick dispatches by view id. The clear-cache
 * row opens a bottom popup whose buttons delete cached data or attachments, then rewrite
 * txt_fileSize on this screen.
 */
package com.sylazo.pub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.sylazo.pub.Application.Globals;
import com.sylazo.pub.Utils.DataClearnManager;
import com.sylazo.pub.base.BaseActivity;

import java.io.File;

public class SettingActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	// 更新版本 分享好友 意见反馈 关于
	private RelativeLayout rl_help, rl_share,rl_clearChe,update_version, rl_yijian, rl_about;

	private TextView mexit_tv,mtitile_tv;
	/**
	 * Size label on the clear-cache row. initView fills it from the external cache dir only; the
	 * popup's clear buttons recompute it as the sum of three folders.
	 */
	private TextView txt_fileSize;
	private ImageButton mback_imgbt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		initView();
		setListeners();
	}

	private void initView() {
		mexit_tv = (TextView) findViewById(R.id.setting_exit_tv);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mtitile_tv = (TextView) findViewById(R.id.content_title);
		update_version = (RelativeLayout) findViewById(R.id.setting_update_version);
		// 分享好友
		rl_share = (RelativeLayout) findViewById(R.id.setting_gitfriend_rlayout);
		rl_share.setOnClickListener(this);

		// 意见反馈
		rl_yijian = (RelativeLayout) findViewById(R.id.setting_yijian_rlayout);
		rl_yijian.setOnClickListener(this);

		// 关于我们
		rl_about = (RelativeLayout) findViewById(R.id.setting_about_rlayout);
		rl_about.setOnClickListener(this);
		
		rl_clearChe = (RelativeLayout) findViewById(R.id.setting_clear_rlayout);
		rl_clearChe.setOnClickListener(this);
		txt_fileSize=(TextView) findViewById(R.id.set_clear_fileSize);
		mtitile_tv.setText("设置");
		
		// Any exception from the size lookup is only printed, and the label keeps its layout text.
		try {
			txt_fileSize.setText(DataClearnManager.getCacheSize(getApplicationContext().getExternalCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after initView, which assigns these views; called earlier, the calls would hit null
	 * fields.
	 */
	private void setListeners() {
		mexit_tv.setOnClickListener(this);
		mback_imgbt.setOnClickListener(this);
		update_version.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.setting_gitfriend_rlayout:
			showShare();
			break;
		case R.id.setting_yijian_rlayout:
			Intent feeActivity = new Intent(SettingActivity.this,FeedBackXinfuActivity.class);
			startActivity(feeActivity);
			break;
		case R.id.setting_about_rlayout:
			Intent about = new Intent(SettingActivity.this,AboutUsActivity.class);
			startActivity(about);
			break;
		case R.id.setting_update_version:
			Update();
			break;
		case R.id.setting_clear_rlayout:
			// The PopupWindows constructor shows the popup itself, so no reference is kept.
			new PopupWindows(mContext, rl_clearChe);
			break;
		case R.id.setting_exit_tv:
			// No intent flags are set, so only this screen is finished when the login screen
			// opens.
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}
	
	/**
	 * Initializes the share SDK on each call, then builds a one-key share dialog with the classic
	 * theme and SSO disabled. The message text and every URL field point to the same download
	 * page.
	 */
	private void showShare() {
		String msg = "示例通，随时随地办公！下载地址http://www.pgyer.com/YOUR_APP_SHORTCUT";
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题，微信、QQ空间等使用
		oks.setTitle("示例通");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.pgyer.com/YOUR_APP_SHORTCUT");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(msg);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl("http://static.pgyer.com/app/qrcode/YOUR_APP_SHORTCUT");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.pgyer.com/YOUR_APP_SHORTCUT");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("示例通");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.pgyer.com/YOUR_APP_SHORTCUT");

		oks.setVenueName("示例通");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setShareFromQQAuthSupport(false);
		oks.show(this);
	}
	
	public void Update(){
		// The spinner can be cancelled with the back key but not by touching outside it. Both
		// update callbacks dismiss it before acting.
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setCancelable(true) ;
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在获取最新版本信息...");
		dialog.show();
		   PgyUpdateManager.register(SettingActivity.this, new UpdateManagerListener() {
		   @Override
			public void onUpdateAvailable(final String result) {
				dialog.dismiss();
			   // The update result is parsed into an AppBean. The dialog's only button starts
			   // downloading its URL.
			   final AppBean appBean =  getAppBeanFromString(result);
			   new AlertDialog.Builder(SettingActivity.this).setTitle("更新")
			   .setMessage("检测到新版本，请及时更新！")
			   .setNegativeButton("确定",new DialogInterface.OnClickListener() 
			 { @Override 
			 public void onClick(DialogInterface dialog, int which) {
			 startDownloadTask(SettingActivity.this, appBean.getDownloadURL()); 
			 } 
			 }).show(); 
			   
		   } 
		   @Override
		public void onNoUpdateAvailable() {
			   dialog.dismiss();
			   showToast("当前已是最新版本！");
		   } 
		});
		  
	}
	
	/**
	 * Inner class so its buttons can reach txt_fileSize and the activity's application context.
	 * Constructing it shows a full-screen popup at the bottom of parent, with fade and slide-in
	 * animations.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.set_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// The background drawable is set alongside outside-touchable so touches outside can
			// dismiss the window; without one, older platform versions ignore those touches.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button btn1 = (Button) view.findViewById(R.id.set_popuwind_btn1);
			Button bt2 = (Button) view.findViewById(R.id.set_popuwind_btn2);
			Button bt3 = (Button) view.findViewById(R.id.set_popuwind_btn3);
			// file is the image folder and flFile the attachments folder; both are used to size
			// and clear the cache.
			final File file=new File(Globals.IMAGE_SAVEPATH);
			final File flFile=new File(Globals.FILE_SAVEPATH);
			try {
				// This label counts the external cache plus the image folder. Attachments are
				// shown separately on bt2.
				btn1.setText("缓存数据("+DataClearnManager.getFormatSize(DataClearnManager.getFolderSize(getApplicationContext().getExternalCacheDir())+DataClearnManager.getFolderSize(file))+")");
			} catch (Exception e) {
				e.printStackTrace();
			}
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Clears app files, the internal cache, the external cache and the image
					 // folder, then sets the settings label to the external cache, images and
					 // attachments combined.
					 DataClearnManager.cleanFiles(getApplicationContext());
					 DataClearnManager.cleanInternalCache(getApplicationContext());
					 // getExternalCacheDir returns null when external storage is unavailable, so
					 // that folder is skipped then.
					 if (getApplicationContext().getExternalCacheDir() != null) DataClearnManager.deleteFolderFile(getApplicationContext().getExternalCacheDir().getPath(), true);
					 DataClearnManager.deleteFolderFile(Globals.IMAGE_SAVEPATH, true);
					 try {
						 txt_fileSize.setText(DataClearnManager.getFormatSize(DataClearnManager.getFolderSize(getApplicationContext().getExternalCacheDir())+DataClearnManager.getFolderSize(file)+DataClearnManager.getFolderSize(flFile)));
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("error", e.toString());
					}
					 dismiss();
				}
			});
			
			try {
				bt2.setText("附件("+DataClearnManager.getCacheSize(flFile)+")");
			} catch (Exception e) {
				e.printStackTrace();
			}
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Clears the attachments folder with two helpers and then recomputes the same
					 // three-folder total as the first button.
					 DataClearnManager.cleanCustomCache(Globals.FILE_SAVEPATH);
					 DataClearnManager.deleteFolderFile(Globals.FILE_SAVEPATH, true);
					 try {
						 txt_fileSize.setText(DataClearnManager.getFormatSize(DataClearnManager.getFolderSize(getApplicationContext().getExternalCacheDir())+DataClearnManager.getFolderSize(file)+DataClearnManager.getFolderSize(flFile)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					 dismiss();
				}
			});
			
			
			
			
			// Closes the popup without deleting anything.
			bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
