/*
 * Orders two strings by comparing, ignoring case, what one shared CharacterParser instance's
 * getSelling returns for each.
 */
package com.sylazo.pub.tools;

import java.util.Comparator;

/**比较排序算法类
 */
public class ChatContactsLanguageComparator_CN implements Comparator<String>
{
	public int compare(String ostr1, String ostr2)
	{
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(ostr1).compareToIgnoreCase(parser.getSelling(ostr2));//按拼音比较
	}
}
