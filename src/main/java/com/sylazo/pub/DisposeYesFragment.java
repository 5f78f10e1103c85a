/*
 * Fragment that only inflates fragment_disposeyes and holds no state. The view is not attached
 * here, because the fragment manager attaches it.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DisposeYesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View yesview = inflater.inflate(R.layout.fragment_disposeyes, container,false);
		return yesview;
	
	}

}
