/*
 * A grouped-list node with two shapes. The (name, childList) constructor makes a group with mode
 * null. The FriendMode constructor makes a leaf whose name and childList are null.
 */
package com.sylazo.pub.ben;

import java.util.List;

/**
 * 分组列表的一项：组（首字母 + 子项）或子项（一个联系人）
 */
public class TestBean {
	private String name;
	private List<TestBean> childList;
	private FriendMode mode;

	public TestBean(String name, List<TestBean> childList) {
		this.name = name;
		this.childList = childList;
	}

	public TestBean(FriendMode mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public List<TestBean> getChildList() {
		return childList;
	}

	public FriendMode getMode() {
		return mode;
	}
}
