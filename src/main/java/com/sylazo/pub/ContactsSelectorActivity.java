/*
 * Lets the user pick contacts, either as an approver or, when launched with the dudu extra, as
 * participants in a call. The list starts with three fixed group rows followed by the contacts
 * from ContactDB. Typing in the filter box replaces those rows with company users fetched from the
 * server and sorted by pinyin. In approver mode the chosen FriendMode goes back to the caller
 * through setResult, and results from ContactsActivity are forwarded the same way. In call mode
 * taps instead toggle people in the shared PersonForMakeCall lists and redraw the avatar strip and
 * count, and the confirm button either opens MakeCallActivity or, in add mode, just closes.
 */
package com.sylazo.pub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.HandleMakeCallPerson;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.SortAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.db.ContactDB;
import com.sylazo.pub.tools.CharacterParser;
import com.sylazo.pub.tools.PinyinComparator;
import com.sylazo.pub.view.HorizontalListView;
import com.sylazo.pub.widget.ClearEditText;
import com.sylazo.pub.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSelectorActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton mImgBtnBack;

	private TextView tvTitle;
	/**
	 * 显示选择的人数
	 */
	private Button commitBtn;

	private RelativeLayout rl_duduContent;

	/**
	 * Strip of avatars for the people already picked, redrawn by HandleMakeCallPerson from
	 * whichever shared list matches the current mode.
	 */
	private HorizontalListView imgvi;

	private ClearEditText mClearEditText;

	private ImageView ImgVi_rigth;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Backing list the adapter reads; row index in this list is the ListView position used by the
	 * click handler, so it and the adapter must stay in step.
	 */
	private List<FriendMode> friendData = new ArrayList<FriendMode>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;
	private ContactDB contDb;
	/**
	 * Request code for ContactsActivity; onActivityResult only forwards results carrying this
	 * code.
	 */
	public final static int CONTACTS_SELECTOR = 1;
	/**
	 * True selects call-participant mode (toggle selection, confirm button, add-person icon);
	 * false selects single approver mode.
	 */
	private boolean isDUDU;

	/**
	 * In call mode, marks a session that adds people to an existing selection, so newly picked
	 * people are also tracked in PersonForMakeCall's add list.
	 */
	private boolean isAdd;

	/**
	 * Incremented on every text change; each search request remembers the value it started with so
	 * that late responses from older searches can be dropped.
	 */
	private int searchSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before initViews because the adapter is built with isDUDU, and
		// initData runs last because it calls adapter.updateListView.
		setContentView(R.layout.activity_contacts);
		imgvi = (HorizontalListView) findViewById(R.id.activity_contacts_select_contast_gv);
		isDUDU = getIntent().getBooleanExtra("dudu", false);
		isAdd=getIntent().getBooleanExtra("add", false);
		if (isDUDU) {
			ImgVi_rigth = (ImageView) findViewById(R.id.app_title_right_imgBtn);
			ImgVi_rigth.setOnClickListener(this);
			ImgVi_rigth.setVisibility(View.VISIBLE);
			ImgVi_rigth.setImageResource(R.drawable.ic_add_persocall);
		}
		contDb = new ContactDB(mContext);

		initViews();
		setListeners();
		initData();
	}

	/**
	 * Appends, not replaces: callers must clear or seed friendData first, as initData does with
	 * the three group rows.
	 */
	private void getData() {
		List<FriendMode> temp = contDb.get();
		friendData.addAll(temp);
	}

	/**
	 * Rows 0, 1 and 2 are the company, phone and frequent-contact group rows with node type 0; the
	 * item click handler relies on these exact positions.
	 */
	private void initData() {
		FriendMode friend = new FriendMode();
		friend.setNodeType(0);
		friend.setRealName("公司通讯录");
		friendData.add(friend);
		FriendMode friend2 = new FriendMode();
		friend2.setNodeType(0);
		friend2.setRealName("手机通讯录");
		friendData.add(friend2);
		FriendMode friend3 = new FriendMode();
		friend3.setNodeType(0);
		friend3.setRealName("常用联系人");
		friendData.add(friend3);
		getData();
		adapter.updateListView(friendData);
	}

	/**
	 * 初始化资源
	 */
	private void initViews() {
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		mImgBtnBack = (ImageButton) findViewById(R.id.back_imbt);

		tvTitle = (TextView) findViewById(R.id.content_title);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sideBar.setTextView(dialog);
		// Hidden while the fixed group list is shown; onTextChanged makes it visible only while a
		// search term is present.
		sideBar.setVisibility(View.GONE);
		tvTitle.setText(getString(R.string.select_contacts));
		adapter = new SortAdapter(mContext, friendData, isDUDU);

		sortListView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 嘟嘟初始化
		if (isDUDU) {
			rl_duduContent = (RelativeLayout) findViewById(R.id.activity_contacts_select_contast_rl);
			rl_duduContent.setVisibility(View.VISIBLE);

			commitBtn = (Button) findViewById(R.id.activity_contacts_select_comfir_btn);
			commitBtn.setOnClickListener(this);

			PersonForMakeCall.getInstance();
			ArrayList<FriendMode> arr = PersonForMakeCall
					.getSelectPersonArr();
			ArrayList<FriendMode> addArr = PersonForMakeCall
					.getAddArr();
			if(isAdd){
				HandleMakeCallPerson.handleImages(this, addArr, imgvi);
			}else{
				HandleMakeCallPerson.handleImages(this, arr, imgvi);
			}
			
			
		}
	}

	// 设置监听
	private void setListeners() {
		mImgBtnBack.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row whose section matches the touched letter; -1 means no row
				// has that letter, so the list stays put.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = null;
				// Node type picks the behaviour: 0 is a group row, 3 is toggled via the adapter's
				// item, and any other type is a person row.
				final int nodeType = friendData.get(position).getNodeType();
				switch (nodeType) {
				case 0:
					// Only positions 0 and 1 open ContactsActivity; position 2 leaves intent null,
					// so nothing is started for it.
					if (position == 1) {
						if (isDUDU) {
							intent = new Intent(mContext,
									ContactsActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("dudu", isDUDU);
							intent.putExtra("add", isAdd);
						} else {
							// Shows a dialog saying phone contacts cannot be chosen as approver;
							// the empty callback just dismisses it.
							ShowAlertView.showDialog(mContext, "抱歉，手机通讯录不能作为审批人",
									new ShowAlertView.ClickCallback() {

										@Override
										public void clickOk() {
										}
									});
						}

					} else if (position == 0) {

						intent = new Intent(mContext, ContactsActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("isSelector", true);
						intent.putExtra("dudu", isDUDU);
						intent.putExtra("add", isAdd);
					}
					break;
				case 3:
					FriendMode ffmode = (FriendMode) adapter.getItem(position);
					addMakeCallPerson(ffmode);
					break;
				default:
					// In call mode a person row only toggles selection; the break skips the
					// approver flow below.
					if (isDUDU) {
						FriendMode ffmode2 = friendData.get(position);
						addMakeCallPerson(ffmode2);
						break;
					}

					final String auditorPersonId = friendData.get(position)
							.getId();// 审批人的personiD
					final String name = friendData.get(position).getRealName();

					String proposerPersonID = UserInforinstens
							.getuserInstens().getPersonID();// 申请人的id

					final FriendMode tempMode = friendData.get(position);

					// Picking yourself as approver is refused with a toast, with no dialog and no
					// result.
					if (proposerPersonID.equals(auditorPersonId)) {
						showToast(getString(R.string.contact_selectort_toast));
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle(getString(R.string.warm_toast));
						builder.setMessage(getString(R.string.is_send_to) + name
								+ getString(R.string.approve_toast));
						builder.setPositiveButton(
								getString(R.string.yes_toast),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										// Returns the tapped row's FriendMode under the key "mode"
										// with RESULT_OK and closes this screen.
										bundle.putSerializable("mode",
												tempMode);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										finish();

									}
								});
						builder.setNegativeButton(getResources().getString(
								R.string.no_toast),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {

									}
								});
						builder.show();
					}

					break;
				}

				if (intent != null) {
					// Launched for a result so that a pick made in ContactsActivity comes back
					// through onActivityResult and is passed on to this screen's caller.
					startActivityForResult(intent, CONTACTS_SELECTOR);
				}

			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// friendData.clear()是为了清除组元素，e.g.:公司通讯录,手机通讯录等固定元素
				searchSeq++;
				friendData.clear();
				adapter.notifyDataSetChanged();
				// An empty box restores the three group rows plus the local contacts; any other
				// text fetches matches from the server.
				if ("".equals(s.toString())) {
					initData();
					sideBar.setVisibility(View.GONE);
				} else {
					getHttpData(s.toString());
					sideBar.setVisibility(View.VISIBLE);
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
	 * 为ListView填充数据
	 */
	private List<FriendMode> filledData(List<FriendMode> date) {
		List<FriendMode> mSortList = new ArrayList<FriendMode>();

		for (int i = 0; i < date.size(); i++) {
			FriendMode sortModel = new FriendMode();
			sortModel.setRealName(date.get(i).getRealName());
			sortModel.setDepartment(date.get(i).getDepartment());
			sortModel.setId(date.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getRealName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			
			if(PersonForMakeCall.getSelectPersonArr().contains(sortModel)){
				sortModel.setisSelect(true);
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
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

	private void getHttpData(String str) {
		RequestParams parm = new RequestParams();
		parm.put("searchtext", str);
		parm.put("startline", 1);
		parm.put("count", 1000);
		final int seq = searchSeq;
		HttpGetData.post(mContext, "mCompany/selectCompanyUsers", parm, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						// A newer keystroke has already cleared friendData for its own search, so
						// this reply must not add to it.
						if (seq != searchSeq) {
							return;
						}

						try {
							JSONObject json = new JSONObject(res);
							jsonPull(json);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("logcart", "erro:" + e.toString());
						}
						// 根据a-z进行排序源数据
						Collections.sort(friendData, pinyinComparator);
						adapter.updateListView(friendData);
					}

					@Override
					public void fail(String error) {


					}
				});
	}

	/**
	 * Appends one node type 2 FriendMode per entry in resultctx.list. Because the catch sits
	 * outside the loop, a missing field stops parsing at that entry, but entries added before it
	 * stay in the list.
	 */
	protected void jsonPull(JSONObject json) {
		try {
			JSONObject parmentJson = json.getJSONObject("resultctx");
			if(parmentJson.has("list")){
				JSONArray parmarray = parmentJson.getJSONArray("list");
				int size = parmarray.length();
				for (int i = 0; i < size; i++) {
					JSONObject cobj = parmarray.getJSONObject(i);
					FriendMode friend = new FriendMode();
					friend.setDepartment(cobj.getString("department"));
					friend.setId(cobj.getString("id"));
					friend.setRealName(cobj.getString("realName"));
					friend.setTel(cobj.getString("tel"));
					friend.setEmployee_num(cobj.getString("employee_num"));
					if(isDUDU){
						// Marks people already chosen, using List.contains, which in turn relies
						// on FriendMode's equals.
						if(PersonForMakeCall.getSelectPersonArr().contains(friend)){
							friend.setisSelect(true);
						}
					}
					friend.setNodeType(2);
						// The sort letter is the upper-cased first letter of the name's pinyin, so
						// "zhang" gives "Z"; a name whose pinyin starts with a digit or symbol
						// gets "#".
						String sortString;
						String pinyin = characterParser.getSelling(cobj.getString("realName"));
						sortString = pinyin.substring(0, 1).toUpperCase();

						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							friend.setSortLetters(sortString.toUpperCase());
						} else {
							friend.setSortLetters("#");
						}
					friendData.add(friend);
				}
			} 

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt: // 返回
			finish();
			break;
		case R.id.app_title_right_imgBtn:
			Intent addNew = new Intent(this,AddunfamiliarPhoneActivity.class);
			// Passes the add flag on so the new-person screen knows which selection session it
			// belongs to.
			addNew.putExtra("add",isAdd);
			startActivity(addNew);
			break;
		case R.id.activity_contacts_select_comfir_btn:// 确定

			// In add mode the picks are already in the shared lists, so closing is enough;
			// otherwise at least one person must be chosen before MakeCallActivity opens.
			if (isAdd) {
				finish();
			} else {
				// 判断是否已经选择了人
				PersonForMakeCall.getInstance();
				ArrayList<FriendMode> arr = PersonForMakeCall
						.getSelectPersonArr();
				if (arr.size() == 0) {
					Toast.makeText(this, "请选择会议参与人", Toast.LENGTH_SHORT).show();
				} else {

					Intent callIntent = new Intent(this,
							MakeCallActivity.class);
					startActivity(callIntent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CONTACTS_SELECTOR:
			if (resultCode == RESULT_OK) {
				// Passes a person picked in ContactsActivity straight through to this screen's
				// caller; a cancelled child leaves this screen open.
				setResult(RESULT_OK, data);
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 添加 移除要邀请的联系人
	 */
	private void addMakeCallPerson(FriendMode ffmode) {
		// 嘟嘟
		if (isDUDU) {
			// 处理跟新数据
			PersonForMakeCall.getInstance();
			ArrayList<FriendMode> arr = PersonForMakeCall
					.getSelectPersonArr();
			ArrayList<FriendMode> addArr=PersonForMakeCall.getAddArr();
			// Deselecting in add mode clears the flag only when the person is in addArr, which
			// holds those picked in this session; the person is removed from arr either way.
			if (ffmode.getisSelect()) {
				
				if(isAdd){
					if(addArr.contains(ffmode)){
						addArr.remove(ffmode);
						ffmode.setisSelect(false);
						
					}
					if(arr.contains(ffmode)){
						arr.remove(ffmode);
					}
				}else{
					ffmode.setisSelect(false);
					if(arr.contains(ffmode)){
						arr.remove(ffmode);
					}
				 
				}
				
			} else {
				// Selecting adds to arr in every case and also to addArr in add mode, so arr
				// always holds the full selection.
				ffmode.setisSelect(true);
				arr.add(ffmode);
				if(isAdd){
					addArr.add(ffmode);
				}
			}
			// The strip shows addArr in add mode and arr otherwise, while the button count is
			// arr.size() in both. For example, two earlier picks plus one new pick shows one
			// avatar and a count of 3.
			if(isAdd){
				HandleMakeCallPerson.handleImages(this, addArr, imgvi);
				adapter.notifyDataSetChanged();
				commitBtn.setText(getResources().getString(R.string.confirm)
						+ "(" + String.valueOf(arr.size()) + ")");
			}else{
				HandleMakeCallPerson.handleImages(this,arr, imgvi);
				adapter.notifyDataSetChanged();
				commitBtn.setText(getResources().getString(R.string.confirm)
						+ "(" + String.valueOf(arr.size()) + ")");
			}
			
		}
	}
	
}
