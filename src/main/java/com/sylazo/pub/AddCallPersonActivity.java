/*
 * Lets the user pick colleagues from the company directory, plus numbers typed by hand, as people
 * to call. A search request to the company user service feeds jsonPull, which rebuilds
 * SourceDateList (the list the SectCallPersonAdapter shows) sorted by first pinyin letter. Row
 * taps, the user's own preselected entry and numbers returned by AddunfamiliarPhoneActivity all go
 * through addPerons. addPerons keeps the selectMode map keyed by phone number, the avatar strip at
 * the bottom and the confirm count in step. With the "add" extra set, confirm hands selectMode
 * back to the caller as a result; otherwise it opens MakeCallActivity with the chosen people.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.CharacterParser;
import com.sylazo.pub.Utils.GraphicsUtil;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.PinyinComparator;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.SectCallPersonAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.SortModel;
import com.sylazo.pub.view.ClearEditText;
import com.sylazo.pub.view.SideBar;
import com.sylazo.pub.widget.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class AddCallPersonActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_title;
	private ImageButton ImgBtn_Baclk;
	private ImageView ImgVi_rigth;
	/**
	 * Read from the "add" extra and false when there are no extras; it decides whether confirm
	 * returns a result or starts a call, whether the user's own entry is preselected, and whether
	 * returned stranger numbers replace the selection.
	 */
	private boolean isAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_call_person);
		txt_title = (TextView) findViewById(R.id.content_title);
		txt_title.setText(getResources().getString(R.string.add_call_person));
		ImgBtn_Baclk = (ImageButton) findViewById(R.id.back_imbt);
		ImgBtn_Baclk.setOnClickListener(this);
		// Runs before any addPerons call, which sizes the avatars from GraphicsUtil.density.
		GraphicsUtil.initDisplayConfig(this);
		//获取是否是从selectMakeCall进入
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			isAdd = bundle.getBoolean("add");
			if(isAdd){
				// Replaces the empty default map; if "person" is absent this becomes null, and the
				// containsKey check in jsonPull then throws into its empty catch, so nothing is
				// pre-ticked.
				tempHashMap = (HashMap<String, SortModel>) bundle.getSerializable("person");
			}
		}
		// initViews must run first, because jsonPull, reached from this request's callback, uses
		// the adapter, pinyinComparator and characterParser that initViews creates.
		initViews();
		loadContastData("");
	}
	 /**
	  * Same list object the adapter is built with, so jsonPull clears and refills it in place
	  * instead of assigning a new list.
	  */
	 private List<SortModel> SourceDateList=new ArrayList<SortModel>();
	 /**
	  * Chosen people keyed by phone number, so choosing one number twice keeps a single entry; its
	  * size is the confirm count, and in add mode the map itself is the result.
	  */
	 private HashMap<String, SortModel> selectMode = new HashMap<String, SortModel>();
	 /**
	  * Numbers chosen before this screen opened; they only set isSelect on matching rows and are
	  * never put into selectMode or the strip.
	  */
	 private HashMap<String, SortModel> tempHashMap = new HashMap<String, SortModel>();
	 private void loadContastData(String key) {
		RequestParams parm = new RequestParams();
		parm.put("searchtext", key);
		parm.put("startline", 1);
		parm.put("count", 10);
		HttpGetData.post(this, "mCompany/selectCompanyUsers",  parm,  getResources().getString(R.string.add_call_person),
				new HttpGetData.getDataCallBack() {
					@Override
					public void succcess(String res) {
						try {
							JSONObject json = new JSONObject(res);
							jsonPull(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void fail(String error) {
					}
				});
	}
	// 将解析内容显示到层上
	 private CharacterParser characterParser;
	 private SideBar sideBar;
	 private TextView dialog;
	 private LinearLayout ll_personContain;
	 private RelativeLayout rl_SelectContain;
	 private Button btn_Confim;
	/**
	 * Each entry's isSelect starts from selectMode, so picks made under an earlier search stay
	 * ticked when a new search returns the same number; if resultctx has no list, the list is left
	 * empty and the adapter is told so.
	 */
	protected void jsonPull(JSONObject json) {
		SourceDateList.clear();
		try {
			JSONObject parmentJson = json.getJSONObject("resultctx");
			if (parmentJson.has("list")) {
				JSONArray parmarray = parmentJson.getJSONArray("list");
				int size = parmarray.length();
				for(int i=0; i<size; i++) {
					JSONObject cobj = parmarray.getJSONObject(i);
					SortModel friend = new SortModel();
					// getString throws on a missing key, which jumps to the outer catch: entries
					// already added stay, but the list is neither sorted nor redrawn.
					friend.setDepartment(cobj.getString("department"));
					friend.setId(cobj.getString("id"));
					friend.setRealName(cobj.getString("realName"));
					friend.setTel(cobj.getString("tel"));
					friend.setEmployee_num(cobj.getString("employee_num"));
					friend.setisSelect(selectMode.containsKey(friend.getTel()));
					friend.setName(cobj.getString("realName"));
					//判断自己号码是否在里面 add person 特殊处理
					if(cobj.optString("id").equals(UserInforinstens.getuserInstens().getPersonID())&&!isAdd&&!selectMode.containsKey(friend.getTel())){
						friend.setisSelect(true);
						addPerons(friend.getTel(), friend);
					}
					//用于selectMake进入后添加之前选择过的号码被selecx
					try {
						// Ticks numbers chosen before this screen opened without touching
						// selectMode; a null tempHashMap throws here and the empty catch swallows
						// it.
						if(tempHashMap.containsKey(friend.getTel())){
							friend.setisSelect(true);
						}
					} catch (Exception e) {
					}
					// filledData also sets the sort letter that the comparator and the sidebar
					// section lookup use.
					SourceDateList.add(filledData(friend.getRealName(), friend));
				}
			}
			//根据a-z进行排序
			Collections.sort(SourceDateList, pinyinComparator);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 数据源
	private SectCallPersonAdapter adapter;

	private ClearEditText mClearEditText;

	@SuppressLint("NewApi") private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		//根据a-z进行排序源数据
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		//底部显示选择人
		rl_SelectContain = (RelativeLayout) findViewById(R.id.leaveContactsActivity_select_contast_rl);
		ll_personContain = (LinearLayout) findViewById(R.id.leaveContactsActivity_select_contast_ll);
		btn_Confim = (Button) findViewById(R.id.leaveContactsActivity_select_comfir_btn);
		btn_Confim.setOnClickListener(this);
		
		
		ImgVi_rigth = (ImageView) findViewById(R.id.app_title_right_imgBtn);
		ImgVi_rigth.setOnClickListener(this);
		// The right title icon opens the stranger-number screen, handled in onClick.
		ImgVi_rigth.setVisibility(View.VISIBLE);
		ImgVi_rigth.setImageResource(R.drawable.ic_add_persocall);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row starts with that letter, and the list is not moved.
				if(position != -1){
					sortListView.setSelection(position);
				}
				
			}
		});
		// Assigned after the sidebar listener is set, which works because that listener only runs
		// on a later touch.
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SortModel ffmode = (SortModel)adapter.getItem(position);
				
				// The flag is toggled first because addPerons reads it to choose between adding
				// and removing the number; notifyDataSetChanged then redraws the tick.
				if(ffmode.getisSelect()){
					ffmode.setisSelect(false);
				}else{
					ffmode.setisSelect(true);
				}
				addPerons(ffmode.getTel(), ffmode);
				
				adapter.notifyDataSetChanged();
			}
		});
		adapter = new SectCallPersonAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean back = true;
				// Only the keyboard search action sends a request: it hides the keyboard, keeps
				// the text in mreshouch, searches with it and empties the box; the listener
				// returns false for search and true for any other action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) mClearEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// 隐藏键盘
					mreshouch = mClearEditText.getText().toString();
					loadContastData(mreshouch);// 搜索事件
					back=false;
					mClearEditText.setText("");
						
				}
				return back;
			}
		});
	}

	private String mreshouch;

	private ListView sortListView;

	private PinyinComparator pinyinComparator;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RECODE:
			// 没有返回号码时不做处理
			if(data == null || data.getExtras() == null
					|| data.getExtras().getStringArrayList("phoneNum") == null){
				break;
			}
			// In add mode the returned numbers replace the whole selection, directory picks
			// included; otherwise they are added to it.
			if(isAdd){
				selectMode.clear();
				ll_personContain.removeAllViews();
			}
			ArrayList<String> arr = data.getExtras().getStringArrayList("phoneNum");
			SortModel mode;
			for (String str : arr) {
				mode = new SortModel();
				// Each number becomes a stranger entry: department from resources, empty id and
				// employee number, the number as name and tel, and already selected so addPerons
				// adds it.
				mode.setDepartment(getResources().getString(R.string.stranger));
				mode.setId("");
				mode.setRealName(str);
				mode.setTel(str);
				mode.setEmployee_num("");
				mode.setisSelect(true);
				mode.setName(str);
				addPerons(str, mode);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * positon is the phone number, used both as the map key and to derive the avatar's view id;
	 * when selected, the entry is put and a new avatar is appended, and when not selected only a
	 * number already in the map is removed.
	 */
	@SuppressLint("NewApi") 
	private void addPerons(String positon,SortModel mode){
		// 加入底部布局
		if(mode.getisSelect()){
			//加入map
			selectMode.put(positon, mode);
			CircularImageView imgVi = new CircularImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			// The cast happens before the multiply here, so at density 1.5 the margin is 3*1 = 3
			// px while width and height are (int)(30*1.5) = 45 px.
			params.leftMargin =3*(int)GraphicsUtil.density;
			params.width =(int) (30*GraphicsUtil.density);
			params.height =(int) (30*GraphicsUtil.density);
			imgVi.setLayoutParams(params);
			// The number must parse as a long or NumberFormatException is thrown; the long is cut
			// to its low 32 bits, so 13800138000 minus 3*4294967296 gives id 915236112, and
			// removal looks the avatar up by that same id.
			imgVi.setId((int)Long.parseLong(positon));
			// The image is requested by person id; stranger entries have an empty id, so their URL
			// ends at imgId=.
			ImageLoader.getInstance().displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+mode.getId(),
					imgVi, ImageUtils.DispOptions());
			ll_personContain.addView(imgVi);
		}else{
			if(selectMode.containsKey(positon)){
				selectMode.remove(positon);
				ll_personContain.removeView(findViewById((int)Long.parseLong(positon)));
			}
		}
		// The label is the confirm string followed by the count, e.g. "(3)" when three people are
		// chosen.
		btn_Confim.setText(getResources().getString(R.string.confirm)+"("+String.valueOf(selectMode.size())+")");
	}
	/**
	 * 为listview填充数据
	 * 
	 * @param name
	 * @param mode
	 * @return
	 */
	private SortModel filledData(String name,SortModel mode) {
		mode.setName(name);
		// 汉字转换成拼音
		String pinyin = characterParser.getSelling(name);
		// The bucket is the pinyin's first character uppercased if it is A to Z, else "#": pinyin
		// starting with "z" gives "Z", a leading digit gives "#"; an empty pinyin string makes
		// substring throw.
		String sortString = pinyin.substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			mode.setSortLetters(sortString.toUpperCase());
		} else {
			mode.setSortLetters("#");
		}
		return mode;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			// Back in add mode clears selectMode before returning it, so the caller gets an empty
			// map under "addNewPerson" rather than the current picks.
			if(isAdd){
				selectMode.clear();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("addNewPerson", selectMode);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.app_title_right_imgBtn:
			// The same add flag is passed on; the result arrives in onActivityResult under RECODE.
			Intent addNew = new Intent(this, AddunfamiliarPhoneActivity.class);
			addNew.putExtra("add", isAdd);
			startActivityForResult(addNew, RECODE);
			break;
		case R.id.leaveContactsActivity_select_comfir_btn:
			// Add mode hands the current picks back to the caller and closes this screen.
			if(isAdd){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("addNewPerson", selectMode);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			ArrayList<SortModel> tempArr = new ArrayList<SortModel>();
			// With nothing chosen, a toast is shown and the screen stays open.
			if(selectMode.values().size() == 0){
				Toast.makeText(this, getResources().getString(R.string.select_callperson_toast), Toast.LENGTH_SHORT).show();
				break;
			}
				// Values come out in HashMap order, which need not match the order people were
				// picked or shown.
				for (SortModel m : selectMode.values()) {
					tempArr.add(m);
				}
			Intent callIntent = new Intent(this, MakeCallActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("call", tempArr);
			bundle.putBoolean("recode", false);
			callIntent.putExtras(bundle);
			// This screen stays open underneath the call screen.
			startActivity(callIntent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Request code for the stranger-number screen, matched in onActivityResult.
	 */
	public static final int RECODE = 0X116;
}
