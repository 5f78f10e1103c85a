/*
 * Collects phone numbers typed by hand and shows them in a list whose rows can be deleted.
 * onCreate wires the views and reads the "add" extra. onStart, and every add or delete, redraws
 * the avatar strip and confirm count from a PersonForMakeCall list: the add list when isAdd is
 * set, the select list otherwise. addPersonNum checks the typed text before storing it, and each
 * row's delete icon reverses those steps. Confirm closes this screen and opens MakeCallActivity.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.HandleMakeCallPerson;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加陌生电话人
 */
public class AddunfamiliarPhoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Screen for typing numbers that aren't in the directory. Each accepted number goes into the
	 * shared PersonForMakeCall lists, and also into local lists for this screen. The typed
	 * numbers are also the result, as "phoneNum", for a caller that started it for one.
	 */
	private ListView lv_list;
	private EditText edt_phone;
	private Button btn_Confim;
	/**
	 * Strip of chosen-person images, refilled by HandleMakeCallPerson.handleImages.
	 */
	private HorizontalListView imgvi;
	private TextView txt_title;
	private ImageButton imgBtn;
	/**
	 * Second back control; it closes the screen the same way the back button does.
	 */
	private TextView txt_finish;
	private Button commitBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_unfamiliarphone);
		txt_title = (TextView) findViewById(R.id.content_title);
		txt_title.setText(getResources().getString(R.string.add_unfamliliarphone));
		imgBtn = (ImageButton) findViewById(R.id.back_imbt);
		txt_finish = (TextView) findViewById(R.id.above_back_left_tv);
		imgBtn.setOnClickListener(this);
		txt_finish.setOnClickListener(this);
		
		
		btn_Confim = (Button) findViewById(R.id.activity_add_unfamiliarphone_btn);
		btn_Confim.setOnClickListener(this);
		edt_phone = (EditText) findViewById(R.id.activity_add_unfamiliarphone_edt);
		adapter = new MyAdapter(this);
		lv_list = (ListView) findViewById(R.id.activity_add_unfamiliarphone_lv);
		lv_list.setAdapter(adapter);
		//底部显示选择人
		rl_duduContent = (RelativeLayout) findViewById(R.id.activity_contacts_select_contast_rl);
		rl_duduContent.setVisibility(View.VISIBLE);
		commitBtn = (Button) findViewById(R.id.activity_contacts_select_comfir_btn);
		commitBtn.setOnClickListener(this);
		imgvi = (HorizontalListView) findViewById(R.id.activity_contacts_select_contast_gv);
		
		// Read after the views exist and before onStart, the first code that uses it; false when
		// the extra is absent.
		isAdd = getIntent().getBooleanExtra("add", false);
	}
	@Override
	protected void onStart() {
		super.onStart();
		ArrayList<FriendMode> arr = PersonForMakeCall.getInstance().getSelectPersonArr();
		ArrayList<FriendMode> addArr = PersonForMakeCall.getInstance().getAddArr();
		//是中add进入还是selectMakeCall进入的
		if(isAdd){
			HandleMakeCallPerson.handleImages(this, addArr, imgvi);
		}else{
			HandleMakeCallPerson.handleImages(this, arr, imgvi);
		}
	}
	/**
	 * Numbers added on this screen in typing order; both the rows and the "phoneNum" result read
	 * this list.
	 */
	private ArrayList<String> dataArr = new ArrayList<String>();
	/**
	 * Holds the same numbers as keys, used only to reject repeats.
	 */
	private HashMap<String, String> PhoneNunMap = new HashMap<String, String>();
	private void addPersonNum(){
		String PhoneNum = edt_phone.getText().toString();
		// Whitespace-only input is ignored, but other input is kept untrimmed, so " 123" and "123"
		// count as different numbers.
		if(PhoneNum.trim().length() == 0){
			return;
		}
		// An exact match with the signed-in user's number is refused with a toast.
		if(PhoneNum.equals(UserInforinstens.getuserInstens().getTelNomber())){
			Toast.makeText(this, getResources().getString(R.string.this_is_currphone),Toast.LENGTH_SHORT).show();
		}else if(PhoneNunMap.containsKey(PhoneNum)){
			Toast.makeText(this, getResources().getString(R.string.phone_num)+PhoneNum+getResources().getString(R.string.has_contant),Toast.LENGTH_SHORT).show();
		}
		else{
			dataArr.add(PhoneNum);
			// The result is reset on every add with the whole list, so after adding 111 and then
			// 222 the caller gets [111, 222] however the screen closes.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("phoneNum", dataArr));
			PhoneNunMap.put(PhoneNum, PhoneNum);
			// Name, number and id are all the typed text; the delete handler builds a FriendMode
			// from the same text to remove it.
			FriendMode friendMode = new FriendMode(PhoneNum, PhoneNum, PhoneNum);
			friendMode.setId(PhoneNum);
			// Every number goes into the select list; in add mode it also goes into the add list,
			// and the strip and count then show only the add list.
			PersonForMakeCall.getInstance().getSelectPersonArr().add(friendMode);
			//判断是add进入还是SelectMakeCall进入
			if(isAdd){
				PersonForMakeCall.getInstance().getAddArr().add(friendMode);
				HandleMakeCallPerson.handleImages(this, PersonForMakeCall.getInstance().getAddArr(), imgvi);
				adapter.notifyDataSetChanged();
				commitBtn.setText(getResources().getString(R.string.confirm)+"("+String.valueOf(PersonForMakeCall.getInstance().getAddArr().size())+")");
				adapter.notifyDataSetChanged();
			}else{
				HandleMakeCallPerson.handleImages(this, PersonForMakeCall.getInstance().getSelectPersonArr(), imgvi);
				adapter.notifyDataSetChanged();
				commitBtn.setText(getResources().getString(R.string.confirm)+"("+String.valueOf(PersonForMakeCall.getInstance().getSelectPersonArr().size())+")");
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	private RelativeLayout rl_duduContent;
	private MyAdapter adapter;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
		case R.id.above_back_left_tv:
			// Both back controls only close the screen; if nothing was added, no result was set,
			// so the caller receives no data.
			finish();
			break;
		case R.id.activity_add_unfamiliarphone_btn:
			addPersonNum();
			break;
		case R.id.activity_contacts_select_comfir_btn:
			// Confirm closes this screen and starts MakeCallActivity with no extras.
			finish();
			Intent makeCall = new Intent(this, MakeCallActivity.class);
			startActivity(makeCall);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Rows mirror dataArr by position, and the item id is just the position.
	 */
	class MyAdapter extends BaseAdapter{
		private Context mContext;
		public MyAdapter(Context context){
			this.mContext = context;
		}
		@Override
		public int getCount() {
			return dataArr.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			NumMode mode = null;
			// Recycled rows are reused through the NumMode holder kept in the view tag.
			if(convertView == null){
				mode = new NumMode();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_addunfamiliarphone_adapter, null);
				mode.txt_phone = (TextView) convertView.findViewById(R.id.item_addunfamiliarphone_adpater_tv);
				mode.imgVi_delect = (ImageView) convertView.findViewById(R.id.item_addunfamiliarphone_adpater_imgvi);
				convertView.setTag(mode);
			}else{
				mode = (NumMode) convertView.getTag();
			}
			mode.txt_phone.setText(dataArr.get(position));
			final int index = position;
			//删除移除arr arr 值
			mode.imgVi_delect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PhoneNunMap.remove(dataArr.get(index));
					FriendMode removed = new FriendMode(dataArr.get(index), dataArr.get(index), dataArr.get(index));
					PersonForMakeCall.getInstance().getSelectPersonArr().remove(removed);
					PersonForMakeCall.getInstance().getAddArr().remove(removed);
					dataArr.remove(index);
					setResult(RESULT_OK, new Intent().putStringArrayListExtra("phoneNum", dataArr));
					ArrayList<FriendMode> shown = isAdd ? PersonForMakeCall.getInstance().getAddArr() : PersonForMakeCall.getInstance().getSelectPersonArr();
					HandleMakeCallPerson.handleImages(AddunfamiliarPhoneActivity.this, shown, imgvi);
					commitBtn.setText(getResources().getString(R.string.confirm)+"("+String.valueOf(shown.size())+")");
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		class NumMode{
			TextView txt_phone;
			ImageView imgVi_delect;
		}
	}
	private boolean isAdd;
}
