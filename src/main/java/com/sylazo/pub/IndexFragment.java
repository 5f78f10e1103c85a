package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.DensityUtil;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.listener.ViewPageImgListener;
import com.sylazo.pub.model.LogimagurlMode;
import com.sylazo.pub.model.YearMothMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：本周广告轮播（点图打开商品或网页）和常用入口；有未读消息时通知 MainActivity 显示红点
 */
public class IndexFragment extends Fragment implements View.OnClickListener {

	public interface OnUnreadMsg {
		void OnUnreadMsgSetVisi();
	}

	private static final int[] SHORTCUTS = { R.id.index_sign_tv, R.id.index_leave_tv,
			R.id.index_baoxiao_tv, R.id.index_fundslalary_tv, R.id.index_fund_help,
			R.id.index_selectwelfare_tv, R.id.index_Buyfinancial_tv, R.id.index_meeting_tv };
	private LinearLayout mdotLayout;
	private List<LogimagurlMode> mImgList = new ArrayList<LogimagurlMode>();
	private ViewPageImgListener mImgListener;
	private PagerAdapter mAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mImgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String img = mImgList.get(position).getImg();
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					HttpGetData.getAbsoluteUrl(Config.imgurl) + img, image,
					ImageUtils.imageDispOptions());
			// ViewPageImgListener 按 tag（图片 id）找到对应的广告
			image.setTag(img);
			image.setOnClickListener(mImgListener);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_indext, container, false);
		for (int id : SHORTCUTS) {
			view.findViewById(id).setOnClickListener(this);
		}
		View slideshow = view.findViewById(R.id.index_slideshowView);
		mdotLayout = (LinearLayout) slideshow.findViewById(R.id.dotLayout);
		ViewPager viewPager = (ViewPager) slideshow.findViewById(R.id.viewPager);
		mImgListener = new ViewPageImgListener(getActivity(), mImgList);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		loadSlides();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getUnread();
	}

	private void loadSlides() {
		HttpGetData.post(getActivity(), Config.URL_AD_LIST, new RequestParams(), "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						JSONArray list = list(res);
						for (int i = 0; i < list.length(); i++) {
							JSONObject jo = list.optJSONObject(i);
							LogimagurlMode mode = new LogimagurlMode();
							mode.setImg(jo.optString("img"));
							mode.setCategory(jo.optString("category"));
							mode.setApp_url(jo.optString("app_url"));
							mode.setUrl(jo.optString("url"));
							mode.setTitle(jo.optString("title"));
							mImgList.add(mode);
							View dot = new View(getActivity());
							int size = DensityUtil.dip2px(getActivity(), 6);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
							lp.leftMargin = DensityUtil.dip2px(getActivity(), 4);
							mdotLayout.addView(dot, lp);
						}
						mAdapter.notifyDataSetChanged();
						showDot(0);
					}

					@Override
					public void fail(String error) {
					}
				});
	}

	private void showDot(int position) {
		for (int i = 0; i < mdotLayout.getChildCount(); i++) {
			mdotLayout.getChildAt(i).setBackgroundResource(i == position
					? R.drawable.shape_viewpage_point_red
					: R.drawable.shape_viewpage_point_normal);
		}
	}

	// 未读消息数大于 0 时记下未读（"0"）并让 MainActivity 显示红点
	private void getUnread() {
		HttpGetData.post(getActivity(), Config.URL_GET_NEWS_UNREAD, new RequestParams(), "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							int count = new JSONObject(res).getJSONObject("resultctx").optInt("count");
							if (count > 0) {
								getActivity().getSharedPreferences("yoyouxinfu", Context.MODE_PRIVATE)
										.edit().putString("unread_msg", "0").commit();
								((OnUnreadMsg) getActivity()).OnUnreadMsgSetVisi();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String error) {
					}
				});
	}

	// 查工资：先取有工资记录的年月，作为 "bundle" 交给 SalaryActivity
	private void openSalary() {
		HttpGetData.post(getActivity(), Config.URL_MONTH_RECORD, new RequestParams(), "正在加载",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						JSONArray list = list(res);
						ArrayList<YearMothMode> months = new ArrayList<YearMothMode>();
						for (int i = 0; i < list.length(); i++) {
							YearMothMode mode = new YearMothMode();
							mode.setYear(list.optJSONObject(i).optString("year"));
							mode.setMonth(list.optJSONObject(i).optString("month"));
							months.add(mode);
						}
						Intent intent = new Intent(getActivity(), SalaryActivity.class);
						intent.putExtra("bundle", months);
						startActivity(intent);
					}

					@Override
					public void fail(String error) {
						ShowAlertView.Show(getActivity(), error);
					}
				});
	}

	// 回复里的 resultctx.list，没有时为空数组
	private static JSONArray list(String res) {
		try {
			JSONArray list = new JSONObject(res).getJSONObject("resultctx").optJSONArray("list");
			if (list != null) {
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray();
	}

	@Override
	public void onClick(View v) {
		Class<?> cls;
		switch (v.getId()) {
		case R.id.index_sign_tv:
			cls = AttendanceFragmentActivity.class;
			break;
		case R.id.index_leave_tv:
			cls = LeaveActivity.class;
			break;
		case R.id.index_baoxiao_tv:
			cls = ReimbursementActivity.class;
			break;
		case R.id.index_fund_help:
			cls = FundhelpActivity.class;
			break;
		case R.id.index_selectwelfare_tv:
			cls = WelfareActivity.class;
			break;
		case R.id.index_Buyfinancial_tv:
			cls = ManagemoneyActivity.class;
			break;
		case R.id.index_meeting_tv:
			cls = MeetingAcitvity.class;
			break;
		default:
			openSalary();
			return;
		}
		startActivity(new Intent(getActivity(), cls));
	}
}
