/*
 * Holds a location, follow-up date and count, all as strings starting empty, so each getter
 * returns "" until its setter runs; the count is read through getDateCount.
 */
package com.example.wellcurelabs;

public class DatewiseReport_info {
	private String location						= "";
	private String FollowupDate 				= "";
	private String Count						= "";
	
	public void setLocation(String mlocation) {
		this.location = mlocation;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setFollowupDate(String mfollowupdate) {
		this.FollowupDate = mfollowupdate;
	}
	
	public String getFollowupDate() {
		return FollowupDate;
	}
	
	public void setDateCount(String count) {
		this.Count = count;
	}
	
	public String getDateCount() {
		return Count;
	}
	
}// end class
