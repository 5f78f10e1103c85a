/*
 * Shows a pull-to-refresh list of posts through PullToRefreshAdapter; each post carries a comment
 * list and a name list. The right-hand title button opens PhotoMainActivity. initView builds the
 * adapter over mdata, and initData then fills that list in memory without any network request.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylazo.pub.adpter.PullToRefreshAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.CommetMode;
import com.sylazo.pub.ben.ExpanMode;
import com.sylazo.pub.tools.photo.PhotoMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpandActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton mback_bt;
	private List<ExpanMode> mdata;
	
	private PullToRefreshAdapter madper;
	private PullToRefreshListView mlistview;
	private TextView mtitile;
	private Button msendDontai_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features such as this to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_expand);
		initView();
		initData();
	}
	private void initView(){
		mtitile  = (TextView)findViewById(R.id.content_title);
		mback_bt = (ImageButton)findViewById(R.id.back_imbt);
		mlistview = (PullToRefreshListView)findViewById(R.id.expand_pullListView);
		msendDontai_bt = (Button)findViewById(R.id.right_btn);
		// Made visible here as the entry point to PhotoMainActivity, handled in onClick.
		msendDontai_bt.setVisibility(View.VISIBLE);
		msendDontai_bt.setOnClickListener(ExpandActivity.this);
		mdata = new ArrayList<ExpanMode>();
		madper = new PullToRefreshAdapter(ExpandActivity.this, mdata, this);
		mlistview.setAdapter(madper);
		mtitile.setText(getResources().getString(R.string.work_worlk_titel));
		mback_bt.setOnClickListener(this);
	}
	private void initData(){
		// Adds five identical posts with fixed text, each with three identical comments, a
		// one-name list given to setDianzhanlist and an empty head URL.
		for(int i=0;i<5;i++){
			ExpanMode mode = new ExpanMode();
			List<CommetMode> com = new ArrayList<CommetMode>();
			for(int j=0;j<3;j++){
				CommetMode com1 = new CommetMode();
				com1.setCommtname("ll");
				com1.setContent(";;;;;;;");
				com.add(com1);
			}
			mode.setCommlist(com);
			mode.setData("17小时");
			List<String> dianlist = new ArrayList<String>();
			dianlist.add("小二");
			mode.setDianzhanlist(dianlist);
			mode.setContent("我好帅------");
			mode.setHeadurl("");
			mode.setQianming("xjxjxjjx");
			mode.setUserName("张三");
			mdata.add(mode);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the right_btn case builds an Intent; the back case just finishes the activity.
		Intent intent;
		switch (v.getId()) {
		case R.id.back_imbt:
			ExpandActivity.this.finish();
			break;
		case R.id.right_btn:
			intent = new Intent();
			intent.setClass(ExpandActivity.this, PhotoMainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
