/*
 * Fragment that only inflates fragment_disposeno and holds no state. The view is not attached
 * here, because the fragment manager attaches it.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DisposeNoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View noteview = inflater.inflate(R.layout.fragment_disposeno, container,false);
		return noteview;
	}

}
