package com.amap.api.location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's LocationManagerProxy. Hands on to Android's LocationManager:
 * AMap's network provider ("lbs") is the network provider, plus GPS when setGpsEnable(true). A last
 * known location is delivered at once (posted on the main looper); otherwise updates are requested.
 * Fixes reach the AMapLocationListener on the main looper as AMapLocation.
 */
public class LocationManagerProxy {

	private Context mContext;
	private LocationManager mManager;
	private boolean mGpsEnable;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private HashMap<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mContext = context;
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		final LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(mContext, location));
			}
		};
		mListeners.put(listener, relay);
		List<String> providers = new ArrayList<String>();
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (mGpsEnable) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		providers.retainAll(mManager.getAllProviders());
		for (String p : providers) {
			final Location last = mManager.getLastKnownLocation(p);
			if (last != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListeners.get(listener) == relay) {
							relay.onLocationChanged(last);
						}
					}
				});
				return;
			}
		}
		for (String p : providers) {
			mManager.requestLocationUpdates(p, minTime, minDistance, relay, Looper.getMainLooper());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = mListeners.remove(listener);
		if (relay != null) {
			mManager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (LocationListener relay : mListeners.values()) {
			mManager.removeUpdates(relay);
		}
		mListeners.clear();
	}

	/** The old SDK's misspelt alias of destroy(). */
	public void destory() {
		destroy();
	}
}
