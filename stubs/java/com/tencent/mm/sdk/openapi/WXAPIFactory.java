package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. Billing: WeChat is never installed here, so nothing is
 * sent and nothing pays. handleIntent hands on an answer only when a test has set one with setTestResp.
 */
public class WXAPIFactory {

	private static BaseResp sTestResp;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = sTestResp;
				sTestResp = null;
				if (resp == null) {
					return false;
				}
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** Tests only: the next handleIntent hands this answer to its handler. */
	public static void setTestResp(BaseResp resp) {
		sTestResp = resp;
	}
}
