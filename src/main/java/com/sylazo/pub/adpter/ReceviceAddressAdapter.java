/*
 * Lists delivery addresses with select, delete and edit actions on each row. Selecting posts the
 * address with isDefault true to mDeliveryAddress/saveOrUpdate through HttpGetData, and on code 1
 * marks only that entry selected. Deleting asks for confirmation, posts the id to
 * mDeliveryAddress/delete and removes the row when the code is "1". Editing opens
 * AddReceiveAddressActivity with the address as an extra. The list passed in is held by reference
 * and changed in place by these callbacks.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.AddReceiveAddressActivity;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.model.ReceviceAddressMode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceviceAddressAdapter extends BaseAdapter {

	private ArrayList<ReceviceAddressMode> dataArr=new ArrayList<ReceviceAddressMode>();
	private LayoutInflater inflater;
	private Context mContext;
	
	public ReceviceAddressAdapter(Context context,ArrayList<ReceviceAddressMode> arr) {
		mContext = context;
		this.dataArr = arr;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReceviceMode mode;
		if(convertView == null){
			mode = new ReceviceMode();
			convertView = inflater.inflate(R.layout.item_list_receiving_address, null);
			
			mode.txt_address = (TextView) convertView.findViewById(R.id.item_list_receiving_address_address_tv);
			mode.txt_name = (TextView) convertView.findViewById(R.id.item_list_receiving_address_name_tv);
			mode.txt_phoneNum = (TextView) convertView.findViewById(R.id.item_list_receiving_address_phoneNum_tv);
			mode.imgVi_select = (ImageView) convertView.findViewById(R.id.item_list_receiving_address_select_imgvi);
			
			mode.ll_edt = (LinearLayout) convertView.findViewById(R.id.item_list_receiving_address_edt_ll);
			mode.ll_delect = (LinearLayout) convertView.findViewById(R.id.item_list_receiving_address_delect_ll);
			mode.ll_select = (LinearLayout) convertView.findViewById(R.id.item_list_receiving_address_select_ll);
			
			convertView.setTag(mode);
		}else{
			mode = (ReceviceMode) convertView.getTag();
		}
		
		// position and addressMode are final so the listeners below capture this bind's values.
		// Recycled rows get fresh listeners each time.
		final ReceviceAddressMode addressMode = dataArr.get(position);
		mode.txt_address.setText(addressMode.getAdressStr());
		mode.txt_name.setText(addressMode.getName());
		mode.txt_phoneNum.setText(addressMode.getPhoneNum());
		// The icon is set in both branches so a recycled row never keeps the previous entry's
		// check state.
		if(addressMode.getIsSelect()){
			mode.imgVi_select.setImageResource(R.drawable.ic_reimbursement_yessele);
		}else{
			mode.imgVi_select.setImageResource(R.drawable.ic_reimbursement_nosele);
		}
		
		//选择
		mode.ll_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeAddress(addressMode, position);
			}
		});
		//删除
		mode.ll_delect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deleteAddress(position,addressMode.getId());
			}
		});
		//编辑
		mode.ll_edt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivit(addressMode);
			}
		});
		
		return convertView;
	}
	//设置默认地址
	private void changeAddress(final ReceviceAddressMode mode, final int position){
		RequestParams params = new RequestParams();
		JSONObject jb = new JSONObject();
		try {
			jb.put("_id", mode.getId());
			jb.put("Consignee", mode.getName());
			jb.put("telNum", mode.getPhoneNum());
			jb.put("address", mode.getAdressStr());
			jb.put("isDefault", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data",jb.toString());
		HttpGetData.post(mContext, "mDeliveryAddress/saveOrUpdate", params, 
				mContext.getResources().getString(R.string.loading_submit_data), new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				try {
					JSONObject reJson = new JSONObject(res);
					// getInt throws if code is missing or not numeric, which ends in the catch.
					// Any code other than 1 returns without touching the list or telling the user.
					int code = reJson.getInt("code");
					if (code != 1) {
						return;
					}
					// All flags are cleared first so exactly one address shows as selected after
					// the redraw.
					for (int i = 0; i < dataArr.size(); i++) {
						dataArr.get(i).setIsselect(false);
					}
					mode.setIsselect(true);
					dataArr.set(position, mode);
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String error) {
			}
		});
	}
	
	//编辑   跳转地址
	private void startActivit(ReceviceAddressMode mode) {
		Intent intent = new Intent(mContext, AddReceiveAddressActivity.class);
		Bundle bundle  = new Bundle();
		// The boolean flag and the Serializable addressMode are the extras the edit screen
		// receives.
		bundle.putBoolean("address", true);
		bundle.putSerializable("addressMode", mode);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	//删除收货地址
	private void deleteAddress(final int position,final String id){
		ShowAlertView.showOkAndNegative(mContext, "是否要删除该收货地址？", new ShowAlertView.ClickCallback() {

			@Override
			public void clickOk() {
				RequestParams params = new RequestParams();
				params.put("id",id);
				HttpGetData.post(mContext, "mDeliveryAddress/delete", params, "正在删除",new HttpGetData.getDataCallBack() {
					
					@Override
					public void succcess(String res) {
						
						try {
							JSONObject reJson = new JSONObject(res);
							// optString turns a numeric code into text, so both 1 and "1" match. A
							// missing code gives an empty string and falls to the message branch.
							if (reJson.optString("code").equals("1")) {
								// Removes by the index captured when the row was bound, then
								// redraws.
								dataArr.remove(position);
								notifyDataSetChanged();
							} else {
								ShowAlertView.Show(mContext, reJson.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void fail(String error) {
						
					}
				});
			}
		});
	}
	
	class ReceviceMode{
		TextView txt_name;
		TextView txt_phoneNum;
		TextView txt_address;
	
		LinearLayout ll_select;
		LinearLayout ll_delect;
		LinearLayout ll_edt;
		
		ImageView imgVi_select;
	}

}
