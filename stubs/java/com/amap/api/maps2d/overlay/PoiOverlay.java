package com.amap.api.maps2d.overlay;

import java.util.List;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PoiItem;

/** Stand-in for the AMap 2D map SDK's PoiOverlay (POI markers on the map). Nothing is drawn, so no marker maps to a POI. */
public class PoiOverlay {

	public PoiOverlay(AMap amap, List<PoiItem> pois) {
	}

	public void addToMap() {
	}

	public void removeFromMap() {
	}

	public void zoomToSpan() {
	}

	public int getPoiIndex(Marker marker) {
		return -1;
	}
}
