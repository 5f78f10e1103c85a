/*
 * Shows a pull-to-refresh, pageable list of posts for the employee whose id arrives in the launch
 * intent, and opens a detail screen for a tapped post. Each request posts a page number and that
 * id, and Mycallback parses the reply into Status objects appended to mDatas, the list the adapter
 * also holds, then redraws and stops the pull indicators. Refresh restarts the row window at zero,
 * load-more moves it on by ten rows, and a failed request moves it back. A detail screen that
 * returns RESULT_OK makes the tapped row disappear.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.WorkWorldPersonalAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Comments;
import com.sylazo.pub.ben.Praises;
import com.sylazo.pub.ben.Status;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkWorldPersonalActivity extends BaseActivity implements View.OnClickListener {
    
    private XListView mListView;
    private TextView mtitile;
    private ImageButton mback_bt;
    private WorkWorldPersonalAdapter mAdapter;
    private String empId;
    private Button right_btn;
    /**
     * This is the same list object the adapter was built with, so it must be changed in place and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<Status> mDatas = new ArrayList<Status>();
    
    /**
     * start and end bound the current window of rows; only start reaches the request, while end is
     * kept to work out the next start.
     */
    private final int ROW_COUNT = 10;
    private int start = 0;
    private int end = 9;
    /**
     * Data index of the last tapped row, kept so onActivityResult knows which entry to remove.
     */
    private int mPosition;
    public static final int FOR_RESULT_ITEM = 101;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workworldpersonal);
        initView();
        initListener();
        initData();
    }
    
    private void initView() {
        empId = getIntent().getStringExtra("empId");
        mtitile = (TextView)findViewById(R.id.content_title);
        mback_bt = (ImageButton)findViewById(R.id.back_imbt);
        
        right_btn = (Button)findViewById(R.id.right_img_btn);
        // Hidden, and onClick has no case for it, so it does nothing on this screen.
        right_btn.setVisibility(View.GONE);
        
        mListView = (XListView)findViewById(R.id.listView_personal);
        mAdapter = new WorkWorldPersonalAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mtitile.setText("工作圈");
    }
    
    private void initData() {
        RequestParams params = new RequestParams();
        // Integer division turns the row offset into a one-based page, for example start 20 gives
        // 20 / 10 + 1 = 3; the window updates keep start a multiple of ten.
        int page = start / ROW_COUNT + 1;
        params.put("page", String.valueOf(page));
        params.put("empId", empId);
        // The reply is handled asynchronously by Mycallback, which both appends the rows and ends
        // the refresh or load-more state.
        HttpGetData.post(WorkWorldPersonalActivity.this, Config.URL_PERSONAL_COMMENT, params, "加载中", new Mycallback());
        
    }
    
    private void initListener() {
        mback_bt.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's header view takes position 0
                Status status = mDatas.get(position - 1);
                Intent intent = new Intent(mContext, WorkWorldDetailActivity.class);
                intent.putExtra("jsonStr", status.getJsonStr());
                startActivityForResult(intent, FOR_RESULT_ITEM);
                // Saved here and read only when the detail screen returns, so the later result
                // still refers to this row.
                mPosition = position - 1;
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request because parseJson only appends, so
                // without this a refresh would duplicate every post.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                start = 0;
                end = ROW_COUNT - 1;
                initData();
            }
            
            @Override
            public void onLoadMore() {
                // Advances by one page, for example start 0 and end 9 become start 10 and end 19,
                // which initData sends as page 2.
                start = end + 1;
                end = end + ROW_COUNT;
                initData();
            }
        });
        
    }
    
    /**
     * Both indicators are stopped because one callback serves refresh and load-more alike.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(DateUtils.getDate());
    }
    
    /**
     * Appends one Status per element of resultctx.list and never clears. A missing "list" adds
     * nothing. A JSONException, including a missing "resultctx", ends parsing at that point,
     * keeping any items already appended.
     */
    private void parseJson(String res) {
        try {
            JSONObject json = new JSONObject(res);
            JSONObject jsonn = json.getJSONObject("resultctx");
            if (jsonn.has("list")) {
                JSONArray listarray = jsonn.getJSONArray("list");
                for (int i = 0; i < listarray.length(); i++) {
                    Status model = new Status();
                    JSONObject itemObj = listarray.getJSONObject(i);
                    // The whole item is kept as text because the detail screen receives this
                    // string rather than the parsed fields.
                    model.setJsonStr(itemObj.toString());
                    model.set_id(JsonUtils.getJSONString(itemObj, "_id"));
                    model.setContent(JsonUtils.getJSONString(itemObj, "content"));
                    model.setRealName(JsonUtils.getJSONString(itemObj, "realName"));
                    model.setEmployee_id(JsonUtils.getJSONString(itemObj, "employee_id"));
                    model.setHeadImg(JsonUtils.getJSONString(itemObj, "headImg"));
                    model.setTs(JsonUtils.getJSONString(itemObj,"ts"));
                    model.setPersons(JsonUtils.getJSONString(itemObj, "persons"));
                    model.setMySelfPraise(JsonUtils.getJSONBoolean(itemObj, "mySelfPraise", false));
                    model.setAddress(JsonUtils.getJSONString(itemObj, "address"));
                    // Comments and praises are filled only when their arrays are present,
                    // otherwise the model keeps whatever its defaults are.
                    if (itemObj.has("thisComments")) {
                        JSONArray commentsArray = itemObj.getJSONArray("thisComments");
                        ArrayList<Comments> thisComments = new ArrayList<Comments>();
                        for (int z = 0 ;z < commentsArray.length(); z++) {
                            Comments comments =  new Comments();
                            JSONObject CommentsObj = commentsArray.getJSONObject(z);
                            comments.setId(JsonUtils.getJSONString(CommentsObj, "_id"));
                            comments.setComment_person_name(JsonUtils.getJSONString(CommentsObj, "comment_person_name"));
                            comments.setReplyEmpName(JsonUtils.getJSONString(CommentsObj, "replyEmpName"));
                            comments.setTopic_id(JsonUtils.getJSONString(CommentsObj, "topic_id"));
                            comments.setComment_content(JsonUtils.getJSONString(CommentsObj,"comment_content"));
                            comments.setEmployee_id(JsonUtils.getJSONString(CommentsObj, "employee_id"));
                            comments.setFloor(JsonUtils.getJSONInt(CommentsObj, "floor"));
                            thisComments.add(comments);
                        }
                        model.setThisComments(thisComments);
                    }
                    if (itemObj.has("thisPraises")) {
                        // Each praise keeps only the praiser's name and its id.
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
                    JSONArray imgArray = JsonUtils.getJsonArray(itemObj, "topic_img");
                    if (imgArray != null && !"".equals(imgArray)) {
                        ArrayList<String> imgURL = new ArrayList<String>();
                        for (int j = 0; j < imgArray.length(); j++) {
                            String url = imgArray.getString(j);
                            // Each array entry is treated as an image id and appended to the
                            // absolute query URL, for example an id "a1" becomes
                            // getAbsoluteUrl("file/queryImg?imgId=") followed by "a1".
                            imgURL.add(HttpGetData.getAbsoluteUrl(("file/queryImg?imgId=")) + url.toString());
                        }
                        model.setTopic_img(imgURL);
                    }
                    mDatas.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the back button is handled, which closes the screen.
        switch (v.getId()) {
            case R.id.back_imbt:
                finish();
                break;
        }
        
    }
    
    /**
     * Shared by every request, so the same success and failure handling applies to the first load,
     * refresh and load-more.
     */
    private class Mycallback implements HttpGetData.getDataCallBack {
        
        @Override
        public void succcess(String res) {
            // Parsing runs before notifyDataSetChanged so the redraw includes the new rows.
            parseJson(res);
            mAdapter.notifyDataSetChanged();
            onLoad();
        }
        
        @Override
        public void fail(String error) {
            // Undoes the load-more step so the next load-more asks for the same page again, for
            // example start 10 and end 19 return to 0 and 9. The first page (start 0) has nothing
            // to undo.
            if (start > 0) {
                start -= ROW_COUNT;
                end -= ROW_COUNT;
            }
            onLoad();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list shared with the adapter when the screen goes away.
        mDatas.clear();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Redraws whenever the screen becomes visible again, so the list matches mDatas.
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FOR_RESULT_ITEM:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK from the detail screen drops the tapped entry by its saved index,
                    // and the adapter is told so the row vanishes at once.
                    mDatas.remove(mPosition);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        
            default:
                break;
        }
    }

}
