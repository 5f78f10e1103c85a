/*
 * Shows work tasks in a pull-to-refresh list filled with fifty locally built sample entries. The
 * title bar gets a back button and a visible "创建" button. initData fills the shared taskData list
 * before the adapter is built around that same list, so every row is there when the list first
 * lays out. Tapping a row opens TaskDetailActivity, the right button opens CreatTaskActivity, and
 * back finishes the screen.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylazo.pub.adpter.TasklistAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.TasklistModel;

import java.util.ArrayList;

/**
 * 工作任务
 */
public class TaskActivity extends BaseActivity implements OnClickListener {
	private ImageButton ImgBtn_bar_left;
	private TextView TxVi_bar_center;
	
	private Button Btn_right;
	private TasklistAdapter mAdapter;
	/**
	 * Owned by this activity and handed to TasklistAdapter, so whatever this list holds is what
	 * the rows show.
	 */
	private ArrayList<TasklistModel>taskData=new ArrayList<TasklistModel>();
	
	//顶部view当中的TextView
	private TextView tx_task_todo_num,tx_task_todo_des,
	tx_task_timeout_num,tx_task_timeout_des,
	tx_task_doing_num,tx_task_doing_des,
	tx_task_finsh_num,tx_task_finsh_des;
	private PullToRefreshListView mlistView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android rejects window features requested after content is set, so this must stay before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task);
		// Runs before the adapter is created so the list already holds all fifty entries when it
		// is attached.
		initData();
		ImgBtn_bar_left = (ImageButton) findViewById(R.id.back_imbt);
		TxVi_bar_center = (TextView) findViewById(R.id.content_title);

		ImgBtn_bar_left.setOnClickListener(this);

		TxVi_bar_center.setText("工作任务");
		
		Btn_right = (Button) findViewById(R.id.right_btn);
		Btn_right.setVisibility(View.VISIBLE);
		Btn_right.setText("创建");
		Btn_right.setOnClickListener(this);
		
			tx_task_todo_num = (TextView)findViewById(R.id.activity_task_todo_state_num_tx);
			tx_task_todo_des = (TextView)findViewById(R.id.activity_task_todo_state_des_tx);
			tx_task_timeout_num = (TextView)findViewById(R.id.activity_task_timeout_state_num_tx);
			tx_task_timeout_des = (TextView)findViewById(R.id.activity_task_timeout_state_des_tx);
			tx_task_doing_num= (TextView)findViewById(R.id.activity_task_doing_state_num_tx);
			tx_task_doing_des = (TextView)findViewById(R.id.activity_task_doing_state_des_tx);
			tx_task_finsh_num = (TextView)findViewById(R.id.activity_task_finsh_state_num_tx);
			tx_task_finsh_des = (TextView)findViewById(R.id.activity_task_finsh_state_des_tx);
			
			mlistView = (PullToRefreshListView)findViewById(R.id.activity_task_pulllist);
			mAdapter = new TasklistAdapter(this, taskData);
			mlistView.setAdapter(mAdapter);
			mlistView.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Only ends the refresh indicator and reloads no data, so a pull leaves the
					// same rows in place.
					mlistView.onRefreshComplete();
				}
			});
		
			
			mlistView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The detail screen is started with no extras, so every row leads to the same
					// page whatever its position.
					Intent intent = new Intent(TaskActivity.this,TaskDetailActivity.class);
					startActivity(intent);
				}
		    	
		    });
	}
	/**
	 * Appends fifty identical sample models on each call, so calling it twice would give a hundred
	 * rows.
	 */
	public void initData() {
		for (int i = 0; i < 50; i++) {
			TasklistModel model = new TasklistModel();
			model.task_title = "完成年底汇款指标";
			model.task_person = "张三,李四,王五";
			model.task_time = "2015年8月19日";
			model.task_state = "未完成";
			model.task_megNum = "10";
			taskData.add(model);
		}
		// Logs the list size, which is fifty after the single call from onCreate.
		Log.e("arrsize", String.valueOf(taskData.size()));
	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id; only the back button and the right button register this listener.
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(TaskActivity.this,CreatTaskActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
