/*
 * Shows one work-circle post passed in as a JSON string under the "jsonStr" extra, and lets the
 * user like it, comment on it, reply to a comment and, when they wrote it, delete it. onCreate
 * parses the JSON into the shared Status `model` first, and every later step reads from that
 * model: the views are filled from it, the like list is drawn from it, and new comments from the
 * server are appended to it. The fields `isReplyComment` and `mPosition` carry state between a tap
 * on a comment and the send button, so that a send becomes either a new comment or a reply to the
 * tapped comment. Network calls go through HttpGetData.post, and their callbacks update the model
 * and the views.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.StringUtil;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.StatusGridImgsAdapter;
import com.sylazo.pub.adpter.WorkCommentAdpter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Comments;
import com.sylazo.pub.ben.Praises;
import com.sylazo.pub.ben.Status;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.listener.Expandlensener;
import com.sylazo.pub.myinterface.Expandintface;
import com.sylazo.pub.widget.CircularImageView;
import com.sylazo.pub.widget.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkWorldDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mtitile_tv;
	private ImageButton mback_imgbt;
	// 内容布局
	public CircularImageView iv_avatar;
	public RelativeLayout rl_content;
	public TextView tv_subhead;
	public TextView tv_caption;
	public TextView tv_address;
	public ImageView iv_location_ic;
	public ImageButton imgButton;
	public TextView tv_delete;
	public TextView tv_content;
	// 转发的图片部分
	public GridView gv_images;
	public ImageView iv_image;
	public FrameLayout include_status_image;
	// 评论
	public LinearLayout include_retweeted_status;
	public LinearLayout Linear_persons;
	public TextView tv_persons;
	public NoScrollListView lv_comment;
	public EditText edt_comment;
	public Button btn_send_comment;
	public WorkCommentAdpter wcAdapter;

	private ImageLoader imageLoader;
	public boolean mFlog = false;
	/**
	 * Set when a comment row is tapped and cleared by the plain-comment action or after a reply
	 * succeeds; the send button reads it to choose between postReplyComment and postComment.
	 */
	public boolean isReplyComment = false;
	/**
	 * Holds the post parsed in parseJson. The like, comment and popup helpers all read and change
	 * this one instance.
	 */
	public Status model;
	/**
	 * Index of the last tapped comment row. On send it is used against model.getThisComments() to
	 * find the comment being replied to.
	 */
	private int mPosition;
	/**
	 * Current user's name. dianzhanAction uses it to add a like entry and to find that entry again
	 * when the like is removed.
	 */
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
		// initViews parses the intent JSON into `model`, so it must run before initData, which
		// only reads `model`.
		initViews();
		initListener();
		initData();
	}
	private void initViews() {
		model = new Status();
		imageLoader = ImageLoader.getInstance();
		userName = UserInforinstens.getuserInstens().getUserName();

		Intent intent = getIntent();
		// Defaults to "", and parseJson returns at once for an empty string, which leaves `model`
		// as a freshly constructed Status.
		String json = intent.getExtras().getString("jsonStr", "");

		mtitile_tv = (TextView) findViewById(R.id.content_title);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		iv_avatar = (CircularImageView) findViewById(R.id.iv_avatar);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		tv_subhead = (TextView) findViewById(R.id.tv_subhead);
		tv_caption = (TextView) findViewById(R.id.tv_caption);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_location_ic = (ImageView) findViewById(R.id.iv_location_ic);
		imgButton = (ImageButton) findViewById(R.id.imgButton);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_content = (TextView) findViewById(R.id.tv_content);
		include_status_image = (FrameLayout) findViewById(R.id.include_status_image);
		gv_images = (GridView) include_status_image
				.findViewById(R.id.gv_images);
		iv_image = (ImageView) include_status_image
				.findViewById(R.id.iv_image);
		include_retweeted_status = (LinearLayout) findViewById(R.id.include_retweeted_status);
		Linear_persons = (LinearLayout) include_retweeted_status
				.findViewById(R.id.Linear_persons);
		lv_comment = (NoScrollListView) include_retweeted_status
				.findViewById(R.id.lv_comment);
		tv_persons = (TextView) include_retweeted_status
				.findViewById(R.id.tv_persons);
		edt_comment = (EditText) findViewById(R.id.edt_comment);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
		mtitile_tv.setText("工作圈详情");
		parseJson(json);
	}
	private void initData() {
		// 填充数据
		imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
				+ model.getEmployee_id(), iv_avatar, ImageUtils.DispOptions());

		tv_subhead.setText(model.getRealName());
		tv_caption.setText(model.getTs());
		tv_content.setText(StringUtil.getWeiboContent(mContext, tv_content,
				model.getContent()));
		showPraises();
		// 地址显示
		if (!"".equals(model.getAddress())) {
			iv_location_ic.setVisibility(View.VISIBLE);
			tv_address.setText(model.getAddress());
		} else {
			iv_location_ic.setVisibility(View.GONE);
			tv_address.setText("");
		}
		// 删除功能
		setDelete(model, tv_delete);
		// 图片
		setImages(model, include_status_image, gv_images, iv_image);
		// 评论列表
		setComments(model, include_retweeted_status);

		// 返回原图路径
		final ArrayList<String> imageUrls = model.getTopic_img();
		/** 图片点击 事件 */
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				imageBrower(position, imageUrls);
			}
		});

		// Installs the popup listener last, after the model's praise flag has been read from the
		// JSON.
		showPopup();
	}

	public void showPopup() {
		// The current praise flag is passed by value when the listener is built, so this listener
		// must be rebuilt whenever the flag changes.
		imgButton.setOnClickListener(new Expandlensener(mContext,
				new Myexpanintenface(model), model.isMySelfPraise()));
	}
	/** 设置监听 */
	private void initListener() {
		mback_imgbt.setOnClickListener(this);
		btn_send_comment.setOnClickListener(this);
		/** 评论回复 */
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Saved so that onClick can find this row's comment when the user presses send
				// later.
				mPosition = position;
				// Focuses the input, then opens the soft keyboard so typing goes to it.
				InputMethodManager inputManager = ((InputMethodManager) getSystemService(WorkWorldDetailActivity.this.INPUT_METHOD_SERVICE));

				ArrayList<Comments> thisComments = model.getThisComments();
				// The row position indexes straight into the model's comment list, so the list
				// must be the one the adapter shows, in the same order.
				String PersonName = thisComments.get(position)
						.getComment_person_name();
				edt_comment.setHint("回复" + PersonName + ":");
				edt_comment.setFocusable(true);
				edt_comment.setFocusableInTouchMode(true);
				edt_comment.requestFocus();
				inputManager.showSoftInput(edt_comment, 0);
				// Marks the next send as a reply. It stays set until pinglunAction clears it or a
				// reply succeeds.
				isReplyComment = true;

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.back_imbt:
				finish();
				break;
			case R.id.btn_send_comment:

				String commentString = edt_comment.getText()
						.toString();
				// Empty input shows a toast and returns without any request. Input made only of
				// spaces still passes this check.
				if (!"".equals(commentString)) {
					if (isReplyComment) {
						ArrayList<Comments> thisComments = model
								.getThisComments();
						// The tapped comment's own _id is sent as the reply target, and its
						// topic_id as the post id.
						String replyEmpId = thisComments.get(mPosition)
								.getId();
						String topicid = thisComments.get(mPosition).getTopic_id();
						postReplyComment(topicid,
								commentString, replyEmpId);
					} else {
						// A plain comment is sent against the post's _id taken from the parsed
						// JSON.
						postComment(model.get_id(),
								commentString);
					}
				} else {
					showToast(getString(R.string.content_null));
					return;
				}

				break;
			default:
				break;
		}
	}

	private void parseJson(String res) {
		try {
			// Null or empty input leaves the model untouched instead of throwing.
			if (res == null || "".equals(res)) {
				return;
			}
			JSONObject itemObj = new JSONObject(res);
			// Stores the JSON re-serialized by JSONObject, so key order and spacing may differ
			// from the intent string.
			model.setJsonStr(itemObj.toString());
			model.set_id(JsonUtils.getJSONString(itemObj, "_id"));
			model.setContent(JsonUtils.getJSONString(itemObj, "content"));
			model.setRealName(JsonUtils
					.getJSONString(itemObj, "realName"));
			model.setEmployee_id(JsonUtils.getJSONString(itemObj,
					"employee_id"));
			model.setHeadImg(JsonUtils
					.getJSONString(itemObj, "headImg"));
			model.setTs(JsonUtils.getJSONString(itemObj, "ts"));
			model.setPersons(JsonUtils.getJSONString(itemObj, "persons"));
			// A missing "mySelfPraise" key counts as not liked.
			model.setMySelfPraise(JsonUtils.getJSONBoolean(itemObj,
					"mySelfPraise", false));
			model.setAddress(JsonUtils.getJSONString(itemObj, "address"));

			// Comment and praise lists are built only when their key is present; otherwise the
			// model keeps whatever lists Status starts with.
			if (itemObj.has("thisComments")) {
				JSONArray CommentsArray = itemObj
						.getJSONArray("thisComments");

				ArrayList<Comments> thisComments = new ArrayList<Comments>();
				for (int i = 0; i < CommentsArray.length(); i++) {
					Comments comments = new Comments();
					JSONObject CommentsObj = CommentsArray.getJSONObject(i);
					comments.setId(JsonUtils.getJSONString(CommentsObj, "_id"));
					comments.setComment_person_name(JsonUtils.getJSONString(
							CommentsObj, "comment_person_name"));
					comments.setReplyEmpName(JsonUtils.getJSONString(
							CommentsObj, "replyEmpName"));
					comments.setTopic_id(JsonUtils.getJSONString(CommentsObj,
							"topic_id"));
					comments.setComment_content(JsonUtils.getJSONString(
							CommentsObj, "comment_content"));
					comments.setEmployee_id(JsonUtils.getJSONString(
							CommentsObj, "employee_id"));
					// Floor is read as an int, unlike the other comment fields, which are strings.
					comments.setFloor(JsonUtils
							.getJSONInt(CommentsObj, "floor"));

					thisComments.add(comments);
				}
				model.setThisComments(thisComments);
			}

			// Each like entry keeps only the liker's realName and _id.
			if (itemObj.has("thisPraises")) {
				JSONArray CommentsArray = itemObj
						.getJSONArray("thisPraises");

				ArrayList<Praises> thisPraises = new ArrayList<Praises>();
				for (int i = 0; i < CommentsArray.length(); i++) {
					Praises comments = new Praises();
					JSONObject CommentsObj = CommentsArray.getJSONObject(i);

					comments.setRealName(JsonUtils.getJSONString(
							CommentsObj, "realName"));
					comments.set_id(JsonUtils.getJSONString(CommentsObj,
							"_id"));

					thisPraises.add(comments);
				}
				model.setThisPraises(thisPraises);
			}
			JSONArray imgArray = JsonUtils.getJsonArray(itemObj,
					"topic_img");
			if (null != imgArray && !"".equals(imgArray)) {
				ArrayList<String> imgURL = new ArrayList<String>();
				for (int j = 0; j < imgArray.length(); j++) {

					String url = imgArray.getString(j);
					// Each image id becomes a full URL, for example id "x1" gives
					// getAbsoluteUrl("file/queryImg?imgId=") + "x1", ready for the grid and the
					// pager.
					imgURL.add(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")
							+ url.toString());
				}
				model.setTopic_img(imgURL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the popup's comment and like actions. It reads the lists from `model` when it is
	 * created, and showPopup creates a new one each time it runs.
	 */
	class Myexpanintenface implements Expandintface {
		/**
		 * These are the list objects returned when the handler is created. Likes added or removed
		 * here change `thisPraises`, which showPraises then reads again through the model.
		 */
		private ArrayList<Comments> thisComments = model
				.getThisComments();
		private ArrayList<Praises> thisPraises = model
				.getThisPraises();

		public Myexpanintenface(Status status) {

		}

		@Override
		public void pinglunAction() {

			InputMethodManager inputManager = ((InputMethodManager) getSystemService(WorkWorldDetailActivity.this.INPUT_METHOD_SERVICE));

			edt_comment.setHint("评论");
			edt_comment.setFocusable(true);
			edt_comment.setFocusableInTouchMode(true);
			edt_comment.requestFocus();
			inputManager.showSoftInput(edt_comment, 0);
			// Clears reply mode, so the next send posts a new top-level comment.
			isReplyComment = false;
		}

		@Override
		public void dianzhanAction(boolean flog) {

			Praises praises = new Praises();
			// Size is taken before any change; the loop below stops right after a removal, so the
			// stale size never leads past the end.
			int size = thisPraises.size();
			// true adds a like entry holding only the user's name; false removes the first entry
			// whose name matches userName.
			if (flog) {
				praises.setRealName(userName);
				thisPraises.add(praises);
				model.setMySelfPraise(true);
			} else {
				for (int i = 0; i < size; i++) {
					if (userName.equals(thisPraises
							.get(i).getRealName())) {
						// Removing shifts later entries down, so the break after it keeps the loop
						// from skipping or overrunning entries.
						thisPraises.remove(i);
						model.setMySelfPraise(false);
						break;
					}
				}
			}
			// The same request is sent for both like and unlike, carrying only the post id; the
			// local list has already changed before the server answers.
			postPraise(model.get_id());
			showPraises();
			// Rebuilds the popup listener so it gets the new mySelfPraise value.
			showPopup();
		}

	}
	/** 显示点赞部分 */
	private void showPraises() {
		// Hides the likes row when nobody has liked the post; otherwise it joins the names in list
		// order.
		if (model.getThisPraises().size() > 0) {
			Linear_persons.setVisibility(View.VISIBLE);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < model.getThisPraises().size(); i++) {
				// Every name after the first gets the "、" separator, for example A, B, C gives
				// "A、B、C".
				if (i > 0) {
					buf.append("、" + model.getThisPraises().get(i).getRealName());
				} else {
					buf.append(model.getThisPraises().get(i).getRealName());
				}
			}
			tv_persons.setText(buf.toString());
		} else {
			Linear_persons.setVisibility(View.GONE);
		}

	}

	/** 设置删除 */
	private void setDelete(final Status status, TextView tv_delete) {
		// The delete control appears only when the signed-in user's person id equals the post's
		// employee_id.
		String mId = UserInforinstens.getuserInstens().getPersonID();
		String eId = status.getEmployee_id();
		if (mId.equals(eId)) {
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Deletion asks for confirmation first; only the OK callback sends the
					// request.
					ShowAlertView.showOkAndNegative(mContext,
							mContext.getString(R.string.delect_topic),
							new ShowAlertView.ClickCallback() {

								@Override
								public void clickOk() {
									postDelete(status.get_id());
								}
							});

				}
			});
		} else {
			tv_delete.setVisibility(View.GONE);
		}

	}
	/** 设置图片 */
	private void setImages(Status status, FrameLayout image_ll,
						   GridView gv_images, ImageView iv_image) {
		final ArrayList<String> imageUrls = status.getTopic_img();
		// Null or empty image lists hide the whole image frame. Otherwise the grid is shown and
		// the single image view is hidden.
		if (null != imageUrls && imageUrls.size() != 0) {
			image_ll.setVisibility(View.VISIBLE);
			gv_images.setVisibility(View.VISIBLE);
			iv_image.setVisibility(View.GONE);
			StatusGridImgsAdapter gvAdapter = new StatusGridImgsAdapter(
					mContext, imageUrls);
			gv_images.setAdapter(gvAdapter);
		} else {
			image_ll.setVisibility(View.GONE);
		}
	}

	/** 设置评论列表 */
	private void setComments(Status status, LinearLayout include_retweeted_status) {
		ArrayList<Comments> thisComments = status
				.getThisComments();
		if (thisComments == null && !"".equals(thisComments)) {
			include_retweeted_status.setVisibility(View.GONE);
		} else {
			include_retweeted_status.setVisibility(View.VISIBLE);
			// The adapter is built over the model's comment list; the send callbacks add to that
			// list and then call notifyDataSetChanged.
			wcAdapter = new WorkCommentAdpter(mContext, thisComments);
			lv_comment.setAdapter(wcAdapter);
		}
	}

	// 图片浏览
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Opens the image pager with the full URL list and the index of the tapped image.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// 图片url
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/** 点赞请求 */
	public void postPraise(String id) {

		RequestParams params = new RequestParams();
		params.put("_id", id);
		// Both callbacks do nothing, so a failed request leaves the local like state as the user
		// set it.
		HttpGetData.post(this, Config.URL_PRAISE, params, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
					}

					@Override
					public void fail(String error) {
					}
				});
	}

	/** 发表评论 */
	public void postComment(String id, final String content) {

		RequestParams params = new RequestParams();
		// Sends the post id as "id", unlike the like and delete requests, which use "_id".
		params.put("id", id);
		params.put("comment_content", content);
		HttpGetData.post(this, Config.URL_ADD_COMMENT, params, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {
						try {
							JSONObject json = new JSONObject(res);
							String code = JsonUtils
									.getJSONString(json, "code");
							// Only code "1" adds the comment returned in "resultctx" and clears
							// the input; any other code keeps the typed text.
							if ("1".equals(code)) {
								JSONObject CommentsObj = json
										.getJSONObject("resultctx");
								Comments comments = new Comments();
								comments.setId(JsonUtils.getJSONString(
										CommentsObj, "_id"));
								comments.setComment_person_name(JsonUtils
										.getJSONString(CommentsObj,
												"comment_person_name"));
								comments.setReplyEmpName(JsonUtils
										.getJSONString(CommentsObj,
												"replyEmpName"));
								comments.setTopic_id(JsonUtils.getJSONString(
										CommentsObj, "topic_id"));
								comments.setComment_content(JsonUtils
										.getJSONString(CommentsObj,
												"comment_content"));
								comments.setEmployee_id(JsonUtils.getJSONString(
										CommentsObj, "employee_id"));
								comments.setFloor(JsonUtils.getJSONInt(
										CommentsObj, "floor"));

								// The new comment goes to the end of the model's list, after the
								// comments loaded from the intent.
								model.getThisComments().add(
										comments);
								edt_comment.setText("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when the code is not "1" or parsing failed; in those cases the
						// list is simply redrawn unchanged.
						wcAdapter.notifyDataSetChanged();
					}

					@Override
					public void fail(String error) {
					}
				});
	}

	/** 回复评论 */
	public void postReplyComment(String topicid,
								 String comment_content, String replyEmpId) {

		RequestParams params = new RequestParams();
		params.put("id", topicid);
		params.put("comment_content", comment_content);
		// The "comment_id" parameter carries the tapped comment's _id, passed in as replyEmpId.
		params.put("comment_id", replyEmpId);
		HttpGetData.post(this, Config.URL_REPLAY_COMMENT, params, "请求中...",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {

						ArrayList<Comments> thisComments = model
								.getThisComments();
						try {
							JSONObject json = new JSONObject(res);
							String code = JsonUtils
									.getJSONString(json, "code");
							if ("1".equals(code)) {
								JSONObject CommentsObj = json
										.getJSONObject("resultctx");
								Comments comments = new Comments();
								comments.setId(JsonUtils.getJSONString(
										CommentsObj, "_id"));
								comments.setComment_person_name(JsonUtils
										.getJSONString(CommentsObj,
												"comment_person_name"));
								comments.setReplyEmpName(JsonUtils
										.getJSONString(CommentsObj,
												"replyEmpName"));
								comments.setTopic_id(JsonUtils.getJSONString(
										CommentsObj, "topic_id"));
								comments.setComment_content(JsonUtils
										.getJSONString(CommentsObj,
												"comment_content"));
								comments.setEmployee_id(JsonUtils.getJSONString(
										CommentsObj, "employee_id"));
								comments.setFloor(JsonUtils.getJSONInt(
										CommentsObj, "floor"));

								thisComments.add(comments);
								edt_comment.setText("");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						wcAdapter.notifyDataSetChanged();
						// Reply mode is cleared after every successful callback, even when the
						// server code was not "1".
						isReplyComment = false;
					}

					@Override
					public void fail(String error) {
					}
				});
	}

	/** 删除工作圈 */
	public void postDelete(String id) {
		RequestParams params = new RequestParams();
		params.put("_id", id);
		HttpGetData.post(this, Config.URL_DELECT_TOPIC, params, "",
				new HttpGetData.getDataCallBack() {

					@Override
					public void succcess(String res) {

						try {
							JSONObject obj = new JSONObject(res);
							// Code "1" sets RESULT_OK and closes the screen so the calling
							// activity can react. Any other code shows the delete-error toast and
							// keeps the screen open.
							if (obj.getString("code").equals("1")) {
								setResult(RESULT_OK);
								finish();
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

}
