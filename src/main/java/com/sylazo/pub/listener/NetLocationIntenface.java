/*
 * Single-method callback that hands an AMapLocation to its implementer through onChang.
 */
package com.sylazo.pub.listener;

import com.amap.api.location.AMapLocation;

public interface NetLocationIntenface {
	
	void onChang(AMapLocation amapLocation);
}
