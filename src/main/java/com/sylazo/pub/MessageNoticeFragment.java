/*
 * Shows a pull-to-refresh list of type "2" messages and opens a tapped one in WebViewActivity
 * while telling the server it was read. getNoticeData posts to mNews/getListByType for the first
 * 20 items, builds models from resultctx.list, appends them to dataArr and notifies MyAdapter,
 * which renders rows from that same list. Pulling down empties dataArr before the reload so rows
 * are replaced rather than repeated. A tap converts the list position to a dataArr index, launches
 * the web view and posts mNews/read, and a reply code of 1 sets the model's read flag and redraws
 * it.
 */
package com.sylazo.pub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.model.MessageNoticeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageNoticeFragment extends Fragment
{
	private PullToRefreshListView mlist;
	private MyAdapter mAdapter;
	private View mView;
	/**
	 * Single store for the adapter, the loader and the click handler; the loader appends and only
	 * a pull clears it.
	 */
	private ArrayList<MessageNoticeModel> dataArr = new ArrayList<MessageNoticeModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_message_notice, container, false);
		mAdapter = new MyAdapter(getActivity());
		mlist = (PullToRefreshListView)mView.findViewById(R.id.fragment_message_notice_list);
		mlist.setAdapter(mAdapter);
		// Clearing and notifying first blanks the list while the request runs, so the new page
		// lands in an empty list instead of after the old rows.
		mlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("刷新了", ">>>>>>>>>>>>>>>>>>>>>");
				dataArr.clear();
				mAdapter.notifyDataSetChanged();
				getNoticeData();
			}
		});
		// The first load starts before the click listener is set; the reply arrives
		// asynchronously, so taps are handled once rows exist.
		getNoticeData();
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final  int position, long id) {
				// Positions include the header row: tapping the first notice gives 1, which maps
				// to dataArr index 0.
				Log.e("index", String.valueOf(position));
				// the list's pull-to-refresh header takes position 0
				final MessageNoticeModel mode = dataArr.get(position-1);
				Intent i =new Intent(getActivity(),WebViewActivity.class);
				i.putExtra("title", mode.getTitle());
				// The stored URL is made absolute through getAbsoluteUrl before it is handed to
				// the web view.
				i.putExtra("url", HttpGetData.getAbsoluteUrl(mode.getUrl()));
				startActivity(i);
				// The read report is posted after the web view starts and runs on its own; mode is
				// final so the reply can update it.
				RequestParams params = new RequestParams();
				params.put("_id", mode.getID());
				HttpGetData.post(getActivity(), "mNews/read", params, "", new HttpGetData.getDataCallBack() {
					
					@Override
					public void succcess(String res) {
						try {
							JSONObject ja = new JSONObject(res);
							Log.e("res", res);
							int code = ja.optInt("code");
							// Only code 1 changes the model; other codes and failures leave the
							// row showing unread.
							if (code == 1) {
								mode.setIsread(true);	
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					@Override
					public void fail(String error) {
						
					}
				});	
			}
		});
		
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Requests page 1 with 20 items of type "2" and appends whatever comes back without clearing
	 * dataArr itself.
	 */
	private void getNoticeData(){
		RequestParams params = new RequestParams();
		params.put("page", 1);
		params.put("pageSize", 20);
		params.put("type", "2");
		HttpGetData.post(getActivity(), "mNews/getListByType", params, "获取消息列表", new HttpGetData.getDataCallBack() {

			@Override
			public void succcess(String res) {
				Log.e("res", res);
				try {
					JSONObject resJson = new JSONObject(res);
					int code = resJson.optInt("code");
					JSONObject resultctx = resJson.optJSONObject("resultctx");
					// resultctx is only dereferenced when code is 1; any other code shows the
					// server's msg and leaves existing rows untouched.
					if (code == 1) {
						JSONArray resJa = resultctx.optJSONArray("list");
						for (int i=0;i<resJa.length();i++) {
							JSONObject item = resJa.optJSONObject(i);
							MessageNoticeModel m = new MessageNoticeModel();
							m.setID(item.optString("_id"));
							m.setDate(item.optString("create_time"));
							// is_read counts as read only when it is exactly the string "1";
							// anything else, including absence, is unread.
							if (item.optString("is_read").equals("1")) m.setIsread(true);
							else m.setIsread(false);
							m.setTitle(item.optString("msg_name"));
							m.setUrl(item.optString("webURL"));
							dataArr.add(m);
						}
						mAdapter.notifyDataSetChanged();
					}else {
						ShowAlertView.Show(getActivity(), resJson.optString("msg"));
					}
					// onRefreshComplete runs on each path, success, error code, bad JSON or
					// network failure, so the pull header always returns to rest.
					mlist.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					mlist.onRefreshComplete();
				}
			}

			@Override
			public void fail(String error) {
				mlist.onRefreshComplete();
				ShowAlertView.Show(getActivity(), error);
			}
		});
	}
	
	/**
	 * Indexes dataArr directly, so its positions carry no header offset, unlike the click handler.
	 */
	class MyAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater flater;
		
		public MyAdapter(Context context)
		{
			mContext = context;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataArr.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeObj object;
			// A fresh row is inflated and its three child views cached in a NoticeObj tag; a
			// recycled row gets them back from the tag.
			if(convertView == null)
			{				
				object = new NoticeObj();
				convertView = flater.inflate(R.layout.item_list_message_adapter, null);
				object.txt_title = (TextView)convertView.findViewById(R.id.item_list_message_adapter_title_txt);
				object.txt_date = (TextView)convertView.findViewById(R.id.item_list_message_adapter_date_txt);
				object.imgVi_isRead = (ImageView)convertView.findViewById(R.id.item_list_message_adapter_imgvi);
				convertView.setTag(object);
			}
			else
			{
				object = (NoticeObj) convertView.getTag();
			}
			MessageNoticeModel mode = dataArr.get(position);
			// The read icon is reset on each bind, since a reused row could otherwise keep the
			// last item's state.
			if (mode.getIsRead()) object.imgVi_isRead.setBackgroundResource(R.drawable.ic_read);
			else  object.imgVi_isRead.setBackgroundResource(R.drawable.ic_unread);
			object.txt_date.setText(mode.getDate());
			object.txt_title.setText(mode.getTitle());
			return convertView;
		}
		
	}
	
	/**
	 * Cached child views for one row, kept as the row's tag.
	 */
	class NoticeObj
	{
		TextView txt_title;
		TextView txt_date;
		ImageView imgVi_isRead;
	}
}
