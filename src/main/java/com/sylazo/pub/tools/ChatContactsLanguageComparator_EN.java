/*
 * Comparator that orders strings alphabetically with case ignored, so "apple" sorts before
 * "Banana".
 */
package com.sylazo.pub.tools;

import java.util.Comparator;

/**比较排序算法类
 */
public class ChatContactsLanguageComparator_EN implements Comparator<String>
{
	public int compare(String ostr1, String ostr2)
	{
		return ostr1.compareToIgnoreCase(ostr2);//实现英文比较
	}
}
