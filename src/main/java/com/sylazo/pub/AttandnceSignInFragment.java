/*
 * Shows sign-in records in a pull-to-refresh list, with a text view in its place when there are
 * none. A pull asks the host AttendanceFragmentActivity to reload by calling getSiginData, and the
 * host hands the results back through setSinginData. That call swaps the list the adapter reads,
 * chooses between the list and the empty text, and ends the refresh animation. The adapter reads
 * the fragment's dataArr directly, so swapping the reference and notifying is enough to redraw.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylazo.pub.model.SiginMode;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AttandnceSignInFragment extends Fragment {
	private View mView;
	private PullToRefreshListView mlist;
	private  SigInAdapter mAdaper;
	/**
	 * Backing list read by SigInAdapter; setSinginData replaces the whole reference rather than
	 * copying into it.
	 */
	private ArrayList<SiginMode> dataArr=new ArrayList<SiginMode>();
	private TextView txt_Toast;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_attandnce_signin, container, false);
		mAdaper=new  SigInAdapter(getActivity());
		mlist=(PullToRefreshListView) mView.findViewById(R.id.fragment_attandnce_sigin_list);
		txt_Toast=(TextView) mView.findViewById(R.id.fragment_attandnce_sigin_tx);
		
		mlist.setAdapter(mAdaper);
		mlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The host activity must be an AttendanceFragmentActivity, because the cast would
				// fail otherwise.
				AttendanceFragmentActivity context=(AttendanceFragmentActivity) getActivity();
				context.getSiginData();
			}
		});
		return mView;
	}
	
	/**
	 * Must run after onCreateView, since it uses the adapter, list and text view made there.
	 */
	public void setSinginData(ArrayList<SiginMode> data){
		dataArr=data;
		mAdaper.notifyDataSetChanged();
		// An empty result hides the list and shows the text; any data does the reverse, so a later
		// refresh with rows brings the list back.
		if (dataArr.size()==0) {
			mlist.setVisibility(View.GONE);
			txt_Toast.setVisibility(View.VISIBLE);
		}else{
			mlist.setVisibility(View.VISIBLE);
			txt_Toast.setVisibility(View.GONE);
		}
		mlist.onRefreshComplete();
	}
	
	
	class SigInAdapter extends BaseAdapter{
		private LayoutInflater flater;
		private Context mContext;
		public SigInAdapter(Context context){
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
			// Holder pattern: new rows are inflated and their views cached in the tag, and
			// recycled rows reuse that holder.
			SiginObject object=null;
			if (convertView==null) {
				convertView=flater.inflate(R.layout.item_attandnce_singn_in_adapter, null);
				object=new SiginObject();
				object.img=(ImageView) convertView.findViewById(R.id.item_attandnce_singn_in_adapter_imgVi_1);
				object.txt_address=(TextView) convertView.findViewById(R.id.item_attandnce_singn_in_adapter_rl_tx2);
				object.txt_time=(TextView) convertView.findViewById(R.id.item_attandnce_singn_in_adapter_rl_tx3);
				object.txt_title=(TextView) convertView.findViewById(R.id.item_attandnce_singn_in_adapter_rl_tx1);
				object.line1=(TextView) convertView.findViewById(R.id.item_attandnce_singn_in_adapter_ll_tx1);
				object.line2=(TextView) convertView.findViewById(R.id.item_attandnce_singn_in_adapter_ll_tx2);
				convertView.setTag(object);
			}else{
				object=(SiginObject) convertView.getTag();
			}
			SiginMode mode=dataArr.get(position);
			// The first row gets the green icon and every later row the red one.
			if (position==0) {
				object.img.setBackgroundResource(R.drawable.ic_attandnce_green);
			}else{
				object.img.setBackgroundResource(R.drawable.ic_attandnce_red);
			}
			// The lower connector line is hidden only on the last row; with 3 records, position 2
			// hides it.
			if (position==dataArr.size()-1) {
				object.line2.setVisibility(View.GONE);
			}else{
				object.line2.setVisibility(View.VISIBLE);
			}
			object.txt_address.setText(mode.sigin_address);
			object.txt_time.setText(mode.sigin_time);
			object.txt_title.setText(mode.title);
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's views so getView need not search for them again on reuse.
	 */
	class SiginObject{
		 public TextView txt_title,txt_address,txt_time,line2,line1;
		 public ImageView img;
	}
}
