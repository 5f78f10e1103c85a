/*
 * Shows one approval request (expense, attendance correction, leave or other) and lets the user
 * act on it. onCreate reads the intent extras, then either loads the record from one of three
 * server endpoints chosen by listType, or parses a leave record passed in the intent when listType
 * is "-1". Parsing fills per-type string fields, the flow list dataArr and the image URLs;
 * initData then copies them into views and picks which action panels show. Expense records wait
 * for a second request that fetches line items before rendering. Action buttons open dialogs, post
 * to the server using mDetailId, and on code "1" return an operaType result and finish.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.ShowView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.ExaBaoXDetailAdapter;
import com.sylazo.pub.adpter.ExamineFlowAdapter;
import com.sylazo.pub.adpter.StatusGridImgsAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.ExaBaoXDetails;
import com.sylazo.pub.ben.ExamineFlow;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.model.Leavemodel;
import com.sylazo.pub.widget.CircularImageView;
import com.sylazo.pub.widget.NoScrollListView;
import com.sylazo.pub.widget.WrapHeightGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values put in the "operaType" extra of the RESULT_OK intent, so the calling screen can tell
	 * which action ended this screen.
	 */
	public static final int OPERA_TYPE_REJECT = 100;
	public static final int OPERA_TYPE_CONSENT = 101;
	public static final int OPERA_TYPE_NEXT_EXAMINE = 102;
	public static final int OPERA_TYPE_HASTEN = 103;
	public static final int OPERA_TYPE_REVOCATION = 104;


	/**
	 * Record kinds returned by getType and switched on in initData and parserJson to choose which
	 * fields to read and which layout to show.
	 */
	public static final int EXA_EXPENSE = 1;
	public static final int EXA_ATTENDANCE = 2;
	public static final int EXA_LEAVE = 3;
	public static final int EXA_OTHER = 4;

	public static final int EXA_LIST = 1002;

	/**
	 * Request code for the contacts picker started by the forward button and matched in
	 * onActivityResult.
	 */
	public static final int CONTACTS_SELECTOR = 1001;

	/**
	 * Record id from the "id" intent extra, sent as the "id" parameter of the detail request.
	 */
	private String mId;

	private LinearLayout layou_operation, layout_reimburse, layout_unfold,
			layout_check, layout_leave, layout_else, layou_img,
			layou_finished;

	private Button btn_reject, btn_consent, btn_next_examine, btn_hasten, btn_revocation,btn_examine_unfold,btn_examine_hide;

	private View view_halving;

	private StatusGridImgsAdapter gvAdapter;

	private WrapHeightGridView gv_images;
	private CircularImageView iv_examine_img;

	private ImageButton mImgBtnBack;

	private TextView tvTitle, employee_name, examine_state;

	private TextView tv_reimburse1, tv_reimburse2, tv_reimburse3, tv_reimburse4;

	private TextView tv_check1, tv_check2, tv_check3, tv_check4, tv_check5;

	private TextView tv_leave1, tv_leave2, tv_leave3, tv_leave4, tv_leave5;

	private TextView tv_else1, tv_else2, tv_else3, tv_else4, tv_else5;
	
	private TextView tv_leave_day;
	
	private String mReimburse1, mReimburse2, mReimburse3, mReimburse4;

	private String mCheck1, mCheck2, mCheck3, mCheck4, mCheck5;

	private String mLeave1, mLeave2, mLeave3, mLeave4, mLeave5,mLeaveDay;

	private String mElse1, mElse2, mElse3, mElse4, mElse5;

	/**
	 * One of the EXA_ constants, from the "type" extra through getType.
	 */
	private int mType;

	/**
	 * Absolute image URLs built from the record's img_array; stays null when there are none, and
	 * initData then hides the image row.
	 */
	private ArrayList<String> imgURL;// 图片链接组

	/**
	 * From the "isExaMy" extra, default false; chooses between the operation panel and the
	 * finished panel in initData.
	 */
	private boolean isExaMy;
	/**
	 * Text typed into the remark dialog; sent with consent, reject and forward requests, so it
	 * holds the latest confirmed text.
	 */
	private String mRemark = "";
	/**
	 * Taken from "_id" of the parsed record, not from mId; every action request and the expense
	 * line-item request use it, so it stays null until parsing succeeds.
	 */
	private String mDetailId;//审批消息id
	/**
	 * Replaced in initViews by the "listType" extra; "1" and "2" pick other endpoints and JSON
	 * keys, and "-1" means the record comes from the intent.
	 */
	private String listType = "0";

	private NoScrollListView mlist,mBaoXList;
	private ExamineFlowAdapter mAdaper;
	private ExaBaoXDetailAdapter mBaoXAdaper;
	/**
	 * Approval flow shown by mlist: index 0 is always the applicant with status "-1", followed by
	 * one entry per approve_path element.
	 */
	private ArrayList<ExamineFlow> dataArr = new ArrayList<ExamineFlow>();
	/**
	 * Expense line items shown by mBaoXList, filled only by parserBaoxJson.
	 */
	private ArrayList<ExaBaoXDetails> dataBaoXArr = new ArrayList<ExaBaoXDetails>();
	private String mEmployeeName;
	private String employee_id;
	private String mExamineTime;
	private String mExamineState;
	private String current_approve_name;
	/**
	 * Id and name of the person picked in the contacts selector, sent as the forward target.
	 */
	private String mApproveName,mApproveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_examine_detail);
		// initViews must run first because it sets listType from the intent; the check below would
		// otherwise always see the default "0". A missing extra gives null, which is not "-1", so
		// the network path is taken.
		initViews();
		setListeners();
		if (!"-1".equals(listType)) {
			getData();
		}else{
			initLeaveData();
		}
		
	}

	/**
	 * Offline path: reads the Leavemodel from the "mode" extra and parses its JSON with AttanJson,
	 * so no request is made and the leave layout is shown only when mType is EXA_LEAVE.
	 */
	private void initLeaveData(){
		Leavemodel mode = (Leavemodel) getIntent().getSerializableExtra("mode");
		AttanJson(mode.getExcuseJson());
		initData();
		// The flow list adapter already holds dataArr, so only a refresh is needed after AttanJson
		// appended to it.
		mAdaper.notifyDataSetChanged();
	}
	/**
	 * Binds both list adapters to the shared lists that the parsers later append to, and reads
	 * listType, id, type and isExaMy from the intent extras before any data is loaded.
	 */
	private void initViews() {
		mAdaper = new ExamineFlowAdapter(this, dataArr);
		mlist = (NoScrollListView) findViewById(R.id.list_examine_flow);
		mlist.setAdapter(mAdaper);
		mBaoXAdaper = new ExaBaoXDetailAdapter(this, dataBaoXArr);
		mBaoXList = (NoScrollListView) findViewById(R.id.list_examine_baox);
		mBaoXList.setAdapter(mBaoXAdaper);
		listType = this.getIntent().getExtras().getString("listType");
		mId = this.getIntent().getExtras().getString("id");
		String type = this.getIntent().getExtras().getString("type");
		mType = getType(type);
		isExaMy = this.getIntent().getExtras().getBoolean("isExaMy", false);

		view_halving = findViewById(R.id.view_halving);
		iv_examine_img = (CircularImageView) findViewById(R.id.iv_examine_img);
		layou_img = (LinearLayout) findViewById(R.id.layou_img);
		gv_images = (WrapHeightGridView) findViewById(R.id.gv_images);
		mImgBtnBack = (ImageButton) findViewById(R.id.back_imbt);
		tvTitle = (TextView) findViewById(R.id.content_title);
		employee_name = (TextView) findViewById(R.id.employee_name1);
		examine_state = (TextView) findViewById(R.id.examine_state);
		layou_operation = (LinearLayout) findViewById(R.id.layou_operation);
		layou_finished = (LinearLayout) findViewById(R.id.layou_finished);
		btn_reject = (Button) findViewById(R.id.btn_reject);
		btn_consent = (Button) findViewById(R.id.btn_consent);
		btn_next_examine = (Button) findViewById(R.id.btn_next);
		btn_hasten = (Button) findViewById(R.id.btn_hasten);
		btn_revocation = (Button) findViewById(R.id.btn_revocation);
		btn_examine_unfold = (Button) findViewById(R.id.btn_examine_unfold);
		btn_examine_hide = (Button) findViewById(R.id.btn_examine_hide);
		layout_unfold = (LinearLayout) findViewById(R.id.layout_unfold);
		layout_reimburse = (LinearLayout) findViewById(R.id.layout_reimburse);
		layout_check = (LinearLayout) findViewById(R.id.layout_check);
		layout_leave = (LinearLayout) findViewById(R.id.layout_leave);
		layout_else = (LinearLayout) findViewById(R.id.layout_else);
		tv_reimburse1 = (TextView) findViewById(R.id.tv_reimburse1);
		tv_reimburse2 = (TextView) findViewById(R.id.tv_reimburse2);
		tv_reimburse3 = (TextView) findViewById(R.id.tv_reimburse3);
		tv_reimburse4 = (TextView) findViewById(R.id.tv_reimburse4);
		tv_check1 = (TextView) findViewById(R.id.tv_check1);
		tv_check2 = (TextView) findViewById(R.id.tv_check2);
		tv_check3 = (TextView) findViewById(R.id.tv_check3);
		tv_check4 = (TextView) findViewById(R.id.tv_check4);
		tv_check5 = (TextView) findViewById(R.id.tv_check5);
		tv_leave1 = (TextView) findViewById(R.id.tv_leave1);
		tv_leave2 = (TextView) findViewById(R.id.tv_leave2);
		tv_leave3 = (TextView) findViewById(R.id.tv_leave3);
		tv_leave4 = (TextView) findViewById(R.id.tv_leave4);
		tv_leave5 = (TextView) findViewById(R.id.tv_leave5);
		tv_leave_day = (TextView) findViewById(R.id.tv_leave_day);
		tv_else1 = (TextView) findViewById(R.id.tv_else1);
		tv_else2 = (TextView) findViewById(R.id.tv_else2);
		tv_else3 = (TextView) findViewById(R.id.tv_else3);
		tv_else4 = (TextView) findViewById(R.id.tv_else4);
		tv_else5 = (TextView) findViewById(R.id.tv_else5);
		tvTitle.setText(getString(R.string.title_exa_detail));
	}

	/**
	 * Renders the parsed fields; it runs once, after the last response or after AttanJson, because
	 * it reads everything the parsers set.
	 */
	private void initData() {
		
		// Skips the status label when no state or approver name was parsed, for example when the
		// request failed.
		if (mExamineState!=null&&!"".equals(mExamineState)&&current_approve_name!=null) {
			ShowView.ShowExaDetail(mContext, examine_state, mExamineState,current_approve_name);
		}
		employee_name.setText(mEmployeeName);
		// The avatar is fetched by appending the applicant's employee id to the image query
		// endpoint, the same URL scheme used for attached images.
		final String imgUrl = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+employee_id;
		ImageLoader.getInstance().displayImage(imgUrl, iv_examine_img,ImageUtils.DispOptions());

		if (isExaMy) {
			layou_operation.setVisibility(View.VISIBLE);
			layou_finished.setVisibility(View.GONE);
		} else {
			layou_finished.setVisibility(View.VISIBLE);
			layou_operation.setVisibility(View.GONE);
			
			// dataArr holds the applicant plus the flow steps, so a size above 2 means at least
			// two steps exist, and revocation is then hidden.
			if (dataArr.size()>2) {
				btn_revocation.setVisibility(View.GONE);
			}
		}
		// Any state other than "0", including a null state after a failed parse, hides both action
		// panels, overriding the isExaMy choice above.
		if (!"0".equals(mExamineState)) {
			layou_operation.setVisibility(View.GONE);
			layou_finished.setVisibility(View.GONE);
		}
		// Hidden by default and shown again only in the expense case, where it holds the line-item
		// toggle.
		layout_unfold.setVisibility(View.GONE);

		if (imgURL == null || imgURL.size() == 0) {
			layou_img.setVisibility(View.GONE);
		} else {
			layou_img.setVisibility(View.VISIBLE);
			gvAdapter = new StatusGridImgsAdapter(mContext, imgURL);
			gv_images.setAdapter(gvAdapter);
		}

		switch (mType) {
		case EXA_EXPENSE:
			tv_reimburse1.setText(mReimburse1);
			// The amount is formatted by MathUtils and prefixed with a yuan sign.
			tv_reimburse2.setText("¥ "+MathUtils.reserveTaysteDecimal(mReimburse2));
			tv_reimburse3.setText(mReimburse3);
			tv_reimburse4.setText(mReimburse4);
			layout_reimburse.setVisibility(View.VISIBLE);
			layout_unfold.setVisibility(View.VISIBLE);
			break;
		case EXA_ATTENDANCE:
			tv_check1.setText(mCheck1);
			tv_check2.setText(mCheck2);
			tv_check3.setText(mCheck3);
			tv_check4.setText(mCheck4);
			tv_check5.setText(mCheck5);
			layout_check.setVisibility(View.VISIBLE);
			break;
		case EXA_LEAVE:
			// excuse_type is 1-based while LeaveActivity.arrayFruit is 0-based: a value of "3"
			// shows arrayFruit[2]. A missing or non-numeric value fails in parseInt and leaves i
			// at 0, the first entry.
			int i = 0;
			try {
				i = Integer.parseInt(mLeave1);
				i = i - 1;
			} catch (Exception e) {
				
			}
			tv_leave1.setText(LeaveActivity.arrayFruit[i]);
			tv_leave2.setText(mLeave2);
			tv_leave3.setText(mLeave3);
			tv_leave4.setText(mLeave4);
			tv_leave5.setText(mLeave5);
			tv_leave_day.setText(mLeaveDay);
			layout_leave.setVisibility(View.VISIBLE);
			break;
		case EXA_OTHER:
			tv_else1.setText(mElse1);
			tv_else2.setText(mElse2);
			tv_else3.setText(mElse3);
			tv_else4.setText(mElse4);
			tv_else5.setText(mElse5);
			layout_else.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the server type string to an EXA_ constant; any unknown value, including null, falls
	 * back to EXA_OTHER.
	 */
	public static int getType(String type) {
		int reType = EXA_OTHER;
		if ("EXPENSE".equals(type)) {
			reType = EXA_EXPENSE;
		} else if ("ATTENDANCE".equals(type)) {
			reType = EXA_ATTENDANCE;
		} else if ("LEAVE".equals(type)) {
			reType = EXA_LEAVE;
		} else if ("OTHER".equals(type)) {
			reType = EXA_OTHER;
		}
		return reType;
	}

	private void setListeners() {
		mImgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the full-screen pager with the whole URL list and the tapped position as the start
		// index.
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", imgURL);
                intent.putExtra("image_index", position);
                mContext.startActivity(intent);
            }
        });
		btn_consent.setOnClickListener(this);
		btn_reject.setOnClickListener(this);
		btn_examine_unfold.setOnClickListener(this);
		btn_examine_hide.setOnClickListener(this);
		btn_next_examine.setOnClickListener(this);
		btn_hasten.setOnClickListener(this);
		btn_revocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unfold and hide swap with each other and toggle the line-item list and its divider
		// together, so only one of the two buttons shows at a time.
		case R.id.btn_examine_unfold:
			mBaoXList.setVisibility(View.VISIBLE);
			view_halving.setVisibility(View.VISIBLE);
			btn_examine_hide.setVisibility(View.VISIBLE);
			btn_examine_unfold.setVisibility(View.GONE);
			break;
		case R.id.btn_examine_hide:
			btn_examine_unfold.setVisibility(View.VISIBLE);
			mBaoXList.setVisibility(View.GONE);
			view_halving.setVisibility(View.GONE);
			btn_examine_hide.setVisibility(View.GONE);
			break;
		// Consent and reject share one remark dialog and one request method; the status passed
		// ("1" consent, "2" reject) is what tells them apart.
		case R.id.btn_consent:
			ShowAlertView.showOvalDialog(mContext,
					getString(R.string.excuse_sketch_null), new ShowAlertView.OvalClickCallback() {

						@Override
						public void ovalClickOk(String edtStr) {
							mRemark = edtStr;
							postReject("1");
						}

					});
			
			break;
		// Forwarding is split in two steps: pick a contact here, then onActivityResult asks for a
		// remark and posts.
		case R.id.btn_next:
			Intent intent = new Intent();
			intent.setClass(this, ContactsSelectorActivity.class);
			startActivityForResult(intent, CONTACTS_SELECTOR);
			break;
		case R.id.btn_reject:
			ShowAlertView.showOvalDialog(mContext,
					getString(R.string.excuse_sketch_null), new ShowAlertView.OvalClickCallback() {

						@Override
						public void ovalClickOk(String edtStr) {
							mRemark = edtStr;
							postReject("2");
						}

					});

			break;
		case R.id.btn_hasten:
			ShowAlertView.showOkAndNegative(mContext, "是否催办？",
					new ShowAlertView.ClickCallback() {

				@Override
				public void clickOk() {
					postHasten();
				}
			});

			break;
		case R.id.btn_revocation:
			ShowAlertView.showOkAndNegative(mContext, "是否取消该审批申请？",
					new ShowAlertView.ClickCallback() {

				@Override
				public void clickOk() {
					postRevocation();
				}
			});

			break;
		default:
			break;
		}
		// Logs mRemark on every click; the dialog callbacks change it only when the user confirms.
		showLog(mRemark);
	}
	
	/**
	 * Posts the new status and remark for mDetailId. Only code "1" leads to a result and finish,
	 * with OPERA_TYPE_REJECT for status "2" and OPERA_TYPE_CONSENT otherwise; other codes and
	 * network failures leave the screen open without a message.
	 */
	private void postReject(final String status) {
		RequestParams parms = new RequestParams();
		parms.put("approveId", mDetailId);
		parms.put("status", status);
		parms.put("remark", mRemark);
		HttpGetData.post(this, "mApproveMessage/updateStatusByApprove", parms, "请求中···",new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				try {
					JSONObject json = new JSONObject(res);
					if (json.getString("code").equals("1")) {
						if ("2".equals(status)) {
							showToast("驳回成功！");
							Intent intent = new Intent();
							intent.putExtra("operaType",OPERA_TYPE_REJECT);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast("同意成功！");
							Intent intent = new Intent();
							intent.putExtra("operaType",OPERA_TYPE_CONSENT);
							setResult(RESULT_OK, intent);
							finish();
						}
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

	/**
	 * Sends a reminder for mDetailId; on success it only shows a toast and keeps the screen open,
	 * and on any other code it shows the server's "msg" in an alert.
	 */
	private void postHasten() {
		RequestParams parms = new RequestParams();
		parms.put("approveId", mDetailId);
		HttpGetData.post(this, "mApproveMessage/reminderByApprove", parms, "请求中···",new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				try {
					JSONObject json = new JSONObject(res);
					if (json.getString("code").equals("1")) {
						showToast("催办成功！");
					} else {
						String msg = JsonUtils.getJSONString(json, "msg");
						ShowAlertView.Show(mContext, msg);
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
	
	/**
	 * Cancels the request for mDetailId; on code "1" it returns OPERA_TYPE_REVOCATION and closes.
	 */
	private void postRevocation() {
		RequestParams parms = new RequestParams();
		parms.put("approveId", mDetailId);
		HttpGetData.post(this, "mApproveMessage/cancelByApprove", parms, "请求中···",new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				try {
					JSONObject json = new JSONObject(res);
					if (json.getString("code").equals("1")) {
						showToast("取消成功！");
						Intent intent = new Intent();
						intent.putExtra("operaType",OPERA_TYPE_REVOCATION);
						setResult(RESULT_OK, intent);
						finish();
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
	
	/**
	 * Forwards the request to the contact picked in onActivityResult, sending the target as a JSON
	 * string from strToJson together with the remark.
	 */
	private void postNextExamine() {
		RequestParams parms = new RequestParams();
		parms.put("approveId", mDetailId);
		parms.put("approve", strToJson(mApproveId,mApproveName));
		parms.put("remark", mRemark);
		HttpGetData.post(this, "mApproveMessage/transmitByApprove", parms, "请求中···",new HttpGetData.getDataCallBack() {
			
			@Override
			public void succcess(String res) {
				try {
					JSONObject json = new JSONObject(res);
					if (json.getString("code").equals("1")) {
						showToast("转审成功！");
						Intent intent = new Intent();
						intent.putExtra("operaType",OPERA_TYPE_NEXT_EXAMINE);
						setResult(RESULT_OK, intent);
						finish();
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
	
	/**
	 * Builds a JSON object string with "id" and "name"; for example ("7", "Li") gives
	 * {"id":"7","name":"Li"}. With Android's JSONObject a null value removes the key, so a null
	 * name leaves only "id".
	 */
	public static String strToJson(String mApproveId, String mApproveName) {
		JSONObject jsonPrent = null;
		try {
			jsonPrent = new JSONObject();

			jsonPrent.put("id", mApproveId);
			jsonPrent.put("name", mApproveName);

		} catch (Exception e) {
			Log.d("logcart", e.toString());
		}
		return String.valueOf(jsonPrent);

	}

	/**
	 * listType "1" loads a reimbursement detail, "2" a sign-in supplement, and any other value the
	 * approval message; parserJson must read the matching key.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("id", mId);
		String URL;
		if ("1".equals(listType)) {
			URL = "mReim/getReimburseDetail";
		}else if ("2".equals(listType)) {
			URL = "mSignInSupply/getById";
		}else {
			URL = "mApproveMessage/getApprove";
		}
		HttpGetData.post(this, URL,params, "正在加载···", new Mycallback());
	}

	/**
	 * Reads the record under resultctx, chooses which per-type fields to fill by mType, then
	 * appends the applicant and flow steps to dataArr and builds imgURL. Any JSONException stops
	 * parsing where it occurs and leaves later fields unset.
	 */
	private void parserJson(JSONObject json) {
		try {
			JSONObject jsonn = json.getJSONObject("resultctx");
			// Enters if any of the three keys exists, but the key actually read depends on
			// listType, so if that key is missing getJSONObject throws and nothing is parsed.
			if (jsonn.has("approve")|jsonn.has("detail")|jsonn.has("data")) {
				JSONObject approveObj;
				if ("1".equals(listType)) {
					approveObj = jsonn.getJSONObject("detail");
				} else if ("2".equals(listType)) {
					approveObj = jsonn.getJSONObject("data");
				} else {
					approveObj = jsonn.getJSONObject("approve");
				}
				mDetailId = JsonUtils.getJSONString(approveObj, "_id");
				current_approve_name = JsonUtils.getJSONString(approveObj, "current_approve_name");
				// Each record kind stores the applicant id, name, time and state under different
				// keys, so these shared fields are set in every case.
				switch (mType) {
				case EXA_EXPENSE:
					mReimburse1 = JsonUtils.getJSONString(approveObj, "reimburse_des");
					mReimburse2 = JsonUtils.getJSONString(approveObj, "amount");
					mReimburse3 = JsonUtils.getJSONString(approveObj, "sendEmp_name");
					mReimburse4 = JsonUtils.getJSONString(approveObj, "ts");
					employee_id = JsonUtils.getJSONString(approveObj, "employee_id");
					mExamineTime = JsonUtils.getJSONString(approveObj, "create_time");
					mEmployeeName = JsonUtils.getJSONString(approveObj, "employee_name");
					mExamineState = JsonUtils.getJSONString(approveObj, "reimbursement_status");
					break;
				case EXA_ATTENDANCE:
					mCheck1 = JsonUtils.getJSONString(approveObj, "appealReason");
					mCheck2 = JsonUtils.getJSONString(approveObj, "startTime");
					mCheck3 = JsonUtils.getJSONString(approveObj, "offTime");
					mCheck4 = JsonUtils.getJSONString(approveObj, "address");
					mCheck5 = JsonUtils.getJSONString(approveObj, "ts");
					employee_id = JsonUtils.getJSONString(approveObj, "pk_employee");
					mExamineTime = JsonUtils.getJSONString(approveObj, "create_time");
					mEmployeeName = JsonUtils.getJSONString(approveObj, "employee_name");
					mExamineState = JsonUtils.getJSONString(approveObj, "status");
					break;
				case EXA_LEAVE:
					mLeave1 = JsonUtils.getJSONString(approveObj, "excuse_type");
					mLeave2 = JsonUtils.getJSONString(approveObj, "excuse_start_date");
					mLeave3 = JsonUtils.getJSONString(approveObj, "excuse_end_date");
					mLeave4 = JsonUtils.getJSONString(approveObj, "excuse_memo");
					mLeave5 = JsonUtils.getJSONString(approveObj, "sendTo_employee_name");
					mLeaveDay = JsonUtils.getJSONString(approveObj, "excuse_duration");
					employee_id = JsonUtils.getJSONString(approveObj, "pk_create");
					mExamineTime = JsonUtils.getJSONString(approveObj, "ts");
					mEmployeeName = JsonUtils.getJSONString(approveObj, "create_name");
					mExamineState = JsonUtils.getJSONString(approveObj, "check_status");
					break;
				case EXA_OTHER:
					mElse1 = JsonUtils.getJSONString(approveObj, "title");
					mElse2 = JsonUtils.getJSONString(approveObj, "approve_des");
					mElse3 = JsonUtils.getJSONString(approveObj, "approve_name");
					mElse4 = JsonUtils.getJSONString(approveObj, "create_time");
					mElse5 = JsonUtils.getJSONString(approveObj, "ts");
					employee_id = JsonUtils.getJSONString(approveObj, "pk_creator");
					mExamineTime = JsonUtils.getJSONString(approveObj, "create_time");
					mEmployeeName = JsonUtils.getJSONString(approveObj, "creator_name");
					mExamineState = JsonUtils.getJSONString(approveObj, "status");
					break;
				default:
					break;
				}
				// The applicant is added as the first flow entry, status "-1", before the approval
				// steps, which is why initData counts it in dataArr.size().
				ExamineFlow model = new ExamineFlow();
				model.setName(mEmployeeName);
				model.setId(employee_id);
				model.setStatus("-1");
				model.setReceive_time(mExamineTime);
				dataArr.add(model);
				
				// Each path element becomes one flow entry in server order; a missing approve_path
				// leaves only the applicant entry.
				if (approveObj.has("approve_path")) {
					JSONArray approveArray = approveObj.getJSONArray("approve_path");
					for (int i = 0; i < approveArray.length(); i++) {
						ExamineFlow modelFlow = new ExamineFlow();
						JSONObject itemObj = approveArray.getJSONObject(i);
						modelFlow.setId(JsonUtils.getJSONString(itemObj, "id"));
						modelFlow.setCreate_remark(JsonUtils.getJSONString(itemObj, "create_remark"));
						modelFlow.setStatus(JsonUtils.getJSONString(itemObj, "status"));
						modelFlow.setRemark(JsonUtils.getJSONString(itemObj, "remark"));
						modelFlow.setStatus(JsonUtils.getJSONString(itemObj, "status"));
						modelFlow.setApprove_time(JsonUtils.getJSONString(itemObj, "approve_time"));
						modelFlow.setName(JsonUtils.getJSONString(itemObj, "name"));
						modelFlow.setMessage_id(JsonUtils.getJSONString(itemObj, "message_id"));
						modelFlow.setReceive_time(JsonUtils.getJSONString(itemObj, "receive_time"));
						modelFlow.setApprove_id(JsonUtils.getJSONString(itemObj, "approve_id"));
						modelFlow.setTs(JsonUtils.getJSONString(itemObj, "ts"));
						dataArr.add(modelFlow);
					}
				}
				
				if (approveObj.has("img_array")) {
					JSONArray imgArray = JsonUtils.getJsonArray(approveObj, "img_array");
					if (imgArray != null && !"".equals(imgArray)) {
						imgURL = new ArrayList<String>();
						for (int j = 0; j < imgArray.length(); j++) {
							String url = imgArray.getString(j);
							// Each image id becomes a full URL by appending it to the image query
							// endpoint.
							url = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+ url.toString();
							imgURL.add(url);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as parserJson for a leave record, but taking the record object directly instead
	 * of resultctx, and reading the leave fields whatever mType is.
	 */
	private void AttanJson(String res) {
		try {
			JSONObject approveObj = new JSONObject(res);
			mDetailId = JsonUtils.getJSONString(approveObj, "_id");
			current_approve_name = JsonUtils.getJSONString(approveObj, "current_approve_name");
			
				
					mLeave1 = JsonUtils.getJSONString(approveObj, "excuse_type");
					mLeave2 = JsonUtils.getJSONString(approveObj, "excuse_start_date");
					mLeave3 = JsonUtils.getJSONString(approveObj, "excuse_end_date");
					mLeave4 = JsonUtils.getJSONString(approveObj, "excuse_memo");
					mLeave5 = JsonUtils.getJSONString(approveObj, "sendTo_employee_name");
					mLeaveDay = JsonUtils.getJSONString(approveObj, "excuse_duration");
					employee_id = JsonUtils.getJSONString(approveObj, "pk_create");
					mExamineTime = JsonUtils.getJSONString(approveObj, "ts");
					mEmployeeName = JsonUtils.getJSONString(approveObj, "create_name");
					mExamineState = JsonUtils.getJSONString(approveObj, "check_status");
					
				
			ExamineFlow model = new ExamineFlow();
			model.setName(mEmployeeName);
			model.setId(employee_id);
			model.setStatus("-1");
			model.setReceive_time(mExamineTime);
			dataArr.add(model);
			
			if (approveObj.has("approve_path")) {
				JSONArray approveArray = approveObj.getJSONArray("approve_path");
				for (int i = 0; i < approveArray.length(); i++) {
					ExamineFlow modelFlow = new ExamineFlow();
					JSONObject itemObj = approveArray.getJSONObject(i);
					modelFlow.setId(JsonUtils.getJSONString(itemObj, "id"));
					modelFlow.setCreate_remark(JsonUtils.getJSONString(itemObj, "create_remark"));
					modelFlow.setStatus(JsonUtils.getJSONString(itemObj, "status"));
					modelFlow.setRemark(JsonUtils.getJSONString(itemObj, "remark"));
					modelFlow.setStatus(JsonUtils.getJSONString(itemObj, "status"));
					modelFlow.setApprove_time(JsonUtils.getJSONString(itemObj, "approve_time"));
					modelFlow.setName(JsonUtils.getJSONString(itemObj, "name"));
					modelFlow.setMessage_id(JsonUtils.getJSONString(itemObj, "message_id"));
					modelFlow.setReceive_time(JsonUtils.getJSONString(itemObj, "receive_time"));
					modelFlow.setApprove_id(JsonUtils.getJSONString(itemObj, "approve_id"));
					modelFlow.setTs(JsonUtils.getJSONString(itemObj, "ts"));
					dataArr.add(modelFlow);
				}
			}
			
			if (approveObj.has("img_array")) {
				JSONArray imgArray = JsonUtils.getJsonArray(approveObj, "img_array");
				if (imgArray != null && !"".equals(imgArray)) {
					imgURL = new ArrayList<String>();
					for (int j = 0; j < imgArray.length(); j++) {
						String url = imgArray.getString(j);
						url = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+ url.toString();
						imgURL.add(url);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the detail response. Rendering follows whether parsing worked or not, so the screen
	 * always leaves its loading state.
	 */
	private class Mycallback implements HttpGetData.getDataCallBack{
		@Override
		public void succcess(String res) {
			try {
				JSONObject json = new JSONObject(res);
				if (json.getString("code").equals("1")) {
					parserJson(json);
				}else {
					String msg = JsonUtils.getJSONString(json, "msg");
					// A code other than "1" shows the server's message, then rendering still runs
					// with unset fields.
					showToast(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 1 is EXA_EXPENSE: expense records need the line items first, so rendering moves to
			// BaoxMycallback after the second request.
			if (mType==1) {
				getBaoxData();
			}else {
				initData();
				mBaoXAdaper.notifyDataSetChanged();
				mAdaper.notifyDataSetChanged();
			}
		}

		@Override
		public void fail(String error) {
			showToast("请稍后再试！");
		}
	}
	
	/**
	 * Requests the reimbursement detail again using mDetailId parsed from the first response, not
	 * mId; it is called only after that response is handled.
	 */
	private void getBaoxData() {
		RequestParams params = new RequestParams();
		params.put("id", mDetailId);
		HttpGetData.post(this, "mReim/getReimburseDetail",params, "正在加载···", new BaoxMycallback());
	}
	/**
	 * Fills line items, then renders the whole screen; this is the only place initData runs for
	 * expense records.
	 */
	private class BaoxMycallback implements HttpGetData.getDataCallBack{
		@Override
		public void succcess(String res) {
			try {
				JSONObject json = new JSONObject(res);
				if (json.getString("code").equals("1")) {
					parserBaoxJson(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initData();
			mBaoXAdaper.notifyDataSetChanged();
			mAdaper.notifyDataSetChanged();
		}

		@Override
		public void fail(String error) {
			showToast("请稍后再试！");
		}
	}
	
	/**
	 * Turns each consumptionDetail element into an ExaBaoXDetails with its own image URL list
	 * built the same way as imgURL; items without img_list keep no image list.
	 */
	private void parserBaoxJson(JSONObject json) {
		try {
			JSONObject jsonn = json.getJSONObject("resultctx");
			if (jsonn.has("detail")) {
				JSONObject detailObj = jsonn.getJSONObject("detail");
				if (detailObj.has("consumptionDetail")) {
					JSONArray consArray = detailObj.getJSONArray("consumptionDetail");
					for (int i = 0; i < consArray.length(); i++) {
						ExaBaoXDetails modelBaoX = new ExaBaoXDetails();
						JSONObject itemObj = consArray.getJSONObject(i);
						modelBaoX.setConsumption_type(JsonUtils.getJSONString(itemObj, "consumption_type"));
						modelBaoX.setConsumption_amount(JsonUtils.getJSONString(itemObj, "consumption_amount"));
						modelBaoX.setConsumption_date(JsonUtils.getJSONString(itemObj, "consumption_date"));
						modelBaoX.setConsumption_description(JsonUtils.getJSONString(itemObj, "consumption_description"));
						JSONArray imgArray = JsonUtils.getJsonArray(itemObj, "img_list");
						if (imgArray != null && !"".equals(imgArray)) {
							ArrayList<String> imgURL = new ArrayList<String>();
							for (int j = 0; j < imgArray.length(); j++) {
								String url = imgArray.getString(j);
								url = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+ url.toString();
								imgURL.add(url);
							}
							modelBaoX.setTopic_img(imgURL);
						}
						dataBaoXArr.add(modelBaoX);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the contact picker: a non-empty picked id leads to the remark dialog, and confirming
	 * it calls postNextExamine with that contact as target.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CONTACTS_SELECTOR:
			// A cancelled picker returns without RESULT_OK, so the forward target stays unchanged
			// and nothing is posted.
			if(resultCode == RESULT_OK){
				FriendMode mode = (FriendMode) data.getSerializableExtra("mode");
				mApproveId = mode.getId();
				mApproveName = mode.getRealName();
				if (mApproveId!=null&&!"".equals(mApproveId)) {
					ShowAlertView.showOvalDialog(mContext,
							getString(R.string.excuse_sketch_null), new ShowAlertView.OvalClickCallback() {

								@Override
								public void ovalClickOk(String edtStr) {
									mRemark = edtStr;
									postNextExamine();
								}

							});
				}
				
			}
			break;

		default:
			break;
		}
	}
}
