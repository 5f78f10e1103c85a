/*
 * Process-wide holder of one map from contact id to that contact's GroupMode records, reached
 * through getMysingle().
 */
package com.sylazo.pub.Application;

import com.sylazo.pub.model.GroupMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存联系人的位置记录，键为联系人 id
 */
public class Mysingleton {

	private static Mysingleton mysingle = new Mysingleton();
	private Map<String, List<GroupMode>> map = new HashMap<String, List<GroupMode>>();

	private Mysingleton() {
	}

	public static Mysingleton getMysingle() {
		return mysingle;
	}

	public Map<String, List<GroupMode>> getMap() {
		return map;
	}

	/**
	 * Replaces the map; references taken earlier from getMap() keep pointing at the old one.
	 */
	public void setMap(Map<String, List<GroupMode>> map) {
		this.map = map;
	}
}
