/*
 * Shows a work-plan list in an XListView with pull-to-refresh, filled in onCreate with twenty
 * identical sample rows. The back button closes the screen and the right-hand button opens
 * addPlanActivity. Refresh and load-more gestures only record the refresh time and end the
 * indicators; they do not reload data.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.Utils.GetcurrTime;
import com.sylazo.pub.adpter.WorkPlanListAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
	
	private ImageButton imgBtn_back;
	private TextView txtVi_title;
	private Button rightBtn;
	private XListView xListView;
	private ArrayList<HashMap<String, Object>> mPlanData = new ArrayList<HashMap<String, Object>>();
	private WorkPlanListAdapter mAdapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan);
		// This runs before the sample rows are added because it creates mAdapter, which the later
		// notifyDataSetChanged call dereferences.
		initPTRGrideView();
		imgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		imgBtn_back.setOnClickListener(this);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		txtVi_title = (TextView) findViewById(R.id.content_title);
		txtVi_title.setText("工作计划");
		
		// The adapter was built on mPlanData itself, so appending maps to the list and then
		// notifying is enough to make the rows appear.
		for (int m = 0; m < 20; m++) {
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("title", "2015年第31周计划");
			map.put("content", "完成本年度冲刺任务");
			map.put("date", "08-23");
			mPlanData.add(map);
		}
		mAdapter.notifyDataSetChanged();
		
	}
	
	public void initPTRGrideView() {
		xListView = (XListView) findViewById(R.id.pull_refresh_grid);		
		xListView.setXListViewListener(this);
		// Only the pull-to-refresh gesture is turned on; load-more is switched off.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setCacheColorHint(0);
		mAdapter = new WorkPlanListAdapter(this, mPlanData);
		xListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, addPlanActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
	
	/**
	 * 收起操作
	 */
	public void onload() {

		// Both gestures end here: the current time is recorded as the last refresh, and both
		// indicators are stopped whichever one is running.
		xListView.setRefreshTime(GetcurrTime.getTime());
		xListView.stopRefresh();

		xListView.stopLoadMore();

	}

	@Override
	public void onRefresh() {
		onload();
	}

	@Override
	public void onLoadMore() {
		onload();
	}

}
