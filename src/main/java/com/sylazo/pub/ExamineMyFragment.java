/*
 * Shows a paged list of approval messages with swipe actions, fetched with roleType "1" when
 * isExaMy is true and "0" otherwise. onCreateView reads the flag, builds the views and listeners,
 * then requests the first page. Mycallback parses each response into examineData, the list the
 * adapter also holds, then refreshes the list and the empty-state image. Swipe actions post a
 * reject or final approval, forward to a next approver picked in ContactsSelectorActivity, or send
 * a reminder. Row taps open ExamineDetailActivity, whose result updates or removes the row at
 * mPosition, so mPosition must be set before either activity returns.
 */
package com.sylazo.pub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.view.SwipeMenuListView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.ToastUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.ExamineListAdapter;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.model.ExaminelistModel;
import com.sylazo.pub.view.XListViewSwipeMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineMyFragment extends Fragment {

	private View mView;
	private ImageView imageView_null;
	private XListViewSwipeMenu mListView;
	private Activity mContent;
	private ExamineListAdapter mAdapter;
	/**
	 * Approver id and name picked in the contact selector, read back in onActivityResult for
	 * request 1001.
	 */
	private String mApproveId;
	private String mApproveName;
	/**
	 * Message id stored when the "next" swipe action starts; postNextExamine sends it once the
	 * approver has been picked.
	 */
	private String mDetailId;
	/**
	 * Remark typed into the oval dialog; every dialog callback sets it just before the post that
	 * sends it.
	 */
	private String mRemark = "";
	/**
	 * Row index shared between the click handlers and onActivityResult, which runs later and needs
	 * to know which row to update.
	 */
	private int mPosition;

	/**
	 * Request tag passed to Mycallback; it is the only tag its success handler acts on.
	 */
	public static final int EXA_UNTREATED = 0x01;// 待处理

	public boolean isExaMy = true;
	/**
	 * Shared with the adapter and changed in place, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ExaminelistModel> examineData = new ArrayList<ExaminelistModel>();
	private final int ROW_COUNT = 20;// 每页请求20条数据
	/**
	 * start and end bound the current page window; the second page is start 20, end 39, sent as
	 * page 20/20+1 = 2.
	 */
	private int start = 0;// 开始位置
	private int end = ROW_COUNT - 1;// 结束位置

	/**
	 * Puts the flag in the arguments as well as the field, so an instance rebuilt through the
	 * no-arg constructor gets it back in onCreateView.
	 */
	public ExamineMyFragment(boolean isExaMy) {
		this.isExaMy = isExaMy;
		Bundle args = new Bundle();
		args.putBoolean("isExaMy", isExaMy);
		setArguments(args);
	}

	/**
	 * For the system, which recreates the fragment with its arguments.
	 */
	public ExamineMyFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the flag from the arguments instead of trusting the field, which keeps its default
		// on a rebuilt instance.
		isExaMy = getArguments().getBoolean("isExaMy");

		mView = inflater.inflate(R.layout.fragment_my_examine, container, false);
		mContent = getActivity();
		initViews();
		setListeners();
		// Only the first load passes a loading message; refresh and load-more pass an empty one.
		getData("加载中···");

		return mView;
	}

	private void initViews() {
		imageView_null = (ImageView) mView.findViewById(R.id.imageView_null);
		mListView = (XListViewSwipeMenu) mView.findViewById(R.id.listView01);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mAdapter = new ExamineListAdapter(mContent, examineData);
		mListView.setAdapter(mAdapter);
		// 为ListView创建侧滑选项
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The order of added items sets the menu index in onMenuItemClick: 0 reject, 1
				// final approval, 2 next approver; the other mode has one item, the reminder, at
				// index 0.
				if (isExaMy) {
					SwipeMenuItem rejectItem = new SwipeMenuItem(mContent);
					rejectItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.color_F65354)));
					// Width in pixels for the density; at density 2.0, 60 dp gives 120 px.
					rejectItem.setWidth(dp2px(60));
					rejectItem.setTitle("驳回");
					rejectItem.setTitleSize(18);
					rejectItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(rejectItem);
					SwipeMenuItem consentItem = new SwipeMenuItem(mContent);
					consentItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.color_00D498)));
					consentItem.setWidth(dp2px(60));
					consentItem.setTitle("终审");
					consentItem.setTitleSize(18);
					consentItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(consentItem);
					SwipeMenuItem nextExaItem = new SwipeMenuItem(mContent);
					nextExaItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.color_4698FF)));
					nextExaItem.setWidth(dp2px(60));
					nextExaItem.setTitle("下一步");
					nextExaItem.setTitleSize(18);
					nextExaItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(nextExaItem);
				} else {
					SwipeMenuItem hastenItem = new SwipeMenuItem(mContent);
					hastenItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					hastenItem.setWidth(dp2px(60));
					hastenItem.setTitle("催办");
					hastenItem.setTitleSize(18);
					hastenItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(hastenItem);
				}
			}
		};
		// 设置ListView创建侧滑选项的监听
		mListView.setMenuCreator(creator);
	}

	private void setListeners() {

		// 设置ListView侧滑选项的按钮点击监听
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Uses the position from the swipe callback directly as the index into
				// examineData.
				final ExaminelistModel model = examineData.get(position);
				// Only rows with status "0" take actions; any other status just shows a toast
				// saying the item is already done.
				if ("0".equals(model.getStatus())) {
					if (isExaMy) {
						switch (index) {
						case 0:
							// Reject and final approval both ask for a remark first, then call
							// postReject with status "2" or "1".
							ShowAlertView.showOvalDialog(mContent,
									getString(R.string.excuse_sketch_null),
									new ShowAlertView.OvalClickCallback() {

										@Override
										public void ovalClickOk(String edtStr) {
											mRemark = edtStr;
											postReject("2", model.getId(),
													position);
										}
									});
							break;
						case 1:
							ShowAlertView.showOvalDialog(mContent,
									getString(R.string.excuse_sketch_null),
									new ShowAlertView.OvalClickCallback() {

										@Override
										public void ovalClickOk(String edtStr) {
											mRemark = edtStr;
											postReject("1", model.getId(),
													position);
										}
									});
							break;
						case 2:
							// The id and position are kept in fields because the chosen approver
							// comes back later through onActivityResult with request 1001.
							mDetailId = model.getId();
							mPosition = position;
							nextExa(position);
							break;
						}
					} else {
						switch (index) {
						case 0:
							ShowAlertView.showOkAndNegative(mContent, "是否催办？",
									new ShowAlertView.ClickCallback() {

										@Override
										public void clickOk() {
											postHasten(model.getId());
										}
									});
							break;
						}
					}
				} else {
					ToastUtils.showToast(mContent, "此件已完成，不用审批！");
				}
			}
		});
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		mListView.setXListViewListener(new XListViewSwipeMenu.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh empties the list and resets the window to the first page before
				// requesting, so the new rows are not appended after the old ones.
				examineData.clear();
				mAdapter.notifyDataSetChanged();
				start = 0;
				end = ROW_COUNT - 1;
				getData("");
			}

			@Override
			public void onLoadMore() {
				// Advances the window by one page, e.g. end 19 becomes start 20, end 39; fail
				// undoes this step.
				start = end + 1;
				end = end + ROW_COUNT;
				getData("");
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首行为刷新头，数据下标需减一
				mPosition = position - 1;
				Intent intent = new Intent(mContent,
						ExamineDetailActivity.class);
				// Request 1002 makes the detail screen's result update this row, which mPosition
				// still points to.
				intent.putExtra("type", examineData.get(mPosition).type);
				intent.putExtra("id", examineData.get(mPosition).id);
				intent.putExtra("isExaMy", isExaMy);
				intent.putExtra("listType", "0");
				startActivityForResult(intent, 1002);
			}
		});
	}

	/**
	 * 拼接列表请求Json串
	 * 
	 * @param bon1
	 *            true 表示我的审批 false 表示我的申请
	 * @return Json串
	 */
	public String strToJson(boolean bon1) {
		// Builds {"roleType":"1"} for true and {"roleType":"0"} for false.
		String Str1 = "";
		JSONObject jsonprent = null;
		if (bon1) {
			Str1 = "1";
		} else {
			Str1 = "0";
		}
		try {
			jsonprent = new JSONObject();
			jsonprent.put("roleType", Str1);

		} catch (Exception e) {
			Log.d("logcart", e.toString());
		}
		return jsonprent.toString();
	}

	private void getData(String msg) {
		RequestParams params = new RequestParams();
		// Page number comes from start: start 40 gives 40/20+1 = 3.
		params.put("page", String.valueOf(start / ROW_COUNT + 1));// 页码
		params.put("pageSize", String.valueOf(ROW_COUNT));// 每页数量
		params.put("queryData", strToJson(isExaMy));// 类型
		// Every list request uses Mycallback with EXA_UNTREATED, so its success case parses the
		// response and appends the rows.
		HttpGetData.post(getActivity(), "mApproveMessage/searchPage", params,
				msg, new Mycallback(EXA_UNTREATED));

	}

	private class Mycallback implements HttpGetData.getDataCallBack {
		int type;

		public Mycallback(int type) {
			this.type = type;
		}

		@Override
		public void succcess(String res) {
			switch (type) {
			case EXA_UNTREATED:
				try {
					JSONObject json = new JSONObject(res);
					// A response that is not valid JSON is only logged; the list is still redrawn,
					// the indicators stopped and the empty image updated.
					parserJson(json, EXA_UNTREATED);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
				onLoad();
				onListNull();
				break;
			default:
				break;
			}
		}

		@Override
		public void fail(String error) {
			Toast.makeText(mContent, "请稍后再试！", Toast.LENGTH_LONG).show();
			// Moves the window back one page so the next load-more asks for the same page again,
			// e.g. start 20, end 39 become 0, 19; the first page is left as it is.
			if (start > 0) {
				start -= ROW_COUNT;
				end -= ROW_COUNT;
			}
			onLoad();
		}
	}

	/**
	 * Adds one model per entry in resultctx.list to the existing rows without replacing them; if
	 * "list" is missing, nothing is added.
	 */
	private void parserJson(JSONObject json, int type) {

		try {
			JSONObject jsonn = json.getJSONObject("resultctx");
			if (jsonn.has("list")) {
				JSONArray listarray = jsonn.getJSONArray("list");
				for (int i = 0; i < listarray.length(); i++) {
					ExaminelistModel model = new ExaminelistModel();
					JSONObject itemObj = listarray.getJSONObject(i);
					model.setId(
							JsonUtils.getJSONString(itemObj, "_id"));
					model.setTitle(JsonUtils.getJSONString(itemObj,
							"title"));
					model.setType(JsonUtils.getJSONString(itemObj,
							"type"));
					model.setCreate_time(JsonUtils.getJSONString(itemObj,
							"create_time"));
					model.setStatus(JsonUtils.getJSONString(itemObj,
							"status"));
					model.setForeign_id(JsonUtils.getJSONString(itemObj,
							"foreign_id"));
					// The server's create_name field fills the employee name.
					model.setEmployee_name(JsonUtils.getJSONString(itemObj,
							"create_name"));
					examineData.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示null图片
	 */
	private void onListNull() {
		// The placeholder image shows only when no rows are loaded.
		if (examineData.size() == 0) {
			imageView_null.setVisibility(View.VISIBLE);
		} else {
			imageView_null.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever started the request, and
	 * stamps the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getDate());
	}

	/**
	 * 转审人
	 * 
	 * @param position
	 */
	private void nextExa(final int position) {
		// Opens the contact picker; the choice comes back in onActivityResult under request 1001.
		Intent intent = new Intent();
		intent.setClass(mContent, ContactsSelectorActivity.class);
		startActivityForResult(intent, 1001);
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 审核驳回
	 * 
	 * @param status
	 * @param approveId
	 * @param position
	 */
	private void postReject(final String status, String approveId,
			final int position) {
		// Status "2" means reject and is the only status shown as a rejection; any other status
		// updates the row to "1". On code "1" the row is changed locally instead of reloading the
		// list.
		RequestParams parms = new RequestParams();
		parms.put("id", approveId);
		parms.put("status", status);
		parms.put("remark", mRemark);
		HttpGetData.post(mContent, "mApproveMessage/updateStatusByMessage",
				parms, "请求中···", new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject json = new JSONObject(res);
							String code = json.getString("code");
							ExaminelistModel model = examineData
									.get(position);
							if (code.equals("1")) {
								if ("2".equals(status)) {
									ToastUtils.showToast(mContent, "驳回成功！");
									model.setStatus("2");
								} else {
									ToastUtils.showToast(mContent, "同意成功！");
									model.setStatus("1");
								}
								mAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								// If the code is not "1", the server's msg text is shown in an
								// alert.
								String msg = JsonUtils
										.getJSONString(json,"msg");
								ShowAlertView.Show(mContent, msg);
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

	/**
	 * 下一审批人接口
	 * 
	 * @param mApproveId
	 * @param mApproveName
	 * @param position
	 */
	private void postNextExamine(String mApproveId, String mApproveName,
			final int position) {
		RequestParams parms = new RequestParams();
		// Sends the id stored in mDetailId, not a parameter, along with an approver JSON built
		// from the chosen id and name.
		parms.put("id", mDetailId);
		parms.put("approve",
				ExamineDetailActivity.strToJson(mApproveId, mApproveName));
		parms.put("remark", mRemark);
		HttpGetData.post(mContent, "mApproveMessage/transmitByMessage",
				parms, "请求中···", new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							ExaminelistModel model = examineData
									.get(position);
							JSONObject json = new JSONObject(res);
							// On success the row is marked "1" locally, the same as after a final
							// approval.
							if (json.getString("code").equals("1")) {
								ToastUtils.showToast(mContent, "转审成功！");
								model.setStatus("1");
								mAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								String msg = JsonUtils
										.getJSONString(json,"msg");
								ShowAlertView.Show(mContent, msg);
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

	/**
	 * 催办
	 * 
	 * @param id
	 */
	private void postHasten(String id) {
		RequestParams parms = new RequestParams();
		parms.put("id", id);
		// The reminder only shows a toast on success; no row changes.
		HttpGetData.post(mContent, "mApproveMessage/reminderByMessage",
				parms, "请求中···", new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject json = new JSONObject(res);
							if (json.getString("code").equals("1")) {
								ToastUtils.showToast(mContent, "催办成功！");
							} else {
								String msg = JsonUtils
										.getJSONString(json, "msg");
								ShowAlertView.Show(mContent, msg);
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

	/**
	 * 撤销
	 * 
	 * @param id
	 */
	private void postRevocation(String id, final int position) {
		RequestParams parms = new RequestParams();
		parms.put("id", id);
		// On code "1" the row at position is removed from the list; other codes show nothing.
		HttpGetData.post(mContent, "mApproveMessage/cancelByMessage",
				parms, "请求中···", new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject json = new JSONObject(res);
							if (json.getString("code").equals("1")) {
								ToastUtils.showToast(mContent, "撤销成功！");
								examineData.remove(position);
								mAdapter.notifyDataSetChanged();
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Contact picker result: reads the FriendMode under "mode" and stops if its id is null or
		// empty; otherwise it asks for a remark and then forwards the message at mPosition.
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				FriendMode mode = (FriendMode) data.getSerializableExtra(
						"mode");
				mApproveId = mode.getId();
				mApproveName = mode.getRealName();
				if (mApproveId == null || "".equals(mApproveId))
					return;
				ShowAlertView.showOvalDialog(mContent,
						getString(R.string.excuse_sketch_null),
						new ShowAlertView.OvalClickCallback() {

							@Override
							public void ovalClickOk(String edtStr) {
								mRemark = edtStr;
								postNextExamine(mApproveId, mApproveName,
										mPosition);
							}
						});
			}
			break;
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra defaults to 103, which falls through to no change; 100 marks the
				// row "2", 101 marks it "1", and 102 and 104 remove it.
				int operaType = data.getIntExtra("operaType", 103);
				ExaminelistModel model = examineData.get(mPosition);
				switch (operaType) {
				case 100:
					model.setStatus("2");
					break;
				case 101:
					model.setStatus("1");
					break;
				case 102:
					examineData.remove(mPosition);
					break;
				case 104:
					examineData.remove(mPosition);
					break;
				default:
					break;
				}
				// Redraws and stops the indicators for every result code that reaches this point,
				// including ones that changed nothing.
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
			break;
		default:
			break;
		}
	}
}
