/*
 * Shows the user's orders as four swipeable pages with a tab header strip above them, and opens an
 * order search screen from the title bar's right button. Tab clicks and page swipes both end in
 * setTab, which resets every header to its default look and then highlights the one for the chosen
 * page, so the header strip and the pager stay in step. The pages are four AllOrderFragment
 * instances built once in initData, in page order, and handed out as they are by a
 * FragmentPagerAdapter. Views must be bound in initView before initListener and initData touch
 * them, which onCreate's call order guarantees.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylazo.pub.base.BaseFragmentActivity;
import com.sylazo.pub.ben.Order;
import com.sylazo.pub.fragment.AllOrderFragment;
import com.sylazo.pub.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView mtitile;
	private ImageButton mback_bt;
	private Button mright_bt;
	private RelativeLayout rl_all, rl_wait_pay, rl_wait_receip, rl_wait_send;
	private TextView tv_all, tv_wait_pay, tv_wait_receip, tv_wait_send;
	private TextView tv_all_line, tv_wait_pay_line, tv_wait_receip_line,
			tv_wait_send_line;
	private ArrayList<Order> mDatas = new ArrayList<Order>();
	private ListView lv_myorder;
	private MyViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setContentView(R.layout.myorder);
		mtitile = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);
		mright_bt = (Button) findViewById(R.id.right_img_btn);
		rl_all = (RelativeLayout) findViewById(R.id.myorder_all);
		tv_all = (TextView) findViewById(R.id.myorder_all_tv);
		tv_all_line = (TextView) findViewById(R.id.myorder_all_line_tv);
		rl_wait_pay = (RelativeLayout) findViewById(R.id.myorder_wait_pay);
		tv_wait_pay = (TextView) findViewById(R.id.myorder_wait_pay_tv);
		tv_wait_pay_line = (TextView) findViewById(R.id.myorder_wait_pay_line_tv);
		rl_wait_receip = (RelativeLayout) findViewById(R.id.myorder_wait_receipt);
		tv_wait_receip = (TextView) findViewById(R.id.myorder_wait_receipt_tv);
		tv_wait_receip_line = (TextView) findViewById(R.id.myorder_wait_receipt_line_tv);
		rl_wait_send = (RelativeLayout) findViewById(R.id.myorder_wait_send);
		tv_wait_send = (TextView) findViewById(R.id.myorder_wait_send_tv);
		tv_wait_send_line = (TextView) findViewById(R.id.myorder_wait_send_line_tv);
		mViewPager = (MyViewPager) findViewById(R.id.myorder_viewpager);
	}

	private void initListener() {
		mback_bt.setOnClickListener(this);
		mright_bt.setOnClickListener(this);
		rl_all.setOnClickListener(this);
		rl_wait_pay.setOnClickListener(this);
		rl_wait_send.setOnClickListener(this);
		rl_wait_receip.setOnClickListener(this);
		// Swiping to a page routes through setTab with the pager's current item, so the header
		// highlight follows the page; scroll offsets and scroll state are ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initData() {
		mtitile.setText("我的订单");
		mright_bt.setVisibility(View.VISIBLE);
		mright_bt.setText("");
		mright_bt.setBackgroundResource(R.drawable.cicle_search_selector);

		mFragments = new ArrayList<Fragment>();

		// List order is the page index that setTab and onClick rely on: page 0 gets "", page 1
		// "0", page 2 "2" and page 3 "1", matching the headers all, wait pay, wait send and wait
		// receipt in that order.
		Fragment mTab01 = new AllOrderFragment("");
		Fragment mTab02 = new AllOrderFragment("0");
		Fragment mTab03 = new AllOrderFragment("2");
		Fragment mTab04 = new AllOrderFragment("1");

		mFragments.add(mTab01);
		mFragments.add(mTab02);
		mFragments.add(mTab03);
		mFragments.add(mTab04);

		// The adapter returns the same prebuilt fragment instances instead of creating new ones,
		// and its count is the list size, here 4.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
	}

	private void setTab(int position) {
		// Resetting first leaves exactly one header highlighted; for example, going from page 0 to
		// page 2 restores tab 0's default colour and hides its underline before tab 2 is coloured
		// and underlined.
		resetImgs();
		switch (position) {
		case 0:
			mViewPager.setCurrentItem(position);
			tv_all.setTextColor(Color.parseColor("#e74c3c"));
			tv_all_line.setVisibility(View.VISIBLE);
			break;

		case 1:
			mViewPager.setCurrentItem(position);
			tv_wait_pay.setTextColor(Color.parseColor("#e74c3c"));
			tv_wait_pay_line.setVisibility(View.VISIBLE);
			break;

		case 2:
			mViewPager.setCurrentItem(position);
			tv_wait_send.setTextColor(Color.parseColor("#e74c3c"));
			tv_wait_send_line.setVisibility(View.VISIBLE);
			break;

		case 3:
			mViewPager.setCurrentItem(position);
			tv_wait_receip.setTextColor(Color.parseColor("#e74c3c"));
			tv_wait_receip_line.setVisibility(View.VISIBLE);
			break;

		// A position outside 0 to 3 leaves all headers in their reset state and does not move the
		// pager.
		default:
			break;
		}
	}

	private void resetImgs() {
		tv_all.setTextColor(Color.parseColor("#3B3B3B"));
		tv_wait_receip.setTextColor(Color.parseColor("#3B3B3B"));
		tv_wait_send.setTextColor(Color.parseColor("#3B3B3B"));
		tv_wait_pay.setTextColor(Color.parseColor("#3B3B3B"));

		tv_all_line.setVisibility(View.INVISIBLE);
		tv_wait_pay_line.setVisibility(View.INVISIBLE);
		tv_wait_send_line.setVisibility(View.INVISIBLE);
		tv_wait_receip_line.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The search button starts OrderSearchActivity with no extras, the back button closes this
		// screen, and each tab header maps to its page index through setTab.
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.right_img_btn:
			Intent intent = new Intent(this, OrderSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.myorder_all:
			setTab(0);
			break;
		case R.id.myorder_wait_pay:
			setTab(1);
			break;
		case R.id.myorder_wait_send:
			setTab(2);
			break;
		case R.id.myorder_wait_receipt:
			setTab(3);
			break;
		default:
			break;
		}
	}
}
