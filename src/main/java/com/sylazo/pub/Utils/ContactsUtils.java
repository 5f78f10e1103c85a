/*
 * Contact helpers bound to one Context. One sets a FriendMode's index letter from the pinyin of
 * its name. The other writes a name and mobile number into the phone's address book through the
 * ContactsContract provider and confirms with a toast.
 */
package com.sylazo.pub.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.tools.CharacterParser;

/**
 * 联系人工具：排序字母、保存到手机通讯录
 */
public class ContactsUtils {

	private Context mContext;

	public ContactsUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * 由姓名拼音首字母设置排序字母，非 A-Z 为 "#"
	 */
	public FriendMode characterParsers(FriendMode friend) {
		String pinyin = CharacterParser.getInstance().getSelling(friend.getRealName());
		// An empty pinyin gives an empty string, which fails the match below and so becomes "#".
		String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
		// Only an upper-case ASCII letter counts; a name whose pinyin begins with "z" gets "Z".
		if (sortString.matches("[A-Z]")) {
			friend.setSortLetters(sortString);
		} else {
			friend.setSortLetters("#");
		}
		return friend;
	}

	/**
	 * 把姓名和手机号存入手机通讯录
	 */
	public void insertMobileNumber(String name, String tel) {
		ContentValues values = new ContentValues();
		// An empty raw contact is inserted first. Its id, taken from the last segment of the
		// returned URI, links the name and phone rows added next.
		Uri rawContactUri = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactId = Long.parseLong(rawContactUri.getLastPathSegment());

		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
		mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, tel);
		// The number is stored with the mobile type.
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		Toast.makeText(mContext, "已保存到手机通讯录", Toast.LENGTH_SHORT).show();
	}
}
