/*
 * Lists the user's delivery addresses. It reloads them from mDeliveryAddress/queryPage on every
 * onStart and on each pull-to-refresh, clearing the shared data list first. If the intent's
 * "source" is "confirmorder", tapping a row returns that address, consignee and phone to the
 * caller and closes. The title's right icon opens AddReceiveAddressActivity for a result. The
 * returned address is stored and handed back when the back button is pressed.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.ReceviceAddressAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.ReceviceAddressMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivingAdressActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton imgBtn_back;
	private PullToRefreshListView listVi;
	private ReceviceAddressAdapter adapter;
	private TextView txt_title;
	private ImageView ImgVi_right;
	private ArrayList<ReceviceAddressMode> data=new ArrayList<ReceviceAddressMode>();
	/**
	 * Request code that ties onActivityResult to the add-address screen.
	 */
	private static final int ADDRECEIVEADDRESS=101;
	/**
	 * An empty string means no address has been added during this visit; the back button checks
	 * it.
	 */
	private String mAddress="";
	private Intent mAdded;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receiving_address);
		imgBtn_back=(ImageButton)findViewById(R.id.back_imbt);
		txt_title=(TextView)findViewById(R.id.content_title);
		txt_title.setText(getResources().getString(R.string.receive_address_titel));
		imgBtn_back.setOnClickListener(this);
		ImgVi_right=(ImageView)findViewById(R.id.app_title_right_imgBtn);
		ImgVi_right.setOnClickListener(this);
		ImgVi_right.setVisibility(View.VISIBLE);
		ImgVi_right.setImageResource(R.drawable.btn_meeting_right);
		listVi=(PullToRefreshListView)findViewById(R.id.activity_receiving_adress_litvi);
		adapter=new ReceviceAddressAdapter(this, data);
		listVi.setAdapter(adapter);
		listVi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
			
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when returning from AddReceiveAddressActivity, so a newly added
		// address appears after the reload.
		initData();
	}

	private void initData(){
		// Clearing before the request keeps a refresh from duplicating rows. If the request fails,
		// the list stays empty.
		data.clear();
		adapter.notifyDataSetChanged();
		RequestParams params=new RequestParams();
		HttpGetData.post(ReceivingAdressActivity.this, "mDeliveryAddress/queryPage", params, getResources().getString(R.string.loading_data), new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				Log.e("res", res);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(res);
					// Code "1" means success; any other code shows the server's "msg" instead.
					if(jsonObject.optString("code").equals("1")){
						JSONObject jsonObject2=jsonObject.optJSONObject("resultctx");
						JSONArray listJa=jsonObject2.optJSONArray("list");
						// optString yields "" and optBoolean yields false for missing keys, so
						// absent fields do not abort parsing. "isDefault" drives the row's
						// selected flag.
						for(int i=0;i<listJa.length();i++){
							ReceviceAddressMode m=new ReceviceAddressMode();
							JSONObject jb=listJa.optJSONObject(i);
							m.setAddressStr(jb.optString("address"));
							m.setIsselect(jb.optBoolean("isDefault"));
							m.setName(jb.optString("Consignee"));
							m.setPhoneNum(jb.optString("telNum"));
							m.setId(jb.optString("_id"));
							data.add(m);
						}
						adapter.notifyDataSetChanged();
					}else{
						ShowAlertView.Show(ReceivingAdressActivity.this, jsonObject.optString("msg"));
					}
					// Stops the pull-to-refresh spinner after either server branch. A
					// JSONException from the constructor jumps past it.
					listVi.onRefreshComplete();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void fail(String error) {
				listVi.onRefreshComplete();
				ShowAlertView.Show(ReceivingAdressActivity.this, error);
			}
			
		});
		// The listener is set again on each reload, replacing the previous one. When the source is
		// not "confirmorder", row taps have no handler here.
		String source = getIntent().getStringExtra("source");
		if("confirmorder".equals(source)){
			listVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is offset by one for the pull-to-refresh header
					ReceviceAddressMode mode = data.get(position-1);
					String address=mode.getAdressStr();
					Intent intent=new Intent();
					intent.putExtra("address", address);
					intent.putExtra("Consignee", mode.getName());
					intent.putExtra("telNum", mode.getPhoneNum());
					// RESULT_OK with these three extras is what the calling screen receives.
					setResult(RESULT_OK,intent);
					finish();
				}
			});
		}
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Here the parameter named data is the returned Intent; it hides the address list field of
		// the same name.
		if(requestCode==ADDRECEIVEADDRESS&&resultCode==RESULT_OK){
			String address = data.getStringExtra("address");
			mAddress=address;
			// The whole Intent is kept so the back button can copy all of its extras, not just the
			// address.
			mAdded=data;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			// Without an added address, finish runs with no result set.
			if(!"".equals(mAddress)){
				// hands on the added address with its consignee and phone
				Intent intent=new Intent(mAdded);
				intent.putExtra("address", mAddress);
				setResult(RESULT_OK,intent);
			}
			finish();
			break;
		// Opens the add screen; its result arrives in onActivityResult under ADDRECEIVEADDRESS.
		case R.id.app_title_right_imgBtn:
			Intent addAdressIntent=new Intent(ReceivingAdressActivity.this, AddReceiveAddressActivity.class);
			startActivityForResult(addAdressIntent, ADDRECEIVEADDRESS);
			break;
		default:
			break;
		}
	}
}
