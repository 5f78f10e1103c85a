package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiSearch (an online POI search service). Offline here: every
 * search answers on the main looper with result code 0 (the SDK's success code) and the places of
 * PLACES within the bound whose title holds the keyword, one page of the query at a time.
 */
public class PoiSearch {

	/** The places this offline stand-in knows: none unless a test or a start puts some in. */
	public static final List<PoiItem> PLACES = new ArrayList<PoiItem>();

	private Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public void searchPOIAsyn() {
		final List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem p : PLACES) {
			if (p.getTitle().contains(mQuery.mQuery == null ? "" : mQuery.mQuery) && (mBound == null || mBound.covers(p.getLatLonPoint()))) {
				found.add(p);
			}
		}
		final PoiResult result = new PoiResult(mQuery, found);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onPoiSearched(result, 0);
			}
		});
	}

	public void searchPOIDetailAsyn(String poiId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onPoiItemDetailSearched(null, 0);
			}
		});
	}

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail result, int rCode);
	}

	public static class Query {

		private String mQuery;
		private String mCategory;
		private String mCity;
		int mPageSize = 20;
		int mPageNum;

		public Query(String query, String category, String city) {
			mQuery = query;
			mCategory = category;
			mCity = city;
		}

		public void setPageSize(int size) {
			mPageSize = size;
		}

		public void setPageNum(int pageNum) {
			mPageNum = pageNum;
		}
	}

	public static class SearchBound {

		private LatLonPoint mCenter;
		private int mRadius;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			mCenter = center;
			mRadius = radiusInMeters;
		}

		boolean covers(LatLonPoint p) {
			float[] d = new float[1];
			Location.distanceBetween(mCenter.getLatitude(), mCenter.getLongitude(), p.getLatitude(), p.getLongitude(), d);
			return d[0] <= mRadius;
		}
	}
}
