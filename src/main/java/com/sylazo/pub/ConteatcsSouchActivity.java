/*
 * Searches company users for a text passed in the launching Intent and shows the matches grouped
 * by the first character of their real names, with the same details, message and call actions as
 * the other contact lists. onCreate posts the text to "mCompany/selectCompanyUsers". On success,
 * jsonPull turns each returned entry into a FriendMode in m_friendData. sort then builds mList,
 * the group and child TestBeans that the expandable adapter displays. A Handler message finally
 * asks the adapter to refresh. Entering a new search in the text field starts
 * ConteatcsSouchActivity2 and closes this screen.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.MsgAndCalllisenler;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MyExpandableAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.ben.TestBean;
import com.sylazo.pub.tools.ChatContactsAssortPinyinList;
import com.sylazo.pub.tools.ChatContactsLanguageComparator_CN;
import com.sylazo.pub.view.PullToRefreshAndSwipeMenuExpandableListView;
import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuExpandableListView;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.widget.ChatContactsAssortView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索查询
 * 
 */
public class ConteatcsSouchActivity extends BaseActivity implements
		View.OnClickListener {
	private boolean editsouch;
	private boolean souch;
	private TextView mcancel_tv;
	private EditText mreshouch_et;
	/**
	 * The current search text; read from the Intent in onCreate and replaced when a new search is
	 * submitted.
	 */
	private String mreshouch = "";
	private ChatContactsAssortView m_AssortView;
	// 自定义的滑动ExpandableListView
	private PullToRefreshAndSwipeMenuExpandableListView elv_ptrAsm;
	private SwipeMenuExpandableListView elv_actural;
	private MyExpandableAdapter adapter;
	// 定义ExpandableListView需要的数据
	private List<String> mgroupname = new ArrayList<String>();
	/**
	 * Groups names into keyed lists; group i of mList is built from key i, so expandGroup(i) and
	 * the side index both address groups by this order.
	 */
	private ChatContactsAssortPinyinList m_assort = new ChatContactsAssortPinyinList();
	private ChatContactsLanguageComparator_CN m_cnSort = new ChatContactsLanguageComparator_CN();

	/**
	 * Adapter data: one TestBean per group, each holding child TestBeans that wrap FriendMode
	 * objects.
	 */
	private List<TestBean> mList = new ArrayList<TestBean>();
	/**
	 * Every parsed search result, in server order; sort and the child-click lookup both read from
	 * it.
	 */
	private List<FriendMode> m_friendData = new ArrayList<FriendMode>();
	/**
	 * Created on the main thread in a field initializer, so messages sent from the network
	 * callback are handled there, and the adapter is notified on that thread.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// With an empty search text the adapter is not notified.
			if (!mreshouch.equals("")) {
				adapter.notifyDataSetChanged();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_souch);
		initView();
		// The local shadows the field only until it is copied over on the next line.
		String mreshouch = getIntent().getStringExtra("mreshouch");
		this.mreshouch = mreshouch;
		initFriendData(mreshouch);
	}

	private void initView() {
		adapter = new MyExpandableAdapter(this, mList, false);
		mcancel_tv = (TextView) findViewById(R.id.main_cancel_tv);
		mreshouch_et = (EditText) findViewById(R.id.etSearch);
		elv_ptrAsm = (PullToRefreshAndSwipeMenuExpandableListView) findViewById(R.id.chat_contacts_elist);
		// Listeners and the adapter go on the inner swipe-menu list, not on the pull-to-refresh
		// wrapper.
		elv_actural = (SwipeMenuExpandableListView) elv_ptrAsm
				.getRefreshableView();
		adapter = new MyExpandableAdapter(this, mList, false);
		elv_actural.setAdapter(adapter);
		mcancel_tv.setOnClickListener(this);
		initSwipeMenu();
		// 右侧检索视图
		m_AssortView = (ChatContactsAssortView) findViewById(R.id.chat_contacts_assort);
		m_AssortView.getBackground().setAlpha(0);
		// ExpandableListView内部条目的点击监听器
		elv_actural
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						Log.d("logcart", id + "pppppp");
						Intent intent = new Intent();

						// The contact is the friend object behind the tapped child, and with
						// no match the id is an empty string.
						FriendMode child = ((TestBean) mList.get(groupPosition)
								.getChildList().get(childPosition))
								.getMode();
						String fid = "";
						// 精确匹配
						for (FriendMode mode : m_friendData) {
							// Reference comparison works because child TestBeans wrap the very
							// objects stored in m_friendData.
							if (mode == child) {
								fid = mode.getId();
							}
						}
						intent.putExtra("id", fid);
						intent.setClass(ConteatcsSouchActivity.this,
								CantactsXiangqingActivity.class);
						startActivity(intent);
						return true;
					}
				});
		// ExpandableListView内部Group的点击监听器
		elv_actural.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group taps, so groups stay expanded as jsonPull left
				// them.
				return true;
			}
		});
		elv_actural
				.setOnExpandableMenuItemClickListener(new SwipeMenuExpandableListView.OnExpandableMenuItemClickListener() {

					@Override
					public void onExpandableMenuItemClick(int groupPosition,
							int childPosition, SwipeMenu menu, int index) {
						// 0: message, 1: call
						int code = 0;
						switch (index) {
						case 0:
							code = 0;
							break;
						case 1:
							code = 1;
							break;
						}

						new MsgAndCalllisenler(
								ConteatcsSouchActivity.this, code, ((TestBean) mList.get(
										groupPosition).getChildList()
										.get(childPosition)).getMode().getTel())
								.onClick();

					}
				});
		// 事件监听
		mreshouch_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action is handled; returning false below
						// leaves other actions to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 先隐藏键盘
							((InputMethodManager) mreshouch_et.getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							mreshouch = mreshouch_et.getText().toString();
							Intent intent = new Intent(
									ConteatcsSouchActivity.this,
									ConteatcsSouchActivity2.class);
							intent.putExtra("mreshouch", mreshouch);
							startActivity(intent);
							// finish runs after startActivity, so the new search screen replaces
							// this one instead of stacking on it.
							finish();
							mreshouch_et.setText("");

						}

						return false;
					}
        });

	}

	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Each item is one fifth of the screen width; on a 1080-pixel-wide screen that is
				// 216 px, 432 px for both items.
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				int screenWidth2 = getResources().getDisplayMetrics().widthPixels;
				SwipeMenuItem openItem = new SwipeMenuItem(
						ConteatcsSouchActivity.this);
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						ConteatcsSouchActivity.this);

				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				openItem.setBackground(R.color.red);
				openItem.setTitleSize(25);

				// set a icon
				openItem.setIcon(R.drawable.ic_contacts_messge);
				// set item width
				openItem.setWidth(screenWidth / 5);
				// set item background
				deleteItem.setBackground(R.color.red);
				// set a icon
				deleteItem.setIcon(R.drawable.ic_contacts_call);
				// set item width
				deleteItem.setWidth(screenWidth2 / 5);
				// add to menu
				menu.addMenuItem(openItem);
				menu.addMenuItem(deleteItem);

			}
		};

		// set creator
		elv_actural.setMenuCreator(creator);

	}

	// 对数据进行分类
	private void sort(List<FriendMode> strList) {
		// 把所有联系人的姓名放到m_assort中
		for (FriendMode map : strList)
			this.m_assort.getHashList().add(map.getRealName());
		// Keys are ordered with the Chinese-aware comparator, and the loop below then orders the
		// names within each key.
		this.m_assort.getHashList().sortKeyComparator(this.m_cnSort);
		// 对每个key对应的value进行排序
		int length = this.m_assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(this.m_assort.getHashList().getValueListIndex(i),
					this.m_cnSort);
		}
		// 按排好的顺序为每个分组创建子列表
		for (int i = 0; i < this.m_assort.getHashList().size(); i++) {
			// added is reset per group, so friends with the same name in different groups are
			// matched independently.
			List<TestBean> childList = new ArrayList<TestBean>();
			List<FriendMode> added = new ArrayList<FriendMode>();
			for (int j = 0; j < this.m_assort.getHashList().getValueListIndex(i)
					.size(); j++) {
				// Names are the only link back to FriendMode. Each occurrence of fname adds the
				// first friend with that real name not yet added to this group.
				String fname = m_assort.getHashList()
						.getValueIndex(i, j);
				// 精确匹配
				for (FriendMode mode : m_friendData) {
					if (mode.getRealName().equals(fname) && !added.contains(mode)) {
						added.add(mode);
						childList.add(new TestBean(mode));
						break;
					}
				}
			}
			// The group title is the first character of the group's first, already sorted, name.
			String s = m_assort
					.getFirstChar(m_assort.getHashList().getValueIndex(
							i, 0));
			mList.add(new TestBean(s, childList));
			
			Log.d("logcart", mList.toString()+";;;;;;;;;");
		}
	}

	private void DowLoad(String seouch) {
		RequestParams parm = new RequestParams();
		parm.put("searchtext", seouch);
		parm.put("startline", 1);
		parm.put("count", 10);
		HttpGetData.post(ConteatcsSouchActivity.this,
				"mCompany/selectCompanyUsers", parm, getResources().getString(
						R.string.loading_data),
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						JSONObject json;
						try {
							json = new JSONObject(res);
							// If jsonPull throws a JSONException, that method catches it, so the
							// handler message below is still sent.
							jsonPull(json);
							Message msg = mhandler.obtainMessage();
							mhandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("logcart", "eeeee" + e.toString());
						}

					}

					// Failures are ignored, which leaves the list empty.
					@Override
					public void fail(String error) {
					}
				});
	}

	protected void jsonPull(JSONObject json) {
		try {
			// A missing "resultctx" object throws and skips sorting, expanding and the side index
			// setup; a missing "list" only skips adding friends.
			JSONObject parmentJson = json.getJSONObject("resultctx");
			if (parmentJson.has("list")) {
				JSONArray parmarray = parmentJson.getJSONArray("list");
				int size = parmarray.length();
				for (int i = 0; i < size; i++) {
					JSONObject cobj = parmarray.getJSONObject(i);
					FriendMode friend = new FriendMode();
					// Each of the five fields is required; a missing one throws and stops parsing
					// at that entry, and the later steps are skipped too.
					friend.setDepartment(cobj.getString("department"));
					friend.setId(cobj.getString("id"));
					friend.setRealName(cobj.getString("realName"));
					friend.setTel(cobj.getString("tel"));
					friend.setEmployee_num(cobj.getString("employee_num"));
					m_friendData.add(friend);
				}
			}
			// Must run after all entries are added, because sort appends one group per key to
			// mList.
			sort(m_friendData);

			// Groups are expanded by index using the key count, which equals the number of groups
			// sort added to mList.
			int length = m_assort.getHashList().size();
			for (int i = 0; i < length; i++) {
				// 展开所有分组
				elv_actural.expandGroup(i);
			}
			m_AssortView
					.setOnTouchAssortListener(new ChatContactsAssortView.OnTouchAssortListener() {
						@Override
						public void onTouchAssortUP() {
						}

						@Override
						public void onTouchAssortListener(String str) {
							// The touched index letter is mapped to its group position; letters
							// with no group return -1 and are ignored.
							int index = m_assort.getHashList().indexOfKey(str);
							if (index != -1) {
								elv_actural.setSelectedGroup(index);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void initFriendData(String s) {
		DowLoad(s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_cancel_tv:
			finish();
			break;
		}
	}

}
