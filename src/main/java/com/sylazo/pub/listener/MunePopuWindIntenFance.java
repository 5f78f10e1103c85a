/*
 * Callback handed to ReimbursementSingleItemMunePopuWind; backEdit receives an edit string and a
 * type string.
 */
package com.sylazo.pub.listener;

public interface MunePopuWindIntenFance {
	
	void backEdit(String Edit,String type);
}
