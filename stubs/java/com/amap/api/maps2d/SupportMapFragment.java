package com.amap.api.maps2d;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for the AMap 2D map SDK's SupportMapFragment (a map renderer): shows an empty view. */
public class SupportMapFragment extends Fragment {

	private AMap mMap = new AMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	public AMap getMap() {
		return mMap;
	}
}
