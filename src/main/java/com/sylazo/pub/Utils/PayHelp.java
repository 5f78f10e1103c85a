package com.sylazo.pub.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sylazo.pub.Manifest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat and Alipay payment of one order. WeChat's answer comes back through
 * wxapi.WXPayEntryActivity as the broadcasts com.sylazo.pub.SUCESS / com.sylazo.pub.FAIL, which the
 * receiver registered here turns into PayCallBack calls. No Alipay SDK is in the app, so Alipay fails.
 */
public class PayHelp {

	/** The same placeholder id as WXPayEntryActivity and AppRegister. */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private Context mContext;
	private Context mReceiverContext;
	private String mOrderId;
	private PayCallBack mPayCallBack;
	private IWXAPI mWxApi;

	private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.sylazo.pub.SUCESS".equals(intent.getAction())) {
				mPayCallBack.success("支付成功");
			} else {
				mPayCallBack.fail("支付失败");
			}
		}
	};

	public PayHelp(Context context, Context receiverContext, String orderId, PayCallBack payCallBack) {
		mContext = context;
		mReceiverContext = receiverContext;
		mOrderId = orderId;
		mPayCallBack = payCallBack;
		mWxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
		mWxApi.registerApp(WX_APP_ID);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylazo.pub.SUCESS");
		filter.addAction("com.sylazo.pub.FAIL");
		if (Build.VERSION.SDK_INT >= 33) {
			mReceiverContext.registerReceiver(mPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Only senders holding the app's own signature permission reach it.
			mReceiverContext.registerReceiver(mPayReceiver, filter, Manifest.permission.PAY_RESULT, null);
		}
	}

	/**
	 * Hands the order to the WeChat app. totalFee is in fen; attach comes back with WeChat's
	 * answer.
	 */
	public void WxPayEvent(String body, String detail, String outTradeNo, String totalFee, String attach, String tradeNo) {
		if (!mWxApi.isWXAppInstalled()) {
			mPayCallBack.fail("您还没有安装微信客户端，无法使用微信支付");
			return;
		}
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.extData = attach;
		if (!mWxApi.sendReq(req)) {
			mPayCallBack.fail("微信支付启动失败");
		}
	}

	public void AiPayEvent(String subject, String body, String price) {
		mPayCallBack.fail("暂不支持支付宝支付");
	}

	public void unregisterReceiver() {
		mReceiverContext.unregisterReceiver(mPayReceiver);
	}

	public interface PayCallBack {

		void success(String res);

		void fail(String error);
	}
}
