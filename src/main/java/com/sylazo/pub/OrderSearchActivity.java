/*
 * Builds an order search form with a keyword field, start and end date labels, and four
 * preset-range tabs. A preset tab or a date picker updates mStartDate and mEndDate, and the preset
 * tabs also refresh the labels. The search button reads the keyword and both label texts and sends
 * them to OrderSearchResultActivity as the extras "mKey", "mStartDate" and "mEndDate". Tab
 * highlighting works in two steps: resetImgs gives all four tabs the plain text color, then setTab
 * colors the chosen one.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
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
import com.sylazo.pub.widget.TimePickDialog;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 日期类型
     */
    private static final int TYPE_START_DATE = 0;
    private static final int TYPE_END_DATE = 1;


    private RelativeLayout rlayout_exasearch_start_date, rlayout_exasearch_end_date;   //选择开始/结束日期
    private TextView tv_exasearch_start_date_text, tv_exasearch_end_date_text;
    private TextView tv_exasearch_date1, tv_exasearch_date2, tv_exasearch_date3,
            tv_exasearch_date4;
    private TextView mtitle_tv;
    private ImageButton mback_imgbt;
    private Button btn_start_search;
    private EditText editText_key;
    /**
     * Dates are kept as strings in the format returned by DateUtils and TimeUtils. They seed the
     * picker dialogs through DateUtils.StrDateFormat, but the search itself sends the label texts,
     * not these fields.
     */
    private String mStartDate, mEndDate;
    /**
     * Set to TYPE_START_DATE or TYPE_END_DATE just before a picker opens, because both dialogs
     * share one listener that reads this value to choose which date to overwrite. Until then it
     * holds the int default 0, which equals TYPE_START_DATE.
     */
    private int mDateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it calls setContentView and fills the view fields that
        // initListener and initData then use.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_order_search);
        rlayout_exasearch_start_date = (RelativeLayout) findViewById(R.id.ordersearch_rlayout_start_date);
        rlayout_exasearch_end_date = (RelativeLayout) findViewById(R.id.ordersearch_rlayout_end_date);
        editText_key = (EditText) findViewById(R.id.ordersearch_editText_key);
        btn_start_search = (Button) findViewById(R.id.ordersearch_btn_start_search);
        tv_exasearch_start_date_text = (TextView) findViewById(R.id.ordersearch_tv_start_date_text);
        tv_exasearch_end_date_text = (TextView) findViewById(R.id.ordersearch_tv_end_date_text);
        tv_exasearch_date1 = (TextView) findViewById(R.id.ordersearch_tv_date1);
        tv_exasearch_date2 = (TextView) findViewById(R.id.ordersearch_tv_date2);
        tv_exasearch_date3 = (TextView) findViewById(R.id.ordersearch_tv_date3);
        tv_exasearch_date4 = (TextView) findViewById(R.id.ordersearch_tv_date4);
        mtitle_tv = (TextView) findViewById(R.id.content_title);
        mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
    }

    private void initData() {
        mtitle_tv.setText("订单搜索");
        // The default range matches the first preset tab: the end is today and the start comes
        // from TimeUtils.getPreviousLastWeekFirst. That is why date1 is highlighted here without
        // going through setTab.
        mEndDate = DateUtils.getCrDateYMD();
        mStartDate = TimeUtils.getPreviousLastWeekFirst();
        // setDateText takes the end label first and the start label second.
        setDateText(tv_exasearch_end_date_text, tv_exasearch_start_date_text);
        tv_exasearch_date1.setTextColor(getResources().getColor(R.color.app_color));
    }

    private void initListener() {
        mback_imgbt.setOnClickListener(this);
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
            case R.id.ordersearch_tv_date1:
                // Each preset case follows the same steps: highlight tab i (0 to 3, matching the
                // setTab cases), set the end to today, take the start from the matching TimeUtils
                // method, then write both labels.
                setSelect(0);
                mEndDate = DateUtils.getCrDateYMD();
                mStartDate = TimeUtils.getPreviousLastWeekFirst();
                setDateText(tv_exasearch_end_date_text, tv_exasearch_start_date_text);
                break;
            case R.id.ordersearch_tv_date2:
                setSelect(1);
                mEndDate = DateUtils.getCrDateYMD();
                mStartDate = TimeUtils.getPreviousLastTowWeekFirst();
                setDateText(tv_exasearch_end_date_text, tv_exasearch_start_date_text);
                break;
            case R.id.ordersearch_tv_date3:
                setSelect(2);
                mEndDate = DateUtils.getCrDateYMD();
                mStartDate = TimeUtils.getPreviousLastMonthFirst();
                setDateText(tv_exasearch_end_date_text, tv_exasearch_start_date_text);
                break;
            case R.id.ordersearch_tv_date4:
                setSelect(3);
                mEndDate = DateUtils.getCrDateYMD();
                mStartDate = TimeUtils.getPreviousLastSexMonthFirst();
                setDateText(tv_exasearch_end_date_text, tv_exasearch_start_date_text);
                break;
            case R.id.ordersearch_rlayout_start_date:
                mDateType = TYPE_START_DATE;
                // The dialog opens on the current mStartDate and is given the start label view.
                // The choice comes back through seleteDateClickListener, which uses mDateType set
                // just above.
                DatePickSeleteDialog startdatePickDialogUtil = new DatePickSeleteDialog(OrderSearchActivity.this, DateUtils.StrDateFormat(mStartDate), seleteDateClickListener);
                startdatePickDialogUtil.dateTimePicKTextViewDialog(tv_exasearch_start_date_text);
                break;
            case R.id.ordersearch_rlayout_end_date:
                mDateType = TYPE_END_DATE;
                // Same as the start case, but the dialog opens on mEndDate and is given the end
                // label, with mDateType set to TYPE_END_DATE.
                DatePickSeleteDialog enddatePickDialogUtil = new DatePickSeleteDialog(OrderSearchActivity.this, DateUtils.StrDateFormat(mEndDate), seleteDateClickListener);
                enddatePickDialogUtil.dateTimePicKTextViewDialog(tv_exasearch_end_date_text);
                break;
            case R.id.ordersearch_btn_start_search:
                // The dates are read from the labels, so the search uses whatever text the labels
                // show at that moment. The keyword is passed as typed and may be an empty string.
                String exaStartDate = tv_exasearch_start_date_text.getText().toString();
                String exaEndDate = tv_exasearch_end_date_text.getText().toString();
                String mKey = editText_key.getText().toString();
                Intent intent = new Intent(OrderSearchActivity.this, OrderSearchResultActivity.class);
                intent.putExtra("mKey", mKey);
                intent.putExtra("mStartDate", exaStartDate);
                intent.putExtra("mEndDate", exaEndDate);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    /**
     * Writes mEndDate into text1 and mStartDate into text2, so callers must pass the end label
     * first.
     */
    private void setDateText(TextView text1, TextView text2) {
        text1.setText(mEndDate);
        text2.setText(mStartDate);
    }

    private void setSelect(int i) {
        setTab(i);
    }

    /**
     * 设置控件的切换
     *
     * @param i
     */
    private void setTab(int i) {
        // Clearing all tabs first leaves at most one in app_color. Any value outside 0 to 3 leaves
        // all four in txt_text_color.
        resetImgs();
        switch (i) {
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

    private void resetImgs() {
        tv_exasearch_date1.setTextColor(getResources().getColor(R.color.txt_text_color));
        tv_exasearch_date2.setTextColor(getResources().getColor(R.color.txt_text_color));
        tv_exasearch_date3.setTextColor(getResources().getColor(R.color.txt_text_color));
        tv_exasearch_date4.setTextColor(getResources().getColor(R.color.txt_text_color));
    }

    /**
     * Shared by the start and end DatePickSeleteDialog instances. mDateType tells them apart.
     */
    DatePickSeleteDialog.DatepickClickListener seleteDateClickListener = new DatePickSeleteDialog.DatepickClickListener() {

        @Override
        public void yesClick(String comStr) {
            // After a manual pick, no preset tab stays highlighted. The picked string comStr then
            // replaces the start or the end date as chosen by mDateType, and any other value of
            // mDateType changes neither. This method does not touch the labels.
            resetImgs();
            switch (mDateType) {
                case TYPE_START_DATE:
                    mStartDate = comStr;
                    break;

                case TYPE_END_DATE:
                    mEndDate = comStr;
                    break;

                default:
                    break;
            }

        }

        // Cancelling leaves both date fields and the tab highlight as they were.
        @Override
        public void noClick() {

        }
    };
    /**
     * Same routing as seleteDateClickListener, but on confirm it logs the four values, clears the
     * tab highlight and writes only the day string straight into the start or end label.
     */
    com.sylazo.pub.widget.TimePickDialog.ClickListener seleteClickListener = new com.sylazo.pub.widget.TimePickDialog.ClickListener() {

        @Override
        public void yesClick(TextView textview, String day, String hour,
                             String minute, String key) {
            System.out.println("##" + day + "##" + hour + "##" + minute + "##" + key);
            resetImgs();
            switch (mDateType) {
                case TYPE_START_DATE:
                    tv_exasearch_start_date_text.setText(day);
                    break;
                case TYPE_END_DATE:
                    tv_exasearch_end_date_text.setText(day);
                    break;
                default:
                    break;
            }


        }

        @Override
        public void noClick() {
        }
    };
}
