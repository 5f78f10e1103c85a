/*
 * Shows message rows from a list of maps keyed by MessageActivity's constants: a title, a content
 * line, a head image resource and a count badge. Each row view is inflated once. Its views, plus a
 * BadgeView wrapping the count text view, are kept in a ViewHodler, and later binds only refill
 * them.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.sylazo.pub.MessageActivity;
import com.sylazo.pub.R;

import java.util.List;
import java.util.Map;

public class MymsglistviewAdapter extends BaseAdapter{
	private LayoutInflater minflat;
	private Context mcontext;
	private List<Map<String, Object>> mdata;
	
	
	public MymsglistviewAdapter(Context context,List<Map<String, Object>> arr) {
		this.minflat=(LayoutInflater) LayoutInflater.from(context);
		this.mcontext=context;
		this.mdata=arr;
	}
	@Override
	public int getCount() {
		return this.mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null)
		{
			hodler=new ViewHodler();
			convertView=this.minflat.inflate(R.layout.item_list_message_lv, null);
			hodler.mcontenttv=(TextView) convertView.findViewById(R.id.message_item_content_tv);
			hodler.mheadiv=(ImageView) convertView.findViewById(R.id.message_item_head_iv);
			hodler.mtitiletv=(TextView) convertView.findViewById(R.id.message_item_title_tv);
			hodler.mcunttv=(TextView) convertView.findViewById(R.id.message_item_cunt_tv);
			// BadgeView takes the count text view as its target, so the badge is drawn on that
			// view.
			hodler.mcuntb=new BadgeView(this.mcontext, hodler.mcunttv);
			
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		Map<String, Object> adptermap =this.mdata.get(position);
		// Content and title values are turned into text with toString, so each map needs non-null
		// entries for those keys.
		hodler.mcontenttv.setText(adptermap.get(MessageActivity.mKEY_CONTENT_TV).toString());
		// The badge text is fixed at "1"; nothing from the item map feeds it. The BadgeView is
		// made once per row view and reused when the row is recycled.
		BadgeView cuntb=hodler.mcuntb;
		cuntb.setText("1");
		cuntb.show();
		// The head entry must be an Integer drawable resource id; it is applied as the background,
		// not as the image source.
		hodler.mheadiv.setBackgroundResource((Integer) adptermap.get(MessageActivity.mKEY_HEAD_IC));
		hodler.mtitiletv.setText(adptermap.get(MessageActivity.mKEY_TILTE_TV).toString());
		return convertView;
	}
    
	
	class ViewHodler
	{
		TextView mtitiletv;
		TextView mcontenttv;
		TextView mcunttv;
		ImageView mheadiv;
		BadgeView mcuntb;
	}

}
