/*
 * Loads every phone number from the device's contacts into the static lists as FriendMode entries
 * of node type 3. Each entry gets an index letter from the pinyin of its name, and the list is
 * then sorted with PinyinComparator.
 */
package com.sylazo.pub.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.tools.CharacterParser;
import com.sylazo.pub.tools.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 读取手机通讯录（节点类型 3）
 */
public class GetNumber {

	public static List<FriendMode> lists = new ArrayList<FriendMode>();

	public static void getNumber(Context context) {
		// The shared list is emptied first, so each call replaces the previous load, and a null
		// cursor leaves it empty.
		lists.clear();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		// 没有通讯录提供者时为 null
		if (cursor == null) {
			return;
		}
		CharacterParser parser = CharacterParser.getInstance();
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			String tel = cursor.getString(1);
			if (name == null || "".equals(name)) {
				// A contact without a display name is listed and sorted under its number.
				name = tel;
			}
			FriendMode friend = new FriendMode();
			friend.setRealName(name);
			friend.setTel(tel);
			friend.setNodeType(3);
			String sortString = parser.getSelling(name).substring(0, 1).toUpperCase();
			// Letters other than A–Z, such as a leading digit, group under "#".
			friend.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
			lists.add(friend);
		}
		cursor.close();
		// 按拼音首字母排序，A–Z 索引栏和字母标题按组查找
		Collections.sort(lists, new PinyinComparator());
	}
}
