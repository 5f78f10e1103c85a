/*
 * Shows a contacts list in one of two modes, chosen by the "position" extra. In mode 0 it loads
 * organisation units from the server, then a unit's users on tap, or users matching a server-side
 * search. In mode 1 it loads the phone's contacts and filters them locally. Every loader appends
 * to the shared friendData list and pushes it to SortAdapter. With the "dudu" extra, taps toggle
 * people in PersonForMakeCall's shared selection for a call; with "isSelector", a tap returns the
 * chosen person as the activity result.
 */
package com.sylazo.pub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ContactsUtils;
import com.sylazo.pub.Utils.GetNumber;
import com.sylazo.pub.Utils.HandleMakeCallPerson;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.MsgAndCalllisenler;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.SortAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.db.RecectContact;
import com.sylazo.pub.tools.CharacterParser;
import com.sylazo.pub.tools.PinyinComparator;
import com.sylazo.pub.view.HorizontalListView;
import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.view.SwipeMenuListView;
import com.sylazo.pub.widget.ClearEditText;
import com.sylazo.pub.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseActivity {
	private String mOrgOrDeptId="";
	private String mDeptId="";
	private ClearEditText mClearEditText;
	private ImageButton mImgBtnBack;
	private TextView tvTitle;

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private SwipeMenuListView sortListView;
	/**
	 * The list the adapter is built with and that all loaders append to; the item-click handler
	 * indexes it by row position.
	 */
	private List<FriendMode> friendData=new ArrayList<FriendMode>();
	private List<FriendMode> friendData2=new ArrayList<FriendMode>();
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private boolean isSelector;//是否是选择发送审批人
	/**
	 * Display mode from the "position" extra: 0 is the server organisation tree, 1 is phone
	 * contacts; any other value loads nothing.
	 */
	private int mPosition;

	private ImageView imageView_null;

	/**
	 * Call-selection mode: taps on people toggle them in PersonForMakeCall's lists instead of
	 * opening details.
	 */
	private boolean isDUDU;
	RelativeLayout rl_duduContent;
	private Button commitBtn;
	private HorizontalListView imgvi;
	/**
	 * When set, new picks also go to PersonForMakeCall's add list, and the confirm button only
	 * closes the screen.
	 */
	private boolean isAdd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		imgvi = (HorizontalListView) findViewById(R.id.activity_contacts_select_contast_gv);
		// Must be read before initViews, because SortAdapter is constructed there with this flag.
		isDUDU = getIntent().getBooleanExtra("dudu", false);
		isAdd = getIntent().getBooleanExtra("add", false);
		// initViews must run first: setListeners and initData use the views, mPosition and the
		// adapter it sets up.
		initViews();
		setListeners();
		initData();

	}
	/**
	 * Mode 0 starts an asynchronous root query and hides the letter bar and search box; mode 1
	 * fills the list synchronously and shows them. The text watcher also calls this after clearing
	 * friendData, to reload.
	 */
	private void initData() {
		switch (mPosition) {
		case 0:
			getHttpData(mOrgOrDeptId);
			sideBar.setVisibility(View.GONE);
			mClearEditText.setVisibility(View.GONE);
			break;
		case 1:
			GetNumber.getNumber(mContext);// 获取所有联系人电话
			// The contacts are appended, not replaced, so friendData must be empty beforehand or
			// rows would repeat.
			friendData.addAll(GetNumber.lists);
			adapter.updateListView(friendData);
			sideBar.setVisibility(View.VISIBLE);
			mClearEditText.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	
		// Runs each time the screen becomes visible again, e.g. back from MakeCallActivity, so the
		// strip is redrawn from the current shared lists. commitBtn is only assigned here.
		if (isDUDU) {
			rl_duduContent = (RelativeLayout) findViewById(R.id.activity_contacts_select_contast_rl);
			rl_duduContent.setVisibility(View.VISIBLE);
			commitBtn = (Button) findViewById(R.id.activity_contacts_select_comfir_btn);
			commitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// In add mode the picks are already stored in the shared lists, so confirming
					// just closes this screen.
					if (isAdd) {
						finish();
					}else{
						PersonForMakeCall.getInstance();
						ArrayList<FriendMode> arr = PersonForMakeCall.getSelectPersonArr();
						// A call needs at least one selected participant before MakeCallActivity
						// is opened.
						if (arr.size() == 0) {
							Toast.makeText(ContactsActivity.this,"请选择会议参与人", Toast.LENGTH_SHORT).show();
						} else {
							Intent callIntent = new Intent(ContactsActivity.this,MakeCallActivity.class);
							startActivity(callIntent);
						}
					}
				}
			});
			
			PersonForMakeCall.getInstance();
			ArrayList<FriendMode> arr = PersonForMakeCall.getSelectPersonArr();
			final ArrayList<FriendMode> addArr = PersonForMakeCall.getAddArr();
			// The strip shows only this session's additions in add mode, otherwise the whole
			// selection.
			if (isAdd) {
				HandleMakeCallPerson.handleImages(ContactsActivity.this, addArr, imgvi);	
			}else{
				HandleMakeCallPerson.handleImages(ContactsActivity.this, arr, imgvi);	
			}
			
			
		}
	}

	private void getData() {

		getHttpData(mOrgOrDeptId);
		getHttpUserByDeptData(mDeptId);

	}

	private void initViews() {
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		// Defaults to 0, the server mode, when the extra is absent.
		mPosition = getIntent().getIntExtra("position", 0);
		isSelector = getIntent().getBooleanExtra("isSelector", false);
		imageView_null=(ImageView) findViewById(R.id.imageView_null);
		mImgBtnBack=(ImageButton) findViewById(R.id.back_imbt);
        tvTitle=(TextView) findViewById(R.id.content_title);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (SwipeMenuListView) findViewById(R.id.country_lvcountry);
		mClearEditText=(ClearEditText) findViewById(R.id.filter_edit);
		sideBar.setTextView(dialog);
		// Hidden until initData enters mode 1.
		sideBar.setVisibility(View.GONE);
		mClearEditText.setVisibility(View.GONE);
       tvTitle.setText(getString(R.string.contacts_text));
		adapter = new SortAdapter(mContext, friendData,isDUDU);
		sortListView.setAdapter(adapter);
		
		// step 1. create a MenuCreator
				initSwipeMenu();
	}

	/**
	 * Each row gets two swipe items, and their order fixes the menu index: 0 is the message item,
	 * 1 is the call item, as read in onMenuItemClick.
	 */
	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "message" item
				SwipeMenuItem consentItem = new SwipeMenuItem(mContext);
				consentItem.setBackground(new ColorDrawable(Color
						.rgb(0xC9, 0xC9, 0xCE)));
				// set item width
				consentItem.setWidth(dp2px(80));
				consentItem.setIcon(R.drawable.ic_contacts_messge);

				// set item title fontsize
				consentItem.setTitleSize(18);
				// set item title font color
				consentItem.setTitleColor(0xFFFFFFFF);
				// add to menu
				menu.addMenuItem(consentItem);
				// create "call" item
				SwipeMenuItem rejectItem = new SwipeMenuItem(mContext);
				rejectItem
						.setBackground(new ColorDrawable(Color.rgb(0xF9, 63, 37)));
				// set item width
				rejectItem.setWidth(dp2px(80));
				// set a icon
				rejectItem.setIcon(R.drawable.ic_contacts_call);
				rejectItem.setTitleSize(18);
				rejectItem.setTitleColor(0xFFFFFFFF);
				menu.addMenuItem(rejectItem);
			}
		};
		// set creator
		sortListView.setMenuCreator(creator);
	}

	private void setListeners() {
		mImgBtnBack.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
			
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
		
		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				sortListView.setSelection(position);
			}
			
		}
	});
		// step 2. listener item click event
		sortListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,int index) {
				// 0 sends a message and 1 places a call; MsgAndCalllisenler receives this as its
				// type.
				int type = 0;
				String title = "";
				// The row as shown: after a local filter the adapter holds another list than friendData.
				FriendMode row = (FriendMode) adapter.getItem(position);
				String tel = row.getTel();
				switch (index) {
				case 0:
					type = 0;
					title = getResources().getString(R.string.send_msg);
					break;
				case 1:
					type = 1;
					title = getResources().getString(R.string.make_call);
					break;
				}
				showAlertView(type, tel, title,row);
			}
		});

		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				//该节点类型
				int nodeType=friendData.get(position).getNodeType();
				switch (nodeType) {
				case 1://如果是部门
					// getHttpUserByDeptData clears the list first, so the unit's users replace the
					// current rows.
					getHttpUserByDeptData(friendData.get(position).getDepartment_id());
					break;
				case 2://如果是人
				
					// In call-selection mode a tap only toggles the person; it never opens details
					// or returns a result.
					if (isDUDU) {
						FriendMode tempMode = friendData.get(position);
						addMakeCallPerson(tempMode);
						return;
					}
					
					if(isSelector){
						String auditorPersonId=friendData.get(position).getId(); //审批人ID
						String name=friendData.get(position).getRealName();
						String proposerPersonID=UserInforinstens.getuserInstens().getPersonID();
						final FriendMode tempMode = friendData.get(position);
						// The applicant cannot pick themself as the approver.
						if(proposerPersonID.equals(auditorPersonId)){
							showToast(getString(R.string.contact_selectort_toast));
						}else{
							//用户确认弹出框
							AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.this.mContext);
								builder.setTitle(getString(R.string.warm_toast));
								builder.setMessage(getString(R.string.is_send_to)+name+getString(R.string.approve_toast));
								builder.setPositiveButton(getString(R.string.yes_toast), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The approver is stored as a recent contact before the
										// result is returned.
										new RecectContact(getApplicationContext()).set(tempMode); // 最近联系人插库
										Intent intent = new Intent();
										Bundle bun = new Bundle();
										bun.putSerializable("mode",tempMode);
										intent.putExtras(bun);
										// The caller receives the chosen FriendMode under the
										// "mode" key.
										setResult(RESULT_OK, intent);
										finish();
									}
								});
								builder.setNegativeButton(getResources().getString(R.string.no_toast),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
											}
										});
								builder.show();
						}
					}else{//非选择审批人
					Intent intent=new Intent();
					intent.setClass(mContext, CantactsXiangqingActivity.class);
					String fid=friendData.get(position).getId();
				    intent.putExtra("id", fid);
				    startActivity(intent);
				    }
					break;
				case 3://最近联系人
					
					// Recent-contact rows are read through the adapter rather than friendData.
					FriendMode ffmode=(FriendMode) adapter.getItem(position);
					addMakeCallPerson(ffmode);
					break;

				default:
					break;
				}

			}
		});

		
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Clearing the box resets the list: mode 0 reissues the root query and mode 1
				// re-adds all phone contacts.
				if("".equals(s.toString())){
				
				friendData.clear();
				initData();
				}else{

					switch (mPosition) {
					case 0:
						// Mode 0 searches on the server; the rows go now and jsonPull appends the
						// matches when the response arrives.
						friendData.clear();
						getHttpClearData(s.toString());
						break;
				case 1:
					// Mode 1 filters locally and leaves friendData unchanged, so clearing the box
					// can restore it.
					filterData(s.toString());
					break;

				default:
					break;
				}
				
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
	
	}

	

	/**
	 * After the user confirms, sends the message or places the call, then stores the person as a
	 * recent contact.
	 */
	private void showAlertView(final int type, final String tel,final String title,final FriendMode mfmode) {
		ShowAlertView.showOkAndNegative(mContext, tel, title,
				new ShowAlertView.ClickCallback() {

					public void clickOk() {
						new MsgAndCalllisenler(mContext, type, tel).onClick();
						// Rows that are already recent contacts are not stored again.
						if (mfmode.getNodeType()==3) {
							return;
						}
						new RecectContact(getApplicationContext()).set(mfmode); // 最近联系人插库
						

					}
				});
	}

	private int dp2px(int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()));
	}

	// 进行根查询
	private void getHttpData(String orgOrDeptId) {
		// Each entry of resultctx.orgList becomes a unit row (node type 1) appended to friendData.
		// The adapter is refreshed even after a parse error, showing whatever was appended before
		// it.
		RequestParams parm = new RequestParams();
		parm.put("orgOrDeptId", orgOrDeptId);

		HttpGetData.post(mContext, "mCompany/findByComId", parm, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						String body = res;
						try {
							JSONObject json = new JSONObject(body);

							JSONObject parmentJson = json.getJSONObject("resultctx");
							if (parmentJson.has("orgList")) {
								JSONArray parmarray = parmentJson.getJSONArray("orgList");
								int size = parmarray.length();
								for (int i = 0; i < size; i++) {
									JSONObject cobj = parmarray.getJSONObject(i);

									FriendMode friend = new FriendMode();
									friend.setDepartment(JsonUtils.getJSONString(cobj, "orgName"));
									friend.setDepartment_id(JsonUtils.getJSONString(cobj, "_id"));
									friend.setDepartment_code(JsonUtils.getJSONString(cobj, "department_code"));
									friend.setDepartment_super(JsonUtils.getJSONString(cobj, "department_super"));
									friend.setPk_company(JsonUtils.getJSONString(cobj, "pk_company"));
									friend.setNodeType(1);
									friendData.add(friend);
								}
							}
							// Shows the empty-list image when nothing was added.
							onListNull();
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("logcart", "erro:" + e.toString());
						}
						adapter.updateListView(friendData);
					}

					@Override
					public void fail(String error) {

					}
				});

	}

	// 查询整个组织机构之下的用户
	private void getHttpUserByDeptData(String deptId) {
		// Cleared before the request, so the old rows disappear while the new ones load.
		friendData.clear();
		adapter.notifyDataSetChanged();
		RequestParams parm = new RequestParams();
		parm.put("id", deptId);
		// Requests the first page of at most 1000 users.
		parm.put("startline", 1);
		parm.put("count", 1000);
		HttpGetData.post(mContext, "/mCompany/listUserByOrgOrDept", parm, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						String body = res;
						try {
							JSONObject json = new JSONObject(body);
							jsonPull(json);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("logcart", "erro:" + e.toString());

						}
						// 排序
						Collections.sort(friendData, pinyinComparator);
						adapter.updateListView(friendData);
					}

					@Override
					public void fail(String error) {

					}
				});

	}

	//模糊查找
	private void getHttpClearData(String s) {

		RequestParams parm = new RequestParams();
		// Sent as the fuzzy-search text.
		parm.put("searchtext",s);

		HttpGetData.post(mContext, "mCompany/selectCompanyUsers", parm, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						String body = res;
						try {
							JSONObject json = new JSONObject(body);
							jsonPull(json);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("logcart", "erro:" + e.toString());

						}
						// 排序
						Collections.sort(friendData, pinyinComparator);
						adapter.updateListView(friendData);
					}

					@Override
					public void fail(String error) {

					}
				});

	}
	
	
	/**
	 * Turns each entry of resultctx.list into a person row (node type 2). Each row passes through
	 * ContactsUtils.characterParsers before being appended to friendData. If "list" is missing
	 * nothing is added; callers sort and refresh afterwards.
	 */
	protected void jsonPull(JSONObject json) {
		try {
			JSONObject parmentJson = json.getJSONObject("resultctx");
			if (parmentJson.has("list")) {
				JSONArray parmarray = parmentJson.getJSONArray("list");
				int size = parmarray.length();
				for (int i = 0; i < size; i++) {
					JSONObject cobj = parmarray.getJSONObject(i);

					FriendMode friend = new FriendMode();
					friend.setDepartment(JsonUtils.getJSONString(cobj, "department"));
					friend.setId(JsonUtils.getJSONString(cobj, "id"));
					friend.setRealName(JsonUtils.getJSONString(cobj, "realName"));
					friend.setTel(JsonUtils.getJSONString(cobj, "tel"));
					friend.setE_meal(JsonUtils.getJSONString(cobj, "e_mail"));
					friend.setEmployee_num(JsonUtils.getJSONString(cobj, "employee_num"));
					friend.setNodeType(2);
					// Rows already in the call selection, judged by FriendMode equality, are shown
					// as selected.
					if (isDUDU) {
						if (PersonForMakeCall.getSelectPersonArr().contains(friend)) {
							friend.setisSelect(true);
						}
					}
					friendData.add(new ContactsUtils(mContext).characterParsers(friend));
				}
			}
			onListNull();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the empty-list image by friendData's size, which is the loaded list, not a local
	 * filter result.
	 */
	private void onListNull() {
		if (friendData.size() == 0) {
			imageView_null.setVisibility(View.VISIBLE);
		} else {
			imageView_null.setVisibility(View.GONE);
		}

	}

	/**
	 * Toggles a person in the call selection and redraws the strip and the confirm count.
	 */
	private void addMakeCallPerson(FriendMode ffmode) {
		if (isDUDU) {
			PersonForMakeCall.getInstance();
			ArrayList<FriendMode> arr = PersonForMakeCall.getSelectPersonArr();
			final ArrayList<FriendMode> addArr = PersonForMakeCall.getAddArr();
			// Deselecting in add mode clears the flag only when the person is in addArr; removal
			// from the main selection happens in both modes.
			if (ffmode.getisSelect()) {
				if (isAdd) {
					if (addArr.contains(ffmode)) {
						addArr.remove(ffmode);
						ffmode.setisSelect(false);
					}
					if (arr.contains(ffmode)) {
						arr.remove(ffmode);	
					}
				}else{
					ffmode.setisSelect(false);
					if (arr.contains(ffmode)) {
						arr.remove(ffmode);	
					}
				}
	
			}else{
				// Selecting always adds to the main selection, and in add mode to addArr as well,
				// so addArr is kept inside arr.
				ffmode.setisSelect(true);
				arr.add(ffmode);
				if (isAdd) {
					addArr.add(ffmode);
				}
			}
			if (isAdd) {
				HandleMakeCallPerson.handleImages(ContactsActivity.this, addArr, imgvi);
				adapter.notifyDataSetChanged();
				// The count is the size of the full selection even in add mode, e.g. two earlier
				// picks plus one new give confirm(3).
				commitBtn.setText(getResources().getString(R.string.confirm)+ "(" + String.valueOf(arr.size())+ ")");
			}else{
				HandleMakeCallPerson.handleImages(ContactsActivity.this, arr, imgvi);
				adapter.notifyDataSetChanged();
				commitBtn.setText(getResources().getString(R.string.confirm)+ "(" + String.valueOf(arr.size())+ ")");
			}
		}
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// A person matches when their real name contains the text or when characterParser's
		// spelling of the name starts with it. An empty filter reuses friendData itself, so the
		// sort below then reorders friendData in place.
		List<FriendMode> filterDateList = new ArrayList<FriendMode>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = friendData;
		} else {
			filterDateList.clear();
			for (FriendMode sortModel : friendData) {
				String name = sortModel.getRealName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

}
