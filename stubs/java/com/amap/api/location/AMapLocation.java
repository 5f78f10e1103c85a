package com.amap.api.location;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation: an android.location.Location whose address
 * parts come from android.location.Geocoder ("" where no geocoder knows them). Without a geocoder
 * answer the address is the extras' "desc" (where the old SDK put the address text), if any.
 */
public class AMapLocation extends Location {

	private String mProvince = "";
	private String mCity = "";
	private String mDistrict = "";
	private String mAddress = "";

	public AMapLocation(Context context, Location location) {
		super(location);
		if (getExtras() != null) {
			mAddress = text(getExtras().getString("desc"));
		}
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> list = new Geocoder(context).getFromLocation(getLatitude(), getLongitude(), 1);
			if (list != null && list.size() > 0) {
				Address a = list.get(0);
				mProvince = text(a.getAdminArea());
				mCity = text(a.getLocality());
				mDistrict = text(a.getSubLocality());
				mAddress = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : mProvince + mCity + mDistrict;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
