/*
 * Renders each order as one list row: a status label and action buttons picked from the order's
 * status code, a header for the first commodity's supplier, and one inflated child view per
 * commodity. While binding, getView totals the quantities and the sum of quantity times price, and
 * the click handlers capture these totals together with the order. Cancelling or deleting posts
 * the order id to the server. CancelOrderCallCack then shows the server's msg and asks the owner,
 * through RefreshDataCallBack, to reload, which brings the new data back through getView.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.ConfirmOrderActivity;
import com.sylazo.pub.PayOrderActivity;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.ben.Order;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {
	/**
	 * Running quantity total, reset to zero on each getView call and copied into a final local
	 * before the listeners capture it; it holds no meaning between calls.
	 */
	private int Num;
	private Context mContext;
	private ArrayList<Order> mDatas = new ArrayList<Order>();
	private ArrayList<Commodity> CommArr = new ArrayList<Commodity>();
	private RefreshDataCallBack refreshDataCallBack;
	private ImageLoader imageLoader;
	
	public MyOrderAdapter(Context context,ArrayList<Order> datas,RefreshDataCallBack refreshDataCallBack) {
		mContext = context;
		mDatas = datas;
		this.refreshDataCallBack = refreshDataCallBack;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(mContext,
					R.layout.item_myorder_activity, null);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.myorder_item_delete_icon);
			holder.iv_supplier=(ImageView) convertView.findViewById(R.id.imgv_supplier_icon);
			holder.tv_paymoney = (TextView) convertView
					.findViewById(R.id.myorder_item_pay_money);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_myorder_item_title);
			holder.bt1 = (TextView) convertView
					.findViewById(R.id.myorder_item_logistics);
			holder.bt2 = (TextView) convertView
					.findViewById(R.id.myorder_item_receipt);
			holder.ll_container = (LinearLayout) convertView
					.findViewById(R.id.myorder_item_container_commodity);
			holder.tv_stauts=(TextView) convertView.findViewById(R.id.myorder_item_order_stauts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the commodity views of the order it showed before;
			// without clearing them, the new order's commodities would be appended after the old
			// ones.
			holder.ll_container.removeAllViews();
		}
		final Order order = mDatas.get(position);
		String amount = order.getAmount();	
		final String status=order.getStatus();
		holder.tv_paymoney.setText("￥"+MathUtils.reserveTaysteDecimal(amount));
		// Reset buttons and delete icon to defaults first, because a recycled row keeps whatever
		// visibility the previous order's status gave it.
		holder.bt1.setVisibility(View.VISIBLE);
		holder.bt2.setVisibility(View.VISIBLE);
		holder.iv_delete.setVisibility(View.INVISIBLE);
		//订单状态（0待付款 1待收货 2待发货 3待评价 4已完成 5已取消）
		if("0".equals(status)){
			holder.bt1.setVisibility(View.VISIBLE);
			holder.bt2.setVisibility(View.VISIBLE);
			holder.bt1.setText("取消订单");
			holder.bt2.setText("付款");
			holder.tv_stauts.setText("待付款");
		}else if("1".equals(status)||"2".equals(status)){
			holder.bt1.setVisibility(View.GONE);
			holder.bt2.setVisibility(View.GONE);
			//待发货
			if("2".equals(status)){
				holder.tv_stauts.setText("待发货");
			}else{
				//待收货
				holder.tv_stauts.setText("待收货");
			}
				
		}else if("5".equals(status)||"4".equals(status)){
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.bt1.setVisibility(View.GONE);
			holder.bt2.setText("再次购买");
			if("4".equals(status)){
				holder.tv_stauts.setText("已完成");
				holder.iv_delete.setVisibility(View.VISIBLE);
			}else{
				holder.tv_stauts.setText("已取消");
			}
		}else if("3".equals(status)){
			//3待评价
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.bt1.setVisibility(View.GONE);
			holder.bt2.setText("评价");
			holder.tv_stauts.setText("待评价");
		}
		// Totals are rebuilt from the commodity list on each bind. Example: one item priced "3.50"
		// with num 2 and one priced "10" with num 1 give Num 3 and Money 17.0. A price that is not
		// a number makes parseFloat throw.
		Num = 0;
		float Money = 0;
		final ArrayList<Commodity> commodities = order.getCommodities();
		for (int i = 0; i < commodities.size(); i++) {
			Commodity commodity = commodities.get(i);
			String supplier_name=commodity.getSupplier_name();
			String supplier_id=commodity.getPk_supplier();
			String title = commodity.getTitle();
			String price = commodity.getPrice();
			String imgurl=commodity.getImageUrl();
			int num = commodity.getNum();
			Num += num;
			Money += (num * Float.parseFloat(price));

			View view = View.inflate(mContext,
					R.layout.item_myorder_activity_listview, null);
			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.myorder_item_commodity_img);
			TextView tv_num = (TextView) view
					.findViewById(R.id.myorder_item_commodity_num);
			TextView tv_price = (TextView) view
					.findViewById(R.id.myorder_item_commodity_price);
			TextView tv_title = (TextView) view
					.findViewById(R.id.myorder_item_commodity_title);
			TextView tv_supplier_title=(TextView) view.findViewById(R.id.item_myourder_title);
			LinearLayout linear_title=(LinearLayout) view.findViewById(R.id.linear_myourder_title);
			ImageView iv_supplier_icon=(ImageView) view.findViewById(R.id.imgv_supplier_icon);
			// Each commodity view carries its own status icon: the finish icon for statuses 3 and
			// 4, the cancel icon for 5, and hidden for any other code.
			ImageView stautImg=(ImageView)view.findViewById(R.id.myorder_item_status_img);
			//已取消  已完成
			if("5".equals(status)||"4".equals(status)){			
				holder.bt1.setVisibility(View.GONE);
				holder.bt2.setText("再次购买");
				if("4".equals(status)){
					holder.tv_stauts.setText("已完成");
					stautImg.setImageResource(R.drawable.ic_order_finsh);
				}else{
					holder.tv_stauts.setText("已取消");
					stautImg.setImageResource(R.drawable.ic_order_cancel);
				}
			}else if("3".equals(status)){
				stautImg.setImageResource(R.drawable.ic_order_finsh);
			}else{
				stautImg.setVisibility(View.GONE);
			}
			
			// Supplier headers group adjacent commodities. The first supplier goes into the row
			// header, and a later commodity shows its own header only when its supplier id differs
			// from the one before it. Example: suppliers A, A, B put A in the row header, no
			// header on the second view and B above the third. Non-adjacent items of one supplier
			// each get a header.
			if(i>0){
				if(supplier_id.equals(commodities.get(i-1).getPk_supplier())){
					linear_title.setVisibility(View.GONE);
				}else{
					linear_title.setVisibility(View.VISIBLE);
					tv_supplier_title.setText(supplier_name);
					imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=" + supplier_id), 
							iv_supplier_icon,ImageUtils.imageDispOptionsSup());
				}
			}else{
				linear_title.setVisibility(View.GONE);
				holder.tv_title.setText(supplier_name);	
				imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=" + supplier_id), 
						holder.iv_supplier,ImageUtils.imageDispOptionsSup());
			}
			tv_num.setText("×" + num);
			tv_title.setText(title);
			tv_price.setText("￥"+MathUtils.reserveTaysteDecimal(price));
			imageLoader.displayImage(HttpGetData.getAbsoluteUrl(imgurl),
					iv_icon,ImageUtils.imageDispOptions());
			holder.ll_container.addView(view);
		}
		
		
		// Final copies are needed because the anonymous listeners capture locals; they also freeze
		// this order's totals, since Num is overwritten when the next row binds.
		final int totalNum = Num;
		final float totalMoney = Money;
		// Listeners are replaced on every bind so that a recycled row's buttons act on the order
		// now shown, not the one shown before.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing is sent until the user confirms the dialog. Delete posts to delOrder and
				// cancel posts to cancelOrder; both send only the order id and both are answered
				// by CancelOrderCallCack.
				ShowAlertView.showOkAndNegative(mContext,mContext.getString(R.string.cancel_delete_order), new ShowAlertView.ClickCallback() {
					@Override
					public void clickOk() {
						RequestParams params=new RequestParams();
						params.put("orderId", order.getOrderId());
						HttpGetData.post(mContext, "mShoppingCart/delOrder", params, "", new CancelOrderCallCack());
						
					}
					
				});
			}
		});
		
		holder.bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowAlertView.showOkAndNegative(mContext,mContext.getString(R.string.cancel_order), new ShowAlertView.ClickCallback() {
					@Override
					public void clickOk() {
						RequestParams params=new RequestParams();
						params.put("orderId", order.getOrderId());
						HttpGetData.post(mContext, "mShoppingCart/cancelOrder", params, "", new CancelOrderCallCack());
						
					}
					
				});
			}
		});
		
		holder.bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buy again (4 or 5) passes the whole commodity list, both totals and a source tag
				// to the confirm screen. Pay (0) passes the order id, the first commodity's title
				// and both totals.
				if(status.equals("4")||status.equals("5")){
					Intent comfir = new Intent(mContext,ConfirmOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("datas",commodities);
					comfir.putExtras(bundle);
					comfir.putExtra("totalPrice", totalMoney);
					comfir.putExtra("source", "OrderDetail");
					comfir.putExtra("TotalNum", totalNum);
					mContext.startActivity(comfir);
				}else if(status.equals("0")){
					Intent intent=new Intent(mContext, PayOrderActivity.class);
					intent.putExtra("orderId", order.getOrderId());
					intent.putExtra("title", commodities.get(0).getTitle());
					intent.putExtra("totalNum",totalNum);
					//实际支付金额
					intent.putExtra("totalMoney",totalMoney);
					mContext.startActivity(intent);
				}
				
			}
		});
				
		return convertView;
	}

	class ViewHolder {
		TextView tv_paymoney,tv_title;
		TextView bt1, bt2,tv_stauts;
		ImageView iv_delete,iv_supplier;
		LinearLayout ll_container;
	}
	class CancelOrderCallCack implements HttpGetData.getDataCallBack{

		@Override
		public void succcess(String s) {
			try {
				JSONObject jsonObject = new JSONObject(s);
				String msg = jsonObject.optString("msg");
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				refreshDataCallBack.refreshData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(String s) {
			
		}
		
	}
	//删除或取消订单后回调此方法刷新数据
	public interface RefreshDataCallBack{
		void refreshData();
	}
}
