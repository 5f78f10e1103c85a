/*
 * Maps a string to an index letter, A–Z or #, from its first character, using the pinyin reading
 * for Chinese characters, and offers a hash list keyed by that letter.
 */
package com.sylazo.pub.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

/**获取首字母
 */
public class ChatContactsAssortPinyinList
{
	public ChatContactsAssortPinyinList()
	{
	}
	
	// 获得值字符串的首字母A~Z|#
	public String getFirstChar(String value)//首字母
	{
		// An empty string throws here, so the value must hold at least one character.
		char c = value.charAt(0);
		String[] print = PinyinHelper.toHanyuPinyinStringArray(c);
		String firstChar = null;
		if (print == null)
		{
			// For a character with no pinyin reading, lowercase ASCII is shifted to uppercase,
			// e.g. 'b' (98) becomes 'B' (66).
			if (c >= 97 && c <= 122)
			{
				c -= 32;
			}
			if (c >= 65 && c <= 90)
			{
				firstChar = String.valueOf(c);
			}
			else
			{
				firstChar = "#";
			}

		}
		else
		{
			// pinyin4j readings are lowercase, so subtracting 32 gives the capital. Only the first
			// reading of a character with several readings is used.
			firstChar = String.valueOf((char) (print[0].charAt(0) - 32));
		}
		if (firstChar == null) {
			firstChar = "?";
		}
		return firstChar;
	}
	
	// 返回    <首字母,值list>    的哈希列表引用到外部类中
	private ChatContactsHashList<String, String> hashList = new ChatContactsHashList<String, String>(
		new ChatContactsKeySort<String, String>()
		{
			@Override
			public String getKey(String value)
			{
				return getFirstChar(value);//获取首字母
			}
		});
	
	public ChatContactsHashList<String, String> getHashList()
	{
		return this.hashList;
	}
}
