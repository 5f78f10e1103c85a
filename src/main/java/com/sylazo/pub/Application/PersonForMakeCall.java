/*
 * Holds two process-wide lists of FriendMode for a conference call: the people chosen beforehand
 * and those added once the call is under way.
 */
package com.sylazo.pub.Application;

import com.sylazo.pub.ben.FriendMode;

import java.util.ArrayList;

/**
 * 多方会议的参会人：已选的人，以及会议进行中新加的人
 */
public class PersonForMakeCall {

	private static PersonForMakeCall instance = new PersonForMakeCall();
	/**
	 * Static and never cleared here, so contents stay until a caller changes them.
	 */
	private static ArrayList<FriendMode> selectPersonArr = new ArrayList<FriendMode>();
	private static ArrayList<FriendMode> addArr = new ArrayList<FriendMode>();

	private PersonForMakeCall() {
	}

	public static PersonForMakeCall getInstance() {
		return instance;
	}

	public static ArrayList<FriendMode> getSelectPersonArr() {
		return selectPersonArr;
	}

	public static ArrayList<FriendMode> getAddArr() {
		return addArr;
	}
}
