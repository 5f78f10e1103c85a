package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

/** Stand-in for the AMap search SDK's PoiResult: one page of a POI search (empty here). */
public final class PoiResult {

	private PoiSearch.Query mQuery;

	PoiResult(PoiSearch.Query query) {
		mQuery = query;
	}

	public int getPageCount() {
		return 0;
	}

	public PoiSearch.Query getQuery() {
		return mQuery;
	}

	public ArrayList<PoiItem> getPois() {
		return new ArrayList<PoiItem>();
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return new ArrayList<SuggestionCity>();
	}
}
