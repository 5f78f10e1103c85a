/*
 * Suggestion cities are always an empty list in this stub, while the AMap search SDK fills them
 * from the server's answer; paging is also done here over the locally matched places.
 */
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

/** Stand-in for the AMap search SDK's PoiResult: one page (the query's page number) of the places found. */
public final class PoiResult {

	private PoiSearch.Query mQuery;
	private ArrayList<PoiItem> mPois = new ArrayList<PoiItem>();
	private int mPageCount;

	PoiResult(PoiSearch.Query query, List<PoiItem> found) {
		mQuery = query;
		mPageCount = (found.size() + query.mPageSize - 1) / query.mPageSize;
		for (int i = query.mPageNum * query.mPageSize; i < Math.min(found.size(), (query.mPageNum + 1) * query.mPageSize); i++) {
			mPois.add(found.get(i));
		}
	}

	public int getPageCount() {
		return mPageCount;
	}

	public PoiSearch.Query getQuery() {
		return mQuery;
	}

	public ArrayList<PoiItem> getPois() {
		return mPois;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return new ArrayList<SuggestionCity>();
	}
}
