/*
 * Shows a searchable contact list in a fragment. With an empty search box it lists three fixed
 * header rows followed by the contacts stored in ContactDB; with text it lists company users
 * returned by the server followed by matching phone contacts. onCreateView finds the views and
 * wires the listeners, and every onStart rebuilds the default list and clears the search box
 * through mHandler. The text watcher drives all later changes: each edit empties friendData, then
 * either rebuilds the default rows or filters phone contacts into friendData2 and posts a server
 * query whose callback merges both lists. Row clicks and swipe buttons read friendData by
 * position, so it must match the rows the adapter shows.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.GetNumber;
import com.sylazo.pub.Utils.MsgAndCalllisenler;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.SortAdapter;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.db.ContactDB;
import com.sylazo.pub.db.RecectContact;
import com.sylazo.pub.tools.CharacterParser;
import com.sylazo.pub.tools.PinyinComparator;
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

public class ContactsFragment extends Fragment {
	private View mView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	/**
	 * Rows currently shown; click and swipe handlers index into it with the adapter position.
	 */
	private List<FriendMode> friendData = new ArrayList<FriendMode>();
	/**
	 * Phone contacts matching the current query, kept so the server callback can append them after
	 * the company rows.
	 */
	private List<FriendMode> friendData2 = new ArrayList<FriendMode>();
	private PinyinComparator pinyinComparator;
	private SwipeMenuListView sortListView;
	private Context mContext = null;
	private ContactDB contDb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_contactss, container,
				false);
		
		// mContext must be set before initViews, which passes it to GetNumber and the adapter;
		// setListeners runs after initViews because it attaches to the views found there.
		mContext = getActivity();
		contDb = new ContactDB(mContext);
		initViews();
		setListeners();
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The adapter used by initData is created in onCreateView, which runs before onStart.
		initData();
		// When this empties a non-empty search box, the text watcher's empty-text branch runs
		// initData again.
		mHandler.sendEmptyMessage(1);
	}

	/*
	 * 得到联系人数据
	 */
	private void getData(){
		List<FriendMode> temp = contDb.get();//设置员工通讯录
		// Appends rather than replaces, so callers clear friendData first, as initData does.
		friendData.addAll(temp);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mClearEditText.setText("");
					break;
			}
		};
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Positions 0, 1 and 2 always hold these three node-type-0 header rows; the item click
		// handler relies on positions 0 and 1.
		friendData.clear();
		FriendMode friend = new FriendMode();
		friend.setNodeType(0);
		friend.setRealName("公司通讯录");
		friendData.add(friend);

		FriendMode friend1 = new FriendMode();
		friend1.setNodeType(0);
		friend1.setRealName("手机通讯录");
		friendData.add(friend1);

		FriendMode friend2 = new FriendMode();
		friend2.setNodeType(0);
		friend2.setRealName("常用联系人");
		friendData.add(friend2);

		getData();//得到员工信息
		
		adapter.updateListView(friendData);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		GetNumber.getNumber(mContext);//得到手机通讯录

		sideBar = (SideBar) mView.findViewById(R.id.sidrbar);
		dialog = (TextView) mView.findViewById(R.id.dialog);
		sortListView = (SwipeMenuListView) mView.findViewById(R.id.country_lvcountry);
		mClearEditText = (ClearEditText) mView.findViewById(R.id.filter_edit);
		sideBar.setTextView(dialog);
		sideBar.setVisibility(View.GONE);

		// filterData later reads GetNumber.lists, the phone contact list used for search.
		adapter = new SortAdapter(mContext, friendData,false);//构造适配器，初始化控件
		sortListView.setAdapter(adapter);

		// 创建一个SwipeMenuCreator
		initSwipeMenu();
	}
	
	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem consentItem = new SwipeMenuItem(mContext);
				// Index 0 in the menu is the message button and index 1 the call button;
				// onMenuItemClick maps these same indexes to action types.
				consentItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				consentItem.setWidth(dp2px(80));
				consentItem.setIcon(R.drawable.ic_contacts_messge);
				consentItem.setTitleSize(18);
				consentItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(consentItem);
				SwipeMenuItem rejectItem = new SwipeMenuItem(mContext);
				rejectItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				rejectItem.setWidth(dp2px(80));
				rejectItem.setIcon(R.drawable.ic_contacts_call);
				rejectItem.setTitleSize(18);
				rejectItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(rejectItem);
			}
		};
		sortListView.setMenuCreator(creator);
	}

	private void setListeners() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row starts with the touched letter, so the list is left where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		
		/**
		 * SwipeMenu消息服务与拨打电话的监听
		 */
		sortListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// Any index other than 0 or 1 falls through with type 0 and an empty title.
				int type = 0;
				String title = "";
				final String tel = friendData.get(position).getTel();
				switch (index) {
					case 0:// 消息服务
						type = 0;
						title = getResources().getString(R.string.send_msg);
						break;
					case 1:// 拨打电话
						type = 1;
						title = getResources().getString(R.string.make_call);
						break;
				}
				showAlertView(type,tel,title,friendData.get(position));
			}
		});

		// 设置ListView的item点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				switch (friendData.get(position).getNodeType()) {
					case 0:
						// Position 2, the third header row, matches neither branch, so intent
						// stays null and tapping it does nothing.
						if (position == 1) {
							intent = new Intent(mContext,ContactsActivity.class);
							intent.putExtra("position",position);
						}else if(position == 0) {
							//公司通讯录
							intent = new Intent(mContext,ContactsActivity.class);
							intent.putExtra("position",position);
						}
						break;
						// Phone contacts carry node type 3 and open no detail screen.
						case 3:
							break;

						default:
							// Every other node type, such as the server rows of type 2, opens the
							// detail screen with the row's id.
							intent = new Intent(mContext, CantactsXiangqingActivity.class);
							String fid = friendData.get(position).getId();
							intent.putExtra("id", fid);
				}
				if(intent!=null){
					startActivity(intent);
				}
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				friendData.clear();
				friendData2.clear();
				// The list is emptied on screen at once, so stale rows never stay while a server
				// reply is pending.
				adapter.updateListView(friendData);
				if ("".equals(s.toString())) {
					initData();
				} else {
					// friendData2 is filled first so that both the success and fail callbacks can
					// append it.
					friendData2 = filterData(s.toString(), GetNumber.lists);
					getHttpData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 键盘上的搜索键：按姓名分组查询（ConteatcsSouchActivity）
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(mContext, ConteatcsSouchActivity.class);
					intent.putExtra("mreshouch", mClearEditText.getText().toString());
					startActivity(intent);
				}
				// Returning false lets the default editor action handling continue after the
				// search screen starts.
				return false;
			}
		});
	}

	private void showAlertView(final int type,final String tel,String title, final FriendMode mfmode) {
		ShowAlertView.showOkAndNegative(mContext, tel, title, new ShowAlertView.ClickCallback() {
			
			@Override
			public void clickOk() {
				// Type 0 comes from the message button and type 1 from the call button, both
				// acting on tel.
				new MsgAndCalllisenler(getActivity(), type, tel).onClick();
				// The contact is only recorded as recent after the user confirms; phone contacts
				// (node type 3) have no id and are not recorded.
				if (mfmode.getNodeType()==3) {
					return;
				}
				new RecectContact(mContext).set(mfmode);
			}
		});
	}

	private int dp2px(int dp) {
		// Example: 80 dp at a display density of 2.0 gives 160 px; the float result is truncated
		// toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	//请求网络获得搜索的数据
	private void getHttpData(final String searchText) {
		RequestParams parm = new RequestParams();
		parm.put("searchtext", searchText);
		// Asks for up to 1000 matching users starting at the first row.
		parm.put("startline", 1);
		parm.put("count", 1000);
		HttpGetData.post(getActivity(), "mCompany/selectCompanyUsers", parm, "",
				new HttpGetData.getDataCallBack() {
					
					@Override
					public void succcess(String res) {
						// Drops replies for an older query: if the user typed "a" then "ab", the
						// reply for "a" no longer matches the box and is ignored.
						if (!searchText.equals(mClearEditText.getText().toString())) {
							return;
						}
						// Clearing here as well removes anything added since the watcher cleared
						// the list, so the reply replaces the rows.
						friendData.clear();
						try {
							JSONObject json = new JSONObject(res);
							jsonPull(json);
						} catch (JSONException e) {
							// On a parse failure the company rows are skipped but the phone
							// matches are still shown below.
							e.printStackTrace();
							Log.d("logcart", "erro:" + e.toString());
						}
						// 添加手机通讯录的搜索的数据
						friendData.addAll(friendData2);
						adapter.updateListView(friendData);
					}
					
					@Override
					public void fail(String error) {
						if (!searchText.equals(mClearEditText.getText().toString())) {
							return;
						}
						// Without server data the list shows only the phone contact matches.
						friendData.clear();
						friendData.addAll(friendData2);
						adapter.updateListView(friendData);
					}
				});
	}

	/**
	 * 解析json数据
	 * 
	 * @param json
	 */
	protected void jsonPull(JSONObject json) {
		try {
			// Expects {"resultctx":{"list":[...]}}; a missing resultctx throws and adds nothing,
			// while a missing list adds nothing without error.
			JSONObject parmentJson = json.getJSONObject("resultctx");
			if (parmentJson.has("list")) {
				JSONArray parmarray = parmentJson.getJSONArray("list");
				int size = parmarray.length();
				for (int i = 0; i < size; i++) {
					JSONObject cobj = parmarray.getJSONObject(i);
					// Each element must carry department, id, realName, tel and employee_num; a
					// missing key throws out of the loop, keeping only the rows parsed before it.
					FriendMode friend = new FriendMode();
					// 部门
					friend.setDepartment(cobj.getString("department"));
					// id
					friend.setId(cobj.getString("id"));
					// 名称
					friend.setRealName(cobj.getString("realName"));
					// 电话
					friend.setTel(cobj.getString("tel"));
					// 工号
					friend.setEmployee_num(cobj.getString("employee_num"));
					// 类型
					friend.setNodeType(2);
					
					// 汉字转换成拼音
					String pinyin = characterParser.getSelling(cobj.getString("realName"));
					// Example: a name whose pinyin starts with "zhang" gets the sort letter "Z"; a
					// first character outside A–Z gets "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();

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

	/**
	 * 根据输入框中的值来过滤数据
	 * 
	 * @param filterStr
	 */
	private List<FriendMode> filterData(String filterStr, List<FriendMode> Data) {
		List<FriendMode> filterDateList = new ArrayList<FriendMode>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter returns the caller's own list, which the sort below then reorders in
			// place.
			filterDateList = Data;
		} else {
			filterDateList.clear();
			for (FriendMode sortModel : Data) {
				String name = sortModel.getRealName();
				// Matches when the query appears anywhere in the name or is a prefix of the name's
				// pinyin; for example "li" matches a name whose pinyin begins with "li".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		return filterDateList;
	}
}
