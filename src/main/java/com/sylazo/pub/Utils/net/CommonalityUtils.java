/*
 * Uploads local images one at a time, then posts a single "data" parameter holding a JSON object
 * with a title, a description and the returned image ids. saveCommonalityFile stores its arguments
 * in static fields, shows a progress dialog and posts the first handler message. The handler
 * uploads one path per arg1=1 message. Once every path is handled, it builds the payload with
 * sData and posts it. All state is static, so only one save can be in progress at a time.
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
 * 逐张上传图片，再将标题、描述和图片 id 组成 JSON 提交
 */
public class CommonalityUtils {
    /**
     * Title captured by saveCommonalityFile and read only later, when sData runs in step 2.
     */
    private static String mTitle;

    private static String mApproveDes;

    /**
     * Index of the next path to upload; it advances before each upload starts, so a retry of the
     * same path never happens.
     */
    static int imgsize = 0;
    static List<String> imgids;
    static Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Step 1 uploads the next image or, when none remain, posts step 2; step 2 builds the
            // JSON payload and sends it.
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
                                    // Empty ids from pullImgid are still added, so img_array has
                                    // one entry per successful upload.
                                    imgids.add(pullImgid(res));
                                    Message sg = mhandler.obtainMessage();
                                    sg.arg1 = 1;
                                    mhandler.sendMessage(sg);
                                }

                                // Failure just closes the dialog, ending the chain without calling
                                // myback.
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
                    Log.d("logcart", "======图片ID数组======"+imgids);
                    // A fresh RequestParams is built, so the form carries only the data field.
                    RequestParams params = new RequestParams();
                    params.put("data", sData());
                    HttpGetData.post(mcontext, murl, params, "", new HttpGetData.getDataCallBack() {
                        @Override
                        public void succcess(String res) {
                            mpdailog.dismiss();
                            // Reached only when the final post succeeds; the server response is
                            // handed to the caller unchanged.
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

    //将数组拼接成字符串
    private static String imageArray(List<String> array) {
        // Commas go between items only: ["a","b"] gives "a,b", and an empty list gives an empty
        // string.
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

    //将数组拼接成JsonArray
    private static JSONArray imageJsonArray(List<String> array) {
        // Builds the array from the static imgids list; ids 12 and 15 become ["12","15"] as JSON
        // strings.
        JSONArray ja = new JSONArray();
        for (int i = 0; i < imgids.size(); i++) {
            ja.put(imgids.get(i));
        }
        return ja;
    }

    /**
     * With ids 12 and 15 this returns {"title":"t","approve_des":"d","img_array":["12","15"]}.
     * org.json's put removes the key when the value is null, so a null title or description is
     * simply absent. Exceptions are only logged.
     */
    public static String sData() {
        JSONObject jsonprent = null;
        try {
            jsonprent = new JSONObject();
            jsonprent.put("title", mTitle);
            jsonprent.put("approve_des", mApproveDes);
            jsonprent.put("img_array", imageJsonArray(imgids));
        } catch (Exception e) {
            Log.d("logcart", e.toString());
        }
        return jsonprent.toString();
    }

    /**
     * list must not be null; an empty list goes directly to step 2, which posts an empty
     * img_array.
     */
    public static void saveCommonalityFile(final Context context, final String url, final List<String> list, final String title, final String approve_des, MycallBack callback) {
        imgsize = 0;
        mcontext = context;
        myback = callback;
        imgPathArr = list;
        mTitle = title;
        mApproveDes = approve_des;
        murl = url;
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


    static ProgressDialog mpdailog;
    static String murl;
    static Context mcontext;
    static List<String> imgPathArr;
    static MycallBack myback;

    public interface MycallBack {
        void sendCallback(String result);
    }


    /**
     * Returns resultctx.img_id only when code is "1"; any other code, a missing field or bad JSON
     * yields an empty string, because the JSONException is caught.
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
