/*
 * Shows uploaded-location records in a pull-to-refresh list. A pull asks the host
 * AttendanceFragmentActivity to reload through getSiginData, the same call the sign-in tab uses,
 * and the host delivers results through setUploadLocationData. That call swaps the list
 * UploadLocationAdapter reads and ends the refresh animation. Unlike the sign-in tab, an empty
 * result leaves the empty list on screen, with no text view in its place.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylazo.pub.model.AttendnceLocationMode;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AttandnceSignOutFragment extends Fragment {
	private PullToRefreshListView mlist;
	private View mView;
	private UploadLocationAdapter mAdapter;
	/**
	 * Backing list read directly by the adapter; setUploadLocationData replaces the reference,
	 * then notifies.
	 */
	private ArrayList<AttendnceLocationMode> dataArr=new ArrayList<AttendnceLocationMode>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mView=inflater.inflate(R.layout.fragment_attandnce_signout, container, false);
		mAdapter=new UploadLocationAdapter(getActivity());
		mlist=(PullToRefreshListView) mView.findViewById(R.id.fragment_attandnce_signout_list);
		mlist.setAdapter(mAdapter);
		mlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The host must be an AttendanceFragmentActivity, because the cast would fail
				// otherwise; the reload is the host's getSiginData.
				AttendanceFragmentActivity context=(AttendanceFragmentActivity) getActivity();
				context.getSiginData();
			}
		});

		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	/**
	 * Must run after onCreateView has made the adapter and list; an empty list simply shows no
	 * rows.
	 */
	public void setUploadLocationData(ArrayList<AttendnceLocationMode> data){
		
		dataArr=data;
		mAdapter.notifyDataSetChanged();
		mlist.onRefreshComplete();
	}
	
	class UploadLocationAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater flater;
		public UploadLocationAdapter(Context context){
			mContext=context;
			flater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return dataArr.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: new rows are inflated and their text views cached in the tag, and
			// recycled rows reuse them.
			SiginObject object=null;
			if (convertView==null) {
				convertView=flater.inflate(R.layout.item_attandance_upload_location, null);
				object=new SiginObject();
				object.txt_address=(TextView) convertView.findViewById(R.id.item_attandnce_upload_location_rl_tx2);
				object.txt_time=(TextView) convertView.findViewById(R.id.item_attandnce_upload_location_rl_tx1);
				object.txt_describe=(TextView) convertView.findViewById(R.id.item_attandnce_upload_location_rl_tx4);
				object.line1=(TextView) convertView.findViewById(R.id.item_attandnce_upload_location_ll_tx1);
				object.line2=(TextView) convertView.findViewById(R.id.item_attandnce_upload_location_ll_tx2);
				convertView.setTag(object);
			}else{
				object=(SiginObject) convertView.getTag();
				
			}
			AttendnceLocationMode mode=dataArr.get(position);
			// The lower connector line is hidden only on the last row, so the timeline ends there;
			// for example, with 2 records only position 1 hides it.
			if (position==dataArr.size()-1) {
				object.line2.setVisibility(View.GONE);
			}else{
				object.line2.setVisibility(View.VISIBLE);
			}
			object.txt_address.setText(mode.address);
			object.txt_time.setText(mode.time);
			object.txt_describe.setText(mode.describe);
			return convertView;
		}
		
	}
	/**
	 * Caches one row's text views for reuse; this is separate from the sign-in fragment's holder
	 * of the same name.
	 */
	class SiginObject{
		 public TextView txt_describe,txt_address,txt_time,line2,line1;
		 
	}
}
