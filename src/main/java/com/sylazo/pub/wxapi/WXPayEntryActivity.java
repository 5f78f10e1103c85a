/*
 * Shows a WeChat payment result. The SDK handle built in onCreate parses the launching intent, and
 * any later one in onNewIntent, calling back into onResp. onResp maps a pay response's error code
 * to a status message and a FAIL or SUCESS broadcast, closing the screen on success. Both back
 * controls just finish the activity.
 */
package com.sylazo.pub.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler  {
	
	private IWXAPI api;
	private TextView txt_title;
    private TextView txt_dec;
    private ImageButton ImgBtn_back;
    private Button btn_Back;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); 
        
        // The intent is handled before the views below are looked up, which is why onResp fetches
        // the views it uses again.
        api.handleIntent(getIntent(), this);
        btn_Back = (Button) findViewById(R.id.trade_btn);
        txt_dec=(TextView) findViewById(R.id.trade_finsh);
        txt_title = (TextView) findViewById(R.id.content_title);
        ImgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
        txt_title.setText("支付结果");
        ImgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();						
			}
		});
        
        Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "微信回调");
        btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();						
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent current when the activity is reused, and the
		// SDK then parses this new intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp support) {
        Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + support.errCode+support.transaction+support.errStr);
        btn_Back = (Button) findViewById(R.id.trade_btn);
        txt_dec=(TextView) findViewById(R.id.trade_finsh);
        
        // 5 is the WeChat SDK's pay command type
        if (support.getType() == 5) {
        	// Codes other than -1, -2 and 0 leave the message unchanged and send no broadcast.
        	if (support.errCode == -1) {
				txt_dec.setText("交易失败，服务错误！");
				sendBroadcadtNotication("com.sylazo.pub.FAIL");
			} else if (support.errCode == -2) {
				txt_dec.setText("交易失败：您已取消支付");
				sendBroadcadtNotication("com.sylazo.pub.FAIL");
			} else if(support.errCode==0){
				txt_dec.setText("恭喜您，交易成功");
				// finish only schedules the close, so the success broadcast below is still sent.
				finish();
				sendBroadcadtNotication("com.sylazo.pub.SUCESS");			
			}
               
			
        }
	}
	
	
	
	/**
	 * Sends an implicit broadcast carrying only the action, so receivers must filter on that exact
	 * string.
	 */
	private void sendBroadcadtNotication(String ACTION) {
		Intent intent = new Intent(ACTION);
		sendBroadcast(intent);
	
	}
}
