/*
 * Shows a splash image that fades in over two seconds and then flips to a login form. The form is
 * prefilled with the username and password saved in the "yoyouxinfu" preferences. On login, both
 * fields must be non-empty. The password is MD5-hashed and posted to "mAccount/login" along with
 * the push registration ID, a device identifier and build details. A reply whose "code" is "1"
 * saves the typed credentials and replaces this screen with MainActivity. The other buttons open
 * server settings (only when Config.TEST_DATA is set), registration or password recovery, or clear
 * both fields.
 */
package com.sylazo.pub;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.pgyersdk.update.PgyUpdateManager;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.tools.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView content_title;
	private ImageView homeImage;
	private ViewFlipper allFlipper;
	private EditText muserEt, mpasEt;
	private Button mloginBt, mregistBt, deleteBtn;
	private String mpas;
	private String mname;
	private ProgressDialog mpdialog;
	private String muuid;
	private Button right_img_btn;
	private ImageButton back_imbt;
	Dialog dia;
    private Button Btn_activate,Btn_forgetPsw;
    /**
     * Filled in onCreate after initView has run; it is read only when the login button is pressed.
     */
    private String registrationId;
	/**
	 * Opened in initView and written by loginAction; it holds the saved username, password and
	 * "koken_id".
	 */
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		if(!Config.isRelease)
		PgyUpdateManager.register(this);
		registrationId = JPushInterface.getRegistrationID(this);
	}
	/**
	 * Message 1 switches the flipper from the splash child to the login form at index 1; any other
	 * what value is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				allFlipper.setDisplayedChild(1);
				break;
			default:
				break;
			}
		};
	};

	private void initView() {
		homeImage = (ImageView) findViewById(R.id.homeimg);
		allFlipper = (ViewFlipper) findViewById(R.id.allFlipper);
		muserEt = (EditText) findViewById(R.id.login_usename_et);
		mpasEt = (EditText) findViewById(R.id.login_pas_et);
		content_title = (TextView) findViewById(R.id.content_title);
		content_title.setText("登录");
		back_imbt = (ImageButton) findViewById(R.id.back_imbt);
		back_imbt.setVisibility(View.GONE);
		right_img_btn = (Button) findViewById(R.id.right_img_btn);
		if(Config.TEST_DATA){
			right_img_btn.setBackgroundResource(R.drawable.btn_bg_setting_selector);
			right_img_btn.setVisibility(View.VISIBLE);
			right_img_btn.setOnClickListener(this);
		}
		mloginBt = (Button) findViewById(R.id.login_login_bt);
		mloginBt.setOnClickListener(this);
		Btn_activate = (Button) findViewById(R.id.activity_login_activate_btn);
		Btn_activate.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.login_deleteBtn);
		deleteBtn.setOnClickListener(this);
		Btn_forgetPsw = (Button) findViewById(R.id.activity_login_forget_password_btn);
		Btn_forgetPsw.setOnClickListener(this);
		// The keys "passeword" and "uername" must stay spelled exactly as they are written in the
		// login success callback, or the saved values will not be found here.
		share = getSharedPreferences("yoyouxinfu", MODE_PRIVATE);
		String psw=share.getString("passeword", "");
		String username=share.getString("uername", "");
		// The username is set here before the TextWatcher below is attached, so the watcher would
		// not react to it; the delete button has to be revealed by hand.
		if (!TextUtils.isEmpty(username)||!"".equals(username)) {
			muserEt.setText(username);
			deleteBtn.setVisibility(View.VISIBLE);
		}
		// The fade runs from 0.01 to full opacity over 2000 ms, matching the 2000 ms delay below,
		// so the flip to the form happens as the fade ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.01f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(
							Animation animation) {
					}

					@Override
					public void onAnimationRepeat(
							Animation animation) {
					}

					@Override
					public void onAnimationEnd(
							Animation animation) {
					}
				});
		homeImage.setAnimation(alphaAnimation);
		alphaAnimation.start();
		// The flip is routed through handler message 1 rather than done in this Runnable.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 2000);
		mpasEt.setText(psw);
		 TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		 muuid=tm.getDeviceId();
		// After every edit, the delete button is shown if any username text remains and hidden
		// when the field is empty, for example after the delete button clears it.
		muserEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0) {
					deleteBtn.setVisibility(View.VISIBLE);
				}else{
					deleteBtn.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Uses a separate "share" preferences file. The flag is set to false right after the dialog is
	 * shown, so the dialog appears at most once per install, whether or not it is closed.
	 */
	private void getFirstRun() {
		SharedPreferences sharedPreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		Boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (isFirstRun) {
			dia = new Dialog(mContext, R.style.edit_AlertDialog_style);
			dia.setContentView(R.layout.activity_start_dialog);
			Button mClose_btn = (Button) dia.findViewById(R.id.btn_close);
			mClose_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dia.cancel();
				}
			});
			dia.show();
			dia.setCanceledOnTouchOutside(false);
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}
	}
	private void loginAction() {
		// The username is checked first, so only one toast is shown even when both fields are
		// empty.
		if (muserEt.getText().toString().length() == 0) {
			
			showToast("请输入账号");
		}else if (mpasEt.getText().toString().length() == 0) {
			showToast("请输入密码");
		} else {
			// Appending "" turns a null value into the text "null" instead of passing null to the
			// request.
			String systemVersion = Build.VERSION.RELEASE+"";
			String phoneModel = Build.MODEL+"";
			// Uses the fallback chain in getDeviceInfo, so this can be a telephony ID, a Wi-Fi MAC
			// address or ANDROID_ID.
			String deviceID = LoginActivity.getDeviceInfo(mContext);
			// Only the MD5 digest of the typed password is sent; the server compares against that
			// form.
			String md5pass = MD5.create(mpasEt.getText().toString());
			RequestParams params=new RequestParams();
			params.put("username",muserEt.getText().toString());
			params.put("password",md5pass);
			params.put("production",true);
			params.put("registrationId",registrationId);
			params.put("deviceID",deviceID);
			params.put("platform","Android");
			params.put("systemVersion",systemVersion);
			params.put("phoneModel",phoneModel);
			Log.e("Android 极光推送", "-------------------"+registrationId);
			// Written before the request is sent, so this value is stored even when the login then
			// fails.
			share.edit().putString("koken_id", muserEt.getText().toString()).commit();
			HttpGetData.post(this, "mAccount/login", params, "正在登录", new HttpGetData.getDataCallBack() {
				@Override
				public void succcess(String res) {
					
					try {
    					JSONObject json = new JSONObject(res);
    					String reString = personJson(json);
    					// personJson returns null when "code" is missing, and "1".equals(null) is
    					// false, so such a reply falls through to the error toast.
    					if ("1".equals(reString)) {
							// The fields are read when the callback runs, so any edits made while
							// the request was in flight are what gets saved.
							share.edit().putString("uername", muserEt.getText().toString()).commit();
							share.edit().putString("passeword", mpasEt.getText().toString()).commit();
    						Intent intent = new Intent();
    						intent.setClass(LoginActivity.this, MainActivity.class);
    						startActivity(intent);
    						// Finishing here keeps Back on MainActivity from returning to the
    						// login screen.
    						finish();
    					}else{
    						Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
    					}
				 	} catch (JSONException e) {
				 		// A reply that is not a JSON object is only logged, and the user sees no
				 		// message.
				 		e.printStackTrace();
				 	}
				}
				@Override
				public void fail(String error) {
					Toast.makeText(LoginActivity.this, "登录失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	/**
	 * getString coerces the value, so a numeric code 1 also yields "1". A missing key is caught,
	 * and the method returns null.
	 */
	private String personJson(JSONObject json) {
	    String json3 = null;
	    try {
	    	json3 = json.getString("code");
	    }
	    catch (JSONException e) {
			System.out.println("((((((((("+e.toString());
			e.printStackTrace();
		}
	    return json3;  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button gets this listener only when Config.TEST_DATA enabled it in initView.
		case R.id.right_img_btn:{
			Intent intent3 = new Intent();
			intent3.setClass(this, SettingServerActivity.class);
			startActivity(intent3);
		}
		break;
		case R.id.login_deleteBtn:
			// Clearing the username fires the watcher, which hides the delete button again.
			mpasEt.setText("");
			muserEt.setText("");
			break;

		case R.id.login_login_bt:
			 mname=muserEt.getText().toString();
			 mpas=mpasEt.getText().toString();
			loginAction();
			break;
        case R.id.activity_login_activate_btn:
            Intent intent = new Intent();
            intent.setClass(this, RegisterVerifyActivity.class);
            startActivity(intent);
            break;
        case R.id.activity_login_forget_password_btn:
            Intent intent2 = new Intent();
            intent2.setClass(this, ForgetPassWrodActivity.class);
            // The "phoneNum" extra is always present: it holds the typed username, or an empty
            // string when the field is blank.
            if(muserEt.getText().length()!=0){
            	intent2.putExtra("phoneNum", muserEt.getText().toString());
            }else{
            	intent2.putExtra("phoneNum", "");
            }
            startActivity(intent2);
            break;
            default:
                break;
		}
	}
	/**
	 * Returns "" when the version name is empty or the package lookup throws.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Tries the telephony device ID first, then the Wi-Fi MAC address, then ANDROID_ID. Any
	 * exception thrown along the way skips straight to ANDROID_ID. The method is static so
	 * loginAction can call it with a plain Context.
	 */
	public static String getDeviceInfo(Context context) {
		String deviceId = null;
		try {
			 TelephonyManager tm  =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 deviceId = tm.getDeviceId();
			 WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					  String m_szWLANMAC = wifi.getConnectionInfo().getMacAddress();
			 if (TextUtils.isEmpty(deviceId)) {
				 deviceId = m_szWLANMAC;
			 }
			 if (TextUtils.isEmpty(deviceId)) {
				 deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			 }
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
}
