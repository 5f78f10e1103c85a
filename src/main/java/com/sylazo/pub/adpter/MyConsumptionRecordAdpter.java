/*
 * Lists consumption and allowance records whose rows can be ticked for reimbursement. getView
 * binds each ConsumptionRecor to a recycled row: a label chosen from its numeric type code, the
 * amount in red, its date and a selection icon. Tapping the icon flips the record's isselect flag
 * and hands the whole list with the tapped position to Mychikedinterface. Because selection is
 * stored on the records, not the views, a row shows the right icon after recycling.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.ben.ConsumptionRecor;

import java.util.ArrayList;
import java.util.List;

public class MyConsumptionRecordAdpter extends BaseAdapter {
	private List<ConsumptionRecor> mdata = new ArrayList<ConsumptionRecor>();
	private LayoutInflater minfla;
	private Mychikedinterface mface ;

	/**
	 * The list is kept by reference, so the selection flags set here are visible to the caller's
	 * own list.
	 */
	public MyConsumptionRecordAdpter(List<ConsumptionRecor> data, Context context,Mychikedinterface face) {
		minfla = LayoutInflater.from(context);
		mdata = data;
		mface = face;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = minfla.inflate(R.layout.item_list_reimbursemen_recode,
					null);
			hodler = new ViewHodler();
			hodler.mcontenttv = (TextView) convertView
					.findViewById(R.id.consumptionrecord_item_miaoshu);
			hodler.myuantv = (TextView) convertView
					.findViewById(R.id.consumptionrecord_item_yuan);
			hodler.mtimetv = (TextView) convertView
					.findViewById(R.id.consumptionrecord_item_time_tv);
			hodler.mbariv = (ImageView) convertView
					.findViewById(R.id.consumptionrecord_item_bar_iv);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		ConsumptionRecor rercord = mdata.get(position);
		// Any exception while binding, such as a non-numeric type, is logged and the rest of the
		// row's binding is skipped, so the row is returned with whatever it showed before.
		try {
			int intype = Integer.parseInt(rercord.getMtype());
			// Codes above 100 are allowances (101 to 109) and lower codes are consumption kinds (1
			// to 6); for example "103" picks the third allowance label and "3" the third
			// consumption label. Any other code sets no label text.
			if (intype>100) {
				switch (intype) {
				case 101:
					hodler.mcontenttv.setText("出差补助");
					break;
				case 102:
					hodler.mcontenttv.setText("交通补助");
					break;
				case 103:
					hodler.mcontenttv.setText("通讯补助");
					break;
				case 104:
					hodler.mcontenttv.setText("餐补补助");
					break;
				case 105:
					hodler.mcontenttv.setText("高温补助");
					break;
				case 106:
					hodler.mcontenttv.setText("低温补助");
					break;
				case 107:
					hodler.mcontenttv.setText("加班补助");
					break;
				case 108:
					hodler.mcontenttv.setText("特殊岗补助");
					break;
				case 109:
					hodler.mcontenttv.setText("其他补助");
					break;

				default:
					break;
				}
			}else{
				switch (intype) {
				case 1:
					hodler.mcontenttv.setText("长途消费记录");
					break;
				case 2:
					hodler.mcontenttv.setText("交通消费记录");
					break;
				case 3:
					hodler.mcontenttv.setText("住宿消费记录");
					break;
				case 4:
					hodler.mcontenttv.setText("餐饮消费记录");
					break;
				case 5:
					hodler.mcontenttv.setText("通讯消费记录");
					break;
				case 6:
					hodler.mcontenttv.setText("其他消费记录");
					break;

				default:
					break;
				}
			}
			hodler.myuantv.setTextColor(Color.RED);
			hodler.myuantv.setText("￥"+MathUtils.reserveTaysteDecimal(rercord.getMjiner()));
			hodler.mtimetv.setText(rercord.getMdata());
			// The icon is drawn from the stored flag on every bind, not from the recycled view's
			// earlier state.
			if (!rercord.isIsselect()) {
				hodler.mbariv
						.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
			} else {
				hodler.mbariv
						.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
			}
			// The listener keeps its own copy of the flag, which it flips with the record, so
			// repeated taps alternate without a rebind.
			hodler.mbariv.setOnClickListener(new MybarLisenler(position,hodler.mbariv,rercord.isIsselect()));
		} catch (Exception e) {
			Log.e("sgsfgsgf", e.toString());
		}

		return convertView;
	}

	class ViewHodler {
		ImageView mbariv;
		TextView mcontenttv;
		TextView myuantv;
		TextView mtimetv;
	}
	/**
	 * Toggles one record's selection and updates its icon at once, then notifies the host.
	 */
	class MybarLisenler implements View.OnClickListener{
		private boolean mb;
		private int mposition ;
		private ImageView miv;
		public MybarLisenler(int position,ImageView iv,boolean b) {
			mposition = position;
			mb = b;
			miv = iv;
		}
		@Override
		public void onClick(View v) {
			if (!mb) {
				miv.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
				mdata.get(mposition).setIsselect(true);
				mb = true;
			} else {
				miv.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
				mdata.get(mposition).setIsselect(false);
				mb = false;
			}
			// Called after the flag is changed, so the host sees the list with the new selection.
			mface.getData(mdata, mposition);
		}
	}
	
	/**
	 * Callback giving the host the full record list and the position that changed, for example to
	 * recount the selected amounts.
	 */
	public interface Mychikedinterface{
		public void getData(List<ConsumptionRecor> list,int position);
	}
	
}
