/*
 * Holds one follow-up visit as six strings: doctor name, location, speciality, follow-up date,
 * remarks and GPS. Each field starts as an empty string, so a getter returns null only after its
 * setter was given null. Values are stored and returned exactly as passed, with no checks or
 * formatting.
 */
package com.example.wellcurelabs;

public class FollowupInfo {
	private String DocName = "";
	private String location = "";
	private String Spec = "";
	private String FollowupDate = "";
	private String Remarks = "";
	private String GPS = "";
	
	public void setDocName(String docname) {
		DocName = docname;
	}
	public String getDocName(){
		return DocName;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation(){
		return location;
	}
	
	/**
	 * Speciality is stored in the field Spec, so these two accessors are the only way to reach it.
	 */
	public void setSpeciality(String mspeciality) {
		Spec = mspeciality;
	}
	public String getSpeciality(){
		return Spec;
	}
	public void setFollowupDate(String mfollowupdate) {
		FollowupDate = mfollowupdate;
	}
	public String getFollowupDate(){
		return FollowupDate;
	}
	
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getRemarks(){
		return Remarks;
	}
	
	public void setGPS(String gps) {
		this.GPS = gps;
	}
	public String getGPS(){
		return this.GPS;
	}
}
