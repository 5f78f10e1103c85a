/*
 * Groups values under keys computed by ChatContactsKeySort. add files each value into its key's
 * list and records the key the first time it appears; sorting reorders only the key list; the
 * index methods address groups by their position in that list. Example: adding "ann", "bob", "amy"
 * with first-letter keys gives keys [a, b], with group 0 = [ann, amy].
 */
package com.sylazo.pub.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**按key分组的列表：key 由 ChatContactsKeySort 从值生成，key 保持加入顺序（可排序）
 */
public class ChatContactsHashList<K, V>
{
	private ChatContactsKeySort<K, V> keySort;
	private List<K> keyArr = new ArrayList<K>();
	private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public ChatContactsHashList(ChatContactsKeySort<K, V> keySort)
	{
		this.keySort = keySort;
	}

	// 按值生成的key加入对应分组
	public void add(V value)
	{
		K key = keySort.getKey(value);
		// Keys that are equal by equals and hashCode share one group.
		List<V> list = map.get(key);
		if (list == null)
		{
			list = new ArrayList<V>();
			map.put(key, list);
			keyArr.add(key);
		}
		list.add(value);
	}

	// 对key排序
	public void sortKeyComparator(Comparator<K> comparator)
	{
		// Values inside each group keep their insertion order.
		Collections.sort(keyArr, comparator);
	}

	// 分组个数
	public int size()
	{
		return keyArr.size();
	}

	public List<V> getValueListIndex(int key)
	{
		// The int is a group position, not a key; an out-of-range position throws
		// IndexOutOfBoundsException.
		return map.get(keyArr.get(key));
	}

	public V getValueIndex(int key, int value)
	{
		return getValueListIndex(key).get(value);
	}

	public int indexOfKey(K key)
	{
		// Returns -1 when the key was never added.
		return keyArr.indexOf(key);
	}
}
