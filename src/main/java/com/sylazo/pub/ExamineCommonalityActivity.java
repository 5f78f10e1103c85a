/*
 * Builds a general approval request from a content text, a sketch text, images picked through
 * select_iv and one approver chosen in ContactsSelectorActivity. Sending takes two steps. saveData
 * uploads the images and texts through CommonalityUtils, and only when the reply's code is "1"
 * does it pass the returned _id to submitData. submitData then posts that id with the approver
 * array and closes the screen on success. The chosen approver is stored in SpUtils as one
 * comma-joined string, which initData reads back so the next form starts with the same approver.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.SpUtils;
import com.sylazo.pub.Utils.net.CommonalityUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.view.SYSelectImageView;
import com.sylazo.pub.widget.CircularImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用
 */
public class ExamineCommonalityActivity extends BaseActivity implements View.OnClickListener {

	private TextView titile,tv_approve_name;
	private ImageButton imgBtnBack;
	private Button btn_save;
	private SYSelectImageView select_iv;
	private ImageLoader imageLoader;
	
	/** 审批内容 */
	private EditText  edi_exa_content,edi_exa_sketch;
	/** 审核人 */
	private CircularImageView img_approve;
	/**
	 * Set to true when the picker is launched, so the next avatar tap clears the approver instead
	 * of opening the picker again. It is reset to false when the picker returns without RESULT_OK.
	 * An approver restored by initData leaves it false, so the first tap opens the picker.
	 */
	private boolean isLeaveContacts = false;
	private String mApproveId;//审核人ID
	private String mApproveName;//审核人name
	private ArrayList<String> imgPathArr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exa_commonality);
		initViews();
		setListeners();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible again, for example after the camera or the
		// contact picker returns, so the image grid is redrawn.
		select_iv.updateUI();
	}
	
	private void initViews() {
		imageLoader = ImageLoader.getInstance();
		titile = (TextView) findViewById(R.id.content_title);
		titile.setText(getString(R.string.exa_commonality));
		imgBtnBack = (ImageButton) findViewById(R.id.back_imbt);
		edi_exa_content = (EditText) findViewById(R.id.edi_exa_content);
		edi_exa_sketch = (EditText) findViewById(R.id.edi_exa_sketch);
		btn_save = (Button) findViewById(R.id.btn_save);
		select_iv = (SYSelectImageView) findViewById(R.id.select_iv);
		img_approve = (CircularImageView) findViewById(R.id.img_approve);
		tv_approve_name = (TextView) findViewById(R.id.tv_approve_name);
	}

	/**自动填充上次审核人*/
	private void initData() {
		String info = SpUtils.getCommonalityApproveInfo(mContext, "koken_id", "");
		//判断info是否为空
		 if(!TextUtils.isEmpty(info)){
			 //如果info有值，截断相应的字符
			 String[] strs = info.split(",");
			 // The stored string is written in onActivityResult as "id,name,imageUrl", so the
			 // split gives the id at index 0, the name at 1 and the image URL at 2.
			 imageLoader.displayImage(strs[2],img_approve, ImageUtils.DispOptions());
			 tv_approve_name.setText(strs[1]);
			 mApproveId = strs[0];
			 mApproveName = strs[1];
		 }
	}

	private void setListeners() {
		img_approve.setOnClickListener(this);
		imgBtnBack.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.btn_save:
			String content = edi_exa_content.getText().toString();
			String sketch = edi_exa_sketch.getText().toString();
			imgPathArr = select_iv.getImageArr();
			// Only the content and the approver id are required; the sketch and the image list may
			// be empty.
			if (validateInfo(content, mApproveId)) {
				saveData(content,sketch);
			}
			break;
		case R.id.img_approve:
			if (isLeaveContacts) {// 取消操作
				mApproveId = "";
				mApproveName = "";
				img_approve.setImageResource(R.drawable.ic_leave_addbutton_bg);
				tv_approve_name.setText(mApproveName);
				isLeaveContacts = false;
			} else {// 选择审核人操作
				Intent intent = new Intent();
				intent.setClass(this, ContactsSelectorActivity.class);
				startActivityForResult(intent, 1001);
				isLeaveContacts = true;
			}
		}
	}

	//第一步：保存到草稿
	private void saveData(String content,String sketch) {
		CommonalityUtils.saveCommonalityFile(this, "mOtherExamine/save", imgPathArr, content, sketch, new CommonalityUtils.MycallBack() {
			
			@Override
			public void sendCallback(String res) {
				try {
					JSONObject jsonObject = new JSONObject(res);
					// A reply of code "1" carries the draft's _id inside resultctx, and that id is
					// what ties the submit call below to this draft. Any other code shows the
					// server's msg. A reply that is not JSON is only logged.
					if(jsonObject.optString("code").equals("1")){//保存草稿成功
						//保存草稿成功,返回里面的_id
						JSONObject json = jsonObject.optJSONObject("resultctx");
						String id = JsonUtils.getJSONString(json, "_id");
						submitData(id);
					}else {
						String msg = JsonUtils.getJSONString(jsonObject, "msg");
						ShowAlertView.Show(mContext,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	
	}

	//第二步：提交审批
	    private void submitData(String id) {
	    	RequestParams params = new RequestParams();
	    	params.put("id", id);
	    	// approvePath is the JSON array from zuHestr, holding the single chosen approver.
	    	params.put("approvePath", zuHestr());
	    	HttpGetData.post(this, Config.URL_APPROVE_OTHER_SUBMIT, params, "提交", new HttpGetData.getDataCallBack() {
				
				@Override
				public void succcess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.optString("code").equals("1")){//提交成功
							showToast(getResources().getString(R.string.submit_success));
							finish();
						}else {
							String msg = JsonUtils.getJSONString(jsonObject, "msg");
							ShowAlertView.Show(mContext,msg);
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
	    
	private boolean validateInfo(String content,String mApproveId) {
		boolean qualified = false;

		// Content is checked before the approver, so when both are missing the user sees only the
		// content message. A false result stops saveData from being called.
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.exa_content_null));
			return qualified;
		} else if (TextUtils.isEmpty(mApproveId)) {// 审批人id为空
			showToast(getString(R.string.leave_selector_null));
			return qualified;
		} else {
			qualified = true;
		}
		return qualified;
	}

	/**
	 * 返回String,重组提交数据
	 */
	public String sData(String content, String sketch) {
		// Packs content as title and sketch as approve_des into one JSON object string.
		JSONObject jsonprent = null;
		try {
			jsonprent = new JSONObject();
			jsonprent.put("title", content);
			jsonprent.put("approve_des", sketch);
		} catch (Exception e) {
			Log.d("logcart", e.toString());
		}
		return jsonprent.toString();
	}

	/**
	 * Builds a one-element array such as [{"id":"42","name":"..."}]. org.json drops a key whose
	 * value is null, so a null name would leave only the id.
	 */
	public String zuHestr() {
		JSONArray buzuarray = null;
		try {
			buzuarray = new JSONArray();
			JSONObject jsonprent = new JSONObject();
			jsonprent.put("id", mApproveId);
			jsonprent.put("name", mApproveName);
			buzuarray.put(jsonprent);
		} catch (Exception e) {
			Log.d("logcart", e.toString());
		}
		return String.valueOf(buzuarray);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 1001 is the request code used when the avatar tap starts the contact picker.
		case 1001:
			if (resultCode == RESULT_OK) {
				FriendMode mode = (FriendMode) data.getSerializableExtra("mode");
				mApproveId = mode.getId();
				mApproveName = mode.getRealName();
				// Shows the default contact picture while the approver's picture loads
				// asynchronously from the server URL built from the id.
				img_approve.setImageResource(R.drawable.ic_contacts_default);
				imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=") + mApproveId, img_approve, ImageUtils.DispOptions());
				tv_approve_name.setText(mApproveName);
				// Stores the approver in the "id,name,url" layout that initData splits on commas.
				String str = mApproveId +","+ mApproveName +","+ HttpGetData.getAbsoluteUrl("file/queryImg?imgId=") + mApproveId;
				SpUtils.putCommonalityApproveInfo(mContext, "koken_id",str);
			} else {
				isLeaveContacts = false;
			}

			break;
		case 2293793:
			// Only RESULT_OK results under this request code are passed to select_iv; cancelled
			// results are ignored.
			if (resultCode == RESULT_OK) {
				select_iv.addPotoFromCanerm(data);
			}
			break;

		default:
			break;
		}
	}

}
