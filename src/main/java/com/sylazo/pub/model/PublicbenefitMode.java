/*
 * Groups a salary string, a bonus string and a default flag with a list of child entries of type
 * ChidPublicbenefitMode.
 */
package com.sylazo.pub.model;

import java.util.ArrayList;
import java.util.List;

public class PublicbenefitMode {

	private String salay;
	private String isDefault;
	private String bonus;
	/**
	 * Starts as an empty list, so getCmodes returns non-null unless setCmodes replaces it with
	 * null; the setter keeps the caller's list itself rather than copying it.
	 */
	private List<ChidPublicbenefitMode> cmodes=new ArrayList<ChidPublicbenefitMode>();

	public String getSalay() {
		return salay;
	}

	public void setSalay(String salay) {
		this.salay = salay;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public List<ChidPublicbenefitMode> getCmodes() {
		return cmodes;
	}

	public void setCmodes(List<ChidPublicbenefitMode> cmodes) {
		this.cmodes = cmodes;
	}

}
