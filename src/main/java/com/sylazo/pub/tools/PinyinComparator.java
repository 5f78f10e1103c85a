/*
 * Orders FriendMode entries by comparing their sort letters as strings, except that entries whose
 * letters are exactly "#" go after all others.
 */
package com.sylazo.pub.tools;

import com.sylazo.pub.ben.FriendMode;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在字母之后
 */
public class PinyinComparator implements Comparator<FriendMode> {

	public int compare(FriendMode o1, FriendMode o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
