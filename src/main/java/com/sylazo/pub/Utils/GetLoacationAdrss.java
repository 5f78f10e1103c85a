package com.sylazo.pub.Utils;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * Locates the device once as soon as it is made, then hands the coordinates, a PoiItem for the
 * place and its address text to the callback. Without a fix within 12 seconds it reports a failure.
 */
public class GetLoacationAdrss implements AMapLocationListener, Runnable {

	private Activity mActivity;
	private GetAddressCallBack mCallBack;
	private LocationManagerProxy mLocManager;
	private Handler mHandler = new Handler();

	public GetLoacationAdrss(Activity activity, GetAddressCallBack callBack) {
		mActivity = activity;
		mCallBack = callBack;
		mLocManager = LocationManagerProxy.getInstance(mActivity);
		mLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 10, this);
		mHandler.postDelayed(this, 12000);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null || mLocManager == null) {
			return;
		}
		stopLocation();
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		String address = location.getAddress();
		// With no known address the place is named by its coordinates.
		String title = address.length() > 0 ? address : lat + "," + lon;
		PoiItem poiItem = new PoiItem("", new LatLonPoint(lat, lon), title, address);
		mCallBack.getAddressSuccss(lat, lon, poiItem, address);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/** The timeout: no fix came. */
	@Override
	public void run() {
		if (mLocManager != null) {
			stopLocation();
			mCallBack.getAddressFail("定位失败，请检查定位是否开启");
		}
	}

	private void stopLocation() {
		mHandler.removeCallbacks(this);
		mLocManager.removeUpdates(this);
		mLocManager.destroy();
		mLocManager = null;
	}

	public interface GetAddressCallBack {

		void getAddressSuccss(double lat, double lon, PoiItem poiItem, String address);

		void getAddressFail(String error);
	}
}
