package com.sylazo.pub.Utils;

/**
 * 按拼音首字母排序（model.SortModel 是 FriendMode），与 tools.PinyinComparator 相同
 */
public class PinyinComparator extends com.sylazo.pub.tools.PinyinComparator {
}
