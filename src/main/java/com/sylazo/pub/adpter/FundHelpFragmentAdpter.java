/*
 * Shows help files as rows with a title and a file icon, recycling rows through a ViewHodler tag.
 * The icon depends on the file name: a non-empty name goes to ShowView.ShowFileImg, and a null or
 * empty name falls back to a generic file drawable.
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
import com.sylazo.pub.Utils.ShowView;
import com.sylazo.pub.model.HelpFileListModel;

import java.util.List;

public class FundHelpFragmentAdpter extends BaseAdapter{

	private LayoutInflater minfla;
	List<HelpFileListModel> mdata ;
	private Context mContext;
	
	public  FundHelpFragmentAdpter(Context con , List<HelpFileListModel>  data){
		
		mContext= con;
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

		// The id is the position, not a value taken from the model.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHodler hodler ;
		if(convertView == null){
			hodler = new ViewHodler();
			convertView = minfla.inflate(R.layout.item_list_fundhelp, null);
			hodler.mTile = (TextView)convertView.findViewById(R.id.item_fundhelp_tv);
			hodler.mFileImg = (ImageView)convertView.findViewById(R.id.img_file_ic);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		hodler.mTile.setText(mdata.get(position).getTitle());
		String fileName = mdata.get(position).getFile_name();
		// Both null and "" take the fallback branch. One branch sets the icon on every bind, so a
		// recycled row never shows the previous file's icon.
		if(null != fileName && !"".equals(fileName)){
			ShowView.ShowFileImg(mContext, hodler.mFileImg, fileName);
		}else{
			hodler.mFileImg.setImageResource(R.drawable.ic_file);
		}
		return convertView;
	}

	/**
	 * Caches the title and icon views of one inflated row.
	 */
	class ViewHodler{
		TextView mTile;
		ImageView mFileImg;
	}
}
