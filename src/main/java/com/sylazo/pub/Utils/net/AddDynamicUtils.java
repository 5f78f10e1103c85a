/*
 * Uploads a list of local images one at a time, then submits a form whose given key holds the
 * returned image ids joined by commas. addDynamicFile stores every argument in static fields,
 * shows a progress dialog and posts the first handler message. The handler then loops: each arg1=1
 * message uploads one path, and arg1=2 is posted once the list is used up. Because all state is
 * static, one save must finish before the next one starts.
 */
package com.sylazo.pub.Utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逐张上传图片，再将图片 id 拼接后随参数一起提交
 */
public class AddDynamicUtils {

    /**
     * Index of the next path in imgPathArr to upload; it is incremented before the upload starts,
     * so it counts attempts made rather than successes.
     */
    static int imgsize = 0;
    static List<String> imgids;
    static Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 selects the step: 1 uploads the next image or moves on, 2 sends the form. Each
            // successful upload posts another 1, so uploads run strictly one after another in list
            // order.
            switch (msg.arg1) {
                case 1:
                    if (imgsize < imgPathArr.size()) {
                        String urlpath = imgPathArr.get(imgsize);
                        imgsize++;
                        try {
                            HttpGetData.uploadFile(urlpath, "mFile/uploadImg", mcontext, new HttpGetData.upLoadfileCallBack() {
                                @Override
                                public void success(String res) {
                                    Log.d("logcart", "*******图片上传成功*******" + res);
                                    // The id is appended even when pullImgid yields an empty
                                    // string, so imgids keeps one entry per uploaded path, in path
                                    // order.
                                    imgids.add(pullImgid(res));
                                    Message sg = mhandler.obtainMessage();
                                    sg.arg1 = 1;
                                    mhandler.sendMessage(sg);
                                }

                                // A failed upload only closes the dialog; no further message is
                                // posted, so the chain stops and myback is never called.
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
                    Log.d("logcart", "*******图片ID数组*******" + imgids);
                    // The ids go into the caller's own RequestParams under mImgIdsKey, so the
                    // passed object is modified; ids 12 and 15 become "12,15".
                    mparams.put(mImgIdsKey, imageArray(imgids));
                    HttpGetData.post(mcontext, murl, mparams, "", new HttpGetData.getDataCallBack() {
                        @Override
                        public void succcess(String res) {
                            mpdailog.dismiss();
                            // The callback runs only after a successful form post, once the dialog
                            // has been closed.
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
    static String mImgIdsKey;

    private static JSONArray imageArray1(List<String> array) {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < imgids.size(); i++) {
            ja.put(imgids.get(i));
        }
        return ja;
    }

    //将数组拼接成字符串
    static String imageArray(List<String> array) {
        // Commas go between items with none after the last: ["a","b","c"] gives "a,b,c", and an
        // empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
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
     * list must not be null; an empty list skips straight to step 2, so the form is posted with an
     * empty id string.
     */
    public static void addDynamicFile(final Context context, final String url, String imgIdsKey, final List<String> list, final RequestParams params, MycallBack callback) {
        imgsize = 0;
        mcontext = context;
        myback = callback;
        imgPathArr = list;
        mparams = params;
        murl = url;
        mImgIdsKey = imgIdsKey;
        imgids = new ArrayList<>();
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
     * Reads resultctx.img_id only when the response's code field is "1"; any other code, a missing
     * field or unparsable JSON leaves the result empty, because getString throws JSONException and
     * that is caught here.
     */
    static String pullImgid(String res) {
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
