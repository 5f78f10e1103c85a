/*
 * Runs a multi-party conference call screen: members chosen elsewhere arrive through the
 * PersonForMakeCall singleton in onStart, are shown in a pull-to-refresh grid, and their phone
 * numbers, minus the current user's, are kept in PhoneArr. At creation the account identifier and
 * signing key are fetched, and the call button then toggles between startCall and stopCall
 * according to isOpenMeet. While a meeting is open, sessionid ties together status polling,
 * one-by-one additions and removals of members. Each started meeting may also be saved as a
 * history note in a local database.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.SHA;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MakeCallImageAdpter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.db.DaoMaster;
import com.sylazo.pub.db.DaoSession;
import com.sylazo.pub.db.Note;
import com.sylazo.pub.db.NoteDao;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 多方会话Activity
 * 
 */

@SuppressLint("NewApi")
public class MakeCallActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_title;
	private ImageButton imgBack;
	private LinearLayout ll_reminder;
	public static final int ADD_NEWCALL = 802;
	/**
	 * Read from the "recode" extra in onCreate; when false, startCall writes the member list to
	 * the history notes after a successful start.
	 */
	private boolean isRecode;// 为true时不保存通话历史

	/**
	 * The pull gesture only polls member states while a meeting is open; otherwise it just ends
	 * the refresh.
	 */
	private PullToRefreshGridView gv_callArr;// 被邀请成员

	private MakeCallImageAdpter adpter;// 适配器
	private DaoMaster histroy_daoMaster;
	private DaoSession histroy_daoSession;
	private NoteDao histroy_noteDao;

	private Cursor histroy_cursor;
	private SQLiteDatabase histroy_db;

	/**
	 * Replaced in onStart by the singleton's selection list, so every edit made here acts on that
	 * list object.
	 */
	private ArrayList<FriendMode> DataArr = new ArrayList<FriendMode>();
	/**
	 * Numbers sent to the server, rebuilt by initCallPhone after every change to DataArr so the
	 * two stay in step.
	 */
	private ArrayList<String> PhoneArr = new ArrayList<String>();

	private ImageButton imgBtn_CallPhone;
	private TextView txt_CallAction, txt_CallDescr;// 多方会话的内容及描述
	private Timestamp nousedate;// 当前时间
	/**
	 * Set only after a successful start and cleared after a successful stop; it decides what the
	 * call button, grid clicks and refresh do.
	 */
	private boolean isOpenMeet;
	private String sessionid;// 会话ID
	/**
	 * Numbers still to add in the current addition chain, with addTag as the index of the one
	 * being sent.
	 */
	private ArrayList<String> pArr;
	/**
	 * Maps each callee number to its call_state from the status poll; the same map is given to the
	 * adapter, so filling it and notifying the adapter updates the grid.
	 */
	private HashMap<String, String> statHasp = new HashMap<String, String>();

	private int addTag = 0;
	private ProgressDialog dialog;

	/**
	 * Conference endpoints for start, end, add and remove, all called through HttpGetData.get with
	 * sessionid once a meeting exists.
	 */
	public static final String START_CALL = "http://dudu.yonyoutelecom.cn/httpIntf/createConference.do";

	public static final String STOP_CALL = "http://dudu.yonyoutelecom.cn/httpIntf/endConference.do";
	public static final String ADD_CALL = "http://dudu.yonyoutelecom.cn/httpIntf/conferenceAdd.do";
	public static final String DELETE_CALL = "http://dudu.yonyoutelecom.cn/httpIntf/conferenceMinus.do";

	/**
	 * Both stay empty until getDUDUResgiterMes succeeds; startCall is sent with whatever values
	 * they hold at that moment.
	 */
	private String ACCOUT_IDENTIFY = "";// 多方会议账号标识
	private String KEY_TEMP = "";// 签名用密钥
	  
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_call);

		txt_title = (TextView) findViewById(R.id.content_title);
		txt_title.setText("多方会议");
		
		// The database and cursor must exist before any start can call addHistroyNote.
		initDaodb();
		imgBack = (ImageButton) findViewById(R.id.back_imbt);
		imgBack.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			isRecode = bundle.getBoolean("recode");
		}
		
		Log.e("步骤1","步骤1");
		// 配制GridView
		gv_callArr = (PullToRefreshGridView) findViewById(R.id.activity_make_call_gv);
		gv_callArr
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						Log.e("刷新数据","刷新了>>>>>>>>>>>>>>>>>>>>>");
						if(isOpenMeet){
							getMeetCallStatus();
						}else
						{
							gv_callArr.onRefreshComplete();
						}
					}
				});


		imgBtn_CallPhone = (ImageButton) findViewById(R.id.activity_make_call_imgbtn);
		imgBtn_CallPhone.setOnClickListener(this);

		txt_CallAction = (TextView) findViewById(R.id.activity_make_call_txt);
		txt_CallDescr = (TextView) findViewById(R.id.activity_make_call_descr);
		ll_reminder = (LinearLayout) findViewById(R.id.activity_make_call_ll);

		// 获取DUDU的注册信息
		getDUDUResgiterMes();
		
		gv_callArr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Positions past the last member open the contact selector in add mode, and the
				// pending add list is cleared so the next onStart sees only the new picks.
				if (position >= DataArr.size()) {
					Intent intent = new Intent(MakeCallActivity.this,
							ContactsSelectorActivity.class);
					intent.putExtra("dudu", true);
					intent.putExtra("add", true);
					startActivity(intent);
					PersonForMakeCall.getAddArr().clear();
				} else {
					final FriendMode mode = DataArr.get(position);

					String msg;
					// During a meeting, removal goes through the server and the grid changes only
					// after it succeeds; before a meeting, the member is dropped locally at once.
					if (isOpenMeet) {
						msg = "是否删除";
					} else {
						msg = "是否剔除";
					}
					
					ShowAlertView.showOkAndNegative(MakeCallActivity.this, msg
							+ mode.getRealName(),
							new ShowAlertView.ClickCallback() {
								@Override
								public void clickOk() {
									if (isOpenMeet) {
										deleteCall(mode.getTel(), position);
									} else {
										DataArr.remove(position);
										initCallPhone(DataArr);
										adpter.notifyDataSetChanged();
									}
								}
							});

				}
			}
		});
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Each return to the screen rebuilds the adapter from the shared selection, so people
		// picked in the selector show up without any result callback.
		DataArr = PersonForMakeCall.getInstance().getSelectPersonArr();
		adpter = new MakeCallImageAdpter(this, DataArr, statHasp);
		gv_callArr.setAdapter(adpter);
		initCallPhone(DataArr);

		// New picks are dialled in only when a meeting is already open, and addMakeCallPerson
		// copies them into pArr before the clear below empties the shared list.
		if (PersonForMakeCall.getAddArr().size() > 0 && isOpenMeet) {
			addMakeCallPerson();
		}
		PersonForMakeCall.getAddArr().clear();
	}

	@Override
	public void finish() {
		super.finish();
	}

	// 初始化历史浏览记录的DAO
	private void initDaodb() {
		DaoMaster.DevOpenHelper histroy_helper = new DaoMaster.DevOpenHelper(this,
				"sznotesdb", null);
		histroy_db = histroy_helper.getWritableDatabase();
		histroy_daoMaster = new DaoMaster(histroy_db);
		histroy_daoSession = histroy_daoMaster.newSession();
		histroy_noteDao = histroy_daoSession.getNoteDao();

		String histroy_textColumn = NoteDao.Properties.Text.columnName;
		// Rows are sorted by the note text using the locale's collation; the cursor is refreshed
		// after each insert and closed in onDestroy.
		String histroy_orderBy = histroy_textColumn + " COLLATE LOCALIZED ASC";
		histroy_cursor = histroy_db.query(histroy_noteDao.getTablename(),
				histroy_noteDao.getAllColumns(), null, null, null, null,
				histroy_orderBy);
	}

	private void addHistroyNote(String title, String json) {
		@SuppressWarnings("unused")
		DateFormat dataFormat = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM);
		// A null id lets the DAO assign one on insert; the date is the moment the note is saved.
		Note note = new Note(null, title, json, new Date());
		histroy_noteDao.insert(note);
		Log.d("DaoExample", "Inserted new note, ID: " + note.getId());
		// Stores the member list under its joined names; the DateFormat above is not used for it.
		histroy_cursor.requery();
	}

	private void getMeetCallStatus() {
		RequestParams params = new RequestParams();
		
		params.put("session_id", sessionid);
		HttpGetData.post(this, "dudu/getSessionMsg", params, "获取状态", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				Log.e("res+++++++++",res);
				UpdateMakeCall(res);
				// The refresh indicator is ended on both success and failure, so the pull gesture
				// never stays stuck.
				gv_callArr.onRefreshComplete();
			}

			@Override
			public void fail(String error) {
				gv_callArr.onRefreshComplete();
			}
		});
	}
	
	private void UpdateMakeCall(String res)
	{
		try {
			JSONObject jsonObjectres = new JSONObject(res);
			int code = JsonUtils.getJSONInt(jsonObjectres, "code");
			// Only code 1 carries data; later entries for the same callee overwrite earlier ones
			// in statHasp.
			if (code == 1) {
				JSONObject resultObj = JsonUtils.getJSONObject(jsonObjectres, "resultctx");
				JSONArray arr = JsonUtils.getJsonArray(resultObj, "data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject itemObj = arr.getJSONObject(i);
					statHasp.put(JsonUtils.getJSONString(itemObj, "callee"),JsonUtils.getJSONString(itemObj, "call_state"));
				}

			}
			// Runs even when code is not 1, redrawing the grid with the states it already holds.
			adpter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
 
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending additions are dropped so they are not dialled by a later screen.
		PersonForMakeCall.getInstance().getAddArr().clear();
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (histroy_cursor != null) {
			histroy_cursor.close();
		}
	}

	// 初始化电话号码
	private void initCallPhone(ArrayList<FriendMode> arr) {
		PhoneArr.clear();
		for (FriendMode mode : arr) {

			// The current user is matched by id and left out, since the caller is sent separately
			// as "caller" in startCall.
			if (!(mode.getId().equals(UserInforinstens.getuserInstens()
					.getPersonID()))) {
				PhoneArr.add(mode.getTel());
			}

		}
	}

	// 新增多方会话人员
	private void addMakeCallPerson() {
		ArrayList<FriendMode> addArr = PersonForMakeCall.getInstance()
				.getAddArr();
		// Only members other than the current user are dialled; if none are left, no request or
		// dialog is made.
		pArr = new ArrayList<String>();
		for (final FriendMode mode : addArr) {
			if (!(mode.getId().equals(UserInforinstens.getuserInstens()
					.getPersonID()))) {

				pArr.add(mode.getTel());
				Log.e("add new ", "-----------" + mode.getTel());
			}
		}

		if (pArr.isEmpty()) {
			return;
		}
		// 逐个添加，从新列表的第一个开始
		addTag = 0;
		addCall(pArr.get(0));
		dialog = new ProgressDialog(mContext);
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在添加会议参与人");
		dialog.show();
	}

	private void addCall(final String phoneNum) {
		Log.e("add new ", "-----------" + phoneNum);

		RequestParams params = new RequestParams();
		params.put("sessionid", sessionid);
		params.put("calledNbr",phoneNum);
		HttpGetData.get(this, ADD_CALL, params, "", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				try {
					JSONObject json = new JSONObject(res);
					if ((json.optString("result")).equals("0")) {
						Toast.makeText(MakeCallActivity.this, "成功了", Toast.LENGTH_LONG).show();
						
						// A non-"0" result, a JSON error or a network failure ends the chain, and
						// the numbers after it in pArr are not sent.
						addTag = addTag + 1;
						if (addTag < pArr.size()) {
							
							addCall(pArr.get(addTag));
						} else {
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						}
					} else {
						Log.e("失败了", "======================");
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();

					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}

			@Override
			public void fail(String error) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				ShowAlertView.Show(MakeCallActivity.this, error);
			}
		});

	}

	/**
	 * The position is the one clicked before the request, and on result "0" that entry is removed
	 * from DataArr and PhoneArr is rebuilt.
	 */
	private void deleteCall(String phoneNum, final int position) {

		RequestParams params = new RequestParams();

		params.put("sessionid", sessionid);
		params.put("calledNbr", phoneNum);

		HttpGetData.get(this, DELETE_CALL, params, "正在踢人...",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						Log.e("res", res);

						try {
							JSONObject jsonObject = new JSONObject(res);
							if ((jsonObject.optString("result")).equals("0")) {
								Toast.makeText(MakeCallActivity.this, "踢人成功了",
										Toast.LENGTH_LONG).show();
								DataArr.remove(position);
								initCallPhone(DataArr);

								adpter.notifyDataSetChanged();

							} else {

								// The server's "describe" text is shown as the error message.
								String describe = jsonObject.optString("describe");
								ShowAlertView.Show(MakeCallActivity.this,
										describe);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void fail(String error) {
						ShowAlertView.Show(MakeCallActivity.this, error);
					}
				});
	}

	/*****************************************************************************************************************/
	/***
	 * dudu云相关
	 *************/
	private void getDUDUResgiterMes() {
		RequestParams params = new RequestParams();
		// The company key from the signed-in user selects which conference account's details come
		// back.
		params.put("company_identifer", UserInforinstens.getuserInstens()
				.getCompanyPk());
		HttpGetData.post(this, "dudu/getDuduMsg", params,"正在发起会话...", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				try {
					JSONObject resJson = new JSONObject(res);
					int code = resJson.optInt("code");
					JSONObject resultctx = resJson.optJSONObject("resultctx");
					// On code 1 the account identifier and key are stored for startCall; an empty
					// identifier means no conference account, and the user is told so.
					if (code == 1) {
						JSONObject Data = resultctx.optJSONObject("data");
						ACCOUT_IDENTIFY = JsonUtils.getJSONString(Data,
								"account_identify");
						KEY_TEMP = JsonUtils.getJSONString(Data, "key_temp");
						
						Log.e(ACCOUT_IDENTIFY, ACCOUT_IDENTIFY);
						if ("".equals(ACCOUT_IDENTIFY)) {
							ShowAlertView.Show(MakeCallActivity.this,
									"未开通多方会议账号，请联系后台管理人员");
						}
					} else {
						String describe = resJson.optString("msg");
						ShowAlertView.Show(MakeCallActivity.this, describe);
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

	private void startCall(String accountIndetify, String keyTemp) {
		
		Date date = new Date();

		nousedate = new Timestamp(date.getTime());

		// Numbers are joined with commas, so ["A", "B"] becomes "A,B"; an empty PhoneArr sends an
		// empty string.
		String phones = "";
		Iterator<String> iterator = PhoneArr.iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			if (phones == "") {
				phones += element;
			} else {
				phones += "," + element;
			}
		}
		Log.e("phone:", phones);
		// The signature is SHA1 over identifier, key and the timestamp's string form, and that
		// same string is sent as "timestamp" so the server can compute the signature again.
		String sign = SHA
				.SHA1(accountIndetify + keyTemp + nousedate.toString());

		RequestParams params = new RequestParams();
		params.put("caller", UserInforinstens.getuserInstens().getTelNomber());
		params.put("phones", phones);
		params.put("account_identify", accountIndetify);
		params.put("userId", UserInforinstens.getuserInstens().getPersonID());
		params.put("timestamp", nousedate.toString());
		params.put("sign", sign);

		HttpGetData.get(this, START_CALL, params, "正在发起会话..",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							Log.e("多方会议", res);
							if ((jsonObject.optString("result")).equals("0")) {
								// The returned sessionId is what every later add, remove, poll and
								// stop request refers to.
								sessionid = jsonObject.optString("sessionId");
								isOpenMeet = true;

								imgBtn_CallPhone
										.setBackground(getResources()
												.getDrawable(
														R.drawable.btn_stopdail_selector));

								String temp = "";
								if (!isRecode) {
									// Every member, including the current user, goes into the
									// saved JSON with isSelect true, and their names joined by
									// commas become the note title.
									JSONArray ja = new JSONArray();
									for (FriendMode mode : DataArr) {
										JSONObject jb = new JSONObject();
										jb.put("id", mode.getId());
										jb.put("name", mode.getRealName());
										jb.put("tel", mode.getTel());
										jb.put("isSelect", true);
										ja.put(jb);

										if (!(temp.equals(""))) {
											temp += "," + mode.getRealName();
										} else {
											temp += mode.getRealName();
										}

									}

									addHistroyNote(temp, ja.toString());
								}

								RequestParams params = new RequestParams();
								params.put("session_id", sessionid);
								// The session id is also posted to the app's own backend; its
								// reply is not used.
								HttpGetData.post(MakeCallActivity.this,
										"dudu/getSession", params, "",
										new HttpGetData.getDataCallBack() {

											@Override
											public void succcess(String res) {
											}

											@Override
											public void fail(String error) {
											}
										});

								ll_reminder.setVisibility(View.VISIBLE);
								txt_CallDescr.setText("通话已开启,注意接听来电...");
								txt_CallAction.setText("结束");

							} else {
								String describe = jsonObject.optString("describe");
								ShowAlertView.Show(MakeCallActivity.this,
										describe);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void fail(String error) {
						Log.e("error", error);
						ShowAlertView.Show(MakeCallActivity.this, error);

					}
				});
	}

	private void stopCall() {
		// Builds the same comma-joined list as startCall and sends it as calledNbr along with the
		// session id.
		String phones = "";
		Iterator<String> iterator = PhoneArr.iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			if (phones == "") {
				phones += element;
			} else {
				phones += "," + element;
			}
		}
		RequestParams params = new RequestParams();
 
		params.put("sessionid", sessionid);
		params.put("calledNbr", phones);

		HttpGetData.get(this, STOP_CALL, params, "正在结束会话...",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						Log.e("res", res);
						try {
							JSONObject jsonObject = new JSONObject(res);
							if ((jsonObject.optString("result")).equals("0")) {
								// Only a "0" result returns the screen to the idle state;
								// sessionid keeps its old value until the next start.
								isOpenMeet = false;

								imgBtn_CallPhone
										.setBackground(getResources()
												.getDrawable(
														R.drawable.btn_startdail_selector));
								txt_CallAction.setText("发起");
								txt_CallDescr.setText("");

							} else {
								String describe = jsonObject.optString("describe");
								ShowAlertView.Show(MakeCallActivity.this,
										describe);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void fail(String error) {
						ShowAlertView.Show(MakeCallActivity.this, error);
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.activity_make_call_imgbtn:

			// One button starts or ends the meeting, chosen by isOpenMeet.
			if (isOpenMeet) {
				stopCall();
			} else {
				startCall(ACCOUT_IDENTIFY, KEY_TEMP);
			}

			break;

		default:
			break;
		}
	}

}
