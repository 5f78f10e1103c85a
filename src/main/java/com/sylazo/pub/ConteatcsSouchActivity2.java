/*
 * Shows the contacts that match a search text passed in the "mreshouch" extra, grouped under a
 * first-character heading with every group expanded. onCreate stores the text and calls
 * initFriendData, which posts it through DowLoad to "mCompany/selectCompanyUsers". On success,
 * jsonPull parses the reply into m_friendData, sort builds the groups into mList, the groups are
 * expanded, the index strip is wired, and a message to mhandler refreshes the adapter. Tapping a
 * child opens its details, swiping a child offers message and call actions, and a keyboard search
 * starts ConteatcsSouchActivity and finishes this screen.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

public class ConteatcsSouchActivity2 extends BaseActivity implements View.OnClickListener{
	
	private TextView mcancel_tv;
	private EditText mreshouch_et;
	private boolean editsouch;
	/**
	 * Search text from the launching intent, later replaced by the text typed in the box; mhandler
	 * refreshes the list only while it is non-empty.
	 */
	private String mreshouch = "";
	private boolean souch;
	
	private PullToRefreshAndSwipeMenuExpandableListView elv_ptrAsm;
	private SwipeMenuExpandableListView elv_actural;
	private List<String> mgroupname = new ArrayList<String>();
	private ChatContactsAssortView m_AssortView;
	/**
	 * Groups the names by first character. Its group order is the order in which mList is built
	 * and the order the index strip looks up, so group index i means the same group in all three.
	 */
	private ChatContactsAssortPinyinList m_assort = new ChatContactsAssortPinyinList();
	/**
	 * One comparator orders both the group keys and the names inside each group.
	 */
	private ChatContactsLanguageComparator_CN m_cnSort = new ChatContactsLanguageComparator_CN();
	private MyExpandableAdapter adapter;
	/**
	 * Rows shown by the adapter: each holds a first-character title and its child TestBeans. The
	 * click listeners index it by group and child position.
	 */
	private List<TestBean> mList = new ArrayList<TestBean>();
	/**
	 * Every friend parsed from the server reply, in reply order; sort maps the sorted names back
	 * to these entries.
	 */
	private List<FriendMode> m_friendData = new ArrayList<FriendMode>();
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_contacts_souch);
	  // initView must run first, so that elv_actural, adapter and m_AssortView exist before the
	  // request callback uses them.
	  initView();
	  // This local is passed straight to the request and is also kept in the mreshouch field.
	  String mreshouch = getIntent().getStringExtra("mreshouch");
	  this.mreshouch = mreshouch;
	  initFriendData(mreshouch);
	 }
	 private void initView() {
	  mcancel_tv  = (TextView) findViewById(R.id.main_cancel_tv);
	  
	  adapter = new MyExpandableAdapter(this, mList,false);
	  mreshouch_et = (EditText) findViewById(R.id.etSearch);
	  elv_ptrAsm = (PullToRefreshAndSwipeMenuExpandableListView) findViewById(R.id.chat_contacts_elist);
		elv_actural = elv_ptrAsm.getRefreshableView();
		adapter = new MyExpandableAdapter(this, mList,false);
		elv_actural.setAdapter(adapter);
		mcancel_tv.setOnClickListener(this);
		initSwipeMenu();
		m_AssortView = (ChatContactsAssortView) findViewById(R.id.chat_contacts_assort);
		// An alpha of 0 makes the index strip's background fully transparent.
		m_AssortView.getBackground().setAlpha(0);
		elv_actural.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent in = new Intent();
				// The id sent is taken from the tapped child row's own friend.
				String fid = mList.get(groupPosition).getChildList().get(childPosition).getMode().getId();
				in.putExtra("id", fid);
				in.setClass(ConteatcsSouchActivity2.this, CantactsXiangqingActivity.class);
				startActivity(in);
				return true;
			}
		});
		elv_actural.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes header taps, so a group cannot be collapsed by tapping
				// it.
				return true;
			}
		});
		
		elv_actural.setOnExpandableMenuItemClickListener(new SwipeMenuExpandableListView.OnExpandableMenuItemClickListener() {
			
			@Override
			public void onExpandableMenuItemClick(int groupPosition, int childPosition,
					SwipeMenu menu, int index) {
				
				// Swipe index 0 (message) keeps type 0, index 1 (call) maps to type 1, and any
				// other index also falls back to 0. MsgAndCalllisenler receives this type and the
				// tapped child's tel.
				int getItemType=0;
				switch (index) {
				case 0:
					
					break;
				case 1:
					getItemType=1;
					break;
				}
				MsgAndCalllisenler mListener=new MsgAndCalllisenler(ConteatcsSouchActivity2.this, getItemType,mList.get(groupPosition).getChildList().get(childPosition).getMode().getTel());
				mListener.onClick();
			}
		});
		
		  mreshouch_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		   
		   @Override
		   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    // Only the keyboard's search action is handled. The keyboard is hidden, the typed text
		    // goes to a new ConteatcsSouchActivity, and this screen finishes. Returning false
		    // leaves the event to the default handling.
		    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		     ((InputMethodManager) mreshouch_et.getContext()
		       .getSystemService(Context.INPUT_METHOD_SERVICE))
		       .hideSoftInputFromWindow(
		       ConteatcsSouchActivity2.this.getCurrentFocus()
		         .getWindowToken(),
		         InputMethodManager.HIDE_NOT_ALWAYS);
		     mreshouch = mreshouch_et.getText().toString();
		     Intent intent = new Intent(ConteatcsSouchActivity2.this,
		       ConteatcsSouchActivity.class);
		     intent.putExtra("mreshouch", mreshouch);
		     startActivity(intent);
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
				int width = getWindowManager().getDefaultDisplay()
						.getWidth();
				DisplayMetrics dMetrics = getResources()
						.getDisplayMetrics();
				int mScreenWidth = dMetrics.widthPixels;
				SwipeMenuItem messgeItem = new SwipeMenuItem(
						ConteatcsSouchActivity2.this);
				SwipeMenuItem callItem = new SwipeMenuItem(
						ConteatcsSouchActivity2.this);
				messgeItem.setBackground(new ColorDrawable(Color.rgb(
						0xC9, 0xC9, 0xCE)));
				messgeItem.setBackground(R.color.red);
				messgeItem.setTitleSize(25);

				messgeItem.setIcon(R.drawable.ic_contacts_messge);
				// Each item is a fifth of the screen width; for example, a 1080 px screen gives
				// 216 px per item.
				messgeItem.setWidth(width / 5);
				callItem.setBackground(R.color.red);
				callItem.setIcon(R.drawable.ic_contacts_call);
				callItem.setWidth(mScreenWidth / 5);
				// Message is added first, so in the click listener it is index 0 and call is index
				// 1.
				menu.addMenuItem(messgeItem);
				menu.addMenuItem(callItem);
			}
		};
		elv_actural.setMenuCreator(creator);
	}
	
	 /**
	  * Builds mList from the friends' names. m_assort groups the names by first character, the
	  * keys and each group's names are sorted with m_cnSort, and each sorted name is then mapped
	  * back to a FriendMode.
	  */
	 private void sort(List<FriendMode> friendList) {
			for (FriendMode friend : friendList) {
				m_assort.getHashList().add(friend.getRealName());
			}
			m_assort.getHashList().sortKeyComparator(m_cnSort);
			for (int i = 0, length = m_assort.getHashList().size(); i < length; i++) {
				Collections.sort(m_assort.getHashList().getValueListIndex(i),
						m_cnSort);
			}
			for (int i = 0; i < m_assort.getHashList().size(); i++) {
				List<TestBean> childList = new ArrayList<TestBean>();
				List<FriendMode> added = new ArrayList<FriendMode>();
				for (int j = 0; j < m_assort.getHashList().getValueListIndex(i)
						.size(); j++) {
					String fname = m_assort.getHashList().getValueIndex(i, j);
					// Each listed name adds the first friend in m_friendData with that name not yet
					// added to this group.
					for (FriendMode f : m_friendData) {
						if(f.getRealName().equals(fname) && !added.contains(f)){
							added.add(f);
							childList.add(new TestBean(f));
							break;
						}
					}
				}
				// The group title is derived by m_assort.getFirstChar from the group's first name.
				String firstChar = m_assort.getFirstChar(m_assort.getHashList().getValueIndex(i, 0));
				mList.add(new TestBean(firstChar,childList));
				Log.d("logcart",mList.toString() + ";;;;;;;;;");
			}
			
		}
	 /**
	  * Created on the activity's thread, so the adapter is notified there after jsonPull has
	  * filled mList.
	  */
	 private Handler mhandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 if(!mreshouch.equals("")){
				 adapter.notifyDataSetChanged();
			 }
		 }
		 
	 };
	 private void DowLoad(String seouch) {
			RequestParams parm = new RequestParams();
			parm.put("searchtext", seouch);
			parm.put("startline", 1);
			parm.put("count", 10);
			HttpGetData.post(this, "mCompany/selectCompanyUsers", parm,
					"请稍等---", new HttpGetData.getDataCallBack() {
						@Override
						public void succcess(String res) {
							try {
								JSONObject json = new JSONObject(res);
								jsonPull(json);
								Message msg = mhandler.obtainMessage();
								mhandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								Log.d("logcart", "eeeee" + e.toString());
							}
						}

						@Override
						public void fail(String error) {

						}

					});
		}
	 
	 
	 /**
	  * Reads resultctx.list. Each entry must have department, id, realName, tel and employee_num,
	  * otherwise getString throws and the remaining parsing, the sort and the expansion are
	  * skipped. With no "list" key, sort still runs on whatever m_friendData already holds.
	  */
	 protected void jsonPull(JSONObject json) {
			JSONObject parmentJson;
			try {
				parmentJson = json.getJSONObject("resultctx");
				if (parmentJson.has("list")) {
					JSONArray parmarray = parmentJson.getJSONArray("list");
					int size = parmarray.length();
					for (int i = 0; i < size; i++) {
						JSONObject cobj = parmarray.getJSONObject(i);
						FriendMode adaper = new FriendMode();
						adaper.setDepartment(cobj.getString("department"));
						adaper.setId(cobj.getString("id"));
						adaper.setRealName(cobj.getString("realName"));
						adaper.setTel(cobj.getString("tel"));
						adaper.setEmployee_num(cobj.getString("employee_num"));
						m_friendData.add(adaper);
					}
				}
				sort(m_friendData);
				// Every group is expanded here, because header taps are consumed and cannot open
				// them.
				for (int i = 0, length = m_assort.getHashList().size(); i < length; i++) {
					elv_actural.expandGroup(i);
				}
				m_AssortView.setOnTouchAssortListener(new ChatContactsAssortView.OnTouchAssortListener() {
					
					@Override
					public void onTouchAssortUP() {
					}
					
					@Override
					public void onTouchAssortListener(String key) {
						int position = m_assort.getHashList().indexOfKey(key);

						// -1 means no group has this key, and the list stays where it is.
						if (position != -1) {
							elv_actural.setSelectedGroup(position);
						}
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	 public void initFriendData(String mreshouch) {
		 DowLoad(mreshouch);

	 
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
