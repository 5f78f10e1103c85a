package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's PayReq: a payment request for the WeChat app. */
public class PayReq extends BaseReq {

	public String appId;
	public String extData;
}
