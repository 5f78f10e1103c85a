/*
 * Uploads local images one at a time and submits the caller's form with an img_array parameter of
 * comma-joined ids, optionally prefixed by ids stored earlier under a key in SpUtils. The
 * six-argument saveTextandFile records that key and delegates to the five-argument overload. That
 * overload resets the shared state, shows a progress dialog and starts the handler loop. The loop
 * uploads one path per arg1=1 message and posts the form on arg1=2. All state is static, so saves
 * must not overlap.
 */
package com.sylazo.pub.Utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文字和文件到服务器
 */
public class SaveFileandTextUtils {
    /**
     * Storage key for previously saved ids. The six-argument overload sets it, and imageArray
     * clears it to an empty string after reading, so it affects one submission only.
     */
    private static String mId;

    static String imageArray(List<String> array) {
        StringBuffer sb = new StringBuffer();
        // Stored ids come first: stored "7,8" with new ids 9 and 10 gives "7,8,9,10".
        String oldIds = SpUtils.getString(mcontext, mId, null);
        mId = "";
        if (oldIds != null) {
            sb.append(oldIds + ",");
        }
        for (int i = 0; i < array.size(); i++) {
            if (i < array.size() - 1) {
                sb.append(array.get(i) + ",");
            } else {
                sb.append(array.get(i));
            }
        }
        return sb.toString();
    }


    /**
     * @param context    上下文
     * @param id         本地已存图片 id 的存储键
     * @param url        提交保存路径
     * @param list       图片 本地路径
     */
    public static void saveTextandFile(Context context, String id, String url, List<String> list, RequestParams params, MycallBack myBackcall) {
        // mId must be set before delegating, because imageArray reads it only when the handler
        // later reaches step 2.
        mId = id;
        saveTextandFile(context, url, list, params, myBackcall);

    }

    static int imgsize = 0;
    /**
     * A single list reused across calls; saveTextandFile clears it instead of replacing it.
     */
    static List<String> imgids = new ArrayList<>();
    static Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Step 1 uploads the next path or posts step 2 when none remain; step 2 joins the ids
            // and posts the form.
            switch (msg.arg1) {
                case 1:
                    if (imgsize < imgPathArr.size()) {
                        String urlpath = imgPathArr.get(imgsize);
                        imgsize++;
                        try {
                            HttpGetData.uploadFile(urlpath, "mFile/uploadImg", mcontext, new HttpGetData.upLoadfileCallBack() {
                                @Override
                                public void success(String res) {
                                    // An empty id is still appended, keeping one entry per
                                    // successful upload.
                                    imgids.add(pullImgid(res));
                                    Message sg = mhandler.obtainMessage();
                                    sg.arg1 = 1;
                                    mhandler.sendMessage(sg);
                                }

                                // Failure closes the dialog and posts nothing more, so the
                                // callback is never reached.
                                @Override
                                public void fail(String error) {
                                    mpdailog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mpdailog.dismiss();
                        }
                    } else {
                        Message sg = mhandler.obtainMessage();
                        sg.arg1 = 2;
                        mhandler.sendMessage(sg);
                    }
                    break;

                case 2:
                    // Writes into the caller's RequestParams, so the object passed in is modified.
                    mparams.put("img_array", imageArray(imgids));
                    HttpGetData.post(mcontext, murl, mparams, "", new HttpGetData.getDataCallBack() {
                        @Override
                        public void succcess(String res) {
                            mpdailog.dismiss();
                            myback.sendCallback(res);
                        }

                        @Override
                        public void fail(String error) {
                            mpdailog.dismiss();
                        }
                    });
                    break;
            }

        }

        ;
    };
    static ProgressDialog mpdailog;
    static String murl;
    static Context mcontext;
    static List<String> imgPathArr;
    static RequestParams mparams;
    static MycallBack myback;

    /**
     * imgids and imgsize are reset first because both survive from the previous call; an empty
     * list goes straight to step 2.
     */
    public static void saveTextandFile(final Context context, final String url, final List<String> list, final RequestParams params, MycallBack myBackcall) {
        imgids.clear();
        imgsize=0;
        mcontext = context;
        myback = myBackcall;
        imgPathArr = list;
        mparams = params;
        murl = url;
        mpdailog = new ProgressDialog(mcontext);
        mpdailog.setTitle("正在保存");
        mpdailog.show();
        Message msg = mhandler.obtainMessage();
        if (imgPathArr.size() > 0) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 2;
        }
        mhandler.sendMessage(msg);

    }

    public interface MycallBack {
        void sendCallback(String result);
    }

    /**
     * Returns resultctx.img_id only when code is "1"; any other code, a missing field or
     * unparsable JSON yields an empty string, because the JSONException is caught.
     */
    static String pullImgid(String res) {
        SpUtils.getStringList(mcontext, "id", null);
        String id = "";
        JSONObject pobj = null;
        try {
            pobj = new JSONObject(res);
            if (pobj.getString("code").equals("1")) {
                id = pobj.getJSONObject("resultctx").getString("img_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }
}
