/*
 * A FriendMode subclass that adds only its own serialVersionUID and a no-argument constructor.
 */
package com.sylazo.pub.model;

import com.sylazo.pub.ben.FriendMode;

/**
 * 选择通话人列表中的一个人；与 ben.FriendMode 是同一个东西
 */
public class SortModel extends FriendMode {
	private static final long serialVersionUID = 1L;

	public SortModel() {
	}
}
