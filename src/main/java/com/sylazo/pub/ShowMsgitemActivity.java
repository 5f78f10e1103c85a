/*
 * Shows the strings passed in the "itemlist" intent extra as a list, and when one is tapped, opens
 * ShowMsgitemContentActivity with that string as the "content" extra.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylazo.pub.adpter.MyshowmsgItemAdapter;
import com.sylazo.pub.base.BaseActivity;

import java.util.ArrayList;

public class ShowMsgitemActivity extends BaseActivity {

	private ListView mlistview;
	private ArrayList<String> mlistdata;
	private MyshowmsgItemAdapter mlistadpter;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showmsgitem);
		initView();
		
	}

	private void initView() {
		mlistdata=getIntent().getStringArrayListExtra("itemlist");
		mlistview=(ListView)findViewById(R.id.showmsg_item_lv);
		mlistadpter=new MyshowmsgItemAdapter(this, mlistdata);
		mlistview.setAdapter(mlistadpter);
		// A divider height of 0 hides the lines between rows.
		mlistview.setDividerHeight(0);
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ShowMsgitemActivity.this, ShowMsgitemContentActivity.class);
				// position indexes mlistdata directly, since no header row is added to this list.
				intent.putExtra("content", mlistdata.get(position));
				ShowMsgitemActivity.this.startActivity(intent);
			}
		});
	}

}
