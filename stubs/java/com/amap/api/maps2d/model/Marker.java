package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map SDK's Marker (a marker drawn on the map; none is drawn here). */
public final class Marker {

	Marker() {
	}
}
