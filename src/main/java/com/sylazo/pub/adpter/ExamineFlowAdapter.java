/*
 * Binds the steps of an approval flow to a vertical timeline of rows. Each row shows the
 * approver's avatar, name, approval time, a status line and an optional remark. getView reuses
 * cached views through a tag holder. It colours the dot by position and hides the connector after
 * the last step. It also hands the numeric status and a last-row flag to ShowView.ShowStrColorImg,
 * which fills the status line and dot.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.ShowView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.ExamineFlow;
import com.sylazo.pub.widget.CircularImageView;

import java.util.ArrayList;

public class ExamineFlowAdapter extends BaseAdapter {
	private ArrayList<ExamineFlow> mDataArr = new ArrayList<ExamineFlow>();
	private LayoutInflater flater;
	private Context mContext;

	public ExamineFlowAdapter(Context context, ArrayList<ExamineFlow> dataArr) {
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
		if (convertView == null) {
			convertView = flater.inflate(R.layout.item_examine_flow_adapter, null);
			hodler = new ViewHodler();
			hodler.img= (ImageView) convertView.findViewById(R.id.item_attandnce_singn_in_adapter_imgVi_1);
			hodler.iv_examine_img= (CircularImageView) convertView.findViewById(R.id.iv_examine_img);
			hodler.txt_address = (TextView) convertView
					.findViewById(R.id.item_attandnce_singn_in_adapter_rl_tx2);
			hodler.txt_time = (TextView) convertView
					.findViewById(R.id.item_attandnce_singn_in_adapter_rl_tx3);

			hodler.item_remark_tv = (TextView) convertView
					.findViewById(R.id.item_remark_tv);
			
			hodler.txt_title = (TextView) convertView
					.findViewById(R.id.item_attandnce_singn_in_adapter_rl_tx1);
			hodler.line1=(TextView)convertView
					.findViewById(R.id.item_attandnce_singn_in_adapter_ll_tx1);
			hodler.line2=(TextView)convertView
					.findViewById(R.id.item_attandnce_singn_in_adapter_ll_tx2);
			
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final ExamineFlow mode = mDataArr.get(position);
		// Only the first step gets the green dot; every later step gets the red one.
		if (position==0) {
			hodler.img.setBackgroundResource(R.drawable.ic_attandnce_green);
		}else {
			hodler.img.setBackgroundResource(R.drawable.ic_attandnce_red);
		}
		// flag is true only for the last row, for example position 2 when there are 3 steps. It is
		// passed on together with the status.
		boolean flag=false;
		if (position==mDataArr.size()-1) {
			hodler.line2.setVisibility(View.GONE);
			flag=true;
		}else {
			flag=false;
			hodler.line2.setVisibility(View.VISIBLE);
		}
		// The status string must be a decimal integer; anything else makes parseInt throw, and the
		// row cannot be bound.
		int status = Integer.parseInt(mode.getStatus());
		
		// 设置审批人头像
		final String preUrl = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=");
		String imgUrl = preUrl + mode.getId();
		ImageLoader.getInstance().displayImage(imgUrl,
				hodler.iv_examine_img, ImageUtils.DispOptions());
		
		ShowView.ShowStrColorImg(mContext, hodler.txt_address, hodler.img, status,flag);
		hodler.txt_time.setText(mode.getApprove_time());
		
		hodler.txt_title.setText(mode.getName());
		String remark=mode.getRemark();
		// A remark is shown only when it is non-null and the status is not 0. An empty remark is
		// replaced by a placeholder word before it is displayed.
		if (remark!=null&&status!=0) {
			if("".equals(remark)){
				remark="无";
			}
			hodler.item_remark_tv.setVisibility(View.VISIBLE);
			String strRemark ="审批意见："+ remark;
			// The prefix is at the start of the string, so fstart is 0 and fend is its length, 5.
			// Only those five characters get the gray span, and the remark text keeps the default
			// colour.
			int fstart = strRemark.indexOf("审批意见：");
			int fend = fstart + "审批意见：".length();

			SpannableStringBuilder style = new SpannableStringBuilder(strRemark);
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray)), fstart,
					fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			hodler.item_remark_tv.setText(style);
		}else {
			hodler.item_remark_tv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHodler {
		public TextView txt_title;
		public ImageView img;
		public TextView txt_address;
		public TextView txt_time;
		public TextView item_remark_tv;
		public TextView line1 ;
		public TextView line2;
		public CircularImageView iv_examine_img;
	}
}
