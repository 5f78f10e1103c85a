/*
 * Builds one image URL per friend, in list order, by appending each FriendMode id to the absolute
 * file/queryImg?imgId= address. It then sets a MakeCallPersonAdapter over those URLs on the
 * horizontal list; an empty list gives an adapter with no URLs.
 */
package com.sylazo.pub.Utils;

import android.content.Context;

import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.adpter.MakeCallPersonAdapter;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.view.HorizontalListView;

import java.util.ArrayList;

public class HandleMakeCallPerson {

	public static void handleImages(Context context,ArrayList<FriendMode> peronMuchArr,HorizontalListView images) {
		MakeCallPersonAdapter mAdapter;
		ArrayList<String>imgUrl=new ArrayList<String>();
		for (int i=0;i<peronMuchArr.size();i++) {
			String base = HttpGetData.getAbsoluteUrl("file/queryImg?imgId=");
			StringBuilder builder=new StringBuilder(base);
			String url=builder.append(peronMuchArr.get(i).getId()).toString();
			imgUrl.add(url);
		}
		 mAdapter = new MakeCallPersonAdapter(context, imgUrl);
		images.setAdapter(mAdapter);
	
	}

}
