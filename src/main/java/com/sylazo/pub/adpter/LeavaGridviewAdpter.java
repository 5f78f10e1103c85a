/*
 * Grid adapter with two cell layouts. Position 0 uses item_gridview_leave and shows only an image
 * whose drawable id comes from its map's "head" entry. Every later position uses
 * item_gridview_leave_2, with an image and a name read from that position's map. Declaring two
 * view types stops the framework from handing a recycled cell of one layout to a position that
 * needs the other.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylazo.pub.R;

import java.util.List;
import java.util.Map;

public class LeavaGridviewAdpter extends BaseAdapter {

	private LayoutInflater minfla;
	private List<Map<String, Object>> mdata;

	public LeavaGridviewAdpter(Context con, List<Map<String, Object>> data) {

		mdata = data;
		minfla = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {

		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first cell gets type 0; with five items the types are 0, 1, 1, 1, 1.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHodler hodler;
		if (convertView == null) {
			hodler =new ViewHodler();
			if(position == 0){
				convertView = minfla.inflate(R.layout.item_gridview_leave, null);
				ImageView img = (ImageView)convertView.findViewById(R.id.item_gridview_leave_img);
				// The first cell is filled once, when it is inflated, and gets no tag; the
				// position > 0 guard below keeps its empty holder from being used.
				img.setBackgroundResource((Integer)mdata.get(position).get("head"));
			}else{
				convertView = minfla.inflate(R.layout.item_gridview_leave_2, null);
				hodler.mhead_img = (ImageView)convertView.findViewById(R.id.leave_item_2_iv);
				hodler.mname_tv = (TextView)convertView.findViewById(R.id.leave_item_2_tv);
				convertView.setTag(hodler);
			}
			
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
			// Only later cells are rebound on every call. The image value must be an Integer
			// resource id and the name value must be non-null, or the cast or toString throws.
			if(position > 0){
			Map<String, Object> itemmap = mdata.get(position);
			hodler.mhead_img.setBackgroundResource((Integer)itemmap.get(""));
			hodler.mname_tv.setText(itemmap.get("").toString());
		}
		
		return convertView;
		
	}

	class ViewHodler {

		ImageView mhead_img;
		TextView mname_tv;
	}
}
