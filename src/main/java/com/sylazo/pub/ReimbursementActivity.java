/*
 * Shows the user's unsubmitted consumption records and lets them select rows, delete one, open one
 * for editing, and submit the selection for approval. The list comes from
 * mReim/queryConsumptionList with consumption_status "0". MyConsumptionRecordAdpter reports each
 * selection change through Mychiked, which recomputes the selected count mitem, the total mcunt
 * and the all-selected flag flog. Submission runs in this order: the note dialog, then
 * ContactsSelectorActivity, then mReim/saveReimbursement, then mReim/sendToCheck, and finally a
 * MY_BROADCAST that makes the receiver reload the list. Each child screen that returns RESULT_OK
 * also clears and reloads the list.
 */
package com.sylazo.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.Utils.net.HttpGetData.getDataCallBack;
import com.sylazo.pub.adpter.MyConsumptionRecordAdpter;
import com.sylazo.pub.adpter.MyConsumptionRecordAdpter.Mychikedinterface;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.ConsumptionRecor;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.tools.MygetArraytool;
import com.sylazo.pub.view.PullToRefreshAndSwipeMenuListView;
import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes used to tell apart the results in onActivityResult. ITEM_CODE is for the
	 * consumption record screen, ITEM_BUZU for Buzhuactivity and ITEM_SONG for the contact picker.
	 */
	private final int ITEM_CODE=35;//跳转到消费记录item
	private final int ITEM_BUZU=2;//跳转到补助item
	private final int ITEM_SONG=9;
	private PullToRefreshAndSwipeMenuListView mlistview;//listview
	private SwipeMenuListView lv_actural;
	private RelativeLayout maddrecode_rlayout,maddbuzhu_rlayout;
	private ImageButton mback_imgbt;
	private ProgressDialog mpdailog;
	private List<ConsumptionRecor> mdata;//list数据源
	private MyConsumptionRecordAdpter madpter;
	private	ImageView mseleAll;//选择全部
	private Mybroadcast brodcast;
	private TextView mjineheji,mtitile_tv;//底部的报销金额
	private Button mright_bt;//标题栏右侧按钮
	private TextView mshongshen_tv;//送审
	/**
	 * Number of selected rows. It is compared with mdata.size() to decide the select-all icon, and
	 * checked before submitting.
	 */
	private int mitem=0;//用来标记listview 上是否有选中 
	private String mresoutid="";//报销单id
	/**
	 * Selected total. zuHestr sends it as the "amount" of the saved reimbursement.
	 */
	private float mcunt=0;//报销金额
	/**
	 * Approver returned by ContactsSelectorActivity. songShen reads it after the save succeeds.
	 */
	public FriendMode mMode=new FriendMode();//送审对象模型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initListener();
		initData();
		
	}
	private void initView(){
		setContentView(R.layout.activity_reimbursement);
			mtitile_tv=(TextView) findViewById(R.id.content_title);
			mback_imgbt=(ImageButton) findViewById(R.id.back_imbt);
			mshongshen_tv=(TextView) findViewById(R.id.Reimbursement_songsh_tv);
			mseleAll=(ImageView) findViewById(R.id.Reimbursement_nosele_iv);
			mjineheji=(TextView) findViewById(R.id.Reimbursement_value_tv);
			mright_bt=(Button) findViewById(R.id.btn_right_img_reim);
		maddrecode_rlayout=(RelativeLayout) findViewById(R.id.Reimbursement_addrecod_rlayout);
		maddbuzhu_rlayout=(RelativeLayout) findViewById(R.id.Reimbursement_addbuzhu_rlayout);
	
		//listview
		mlistview=(PullToRefreshAndSwipeMenuListView) findViewById(R.id.ReimbursementRecordF_listView);
		// Row clicks, swipe menus and swipe-menu clicks are set on this inner SwipeMenuListView,
		// not on the pull-to-refresh wrapper.
		lv_actural=mlistview.getRefreshableView();
		setMenuItem();
		//注册广播
		brodcast=new Mybroadcast();
		IntentFilter in=new IntentFilter();
		in.addAction("android.intent.action.MY_BROADCAST");
		// onDestroy unregisters this receiver. Any MY_BROADCAST that arrives while the activity is
		// alive clears and reloads the list.
		registerReceiver(brodcast, in);
	}
	private void initData(){
		// The adapter shares this same list, so every add, clear or remove below needs
		// notifyDataSetChanged before the rows redraw.
		mdata=new ArrayList<ConsumptionRecor>();
		madpter=new MyConsumptionRecordAdpter(mdata,this,new Mychiked());
		mlistview.setAdapter(madpter);
		
		mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
		mright_bt.setVisibility(View.VISIBLE);
		mright_bt.setText("");
		mright_bt.setBackgroundResource(R.drawable.reimbursement_list_selector);
		mtitile_tv.setText("报销");
		Download();
	}
	private void initListener(){
		mright_bt.setOnClickListener(this);
		mshongshen_tv.setOnClickListener(this);
		maddrecode_rlayout.setOnClickListener(this);
		maddbuzhu_rlayout.setOnClickListener(this);
		mseleAll.setOnClickListener(this);
		mback_imgbt.setOnClickListener(this);
		//listview listener
		lv_actural.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intenti=new Intent();
				// The position indexes mdata directly, with no header offset subtracted.
				ConsumptionRecor code=mdata.get(position);
				// consumption_type decides which editor opens. For example, "5" opens
				// XiaofeiRecodeItemActivity and "101" opens Buzhuactivity. A non-numeric type
				// throws NumberFormatException here.
				int ty=Integer.parseInt(code.getMtype());
				Bundle bundle=new Bundle();
				bundle.putSerializable("code", code);
				// "up" tells the editor that it is editing the record passed in the bundle. The
				// add buttons in onClick pass "add" with no record.
				intenti.putExtra("adtype", "up");
				intenti.putExtras(bundle);
				if (ty<101) {
					intenti.setClass(ReimbursementActivity.this,XiaofeiRecodeItemActivity.class);
					startActivityForResult(intenti,ITEM_CODE);
				}else {
					intenti.setClass(ReimbursementActivity.this,
							Buzhuactivity.class);
					startActivityForResult(intenti,ITEM_BUZU);
				}
			}
		});
		lv_actural.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				AlertDialog.Builder builder=new AlertDialog.Builder(ReimbursementActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("删除该消费记录？");
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams parm=new RequestParams();
						// position is captured when the menu is tapped. Mydeleback later removes
						// the row at that same index.
						parm.put("_id", mdata.get(position).getM_id());
						HttpGetData.post(ReimbursementActivity.this, "mReim/deleteConsumption", parm, "正在删除---", new Mydeleback(position));
					}
				});
				builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
					}
				});
				builder.show();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();

	}
	private void setMenuItem(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				
				getWindowManager().getDefaultDisplay();
				int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
			
				SwipeMenuItem deleteItem = new SwipeMenuItem(ReimbursementActivity.this);
				deleteItem.setBackground(R.color.red);
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(20);
				// The delete button takes a fifth of the screen width. On a 1080-pixel-wide screen
				// that is 1080/5 = 216 pixels.
				deleteItem.setWidth(screenWidth/5);
				menu.addMenuItem(deleteItem);
			}
		};
		lv_actural.setMenuCreator(creator);
	}
	
	//加载消费记录列表
	private void Download(){
		// The reloaded rows come unselected, so the count and the total start again from 0.
		mitem=0;
		// Download does not clear mdata, and parserJson only appends to it. Callers that reload
		// clear the list first so rows are not duplicated.
		mcunt=0;
		mjineheji.setText("￥0.00");
		RequestParams params = new RequestParams();
		String url = "mReim/queryConsumptionList";
		// Only records with consumption_status "0" are requested, meaning those not yet sent for
		// review.
		params.put("consumption_status", "0");
		HttpGetData.post(this, url, params, "加载中---", new Mycallback());
		
	}
	private void parserJson(JSONObject json){
		try {
			JSONObject jsonn=json.getJSONObject("resultctx");
			Log.d("logcart", "iiiiiiiiii"+jsonn.toString());
			// If "list" is absent, nothing is added and the adapter keeps the rows it already had.
			if (jsonn.has("list")) {
				JSONArray listarray=jsonn.getJSONArray("list");
				int lenght=listarray.length();
				for (int i = 0; i < lenght; i++) {
					JSONObject itemjson = listarray.getJSONObject(i);
					ConsumptionRecor recode = new ConsumptionRecor();
					// setMdata is called here with ts and again later with consumption_date, so
					// consumption_date is the value kept.
					recode.setMdata(itemjson.getString("ts"));
					recode.setM_id(itemjson.getString("_id"));
					//图片对象
					String imgs = itemjson.getJSONArray("img_list").toString();
					recode.setImgs(imgs);
					recode.setMimg_array(MygetArraytool.getimgArray(imgs));
					
					recode.setMjiner(itemjson.getString("consumption_amount"));
					recode.setMmiaoshu(itemjson.getString("consumption_description"));
					recode.setMdata(itemjson.getString("consumption_date"));
					recode.setMtype(itemjson.getString("consumption_type"));
					recode.setM_status(itemjson.getString("consumption_status"));
					recode.setMemployee_id(itemjson.getString("employee_id"));
					recode.setMts(itemjson.getString("ts"));
					recode.setMcreate_time(itemjson.getString("create_time"));
					// A missing key in any item throws JSONException out of the loop. The rows
					// parsed before that item stay in mdata and the rest are dropped.
					mdata.add(recode);
					}
			}				
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		}
	
	class Mycallback implements getDataCallBack{

		@Override
		public void succcess(String res) {
			// If the response is not valid JSON, the exception is only printed and the list stays
			// unchanged.
			String str=new String(res);
			
			try {
				JSONObject json=new JSONObject(str);
				parserJson(json);
				madpter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void fail(String error) {
			
		}
	}
	/**
	 *删除返回接口
	 */
	class Mydeleback implements getDataCallBack{
		/**
		 * Index of the row to delete, fixed when the delete was confirmed.
		 */
		private int mposition=0;
		public Mydeleback(int position) {
			mposition=position;
		}
		@Override
		public void succcess(String res) {
			// A deleted row that was selected is taken out of the total by reparsing the label.
			// For example, "￥30.00" with substring(1) gives 30.00; subtracting a row of 10 gives
			// mcunt 20, which is shown through reserveTaysteDecimal.
			if (mdata.get(mposition).isIsselect()) {
				mitem--;
				float number=Float.parseFloat(mdata.get(mposition).getMjiner());
				float totalNumber=Float.parseFloat(mjineheji.getText().toString().substring(1));
				mcunt=totalNumber-number;
				mjineheji.setText("￥"+MathUtils.reserveTaysteDecimal(mcunt));
			}
			mdata.remove(mposition);
			Toast.makeText(ReimbursementActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			// The icon only changes when every remaining row is selected. It shows selected if
			// rows remain, and unselected once the list is empty.
			if (mitem==mdata.size()) {
				if (mitem>0) {
					mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
					flog=true;
				}else {
					mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
					flog=false;
				}
			}
			madpter.notifyDataSetChanged();
		
		}

		@Override
		public void fail(String error) {
			Toast.makeText(ReimbursementActivity.this, "删除失败", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * item 点击事件
	 */
	
	private boolean flog;
	/**
	 * Note field from the latest showDailog. onActivityResult reads it for ITEM_SONG, so the
	 * dialog must have been shown before the contact picker returns.
	 */
	private EditText et_sketch;

	/**
	 * Adapter callback run after a row's selection changes. It rebuilds the count and total from
	 * the whole list instead of adjusting them, and the position argument is not used.
	 */
	class	Mychiked implements Mychikedinterface{
				@Override
			public void getData(List<ConsumptionRecor> data,int position) {
				float nmber=0;
				int item=0;
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).isIsselect()) {
						// Example: rows of 10.5 (selected) and 4 (unselected) give nmber 10.5 and
						// item 1. Since 1 differs from 2 rows, the icon shows unselected and flog
						// becomes false. An empty list gives 0 == 0, so flog becomes true.
						nmber+=Float.parseFloat(data.get(i).getMjiner())	;
						item++;
					}
				}
				mjineheji.setText("￥"+MathUtils.reserveTaysteDecimal(nmber));
				mcunt=nmber;
				if (item==data.size()) {
					mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
					flog=true;
				}else {
					mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
					flog=false;
				}
				mitem=item;
			}	
		}
	/**
	* 全选和反选
	*/
	private	void selectAll(){
		float number=0;
		// flog being true means every row was selected. Each deselection then decrements mitem
		// once per row, which brings it back to 0.
		if (flog) {
			mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
			for (int i = 0; i < mdata.size(); i++) {
				mdata.get(i).setIsselect(false);
				mitem--;
			}
			number=0;
			flog=false;
		}else if (mdata.size()!=0) {
			mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_yessele);
			mitem=0;
			for (int i = 0; i < mdata.size(); i++) {
				mdata.get(i).setIsselect(true);
				mitem++;
				number+=Float.parseFloat(mdata.get(i).getMjiner());
			}
			flog=true;
		}
		madpter.notifyDataSetChanged();
		mjineheji.setText("￥"+MathUtils.reserveTaysteDecimal(number));
		mcunt=number;
	}
	/**
	 * 保存送审
	 */
	private void saveSongShen(String res){
		// The note text passed in is not used here. zuHestr reads it later from et_sketch when the
		// picker returns.
		Intent intent=new Intent();
		intent.setClass(this, ContactsSelectorActivity.class);
		startActivityForResult(intent, ITEM_SONG);	
	}
	
	
	private void songShen(FriendMode mode ){
		final RequestParams parms=new RequestParams();
		// getPreferences uses a preference file private to this activity. The id was written there
		// by MysaveCallback just before this call.
		mresoutid=getPreferences(Activity.MODE_PRIVATE)
				.getString("id", "");
		// Even when the id is missing, the request is still sent, only without _id.
		if (mresoutid==null||mresoutid.equals("")) {
			showToast("返回的id有误");
		}else{
			parms.put("_id", mresoutid);
		}
		String jsonparm="";
		try {
			JSONArray array=new JSONArray();
			JSONObject cjson=new JSONObject();
			cjson.put("id", mode.getId());
			cjson.put("name", mode.getRealName());
			cjson.put("approve_id", "");
			array.put(cjson);
			// approvePath is a one-element array holding the chosen approver, for example
			// [{"id":…,"name":…,"approve_id":""}].
			jsonparm=array.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		parms.put("approvePath", jsonparm);
		
		HttpGetData.post(this, "mReim/sendToCheck", parms, "", new getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				
				try {
					JSONObject json=new JSONObject(res);
					// Only code "1" counts as success. That triggers the MY_BROADCAST, which any
					// registered receiver uses to reload, and then closes this screen. Any other
					// code does nothing visible.
					if (json.getString("code").equals("1")) {
						showToast("已送审");
						  Intent intent=new Intent("android.intent.action.MY_BROADCAST");
						  sendBroadcast(intent);
						finish();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String error) {
				showToast("送审失败");
				
			}
		});
		
	}
	/**
	 * 显示送审备注
	 */
	private void showDailog() {
		final Dialog dialog=new Dialog(this, R.style.DialogStyle);
		View view=LayoutInflater.from(this).
				inflate(R.layout.dialog_reimbursement, null);
		dialog.setContentView(view);
		et_sketch=(EditText) view.findViewById(R.id.dialog_et);
		
		TextView nav=(TextView) view.findViewById(R.id.quxiao_tv);
		nav.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView prive=(TextView) view.findViewById(R.id.textView1);
		prive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				// An empty note blocks submission. Otherwise the dialog closes and the contact
				// picker opens.
				if (et_sketch.getText().toString().equals("")) {
					Toast.makeText(ReimbursementActivity.this, "简述内容不能为空", Toast.LENGTH_LONG).show();
				}else {
				
					saveSongShen(et_sketch.getText().toString());
					dialog.dismiss();
				}
			
			}
		});
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	/**
	 * Builds the saveReimbursement payload: the amount, the ids of the selected rows in list
	 * order, the note, the current mresoutid (empty until a save has returned one) and an empty
	 * Subsidy array.
	 */
	public String zuHestr(String res){//生成json字符串
			JSONObject jsonprent=null;
			try {
			jsonprent=new JSONObject();
			// mcunt is set by Mychiked, selectAll and Mydeleback, so it equals the total shown at the bottom.
			jsonprent.put("amount", String.valueOf(mcunt));
			//生成code
			JSONArray arraycod=new JSONArray();
			List<String> list=new ArrayList<String>();
			for (int i = 0; i < mdata.size(); i++) {
				if (mdata.get(i).isIsselect()) {
					list.add(mdata.get(i).getM_id());
				}
			}
			for (int j = 0; j < list.size(); j++) {
				// put(j, …) fills indexes 0 to n-1 in order, giving the same array as appending.
				arraycod.put(j, list.get(j));
			}
				jsonprent.put("consumption_list", arraycod);
			jsonprent.put("reimburse_des", res);
			jsonprent.put("_id", mresoutid);
			JSONArray buzuarray=new JSONArray();
			jsonprent.put("Subsidy", buzuarray);
			} catch (Exception e) {
				Log.d("logcart", e.toString());
			}
			return (jsonprent.toString());	
	}
	/**
	 * 子页面返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ITEM_CODE:
			if (resultCode==RESULT_OK) {
				// A saved or changed record clears the list and reloads it. The select-all flag is
				// reset to match the new rows, which all arrive unselected.
				mdata.clear();
				Download();
				mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
				flog=false;
			}
			break;
		case ITEM_BUZU:
			if (resultCode==RESULT_OK) {
				mdata.clear();
				Download();
				mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
				flog=false;
			}
			break;
		case ITEM_SONG:
			if (resultCode==RESULT_OK) {
				RequestParams params=new RequestParams();
				// The save request goes out before mMode is replaced with the chosen contact.
				// MysaveCallback later passes mMode to songShen.
				params.put("data", zuHestr(et_sketch.getText().toString()));
				HttpGetData.post(this, "mReim/saveReimbursement", params, "正在 上传...",new MysaveCallback());
				mMode=(FriendMode) data.getSerializableExtra("mode");
			}
			break;
		}
	}
		
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.btn_right_img_reim:
			Intent	intentr = new Intent(this,ReimbursementSingleActivity.class);
			startActivity(intentr);
			break;
		case R.id.Reimbursement_addrecod_rlayout:
			Intent intent=new Intent();
			intent.putExtra("adtype", "add");
			intent.setClass(this, XiaofeiRecodeItemActivity.class);
			startActivityForResult(intent, ITEM_CODE);
			break;
		case R.id.Reimbursement_addbuzhu_rlayout:
			Intent intentb=new Intent(this,Buzhuactivity.class);
			intentb.putExtra("adtype", "add");
			startActivityForResult(intentb, ITEM_BUZU);
			break;
		case R.id.Reimbursement_nosele_iv:
			selectAll();
			break;
		case R.id.Reimbursement_songsh_tv:
			//判断是否程序已选择了金额
			String mCount=mjineheji.getText().toString();
			mCount=mCount.replace("￥","");
			float countf=Float.parseFloat(mCount);
		 	if ((mitem==0)&&(countf==0)) {
				Toast.makeText(this, "请选择报销单", Toast.LENGTH_LONG).show();
				return;
		 	}
			showDailog();
			break;
			
		}
	}
	
	/**
	 * Receives MY_BROADCAST, including the one songShen sends after a successful submission, and
	 * reloads the unsubmitted list from the server.
	 */
	private class Mybroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			mdata.clear();
			Download();
			mseleAll.setBackgroundResource(R.drawable.ic_reimbursement_nosele);
			flog=false;
			madpter.notifyDataSetChanged();
		}	
	}
	private class MysaveCallback implements getDataCallBack{
		
		@Override
		public void succcess(String res) {
			Intent intent=new Intent("android.intent.action.MY_BROADCAST");
			try {
				JSONObject obj=new JSONObject(res).getJSONObject("resultctx");
				// The _id returned by the save is kept in a field and in preferences. songShen
				// then reads it back from preferences to send the reimbursement for review.
				mresoutid=obj.getString("_id");
				Log.d("logcart", "........"+mresoutid);
				SharedPreferences pref=getPreferences(Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit=pref.edit();
				edit.putString("id", mresoutid);
				edit.commit();
				songShen(mMode);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		@Override
		public void fail(String error) {
			
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in initView, so the receiver does not outlive
		// the activity.
		unregisterReceiver(brodcast);
	}
	
	}
