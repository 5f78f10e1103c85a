/*
 * Builds the account screen: it inflates frame_me, shows the avatar and user name read from the
 * UserInforinstens singleton, and fills the cash, financing, welfare and available-amount labels
 * from two server calls. initData sends both calls when the view is created, on every pull of the
 * scroll view and when the meframent_rl_8 row is tapped. Each callback writes straight into views
 * found by initView, so initView must run first. One click handler serves the rows, which start
 * another activity, show a not-available alert, resend the calls or open a share dialog built in
 * showShare.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseFragment;
import com.sylazo.pub.widget.CircularImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 *
 */
public class MeFrafment extends BaseFragment implements View.OnClickListener {

	/**
	 * Row containers; each one wired in initView sends its clicks to onClick, which tells them
	 * apart by view id.
	 */
	private RelativeLayout rl_1, rl_2, rl_5, rl_6, rl_7, rl_8, rl_9, rl_10,rl_share,rl_yijian;
	private TextView tx_cash, tx_manageMoney, tx_weflere, tx_name,tv_integral;
	private CircularImageView img_person;
	private PullToRefreshScrollView refresch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.frame_me, container, false);
		// initView must precede initData, because the request callbacks write into the labels it
		// looks up.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {

		rl_1 = (RelativeLayout) view.findViewById(R.id.meframent_rl_1);
		rl_2 = (RelativeLayout) view.findViewById(R.id.meframent_rl_2);
		rl_5 = (RelativeLayout) view.findViewById(R.id.meframent_rl_5);
		rl_6 = (RelativeLayout) view.findViewById(R.id.meframent_rl_6);
		rl_7 = (RelativeLayout) view.findViewById(R.id.meframent_rl_7);
		rl_8 = (RelativeLayout) view.findViewById(R.id.meframent_rl_8);
		rl_9 = (RelativeLayout) view.findViewById(R.id.meframent_rl_9);
		rl_10 = (RelativeLayout) view.findViewById(R.id.meframent_rl_10);

		rl_share=(RelativeLayout)view.findViewById(R.id.setting_gitfriend_rlayout);
		rl_share.setOnClickListener(this);
		rl_yijian=(RelativeLayout)view.findViewById(R.id.setting_yijian_rlayout);
		rl_yijian.setOnClickListener(this);
		tv_integral=(TextView)view.findViewById(R.id.meframent_integral);

		refresch = (PullToRefreshScrollView) view
				.findViewById(R.id.frament_myaccount_scrollview);
		// A pull reruns both requests. The indicator is closed by getMyData's callbacks,
		// not here.
		refresch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				initData();
			}
		});
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_5.setOnClickListener(this);
		rl_6.setOnClickListener(this);
		rl_7.setOnClickListener(this);
		rl_8.setOnClickListener(this);
		rl_9.setOnClickListener(this);
		rl_10.setOnClickListener(this);
		tx_cash = (TextView) view.findViewById(R.id.meframent_cash_tx);
		tx_manageMoney = (TextView) view
				.findViewById(R.id.meframent_managemoney_tx);
		tx_weflere = (TextView) view.findViewById(R.id.meframent_welfare_tx);
		tx_name = (TextView) view.findViewById(R.id.meframent_tx_1);
		img_person = (CircularImageView) view
				.findViewById(R.id.meframent_imgVi_1);
		// The avatar address is the image query path passed through getAbsoluteUrl, with the
		// person id appended after imgId=. The loader fetches it asynchronously into the round
		// image view using the shared display options.
		ImageLoader.getInstance().displayImage(
				HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
						+ UserInforinstens.getuserInstens().getPersonID(),
				img_person, ImageUtils.DispOptions());
		// Name and avatar are read only once, when the view is built; a pull-to-refresh reruns
		// initData but does not reload them.
		tx_name.setText(UserInforinstens.getuserInstens().getUserName());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Both requests are sent back to back and may finish in either order; each callback touches
	 * only its own labels.
	 */
	private void initData() {
		getMyData();
		getMyIntegral();
	}
	private void getMyIntegral()
	{
		RequestParams params = new RequestParams();
		// Posts with no parameters. On success it reads availableMoney from resultctx and shows it
		// in parentheses, so a value of 120 is shown as (120).
		HttpGetData.post(getActivity(), "mWelfare/my", params,
				"", new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject json=new JSONObject(res);
							JSONObject jb=json.optJSONObject("resultctx");
							JsonUtils.getJSONString(jb, "total");
							String available=JsonUtils.getJSONString(jb, "availableMoney");
							tv_integral.setText("("+available+")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On failure nothing changes, so the label keeps whatever it showed before.
					@Override
					public void fail(String error) {

					}

				});

	}

	private void getMyData()

	{
		RequestParams params = new RequestParams();
		// Posts with no parameters to the asset endpoint; only a top-level code of "1" is treated
		// as success.
		HttpGetData.post(getActivity(), "mPersonalAsset/getAsset", params, "",
				new HttpGetData.getDataCallBack() {

					public void succcess(String res) {

						try {
							JSONObject jsonObject = new JSONObject(res);
							String code = jsonObject.optString("code");
							Log.e("res", res);
							// Any other code leaves cash, financing and welfare at their previous
							// values, but the refresh indicator is still closed below.
							if (code.equals("1")) {
								JSONObject msObj = jsonObject
										.optJSONObject("resultctx");
								msObj.optString("code");
								// optString returns an empty string for a missing key, so an
								// absent field blanks its label instead of throwing.
								tx_cash.setText(msObj.optString("cash"));
								tx_manageMoney.setText(msObj
										.optString("financing"));
								tx_weflere.setText(msObj.optString("welfare"));
							}
							refresch.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void fail(String error) {
						// A network failure must still end the pull gesture, or the indicator
						// would keep spinning.
						refresch.onRefreshComplete();
					}

				});
	}

	/**
	 * Dispatches on the id of the clicked row; rows with no screen behind them show the shared
	 * not-available alert.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.meframent_rl_1: {

				Intent it_personSet = new Intent(getActivity(),
						PersonSetActivity.class);
				startActivity(it_personSet);
			}
			break;
			case R.id.meframent_rl_2: {

				Intent it_tra = new Intent(getActivity(),
						TransationListActivity.class);
				getActivity().startActivity(it_tra);
			}
			break;
			case R.id.meframent_rl_3:
				ShowAlertView.Show(
						getActivity(),
						getActivity().getResources().getString(
								R.string.application_cannot_use_toast));
				break;
			case R.id.meframent_rl_4:
				ShowAlertView.Show(
						getActivity(),
						getActivity().getResources().getString(
								R.string.application_cannot_use_toast));
				break;
			case R.id.meframent_rl_5:
				ShowAlertView.Show(
						getActivity(),
						getActivity().getResources().getString(
								R.string.application_cannot_use_toast));
				break;
			case R.id.meframent_rl_6: {

				Intent it_shop = new Intent(getActivity(),
						ShoppingCartListActivity.class);
				getActivity().startActivity(it_shop);
			}
			break;
			case R.id.meframent_rl_7:
				ShowAlertView.Show(
						getActivity(),
						getActivity().getResources().getString(
								R.string.application_cannot_use_toast));
				break;
			case R.id.meframent_rl_8:
				// This row works as a manual refresh and resends both requests without the pull
				// gesture.
				initData();

				break;
			case R.id.meframent_rl_9: {
				Intent it_set = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(it_set);
				break;
			}
			case R.id.meframent_rl_10: {
				Intent it_indent = new Intent(getActivity(),MyOrderActivity.class);
				getActivity().startActivity(it_indent);
			}
			break;
			case R.id.setting_gitfriend_rlayout:
				showShare();
				break;
			case R.id.setting_yijian_rlayout:
				// This is the last case, so leaving out break changes nothing.
				Intent feeActivity=new Intent(getActivity(),FeedBackXinfuActivity.class);
				startActivity(feeActivity);
		}
	}
	/**
	 * Configures a one-key share shown as a classic-theme dialog, with SSO authorisation turned
	 * off. Every field is fixed text or the same download link. The SDK is initialised on each
	 * call, before the share object is built.
	 */
	private void showShare() {
		String msg="用示例应用，随时随地办公！下载地址http://www.pgyer.com/YOUR_APP_ID";
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("示例应用");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.pgyer.com/YOUR_APP_ID");
		// text是分享文本
		oks.setText(msg);
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://www.pgyer.com/app/qrcode/YOUR_APP_ID");
		// url是分享内容的链接
		oks.setUrl("http://www.pgyer.com/YOUR_APP_ID");
		// comment是我对这条分享的评论
		oks.setComment("分享");
		// site是分享此内容的网站名称
		oks.setSite("示例应用");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.pgyer.com/YOUR_APP_ID");

		// venueName是分享社区名称
		oks.setVenueName("示例应用");
		// venueDescription是分享社区描述
		oks.setVenueDescription("This is a beautiful place!");

		oks.setShareFromQQAuthSupport(false);
		// 启动分享GUI
		oks.show(getActivity());
	}
}
