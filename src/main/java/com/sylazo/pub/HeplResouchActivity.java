/*
 * Searches help files by keyword against "mFindHelp/search", ten rows per page, in a
 * pull-to-refresh list. onCreate builds the views, installs listeners and runs a search with an
 * empty keyword. Each text change, like a refresh, clears the rows, resets the start/end window
 * and asks for page 1 again. mRequestSeq goes up on every reset and is copied into each
 * Mycallback, so replies to requests sent before the reset are ignored. Tapping a row opens the
 * file locally or offers to download it.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.Globals;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.FundHelpFragmentAdpter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.model.HelpFileListModel;
import com.sylazo.pub.view.XListView;
import com.sylazo.pub.widget.ClearEditText;
import com.sylazo.pub.widget.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeplResouchActivity extends BaseActivity implements View.OnClickListener {

    private TextView mtitle_tv;
    private ImageButton mback_imgbt;
    private XListView mListView;
    private List<HelpFileListModel> mListDate;
    private FundHelpFragmentAdpter mAdapter;
    private final int ROW_COUNT = 10;
    /**
     * start and end are the inclusive row window of the newest page; the page number is start / 10
     * + 1.
     */
    private int start = 0;
    private int end = 9;
    private ClearEditText mClearEditText;
    /**
     * The current keyword, sent as "key_word". It is set to an empty string before the first
     * request.
     */
    private String mKey;
    /**
     * Generation counter that goes up each time the list is cleared, so a callback created earlier
     * sees a different value and drops its reply.
     */
    private int mRequestSeq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heplresouch);

        iniView();
        setListeners();
        initData();

    }

    private void iniView() {
        mClearEditText= (ClearEditText)findViewById(R.id.HeplResouch_filter_edit);

        mListView = (XListView) findViewById(R.id.listView);
        mListDate = new ArrayList<HelpFileListModel>();
        mAdapter = new FundHelpFragmentAdpter(this, mListDate);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setPullLoadEnable(true);

        mtitle_tv = (TextView) findViewById(R.id.content_title);
        mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
        mtitle_tv.setText("搜索");
        mback_imgbt.setOnClickListener(this);
    }

    private void setListeners() {
        mback_imgbt.setOnClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mListDate.clear();
                // Bumping the counter here keeps a late reply from an earlier load-more or search
                // from adding rows to the cleared list.
                mRequestSeq++;
                mAdapter.notifyDataSetChanged();
                start = 0;
                end = 9;
                getData("");
            }

            @Override
            public void onLoadMore() {
                // The next block: 0..9 becomes 10..19 and page 2 is requested. start and end move
                // back if that request fails.
                start = end + 1;
                end = end + ROW_COUNT;
                getData("");
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's first row is the pull-to-refresh header
                int pos = position - 1;
                SharedPreferences sharedPreferences = getSharedPreferences("yoyouxinfu", Context.MODE_PRIVATE);
                // pos indexes mListDate directly. The token is the "koken_id" preference, empty
                // when it is unset.
                String URL = Config.ULR + "mFile/fileDownload" + "?file_id=" + mListDate.get(pos).getFile_id() + "&tokenId=" + sharedPreferences.getString("koken_id", "");
                String fileName = mListDate.get(pos).getTitle();
                // A title that contains a slash, or is exactly "..", is never used as a save path,
                // and the tap is ignored.
                if (!isPlainFileName(fileName)) {
                    return;
                }
                String mSavePath = Globals.FILE_SAVEPATH + fileName;
                File file = new File(mSavePath);
                // installAPK opens an existing local file; otherwise showDownloadDialog downloads
                // it from URL. Exceptions only produce a toast.
                if (file.exists()) {
                    try {
                        UpdateManager updateManager = new UpdateManager(HeplResouchActivity.this, URL, fileName);
                        updateManager.installAPK();
                    } catch (Exception e) {
                        showToast(getString(R.string.please_install_open_app));
                        e.printStackTrace();
                    }
                } else {
                    try {
                        UpdateManager updateManager = new UpdateManager(HeplResouchActivity.this, URL, fileName);
                        updateManager.showDownloadDialog();
                    } catch (Exception e) {
                        showToast(getString(R.string.please_install_open_app));
                        e.printStackTrace();
                    }
                }
            }

        });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            // Fires on every edit, so each keystroke sends a new search. The parameter named start
            // hides the field, hence the qualified names below.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mListDate.clear();
                mRequestSeq++;
                mAdapter.notifyDataSetChanged();
                // a new keyword starts again from the first page
                HeplResouchActivity.this.start = 0;
                HeplResouchActivity.this.end = 9;
                mKey=s.toString();
                getData("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getData(String msg) {
        RequestParams params = new RequestParams();
        params.put("key_word", mKey);
        // start 0 requests page 1, and start 20 requests 20 / 10 + 1 = 3.
        params.put("page", String.valueOf(((start / 10) + 1)));
        params.put("pageSize", String.valueOf(ROW_COUNT));
        // Each call builds a new Mycallback, which takes the value of mRequestSeq at this moment.
        HttpGetData.post(this, "mFindHelp/search", params, msg, new Mycallback());
    }

    private class Mycallback implements HttpGetData.getDataCallBack {
        /**
         * This field initializer runs during new Mycallback() inside getData and tags the callback
         * with the generation of its own request.
         */
        private final int mSeq = mRequestSeq;
        public Mycallback() {
        }

        @Override
        public void succcess(String res) {
            // A reset happened after this request was sent, and its rows would mix with the new
            // results.
            if (mSeq != mRequestSeq) {
                return;
            }
            try {
                JSONObject json = new JSONObject(res);
                parserJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if the reply is not valid JSON, so every reply to the current request
            // stops the indicators. This screen has no empty-state image.
            mAdapter.notifyDataSetChanged();
            onLoad();
        }

        @Override
        public void fail(String error) {
            if (mSeq != mRequestSeq) {
                return;
            }
            // Undoes the load-more advance: start 10, end 19 become end 9, start 0, so the same
            // page is tried again next time. Nothing changes at page 1.
            if (start > 0) {
                end = start - 1;
                start = start - ROW_COUNT;
            }
            Toast.makeText(HeplResouchActivity.this, "请稍后再试！", Toast.LENGTH_LONG).show();
            onLoad();
        }
    }

    private void parserJson(JSONObject json) {
        try {
            // Appends one model for each resultctx.list element. A missing list adds nothing, and
            // after a JSONException the rows added before the error remain.
            JSONObject jsonn = json.getJSONObject("resultctx");
            if (jsonn.has("list")) {
                JSONArray listarray = jsonn.getJSONArray("list");
                for (int i = 0; i < listarray.length(); i++) {
                    HelpFileListModel model = new HelpFileListModel();
                    JSONObject itemObj = listarray.getJSONObject(i);
                    model.setId(JsonUtils.getJSONString(itemObj, "_id"));
                    model.setFile_id(JsonUtils.getJSONString(itemObj, "file"));
                    // excelFileName fills both the title and the file name; the title is later the
                    // local save name.
                    model.setTitle(JsonUtils.getJSONString(itemObj, "excelFileName"));
                    model.setType(JsonUtils.getJSONString(itemObj, "type"));
                    model.setCreate_time(JsonUtils.getJSONString(itemObj, "ts"));
                    model.setFile_name(JsonUtils.getJSONString(itemObj, "excelFileName"));
                    mListDate.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The header label is a fixed text, not a date.
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imbt:
                finish();
                break;

            default:
                break;
        }
    }

    private void initData() {
        // The first search uses an empty keyword and, unlike the other calls, passes a non-empty
        // message to HttpGetData.post.
        mKey="";
        getData("加载中");

    }

    /**
     * Null passes. Otherwise any name without a slash passes unless it is exactly "..", so "a..b"
     * is accepted.
     */
    private static boolean isPlainFileName(String name) {
        return name == null || (name.indexOf('/') < 0 && !name.equals(".."));
    }

}
