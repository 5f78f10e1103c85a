/*
 * Shows one colleague's contact card, chosen by the "id" intent extra, and lets the user call,
 * text, share or save them, or open their leader, subordinates, recent locations and work posts.
 * onCreate sends three POST requests: profile info, recent sign-in positions and personal posts.
 * Each success callback parses the reply into fields and posts a Message to mhandler, whose arg1
 * (1 address, 2 profile, 3 images) picks which views to fill. mfmode stays null until the profile
 * reply parses with code "1", so several click cases and showShare check it first. The avatar
 * comes from the Getbitmap cache, or is downloaded and then cached by Myloadimg.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Application.Mysingleton;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ContactsUtils;
import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.Utils.Getbitmap;
import com.sylazo.pub.Utils.ImageLoadingUtils;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.MsgAndCalllisenler;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.TimeUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.StatusGridImgsAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.db.RecectContact;
import com.sylazo.pub.model.GroupMode;
import com.sylazo.pub.tools.CharacterParser;
import com.sylazo.pub.widget.CircularImageView;
import com.sylazo.pub.widget.MyRelativeLayout;
import com.sylazo.pub.widget.WrapHeightGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CantactsXiangqingActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton mback_imgbt;
	private TextView memial, mshangji, mxiashu,mweizhi_tv, name_tv, bumen, mtitle_tv, phonenumber;
	private Button btn_send_msg;
	private RelativeLayout mshangji_rlayout, mxiashu_rlayout,  rlayout_share, rlayout_save, mweizhi_rlayout;
	private ImageView  imgv_number, imgv_phone, imgv_email;
	/**
	 * Contact id from the intent; it is the request parameter for all three requests, the avatar
	 * cache key and the extra passed to the location and work screens.
	 */
	private String mfid;
	/**
	 * Filled only by pullJson on a code "1" reply; null before that or after a failed reply.
	 */
	private FriendMode mfmode;
	/**
	 * Set true only when the leader name is present and is not the text "null"; it decides whether
	 * tapping the leader row opens that leader.
	 */
	private boolean mbs;
	private CircularImageView head;
	private WrapHeightGridView gv_images;
	/**
	 * Image URLs for the grid, capped at four by getWorkData.
	 */
	ArrayList<String> mPicDatas = new ArrayList<String>();
    /**
     * Sign-in positions in reversed server order; the first entry becomes the location text.
     */
    private List<GroupMode> addslist = new ArrayList<GroupMode>();

    private static CharacterParser characterParser = CharacterParser.getInstance();
    private MyRelativeLayout rlayout_work;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantactsxiangqing);
        // The same id drives every later step, so it is read before the views and requests are set
        // up.
        mfid = this.getIntent().getStringExtra("id");
        iniView();
        setListeners();
        // Each request reports back under its own arg1 code and fills its own fields, so the views
        // do not depend on which reply arrives first.
        donwlod(mfid);
        dowLod();
        getWorkData();
    }

    private void iniView() {
        mtitle_tv = (TextView) findViewById(R.id.content_title);
        mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);

        memial = (TextView) findViewById(R.id.contacts_xiangqing_youxiangnumber_tv);
        mweizhi_tv = (TextView) findViewById(R.id.contacts_xiangqing_weizhinumber_tv);
        mxiashu = (TextView) findViewById(R.id.contacts_xiangqing_xiashuumber_tv);
        mshangji = (TextView) findViewById(R.id.contacts_xiangqing_shangjinumber_tv);
        btn_send_msg = (Button) findViewById(R.id.btn_send_msg);

        mxiashu_rlayout = (RelativeLayout) findViewById(R.id.contacts_xiangqing_xiashu_rlayout);
        mshangji_rlayout = (RelativeLayout) findViewById(R.id.contacts_xiangqing_shangji_rlayout);
        mweizhi_rlayout = (RelativeLayout) findViewById(R.id.contacts_xiangqing_weizhi_rlayout);
        rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_contacts_detail_share);
        rlayout_save = (RelativeLayout) findViewById(R.id.rlayout_contacts_detail_save);
        rlayout_work = (MyRelativeLayout) findViewById(R.id.contacts_xiangqing_gonhao_rlayout);

        name_tv = (TextView) findViewById(R.id.contacts_xiangqing_name_tv);
        bumen = (TextView) findViewById(R.id.contacts_xiangqing_bumennumber_tv);
        head = (CircularImageView) findViewById(R.id.contacts_xiangqing_head_iv);
        phonenumber = (TextView) findViewById(R.id.contacts_xiangqing_number_tv);
        gv_images = (WrapHeightGridView) findViewById(R.id.gv_images);

        imgv_number = (ImageView) findViewById(R.id.imgv_contacts_detail_number);
        imgv_phone = (ImageView) findViewById(R.id.imgv_contacts_detail_phone);
        imgv_email = (ImageView) findViewById(R.id.imgv_contacts_detail_email);
        // A cache hit by id avoids the request; on a miss the image is fetched from file/queryImg
        // with this id, and Myloadimg stores the result so later screens for the same id skip the
        // download.
        Bitmap bit = Getbitmap.getinstents().getBitmap(mfid);
        if(bit != null){
        	head.setImageBitmap(bit);
        }else{
        	ImageLoadingUtils.getImageLoading(this).LoadingImg(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+mfid,new Myloadimg(head,mfid));
        }
        mtitle_tv.setText(getResources().getString(R.string.contacts_detail_text));
    }

    private void setListeners() {
        mshangji_rlayout.setOnClickListener(this);
        mxiashu_rlayout.setOnClickListener(this);
        mweizhi_rlayout.setOnClickListener(this);
        mback_imgbt.setOnClickListener(this);
        imgv_number.setOnClickListener(this);
        imgv_phone.setOnClickListener(this);
        imgv_email.setOnClickListener(this);
        rlayout_share.setOnClickListener(this);
        rlayout_save.setOnClickListener(this);
        rlayout_work.setOnClickListener(this);
        btn_send_msg.setOnClickListener(this);
    }
	/**
	 * Asks for positions from TimeUtils.getPreviousLastWeekFirst() up to today, formatted
	 * yyyy-MM-dd.
	 */
	private void dowLod(){
		RequestParams params = new RequestParams();
		params.put("begin", TimeUtils.getPreviousLastWeekFirst());
		params.put("off", DateUtils.getSystime("yyyy-MM-dd"));
		params.put("id", mfid);
		HttpGetData.post(this, "mSignInSupply/getPositionByTime",params,"", new HttpGetData.getDataCallBack(){

			@Override
			public void succcess(String res) {
				JSONObject ppjson;
				try {
					ppjson = new JSONObject(res);
					// Code "1" marks success; any other code hides the location row.
					if(ppjson.getString("code").equals("1")){
						pullAdrrsJson(ppjson);
						Message msg = mhandler.obtainMessage();
						msg.arg1 = 1;
						mhandler.sendMessage(msg);
					} else{
                        mweizhi_rlayout.setVisibility(View.GONE);
                    }
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void fail(String error) {
				Toast.makeText(CantactsXiangqingActivity.this, error, Toast.LENGTH_LONG).show();

			}
		});
	}
	/**
	 * Loads the profile; it is the only one of the three requests that passes a loading text to
	 * HttpGetData.post.
	 */
	private void donwlod(String userID){
		RequestParams params = new RequestParams();
		params.put("id", userID);
		HttpGetData.post(this, "mCompany/getInfoById",params, getResources().getString(R.string.loading_data), new HttpGetData.getDataCallBack(){

			@Override
			public void succcess(String res) {
				pullJson(res);
				Message msg = mhandler.obtainMessage();
				msg.arg1 = 2;
				// Sent even when pullJson rejected the reply, so case 2 must handle a null mfmode.
				mhandler.sendMessage(msg);
			}

			@Override
			public void fail(String error) {
				Toast.makeText(CantactsXiangqingActivity.this, error, Toast.LENGTH_LONG).show();
			}
		});
	}

    /**
     * Page size for the work posts; the page number is derived from start.
     */
    private final int ROW_COUNT = 10;
    private int start = 0;
    private int end = ROW_COUNT - 1;

    private void getWorkData() {

        RequestParams params = new RequestParams();
        // start / 10 + 1 turns the row offset into a 1-based page, e.g. start 0 gives page 1 and
        // start 10 gives page 2.
        params.put("page", String.valueOf(start / 10 + 1));
        params.put("empId", mfid);
        HttpGetData.post(mContext, Config.URL_PERSONAL_COMMENT, params, "", new HttpGetData.getDataCallBack() {

            @Override
            public void succcess(String res) {
                JSONArray jArray;

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    jArray = jsonObject.optJSONObject("resultctx").optJSONArray("list");

                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // Each post may carry a topic_img array of image ids; posts without
                            // one are skipped.
                            JSONArray jImgs = ((JSONObject) jArray.get(i)).optJSONArray("topic_img");
                            if (jImgs != null) {
                                for (int j = 0; j < jImgs.length(); j++) {
                                    // This break leaves only the inner loop, so later posts are
                                    // still visited but add nothing once four URLs are held.
                                    if (mPicDatas.size() >= 4) {
                                        break;
                                    }
                                    String imgPath = jImgs.get(j).toString();
                                    mPicDatas.add(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=") + imgPath);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a JSONException, so the grid shows whatever was collected,
                // possibly nothing.
                Message msg = mhandler.obtainMessage();
                msg.arg1 = 3;
                mhandler.sendMessage(msg);
            }

            @Override
            public void fail(String error) {
            }
        });
    }

	/**
	 * Created on the activity's thread, so the callbacks' view updates run here on the UI thread.
	 */
	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
				case 1:
					// Guards an empty position list, which leaves the location text unchanged.
					if(addslist.size()>0){
						mweizhi_tv.setText(addslist.get(0).getAdrrs());
					}
					break;
				case 2:
					if(mfmode == null){
						break;
					}

					// The location row is shown when the viewed name equals the current user's
					// name, or when the viewed person's leader id is the current user's person id.
					if(mfmode.getRealName().equals(UserInforinstens.getuserInstens().getUserName())){
						mweizhi_rlayout.setVisibility(View.VISIBLE);
					}
					if(mfmode.getLeader_id().equals(UserInforinstens.getuserInstens().getPersonID())){
						mweizhi_rlayout.setVisibility(View.VISIBLE);
					}

					// The server can send the literal text "null" for a missing leader, which is
					// treated like null.
					if(mfmode.getLeader_name() != null&& !mfmode.getLeader_name().equals("null") ){
						mbs = true;
						mshangji.setText(mfmode.getLeader_name());
					}else{
						mshangji.setText("");
					}

					memial.setText(mfmode.getE_meal());
					name_tv.setText(mfmode.getRealName());
					bumen.setText(mfmode.getDepartment());

					// Phone number, call icon and send button are filled or shown only for a
					// non-empty tel.
					if(mfmode.getTel() != null && !"".equals(mfmode.getTel())){
						phonenumber.setText(mfmode.getTel());

						imgv_number.setVisibility(View.VISIBLE);
						btn_send_msg.setVisibility(View.VISIBLE);
					}
					// pullJson always sets an underling list, possibly empty, so an empty list
					// shows 0.
					mxiashu.setText(String.valueOf(mfmode.getUnderling().size()));
					break;
				case 3:
					StatusGridImgsAdapter gvAdapter = new StatusGridImgsAdapter(mContext, mPicDatas);
					gv_images.setAdapter(gvAdapter);
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Turns each list entry's address and apply_time into a GroupMode, reverses the list and
	 * publishes it to Mysingleton in a new single-entry map keyed by mfid, replacing any earlier
	 * map.
	 */
	private void pullAdrrsJson(JSONObject json) {
        try {
        	JSONObject cjson;
            JSONArray parray = json.getJSONObject("resultctx").getJSONArray("list");
            int size = parray.length();
            for(int i =0;i<size;i++){
            	GroupMode amode = new GroupMode();
            	cjson = parray.getJSONObject(i);
            	amode.setAdrrs(cjson.getString("address"));
            	amode.setTime(cjson.getString("apply_time"));
            	addslist.add(amode);
            }
            // After reversing, the first element is the last one the server sent.
            Collections.reverse(addslist);
            Map<String,List<GroupMode>> map=new HashMap<String,List<GroupMode>>();
        	map.put(mfid, addslist);
            Mysingleton.getMysingle().setMap(map);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds mfmode from resultctx.info; JsonUtils.getJSONString reads the scalar fields, while
	 * each underling entry must hold _id, realName and tel, or getString throws and parsing stops.
	 */
	private void pullJson(String res){
		JSONObject ppjson;
		try {
			ppjson = new JSONObject(res);
			if(ppjson.getString("code").equals("1")){
				JSONObject obj = ppjson.getJSONObject("resultctx").getJSONObject("info");
				mfmode = new FriendMode();
				mfmode.setId(mfid);
				mfmode.setDepartment(JsonUtils.getJSONString(obj,"department"));
				mfmode.setEmployee_num(JsonUtils.getJSONString(obj, "employee_num"));
				mfmode.setE_meal(JsonUtils.getJSONString(obj, "e_meal"));
				mfmode.setRealName(JsonUtils.getJSONString(obj, "realName"));
				mfmode.setTel(JsonUtils.getJSONString(obj,"tel"));
				mfmode.setPhone(JsonUtils.getJSONString(obj,"phone"));
				mfmode.setLeader_id(JsonUtils.getJSONString(obj,"leader_id"));
				mfmode.setLeader_name(JsonUtils.getJSONString(obj,"leader_name"));
				List<Map<String,String>> arraylist = new ArrayList<Map<String,String>>();
				if(obj.has("underling")){
					JSONArray underlings = obj.getJSONArray("underling");
					if(underlings.length()>0){
						JSONObject cjson;
						int size = underlings.length();
						for(int i=0;i<size;i++){
							cjson = underlings.getJSONObject(i);
							Map<String,String> itemmap = new HashMap<String, String>();
							itemmap.put("_id", cjson.getString("_id"));
							itemmap.put("realName", cjson.getString("realName"));
							itemmap.put("tel", cjson.getString("tel"));
							arraylist.add(itemmap);
						}

					}

				}

				mfmode.setUnderling(arraylist);

				// Carries arg1 0, which only reaches the handler's default branch, so it updates
				// nothing; the caller's arg1 2 message fills the views.
				Message msg = mhandler.obtainMessage();
				mhandler.sendMessage(msg);
			}
			else {
                // On a non-"1" code the server's msg text is shown and mfmode stays null.
                Toast.makeText(this, ppjson.optString("msg"), Toast.LENGTH_LONG).show();
            }
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

        switch (v.getId()){

            case R.id.back_imbt:
                finish();

                break;
            // The number icon and the phone icon both open the call dialog (mode 1) for tel.
            case R.id.imgv_contacts_detail_number:  //电话
                showAlertView(1, mfmode.getTel(), getResources().getString(R.string.make_call));
                break;
            case R.id.imgv_contacts_detail_phone:
                if (mfmode != null) {
                    showAlertView(1, mfmode.getTel(), getResources().getString(R.string.make_call));
                }
                break;
            case R.id.rlayout_contacts_detail_share:
                showShare(this, null, false);
                break;
            // Writes the name and tel into the device contacts through ContactsUtils.
            case R.id.rlayout_contacts_detail_save:
                if (mfmode != null) {
                    new ContactsUtils(mContext).insertMobileNumber(mfmode.getRealName(), mfmode.getTel());
                }
                break;
            case R.id.contacts_xiangqing_shangji_rlayout:
                // 上级
                if(mbs){
                    Intent intent = new Intent(this,CantactsXiangqingActivity.class);
                    intent.putExtra("id",mfmode.getLeader_id());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_superior), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.contacts_xiangqing_xiashu_rlayout:
                if (mfmode != null) {
                    // The whole FriendMode is passed serialized under the key "unlinder"; with no
                    // subordinates only a toast appears.
                    if (mfmode.getUnderling().size() > 0) {
                        Intent intentx = new Intent(this, ContactsXiashuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("unlinder", mfmode);
                        intentx.putExtras(bundle);
                        startActivity(intentx);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.no_subordinate), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.contacts_xiangqing_gonhao_rlayout:
                // 工作动态
                Intent workintent = new Intent(mContext, WorkWorldPersonalActivity.class);
                workintent.putExtra("empId", mfid);
                startActivity(workintent);
                break;
            case R.id.contacts_xiangqing_weizhi_rlayout:
                Intent intentw = new Intent(this, ContactsShowAdrrs.class);
                intentw.putExtra("id",mfid);
                startActivity(intentw);
                break;

            // Mode 0 is passed for the text-message action, unlike the call icons' mode 1.
            case R.id.btn_send_msg:
                // 发短信
                showAlertView(0, mfmode.getTel(), getResources().getString(R.string.send_msg));
                break;
            default:
                break;
        }
	}

    /**
     * n is handed to MsgAndCalllisenler to pick the action (1 for the call dialogs, 0 for the
     * message button here); only after the user confirms is the action run and the contact stored
     * in RecectContact as recent.
     */
    private void showAlertView(final int n, final String tel, String title) {
        ShowAlertView.showOkAndNegative(mContext, tel, title, new ShowAlertView.ClickCallback() {
            @Override
            public void clickOk() {
                new MsgAndCalllisenler(mContext, n, tel).onClick();
                new RecectContact(getApplicationContext()).set(mfmode);
            }
        });
    }

	public void showShare(Context context, String platformToShare, boolean showContentEdit) {
		// Sharing needs the loaded profile, so nothing happens before pullJson succeeds.
		if (mfmode == null) {
			return;
		}
		ShareSDK.initSDK(this);
        // The shared text is the name, then tel, phone and email on separate lines.
        String msg = mfmode.getRealName() + "的联系信息\n " + mfmode.getTel()
                + "\n" + mfmode.getPhone() + "\n" + mfmode.getE_meal();

        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setText(msg);

        oks.setShareFromQQAuthSupport(false);
        // 启动分享GUI
        oks.show(context);
	}

    /**
     * Completion callback for the avatar download: sets the bitmap on the given view and caches it
     * under the contact id for the cache check in iniView.
     */
    private class Myloadimg implements ImageLoadingUtils.Myimagloading {

        private CircularImageView img;
        private String id;

        public Myloadimg(CircularImageView img, String id) {
            this.img = img;
            this.id = id;
        }

        @Override
        public void onLoadingComplete(Bitmap loadedImage) {
            img.setImageBitmap(loadedImage);
            Getbitmap.getinstents().putbitmap(id, loadedImage);
        }


    }
}
