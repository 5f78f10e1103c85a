package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's PoiSearch (an online POI search service). Offline here: every
 * search answers on the main looper with result code 0 (the SDK's success code) and no POIs.
 */
public class PoiSearch {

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
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onPoiSearched(new PoiResult(mQuery), 0);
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
		private int mPageSize;
		private int mPageNum;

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

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
		}
	}
}
