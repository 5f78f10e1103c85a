/*
 * Collects approval search criteria (a keyword, an approval state, a document type and a date
 * range) and starts ExamineSearchActivity with them as string extras. State and type are picked
 * through one shared SelectArrayDialog listener, and mSelectorType tells it which row to update.
 * Dates come from four preset chips or from a DatePickSeleteDialog, and mDateType tells the shared
 * date listener which bound to change. The search button reads the values from the on-screen
 * TextViews, so what is displayed is what gets sent.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.TimeUtils;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.widget.DatePickSeleteDialog;
import com.sylazo.pub.widget.SelectArrayDialog;

/**
 * 高级搜索设置关键字
 */
public class ExamineSearchKeyActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlayout_exasearch_type;//审批状态
	private RelativeLayout rlayout_exasearch_djtype;//单据类型
	private RelativeLayout rlayout_exasearch_start_date;//开始时间
	private RelativeLayout rlayout_exasearch_end_date;//结束时间
	private EditText editText_key;
	private Button  btn_start_search;
	private TextView tv_exasearch_text,tv_exasearch_djtext,tv_exasearch_start_date_text,tv_exasearch_end_date_text;
	private TextView tv_exasearch_date1,tv_exasearch_date2,tv_exasearch_date3,tv_exasearch_date4;
	
	private TextView mtitle_tv;
	private ImageButton mback_imgbt;
	private String mKey;
	/**
	 * Index of the current choice in each option array, passed back to the dialog as its
	 * preselected item; the default 0 matches "全部", the first entry and the label initData shows.
	 */
	private int mItemExaState;
	private int mItemDjType;
	/**
	 * Set just before a list dialog opens so the shared listener knows whether the answer is a
	 * state or a document type.
	 */
	private int mSelectorType;
	
	private String mEndDate;
	private String mStartDate;
	/** 当前选择的是设置的哪个日期 */
	private int mDateType;
	/** 单据状态类型 */
	private static final int EXAMINE_STATE = 0;
	/** 单据类型  */
	private static final int DJ_TYPE = 1;
	
	/**当前选择 开始时间 */
	private static final int TYPE_START_DATE= 0;
	/** 当前选择 结束日期 */
	private static final int TYPE_END_DATE=1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the views, and initViews must run
		// before setListeners and initData use them.
		setContentView(R.layout.include_contacts_search_key);
		initViews();
		setListeners();
		initData();
	}
	
	private void initViews() {
		rlayout_exasearch_type = (RelativeLayout) findViewById(R.id.rlayout_exasearch_type);
		rlayout_exasearch_djtype = (RelativeLayout) findViewById(R.id.rlayout_exasearch_djtype);
		rlayout_exasearch_start_date = (RelativeLayout) findViewById(R.id.rlayout_exasearch_start_date);
		rlayout_exasearch_end_date = (RelativeLayout) findViewById(R.id.rlayout_exasearch_end_date);	
		editText_key = (EditText)findViewById(R.id.editText_key);
		btn_start_search = (Button) findViewById(R.id.btn_start_search);
		
		tv_exasearch_text = (TextView)findViewById(R.id.tv_exasearch_text);
		tv_exasearch_djtext = (TextView)findViewById(R.id.tv_exasearch_djtext);
		tv_exasearch_start_date_text = (TextView)findViewById(R.id.tv_exasearch_start_date_text);
		tv_exasearch_end_date_text = (TextView)findViewById(R.id.tv_exasearch_end_date_text);
		
		tv_exasearch_date1 = (TextView) findViewById(R.id.tv_exasearch_date1);
		tv_exasearch_date2 = (TextView) findViewById(R.id.tv_exasearch_date2);
		tv_exasearch_date3 = (TextView) findViewById(R.id.tv_exasearch_date3);
		tv_exasearch_date4 = (TextView) findViewById(R.id.tv_exasearch_date4);
		
		mtitle_tv   = (TextView) findViewById(R.id.content_title);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		
		mtitle_tv.setText(getString(R.string.title_exa_search));
		mback_imgbt.setOnClickListener(this);
	}
	
	private void initData(){
		tv_exasearch_text.setText("全部");
		tv_exasearch_djtext.setText("全部");
		
		// The default range runs from TimeUtils.getPreviousLastWeekFirst() to today, matching the
		// first chip, which is highlighted below.
		mEndDate = DateUtils.getCrDateYMD();
		mStartDate  = TimeUtils.getPreviousLastWeekFirst();
		setDateText(tv_exasearch_end_date_text,tv_exasearch_start_date_text);
		
		tv_exasearch_date1.setTextColor(getResources().getColor(R.color.app_color));
	}

	/**
	 * Writes the end date into text1 and the start date into text2; callers pass the end-date view
	 * first.
	 */
	private void setDateText(TextView text1, TextView text2){
		text1.setText(mEndDate);
		text2.setText(mStartDate);
	}

	
	/**
	 * 设置当前的效果
	 */
	private void setSelect(int i){
		setTab(i);
	}
	/**
	 * Greys all four chips, then highlights only the chip at index 0 to 3; any other index leaves
	 * all four grey.
	 */
	private void setTab(int i){
		resetImgs();
		switch(i){
		case 0:
			tv_exasearch_date1.setTextColor(getResources().getColor(R.color.app_color));
			break;
		case 1:
			tv_exasearch_date2.setTextColor(getResources().getColor(R.color.app_color));
			break;
		case 2:
			tv_exasearch_date3.setTextColor(getResources().getColor(R.color.app_color));
			break;
		case 3:
			tv_exasearch_date4.setTextColor(getResources().getColor(R.color.app_color));
			break;
		}
	}
	private void resetImgs(){
		tv_exasearch_date1.setTextColor(getResources().getColor(R.color.txt_text_color));
		tv_exasearch_date2.setTextColor(getResources().getColor(R.color.txt_text_color));
		tv_exasearch_date3.setTextColor(getResources().getColor(R.color.txt_text_color));
		tv_exasearch_date4.setTextColor(getResources().getColor(R.color.txt_text_color));
	}
	
	
	private void setListeners() {
		mback_imgbt.setOnClickListener(this);
		rlayout_exasearch_type.setOnClickListener(this);
		rlayout_exasearch_djtype.setOnClickListener(this);
		rlayout_exasearch_start_date.setOnClickListener(this);
		rlayout_exasearch_end_date.setOnClickListener(this);
		btn_start_search.setOnClickListener(this);
		
		tv_exasearch_date1.setOnClickListener(this);
		tv_exasearch_date2.setOnClickListener(this);
		tv_exasearch_date3.setOnClickListener(this);
		tv_exasearch_date4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.rlayout_exasearch_type:
			mSelectorType = EXAMINE_STATE;
			// These labels must match those StrToStrStatus in ExamineSearchActivity checks,
			// because the chosen text itself is sent on; an unmatched label becomes an empty code.
			String[] arrayType = {"全部","未处理","已处理"};
			new SelectArrayDialog(mContext, "选择审批状态", seleteArrayClickListener,
					arrayType,mItemExaState).show();
			break;
		case R.id.rlayout_exasearch_djtype:
			mSelectorType = DJ_TYPE;
			String[] arrayDjtype = {"全部","请假","报销","考勤","通用"};
			new SelectArrayDialog(mContext, "选择审批状态", seleteArrayClickListener,
					arrayDjtype,mItemDjType).show();
			break;
		case R.id.tv_exasearch_date1:
			setSelect(0);
			// Each preset chip keeps today as the end date and only moves the start date back by
			// the period the TimeUtils call computes.
			mEndDate = DateUtils.getCrDateYMD();
			mStartDate  = TimeUtils.getPreviousLastWeekFirst();
			setDateText(tv_exasearch_end_date_text,tv_exasearch_start_date_text);
			break;
		case R.id.tv_exasearch_date2:
			setSelect(1);
			mEndDate = DateUtils.getCrDateYMD();
			mStartDate  = TimeUtils.getPreviousLastTowWeekFirst();
			setDateText(tv_exasearch_end_date_text,tv_exasearch_start_date_text);
			break;
		case R.id.tv_exasearch_date3:
			setSelect(2);
			mEndDate = DateUtils.getCrDateYMD();
			mStartDate  = TimeUtils.getPreviousLastMonthFirst();
			setDateText(tv_exasearch_end_date_text,tv_exasearch_start_date_text);
			break;
		case R.id.tv_exasearch_date4:
			setSelect(3);
			mEndDate = DateUtils.getCrDateYMD();
			mStartDate  = TimeUtils.getPreviousLastSexMonthFirst();
			setDateText(tv_exasearch_end_date_text,tv_exasearch_start_date_text);
			break;
		case R.id.rlayout_exasearch_start_date:
			// Records which bound is being edited before the dialog opens, because the date
			// listener is shared by both rows.
			mDateType = TYPE_START_DATE ;
			DatePickSeleteDialog startdatePickDialogUtil = new DatePickSeleteDialog(
					this, DateUtils.StrDateFormat(mStartDate) ,
					seleteDateClickListener);
			startdatePickDialogUtil.dateTimePicKTextViewDialog(tv_exasearch_start_date_text);// 日期选择
			break;
		case R.id.rlayout_exasearch_end_date:
			mDateType = TYPE_END_DATE ;
			DatePickSeleteDialog enddatePickDialogUtil = new DatePickSeleteDialog(
					this, DateUtils.StrDateFormat(mEndDate) ,
					seleteDateClickListener);
			enddatePickDialogUtil.dateTimePicKTextViewDialog(tv_exasearch_end_date_text);// 日期选择
			break;
		case R.id.btn_start_search:
			// Values come from the TextViews rather than from mStartDate and mEndDate, so the
			// request uses whatever the rows display.
			String exaState = tv_exasearch_text.getText().toString() ;
			String exaDjtext = tv_exasearch_djtext.getText().toString() ;
			String exaStartDate = tv_exasearch_start_date_text.getText().toString() ;
			String exaEndDate = tv_exasearch_end_date_text.getText().toString() ;
			mKey = editText_key.getText().toString() ;
			Intent intent = new Intent(ExamineSearchKeyActivity.this,ExamineSearchActivity.class);
			intent.putExtra("mKey", mKey);
			intent.putExtra("exaState", exaState);
			intent.putExtra("exaDjtext", exaDjtext);
			intent.putExtra("exaStartDate", exaStartDate);
			intent.putExtra("exaEndDate", exaEndDate);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	DatePickSeleteDialog.DatepickClickListener seleteDateClickListener  = new DatePickSeleteDialog.DatepickClickListener() {
		
		@Override
		public void yesClick(String comStr) {
			// A hand-picked date no longer matches a preset period, so all chip highlights are
			// cleared before the bound named by mDateType is updated.
			resetImgs();
			switch(mDateType){
			case TYPE_START_DATE:
				mStartDate = comStr;
				break;
			case TYPE_END_DATE:
				mEndDate = comStr;
				break;
			}
		}

		@Override
		public void noClick() {
			
		}
	};
	
	/**
	 * Shows the chosen label on the row named by mSelectorType and stores its index so that
	 * reopening the dialog preselects it.
	 */
	SelectArrayDialog.ClickListener seleteArrayClickListener = new SelectArrayDialog.ClickListener() {

		@Override
		public void yesClick(String comStr, int item) {
			switch(mSelectorType){
			case EXAMINE_STATE:
				tv_exasearch_text.setText(comStr);
				mItemExaState = item;
				break;
			case DJ_TYPE:
				tv_exasearch_djtext.setText(comStr);
				mItemDjType = item;
				break;
			}
			
		}

		@Override
		public void noClick() {
			
		}
		
	} ;
	
	/**
	 * 输入框的非空判断
	 */
	private boolean validateInfo(String content) {
		// Returns true for non-empty content; otherwise shows the exa_content_null toast and
		// returns false.
		boolean qualified = false;
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.exa_content_null));
		} else {
			qualified = true;
		}
		return qualified;
	}
}
