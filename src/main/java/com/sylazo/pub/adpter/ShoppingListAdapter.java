/*
 * Lists purchase records showing title, pay date, amount and a payment-type icon. Row views are
 * reused through an ExamineItem holder stored in the view tag. The amount is formatted by
 * MathUtils.reserveTaysteDecimal and shown with a leading minus sign as a deduction.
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
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.ben.ShoppingCart;

import java.util.ArrayList;

public class ShoppingListAdapter  extends BaseAdapter
{
	private ArrayList<ShoppingCart> data;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public ShoppingListAdapter(Context context, ArrayList<ShoppingCart> arr)
	{
		this.data = arr;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	public int getCount()
	{
		return this.data.size();
	}

	@Override
	public Object getItem(int paramInt)
	{
		return this.data.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt)
	{
		return paramInt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ExamineItem item;
		if (convertView == null)
		{
			item = new ExamineItem();
			convertView = this.mLayoutInflater
					.inflate(R.layout.item_list_shopping_cart, null);

			item.title = (TextView) convertView
					.findViewById(R.id.item_list_examine_title1);
			item.time = (TextView) convertView
					.findViewById(R.id.item_list_examine_time);
			item.amount = (TextView) convertView
					.findViewById(R.id.item_list_examine_state);
			item.img = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(item);
		} else
		{
			item = (ExamineItem) convertView.getTag();
		}

		ShoppingCart model = this.data.get(position);
		item.title.setText(model.getTitle());
		item.time.setText(model.getPayDate());
		String money = model.getAmount();
		// The minus sign is prepended to the formatted string, so a stored amount of 12.5 appears
		// as "-" plus whatever reserveTaysteDecimal returns for it.
		item.amount.setText("-"+MathUtils.reserveTaysteDecimal(money));
		String payType = model.getPayType();
		// The icon is cleared on every bind so a recycled row keeps no previous icon when the type
		// is empty or unrecognised.
		item.img.setImageDrawable(null);
		if (!"".equals(payType)) {
			ShowImg(item.img, payType);
		}
		return convertView;
	}

	/**
	 * Maps the codes "JF", "ZFB" and "WX" to their drawables; any other code leaves the image
	 * unchanged.
	 */
	public void ShowImg(ImageView img, String str) {
		if (str.equals("JF")) {
			img.setImageResource(R.drawable.balance_pay);
		} else if (str.equals("ZFB")) {
			img.setImageResource(R.drawable.alipay_pay);
		} else if (str.equals("WX")) {
			img.setImageResource(R.drawable.wechat_pay);
		}
	}

	/**
	 * Caches the row's views so that findViewById runs only when a row is first inflated.
	 */
	class ExamineItem
	{
		TextView title;
		TextView time;
		TextView amount;
		ImageView img;
	}
}
