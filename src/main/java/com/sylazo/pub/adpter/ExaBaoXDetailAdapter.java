/*
 * Binds expense detail entries to rows of one layout. Each row shows a category label and an
 * amount. For categories that ShowView.ShowStatus accepts, it also shows a date, a description and
 * a grid of images. getView reuses cached views through a tag holder, setImages fills the grid,
 * and imageBrower opens the tapped image in a full-screen pager.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylazo.pub.ImagePagerActivity;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.ShowView;
import com.sylazo.pub.ben.ExaBaoXDetails;
import com.sylazo.pub.widget.WrapHeightGridView;

import java.util.ArrayList;

public class ExaBaoXDetailAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list and keeps it by reference.
	 */
	private ArrayList<ExaBaoXDetails> mDataArr = new ArrayList<ExaBaoXDetails>();
	private LayoutInflater flater;
	private Context mContext;

	public ExaBaoXDetailAdapter(Context context,
			ArrayList<ExaBaoXDetails> dataArr) {
		mContext = context;
		this.mDataArr = dataArr;

		flater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDataArr.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// On first use the layout is inflated and its views are cached in a holder stored as the
		// tag; recycled rows read the holder back.
		if (convertView == null) {
			convertView = flater.inflate(R.layout.item_examine_detail_reimburse, null);
			hodler = new ViewHodler();
			hodler.tv_reimburse1 = (TextView) convertView
					.findViewById(R.id.tv_reimburse1);
			hodler.tv_reimburse2 = (TextView) convertView
					.findViewById(R.id.tv_reimburse2);
			hodler.tv_reimburse3 = (TextView) convertView
					.findViewById(R.id.tv_reimburse3);
			hodler.tv_reimburse4 = (TextView) convertView
					.findViewById(R.id.tv_reimburse4);
		
			hodler.layout_date= (LinearLayout) convertView.findViewById(R.id.layout_date);
			hodler.layout_describe= (LinearLayout) convertView.findViewById(R.id.layout_describe);
			hodler.layout_invoice= (LinearLayout) convertView.findViewById(R.id.layout_invoice);
		
			hodler.gv_images = (WrapHeightGridView) convertView
					.findViewById(R.id.gv_images);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		
		final ExaBaoXDetails status = mDataArr.get(position);
		String type = status.getConsumption_type();
		
		// The category code sets the label through ShowView.ShowBaoXList and, below, decides
		// whether the detail sections appear.
		ShowView.ShowBaoXList(mContext, hodler.tv_reimburse1, type);
		// The amount is shown after a currency sign and a space, formatted by
		// MathUtils.reserveTaysteDecimal.
		hodler.tv_reimburse2.setText("\u00A5 "
						+ MathUtils.reserveTaysteDecimal(status.getConsumption_amount()));
		
	   if(ShowView.ShowStatus(type)){
		    hodler.layout_date.setVisibility(View.VISIBLE);
		    hodler.layout_describe.setVisibility(View.VISIBLE);
		    hodler.layout_invoice.setVisibility(View.VISIBLE);
			hodler.tv_reimburse3.setText(status
					.getConsumption_date());
			hodler.tv_reimburse4.setText(status
					.getConsumption_description());
		// The listener is set on every bind and captures this row's own list, so a recycled grid
		// opens the images of the row now shown. The position it receives is the index within that
		// list.
		final ArrayList<String> imageUrls = status.getTopic_img();
		setImages(status,hodler.gv_images);
		hodler.gv_images
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						imageBrower(position, imageUrls);
					}
				});
	   }else{
		   // Other categories hide the date, description and invoice sections.
		   hodler.layout_date.setVisibility(View.GONE);
		   hodler.layout_describe.setVisibility(View.GONE);
		   hodler.layout_invoice.setVisibility(View.GONE);
	   }
		return convertView;
	}

	private void setImages(ExaBaoXDetails status, GridView gv_images) {
		ArrayList<String> imageUrls = status.getTopic_img();
		// A null or empty list hides the grid; otherwise a new adapter is built for this row's
		// URLs.
		if (imageUrls != null && imageUrls.size() != 0) {
			gv_images.setVisibility(View.VISIBLE);
			StatusGridImgsAdapter gvAdapter = new StatusGridImgsAdapter(
					mContext, imageUrls);
			gv_images.setAdapter(gvAdapter);
		} else {
			gv_images.setVisibility(View.GONE);
		}
	}

	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Passes the whole URL list and the start index under the keys image_urls and image_index,
		// the same keys the attendance adapter uses.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		 intent.putExtra("image_urls", urls2);
		 intent.putExtra("image_index", position);
		 mContext.startActivity(intent);
	}

	class ViewHodler {
		public TextView tv_reimburse1;
		public TextView tv_reimburse2;
		public TextView tv_reimburse3;
		public TextView tv_reimburse4;
		public LinearLayout layout_date;
		public LinearLayout layout_describe;
		public LinearLayout layout_invoice;
		public WrapHeightGridView gv_images;
		
	}
}
