/*
 * Shows one category of downloadable help files in a pull-to-refresh list, loaded from
 * "mFindHelp/list" ten rows per page. onCreateView reads the category from the arguments, builds
 * the list and adapter, installs listeners and requests page 1. Refresh and load-more move the
 * shared start/end window and call getData. Its Mycallback appends the parsed rows, stops the list
 * indicators and toggles the empty-state image. A tap builds a download URL from the row's file id
 * and a stored token, then opens the local copy if there is one or shows the download dialog.
 */
package com.sylazo.pub;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.Globals;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.FundHelpFragmentAdpter;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.model.HelpFileListModel;
import com.sylazo.pub.view.XListView;
import com.sylazo.pub.widget.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpXingZhenFragment extends Fragment {
    /**
     * Category sent as the "type" request parameter, and used by onListNull to pick the
     * empty-state picture. It stays 0 when no arguments were set.
     */
    private int mType;
    private View mView;
    private Activity mContent;
    private XListView mListView;
    private List<HelpFileListModel> mListDate;
    private FundHelpFragmentAdpter mAdapter;
    private final int ROW_COUNT = 10;
    /**
     * start and end bound the row window of the newest page, inclusive: 0..9 is page 1 and 10..19
     * is page 2.
     */
    private int start = 0;
    private int end = 9;
    private ImageView imageView_null;

    /**
     * Stores the category in the arguments bundle so that initViews can read it back, also after
     * the system recreates the fragment.
     */
    public static HelpXingZhenFragment newInstance(int type) {
        HelpXingZhenFragment newFragment = new HelpXingZhenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_helpxingzhen, container, false);
        mContent = getActivity();
        initViews();
        setListeners();
        // Requests the first page as soon as the views exist. The empty message is passed to
        // HttpGetData.post unchanged.
        getData("");
        return mView;
    }

    private void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type");
        }
        mListView = (XListView) mView.findViewById(R.id.listView);
        imageView_null = (ImageView) mView.findViewById(R.id.imageView_null);
        mListDate = new ArrayList<HelpFileListModel>();
        mAdapter = new FundHelpFragmentAdpter(mContent, mListDate);

        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setPullLoadEnable(true);
    }

    private void setListeners() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and resets the window to 0..9, so the page 1 reply replaces the
                // list instead of extending it.
                mListDate.clear();
                mAdapter.notifyDataSetChanged();
                start = 0;
                end = 9;
                getData("");
            }

            @Override
            public void onLoadMore() {
                // Moves to the next block, from 0..9 to 10..19, which requests page 2. start and
                // end move back if that request fails.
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
                SharedPreferences sharedPreferences = mContent.getSharedPreferences("yoyouxinfu", Context.MODE_PRIVATE);
                // pos indexes mListDate directly. The token comes from the "koken_id" preference,
                // or is an empty string if it is unset.
                String URL = Config.ULR + "mFile/fileDownload" + "?file_id=" + mListDate.get(pos).getFile_id() + "&tokenId=" + sharedPreferences.getString("koken_id", "");
                String fileName = mListDate.get(pos).getTitle();
                // A title that contains a slash, or is exactly "..", never becomes a save path,
                // and the tap does nothing.
                if (!isPlainFileName(fileName)) {
                    return;
                }
                String mSavePath = Globals.FILE_SAVEPATH + fileName;
                File file = new File(mSavePath);
                // installAPK handles an existing file under FILE_SAVEPATH; otherwise the download
                // dialog fetches it from URL. If either fails, only a toast is shown.
                if (file.exists()) {
                    try {
                        UpdateManager updateManager = new UpdateManager(mContent, URL, fileName);
                        updateManager.installAPK();
                    } catch (Exception e) {
                        showToast(getString(R.string.please_install_open_app));
                        e.printStackTrace();
                    }
                } else {
                    try {
                        UpdateManager updateManager = new UpdateManager(mContent, URL, fileName);
                        updateManager.showDownloadDialog();
                    } catch (Exception e) {
                        showToast(getString(R.string.please_install_open_app));
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void getData(String msg) {
        RequestParams params = new RequestParams();
        params.put("type", mType);
        // Derives the page from the window start: start 0 gives page 1, and start 10 gives 10 / 10
        // + 1 = 2. The divisor 10 equals ROW_COUNT.
        params.put("page", String.valueOf(((start / 10) + 1)));
        params.put("pageSize", String.valueOf(ROW_COUNT));
        HttpGetData.post(getActivity(), "mFindHelp/list", params, msg, new Mycallback());
    }

    private class Mycallback implements HttpGetData.getDataCallBack {
        public Mycallback() {
        }

        @Override
        public void succcess(String res) {
            try {
                JSONObject json = new JSONObject(res);
                parserJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Refreshes even when parsing failed, because rows parsed before the error are already
            // in the list.
            mAdapter.notifyDataSetChanged();
            onLoad();
            onListNull();
        }

        @Override
        public void fail(String error) {
            Toast.makeText(mContent, "请稍后再试！", Toast.LENGTH_LONG).show();
            // Undoes the load-more advance so the next attempt asks for the same page: window
            // 10..19 goes back to 0..9. Page 1 (start 0) is left as it is.
            if (start > 0) {
                start -= ROW_COUNT;
                end -= ROW_COUNT;
            }
            onLoad();
            onListNull();
        }
    }

    /**
     * Appends one model for each element of resultctx.list. A missing list adds nothing, and a
     * JSONException stops the loop but keeps the rows added before it.
     */
    private void parserJson(JSONObject json) {
        try {
            JSONObject jsonn = json.getJSONObject("resultctx");
            if (jsonn.has("list")) {
                JSONArray listarray = jsonn.getJSONArray("list");
                for (int i = 0; i < listarray.length(); i++) {
                    HelpFileListModel model = new HelpFileListModel();
                    JSONObject itemObj = listarray.getJSONObject(i);
                    model.setId(JsonUtils.getJSONString(itemObj, "_id"));
                    model.setFile_id(JsonUtils.getJSONString(itemObj, "file"));
                    // excelFileName fills both the title shown in the list and the file name. The
                    // title is later used as the local save name.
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
        // Labels the refresh header with the current date from DateUtils.
        mListView.setRefreshTime(DateUtils.getDate());
    }

    /**
     * Shows the empty-state image only when there are no rows, then picks its picture from mType;
     * any other value keeps the layout's image.
     */
    private void onListNull() {
        if (mListDate.size() == 0) {
            imageView_null.setVisibility(View.VISIBLE);
        } else {
            imageView_null.setVisibility(View.GONE);
        }
        switch (mType) {
            case 0://hr常用表格
                imageView_null.setImageResource(R.drawable.hr_null);
                break;
            case 1://行政常用表格
                imageView_null.setImageResource(R.drawable.xingzheng_null);
                break;
            case 2://财务常用表格
                imageView_null.setImageResource(R.drawable.caiwu_null);
                break;
            case 3://更多常用表格
                imageView_null.setImageResource(R.drawable.more_null);
                break;
            default:
                break;
        }

    }

    private void showToast(String text) {
        Toast.makeText(mContent, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts null. Otherwise it accepts any name without a slash unless it is exactly "..", so
     * "a..b" passes.
     */
    private static boolean isPlainFileName(String name) {
        return name == null || (name.indexOf('/') < 0 && !name.equals(".."));
    }
}
