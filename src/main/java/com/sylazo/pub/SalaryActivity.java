/*
 * Gates the salary detail screen behind an SMS code. The send button asks mSalary/smsCaptcha for a
 * code and starts a 60-second countdown that keeps the button disabled. The code is checked by
 * mSalary/validateCaptcha, either automatically at four typed characters or when commit is
 * pressed. On any result other than "false", the month list received in the "bundle" extra is
 * forwarded unchanged to SalayMingxiActivity and this screen finishes.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.YearMothMode;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalaryActivity extends BaseActivity implements View.OnClickListener {
	private EditText minput_et;
	private Button mcommit_bt;
	private TextView mcontent_titile_tv;
	private ImageButton mback_imbt;
	private Button msendmsg;
	private TextView haoma_tv;
	private TimeCount tmCt;//计时器
	/**
	 * True while a validation request is in flight, and compareSms returns early while it is set.
	 * It is cleared on a wrong code, a parse error or a network failure. After a successful check
	 * it stays set because the activity finishes.
	 */
	private boolean mValidating;
	List<YearMothMode> mymode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_salary);
		// Unchecked cast of the caller's month list. It is not read here; it is only passed on
		// after a successful check.
		mymode=(List<YearMothMode>) getIntent().getSerializableExtra("bundle");
		initView();
		setListeners();
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops further ticks from touching the button after the activity is
		// destroyed.
		if (tmCt != null) {
			tmCt.cancel();
		}
		super.onDestroy();
	}
	private void  setListeners(){
		minput_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str=s.toString();
				// Submits automatically at exactly four characters. The commit button also calls
				// compareSms, which does nothing while a validation is still pending.
				if(str.length()==4){
					compareSms();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	private void initView(){
		minput_et=(EditText) findViewById(R.id.salary_input_et);
		mcommit_bt=(Button) findViewById(R.id.salary_yanzhengma_commit_bt);
		mcontent_titile_tv=(TextView) findViewById(R.id.content_title);
		mback_imbt=(ImageButton) findViewById(R.id.back_imbt);
		msendmsg=(Button) findViewById(R.id.salary_gitmesg_bt);
		haoma_tv=(TextView) findViewById(R.id.salary_sendto_vaule_tv);
		mcontent_titile_tv.setText("查工资");
		mback_imbt.setOnClickListener(this);
		mcommit_bt.setOnClickListener(this);
		msendmsg.setOnClickListener(this);
		// The value saved under "uername" in the "yoyouxinfu" preferences is shown as where the
		// code is sent. An empty string is shown when nothing is saved.
		SharedPreferences read = this.getSharedPreferences("yoyouxinfu", MODE_PRIVATE);
		String username=read.getString("uername","");
		haoma_tv.setText(username);
		
		
	}
	private void getMsgAction(){
		// No parameters are sent. The response is only logged and a failure is ignored, so the
		// countdown in onClick runs either way.
		RequestParams params=new RequestParams();
		HttpGetData.post(SalaryActivity.this, "mSalary/smsCaptcha", params,"", new HttpGetData.getDataCallBack() {
			@Override
			public void succcess(String res) {
				Log.d("logcart", "正在查找... ...!"+res);
			}
			@Override
			public void fail(String error) {
				
			}
		});
	}
	private void compareSms(){
		if(mValidating){
			return;
		}
		mValidating=true;
		String sms=minput_et.getText().toString();
		RequestParams params=new RequestParams();
		params.put("validate_code", sms);
		HttpGetData.post(SalaryActivity.this, "mSalary/validateCaptcha", params,"", new HttpGetData.getDataCallBack() {
			@Override
			public void succcess(String res) {
				try {
					JSONObject  json=new JSONObject(res);
					JSONObject resultCtxObj=json.getJSONObject("resultctx");
					// Only the exact string "false" counts as a wrong code. Any other value opens
					// the detail screen.
					if(resultCtxObj.getString("result").equals("false")){
					Toast.makeText(SalaryActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
					mValidating=false;
					}else{
						//验证成功，切换activity
						Intent intent= new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", (Serializable) mymode);
						intent.putExtras(bundle);
						intent.setClass(SalaryActivity.this, SalayMingxiActivity.class);
						SalaryActivity.this.startActivity(intent);
						SalaryActivity.this.finish();
					}
					}catch (JSONException e) {
					e.printStackTrace();
					mValidating=false;
				}
				
			}
			@Override
			public void fail(String error) {
				mValidating=false;
				Toast.makeText(SalaryActivity.this, "请稍后再试！", Toast.LENGTH_LONG).show();
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_imbt:
			finish();
			break;
		case R.id.salary_gitmesg_bt://发送短信
			getMsgAction();
			// The SMS request is sent before the countdown starts. The button stays clickable
			// until the first tick disables it, so a running countdown is cancelled first.
			if (tmCt != null) {
				tmCt.cancel();
			}
			tmCt=new TimeCount(60000, 1000);
			tmCt.start();
			break;
		case R.id.salary_yanzhengma_commit_bt://提交认证
			compareSms();
			break;
		}
	}
	/**
	 * Drives the send button's countdown. Each tick shows the whole seconds left by integer
	 * division, so 59400 ms shows 59秒. onFinish relabels the button and makes it clickable again.
	 */
	class  TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			msendmsg.setText("重获");
			msendmsg.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			msendmsg.setClickable(false);
			msendmsg.setText(millisUntilFinished / 1000 +"秒");

		}

	}
}
