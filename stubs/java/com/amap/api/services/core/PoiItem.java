package com.amap.api.services.core;

/** Stand-in for the AMap search SDK's PoiItem: a place (id, point, title, snippet). */
public class PoiItem {

	private String mPoiId;
	private LatLonPoint mPoint;
	private String mTitle;
	private String mSnippet;

	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		mPoiId = id;
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public String getPoiId() {
		return mPoiId;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
