/*
 * Bundles one sign-in record, one location record, one leave record and one state record into a
 * single holder; each slot is null until its setter is called, and each getter hands back the very
 * object that was stored, not a copy.
 */
package com.sylazo.pub.model;

public class AttandanceMode {
	private SiginMode sMode;
	private AttendnceLocationMode aMode;
	private Leavemodel lMode;
	private StateMode stateMode;
	
	public void setSiginMode(SiginMode sigi){
		this.sMode=sigi;
	}
	
	public SiginMode getSiginMode(){
		return sMode;
	}
	
	public void setAttendnceLocationMode(AttendnceLocationMode am){
		this.aMode=am;
	}
	
	public AttendnceLocationMode getAttendnceLocationMode(){
		return aMode;
	}
	
	public void setLeavemodel(Leavemodel lm){
		this.lMode=lm;
	}
	
	public Leavemodel getLeavemodel(){
		return lMode;
	}
	
	public void setStateMode(StateMode smod){
		this.stateMode=smod;
	}
	
	public StateMode getStateMode(){
		return stateMode;
	}
}
