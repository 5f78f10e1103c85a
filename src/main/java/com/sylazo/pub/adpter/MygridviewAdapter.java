/*
 * Fills a grid from a list of maps, each giving a background image resource, a caption and a tag.
 * Tapping an item's image is handled by an ItemcheckListener built from the context and that
 * item's tag.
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
import com.sylazo.pub.listener.ItemcheckListener;

import java.util.List;
import java.util.Map;

public class MygridviewAdapter extends BaseAdapter {
	private List<Map<String, Object>> mlistdata;
	private Context mcontext;
	private LayoutInflater minflater;
	
	public MygridviewAdapter(List<Map<String, Object>> list, Context context) {
		this.mlistdata=list;
		this.mcontext=context;
		this.minflater=(LayoutInflater) LayoutInflater.from(this.mcontext);
	}
	@Override
	public int getCount() {
		return this.mlistdata.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.mlistdata.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHodler holder;
		if(arg1==null)
		{
			// The holder caches both child views, so later binds skip findViewById.
			arg1=this.minflater.inflate(R.layout.work_gridviewitem, null);
			holder = new ViewHodler();
			holder.mimg=(ImageView) arg1.findViewById(R.id.item_imageView);
			holder.mtext=(TextView) arg1.findViewById(R.id.item_textView);
			arg1.setTag(holder);
		}else{
			holder=(ViewHodler) arg1.getTag(); 
		}
		// Each map must hold IMG as an Integer resource id and non-null Text and TAG values;
		// otherwise the cast or toString throws.
		Map<String, Object> itemmap=(Map<String, Object>) this.mlistdata.get(arg0);
		holder.mimg.setBackgroundResource((Integer) itemmap.get("IMG")); 
		holder.mtext.setText(itemmap.get("Text").toString());
		//加监听器
		holder.mimg.setOnClickListener(new ItemcheckListener(this.mcontext,itemmap.get("TAG").toString()));
		return arg1;
	}
	
	class ViewHodler {
		public ImageView mimg;
		public TextView mtext;
	}
	

}
