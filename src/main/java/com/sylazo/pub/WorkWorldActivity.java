/*
 * Shows the work-circle feed as a list that supports pull-to-refresh and load-more, and sends
 * comment, reply, praise and delete requests for individual posts. Posts live in mData, which
 * StatusAdapter receives at construction, so each change to mData is followed by
 * notifyDataSetChanged. start and end track the row window of the page last requested. getData
 * turns start into a 1-based page number; Mycallback appends the parsed posts and stops the list's
 * loading indicators, and it rolls the window back when a load-more request fails. A refresh, or a
 * return from DynamicAddActivity with RESULT_OK, clears the list and reloads page one.
 */
package com.sylazo.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.StatusAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Comments;
import com.sylazo.pub.ben.Praises;
import com.sylazo.pub.ben.Status;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.view.XListView;
import com.sylazo.pub.widget.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkWorldActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for DynamicAddActivity, matched again in onActivityResult.
	 */
	private static final int ADD_DYNAMIC = 1001;
	private TextView mtitile;
	private ImageButton mback_bt;
	private Button right_btn;
	private XListView mListView;
	private StatusAdapter mAdper;
	private LinearLayout linear_expand;
	private List<Status> mData = new ArrayList<Status>();
	private final int ROW_COUNT = 10;
	/**
	 * start and end are the 0-based first and last rows of the current page, so end - start + 1
	 * always equals ROW_COUNT.
	 */
	private int start = 0;
	private int end = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workworld);
		initView();
		setListeners();
		getData("加载中");
	}

	private void initView() {
		mtitile = (TextView) findViewById(R.id.content_title);
		mback_bt = (ImageButton) findViewById(R.id.back_imbt);
		right_btn = (Button) findViewById(R.id.right_img_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundResource(R.drawable.cicle_add_selector);

		mListView = (XListView) findViewById(R.id.listView_work);
		mAdper = new StatusAdapter(WorkWorldActivity.this, this, mData);
		mListView.setAdapter(mAdper);
		mListView.setDividerHeight(0);
		// Enabling pull-load is what lets the list call onLoadMore below.
		mListView.setPullLoadEnable(true);

		mtitile.setText("工作圈");

		linear_expand = (LinearLayout) findViewById(R.id.expand_rl_input);
		KeyboardLayout mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout1);
		mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// keyboard hidden: collapse the input area
				case -2:
					linear_expand.setVisibility(View.GONE);

					break;
				default:
					break;
				}

			}
		});
	}

	private void setListeners() {
		mback_bt.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing and notifying first makes the reloaded first page replace the old rows
				// instead of being appended to them.
				mData.clear();
				mAdper.notifyDataSetChanged();
				start = 0;
				end = 9;
				getData("");
			}

			@Override
			public void onLoadMore() {
				// The window moves forward one page: rows 0..9 become 10..19, which getData sends
				// as page 2.
				start = end + 1;
				end = end + ROW_COUNT;
				getData("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.right_img_btn:
			Intent intent = new Intent();
			intent.setClass(this, DynamicAddActivity.class);
			startActivityForResult(intent, ADD_DYNAMIC);
		default:
			break;
		}
	}

	/**
	 * Posts a new comment on the post with this id. On success, the passed Comments object
	 * receives its server ids; a failure is ignored.
	 */
	public void postComment(String id,String content, final Comments comments) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("comment_content", content);

		HttpGetData.post(this, Config.URL_ADD_COMMENT, params, "", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				setCommentIds(res, comments);
			}

			@Override
			public void fail(String error) {

			}
		});
	}
	

	/**
	 * Like postComment, but it also sends comment_id so the server treats the comment as a reply,
	 * and it passes a non-empty message string to HttpGetData.
	 */
	public void postReplyComment(String topicid, String comment_content, String replyEmpId, final Comments comments) {
		RequestParams params = new RequestParams();
		params.put("id", topicid);
		params.put("comment_content", comment_content);
		params.put("comment_id", replyEmpId);

		HttpGetData.post(this, Config.URL_REPLAY_COMMENT, params, "请求中...", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				setCommentIds(res, comments);
			}

			@Override
			public void fail(String error) {

			}
		});
	}

	/** The comment shown in the feed gets the id and topic id the server gave it, so that it can be replied to. */
	private void setCommentIds(String res, Comments comments) {
		try {
			JSONObject json = new JSONObject(res);
			// Only code "1" counts as success; any other code leaves comments unchanged.
			if ("1".equals(JsonUtils.getJSONString(json, "code"))) {
				JSONObject CommentsObj = json.getJSONObject("resultctx");
				comments.setId(JsonUtils.getJSONString(CommentsObj, "_id"));
				comments.setTopic_id(JsonUtils.getJSONString(CommentsObj, "topic_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON object from the three values and returns its text; if building throws, the
	 * exception is logged, and String.valueOf turns a null object into "null".
	 */
	public static String strToJson(String topicid, String comment_content, String replyEmpId) {
		JSONObject jsonPrent = null;
		try {
			jsonPrent = new JSONObject();
			jsonPrent.put("topicid", topicid);
			jsonPrent.put("comment_content", comment_content);
			jsonPrent.put("replyEmpId", replyEmpId);
		} catch (Exception e) {
			Log.d("logcart", e.toString());
		}
		return String.valueOf(jsonPrent);
	}

	/**
	 * Sends the praise; the response is ignored whether it succeeds or fails.
	 */
	public void postPraise(String id) {
		RequestParams params = new RequestParams();
		params.put("_id", id);

		HttpGetData.post(this, Config.URL_PRAISE, params, "", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
			}

			@Override
			public void fail(String error) {

			}
		});
	}

	/**
	 * position must be the post's current index in mData; the row is removed only when the server
	 * returns code "1", otherwise an error toast is shown.
	 */
	public void postDelete(String id, final int position) {
		RequestParams params = new RequestParams();
		params.put("_id", id);

		HttpGetData.post(this, Config.URL_DELECT_TOPIC, params, "", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				try {
					JSONObject json = new JSONObject(res);
					// A response with no "code" key throws, which is logged, and the list is left
					// unchanged.
					if (json.getString("code").equals("1")) {
						mData.remove(position);
						mAdper.notifyDataSetChanged();
					} else {
						showToast(getString(R.string.delect_error));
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

	private void getData(String msg) {
		RequestParams params = new RequestParams();
		// Converts the row window to a 1-based page: start 0 gives page 1, and start 20 gives page
		// 3.
		params.put("page", String.valueOf(start / ROW_COUNT + 1));
		params.put("pageSize", String.valueOf(ROW_COUNT));
		HttpGetData.post(WorkWorldActivity.this, Config.URL_SEARCH_ALLTOPIC, params, msg, new Mycallback());
	}

	/**
	 * Posts are appended to mData one by one, so if a JSONException occurs partway through the
	 * list, the earlier posts stay added and the rest are skipped.
	 */
	private void parserJson(JSONObject json) {
		try {
			JSONObject jsonn = json.getJSONObject("resultctx");
			if (jsonn.has("list")) {
				JSONArray listarray = jsonn.getJSONArray("list");
				for (int i = 0; i < listarray.length(); i++) {
					Status model = new Status();
					JSONObject itemObj = listarray.getJSONObject(i);
					model.set_id(JsonUtils.getJSONString(itemObj, "_id"));
					model.setContent(JsonUtils.getJSONString(itemObj, "content"));
					model.setRealName(JsonUtils.getJSONString(itemObj, "realName"));
					model.setEmployee_id(JsonUtils.getJSONString(itemObj, "employee_id"));
					model.setHeadImg(JsonUtils.getJSONString(itemObj, "headImg"));
					model.setTs(JsonUtils.getJSONString(itemObj, "ts"));
					model.setPersons(JsonUtils.getJSONString(itemObj, "persons"));
					model.setMySelfPraise(JsonUtils.getJSONBoolean(itemObj, "mySelfPraise", false));
					model.setAddress(JsonUtils.getJSONString(itemObj, "address"));

					// Comments and praises are set only when their keys are present; otherwise the
					// Status keeps whatever it had by default.
					if (itemObj.has("thisComments")) {
						JSONArray commentsArray = itemObj.getJSONArray("thisComments");
						ArrayList<Comments> thisComments = new ArrayList<Comments>();
						for (int z = 0; z < commentsArray.length(); z++) {
							Comments comments = new Comments();
							JSONObject CommentsObj = commentsArray.getJSONObject(z);
							comments.setId(JsonUtils.getJSONString(CommentsObj, "_id"));
							comments.setComment_person_name(JsonUtils.getJSONString(CommentsObj, "comment_person_name"));
							comments.setReplyEmpName(JsonUtils.getJSONString(CommentsObj, "replyEmpName"));
							comments.setTopic_id(JsonUtils.getJSONString(CommentsObj, "topic_id"));
							comments.setComment_content(JsonUtils.getJSONString(CommentsObj, "comment_content"));
							comments.setEmployee_id(JsonUtils.getJSONString(CommentsObj, "employee_id"));
							comments.setFloor(JsonUtils.getJSONInt(CommentsObj, "floor"));
							thisComments.add(comments);
						}
						model.setThisComments(thisComments);
					}
					if (itemObj.has("thisPraises")) {
						JSONArray commentsArray = itemObj.getJSONArray("thisPraises");
						ArrayList<Praises> thisPraises = new ArrayList<Praises>();
						for (int z = 0; z < commentsArray.length(); z++) {
							Praises comments = new Praises();
							JSONObject CommentsObj = commentsArray.getJSONObject(z);
							comments.setRealName(JsonUtils.getJSONString(CommentsObj, "realName"));
							comments.set_id(JsonUtils.getJSONString(CommentsObj, "_id"));
							thisPraises.add(comments);
						}
						model.setThisPraises(thisPraises);
					}

					// Each image id is appended to the absolute "file/queryImg?imgId=" URL to form
					// the address the list loads.
					JSONArray imgArray = JsonUtils.getJsonArray(itemObj, "topic_img");
					if (imgArray != null && !"".equals(imgArray)) {
						String url;
						ArrayList<String> imgURL = new ArrayList<String>();
						for (int j = 0; j < imgArray.length(); j++) {
							url = imgArray.getString(j);
							imgURL.add(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=") + url.toString());
						}
						model.setTopic_img(imgURL);
					}
					mData.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class Mycallback implements HttpGetData.getDataCallBack {
		@Override
		public void succcess(String res) {
			// Even when parsing fails, the adapter is still notified and the indicators are
			// stopped, so the list never stays in its loading state.
			try {
				JSONObject json = new JSONObject(res);
				parserJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAdper.notifyDataSetChanged();
			onLoad();
		}

		@Override
		public void fail(String error) {
			// A failed load-more moves the window back, for example from 10..19 to 0..9, so the
			// next attempt requests the same page again; the first page has start 0 and is left as
			// it is.
			if (start > 0) {
				start -= ROW_COUNT;
				end -= ROW_COUNT;
			}
			onLoad();
		}

	}

	/**
	 * Stops whichever indicator is active, refresh or load-more, and stamps the current time as
	 * the last refresh.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getDate());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored; a successful ADD_DYNAMIC reloads the feed from
		// the first page so the new post appears.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case ADD_DYNAMIC:
				mData.clear();
				start = 0;
				end = 9;
				getData("加载中...");
				mAdper.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

}
