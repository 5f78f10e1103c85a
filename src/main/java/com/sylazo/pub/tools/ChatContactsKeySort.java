/*
 * Key-extraction rule that maps a value to the index key it is grouped under.
 */
package com.sylazo.pub.tools;

/**
 * 字母索引key的生成规则
 */
public interface ChatContactsKeySort<K, V>
{
	public K getKey(V value);
}
