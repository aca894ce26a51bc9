/*
 * Holds one doctor's details for the follow-up list: code, name, speciality, clinic and chemist
 * contacts, prescribed products, a follow-up flag and an invested flag, plus location,
 * meet-chemist, rating and call count. Strings start as empty strings and numbers as zero, and
 * every field has a plain getter and setter. The nine-argument constructor sets everything except
 * location, meet-chemist, rating and call count, which stay at their defaults.
 */
package com.example.wellcurelabs;

public class DoctorsListInfo {
	private String code							= ""; 
	private String name 						= ""; 
	private String speciality 					= ""; 
	private String clinic_phno 					= "";
	/**
	 * The adapter treats 0 as not followed up and any other value as followed, while the list
	 * screen counts a row as called only when the value is exactly 1.
	 */
	private int iFollowed						= 0;
	/**
	 * The adapter shows a star only when this value equals "y", ignoring case.
	 */
	private String investeddoc					= "";
	private String chemist_name					= "";
	private String chemist_phno					= "";
	private String products						= "";
	private String meet_chemist					= "";
	private String location						= "";
	private float rating 						= 0;
	private int iCallCount						= 0;
	
	// zero parameterized constructor
	public DoctorsListInfo() {}
	
	// constructor for item variables
	public DoctorsListInfo(String mcode, String mname, String mspeciality, String mclinic_phno, int mFollowed, String mChemistName, String mChemistPhno, String mProducts, String mInvested_Doc) {
		// Argument order differs from field order: the followed flag comes fifth and the invested
		// flag last, which is the order the adapter's filter passes them in.
		this.code = mcode;
		this.name = mname;
		this.speciality = mspeciality;
		this.clinic_phno = mclinic_phno;
		this.iFollowed = mFollowed;
		this.chemist_name = mChemistName; this.chemist_phno = mChemistPhno;
		this.products = mProducts;
		investeddoc = mInvested_Doc;
	}

	public void setFollowed (int f) {
		this.iFollowed = f;
	}
	
	public int getFollowed() {
		return this.iFollowed;
	}
	
	public void setInvestedDoc(String mValue) {
		this.investeddoc = mValue;
	}
	
	public String getInvestedDoc() {
		return this.investeddoc;
	}
	
	public void setCode (String mcode) {
		this.code = mcode;
	}
		
	public String getCode() {
		return this.code;
	}
		
	public void setName (String mname) {
		this.name = mname;
	}
		
	public String getName() {
		return this.name;
	}
	
	public void setSpeciality (String mspeciality) {
		this.speciality = mspeciality;
	}
	
	public String getSpeciality() {
		return this.speciality;
	}
	
	public void setClinic_Phno (String mclinic_phno) {
		this.clinic_phno = mclinic_phno;
	}
	
	public String getClinic_Phno() {
		return this.clinic_phno;
	}
	
	public void setChemistName(String chemistname) {
		this.chemist_name = chemistname;
	}
	
	public String getChemistName() {
		return this.chemist_name;
	}
	
	public void setChemistPhno(String chemistname_phno) {
		this.chemist_phno = chemistname_phno;
	}
	
	public String getChemistPhno() {
		return this.chemist_phno;
	}
	
	public void setProducts(String mproducts) {
		this.products = mproducts;
	}
	
	public String getProducts() {
		return this.products;
	}
	
	public void setRating (float mrating) {
		this.rating = mrating;
	}
		
	public float getRating() {
		return rating;
	}
	
	public void setMeetChemist(String mValue) {
		this.meet_chemist = mValue;
	}
	
	public String getMeetChemist() {
		return this.meet_chemist;
	}
	
	public void setLocation(String mlocation) {
		this.location = mlocation;
	}
	
	public String getLocation() {
		return this.location;
	}
	
	public void setCallCount(int callcount) {
		this.iCallCount = callcount;
	}
	
	public int getCallCount() {
		return iCallCount;
	}
	
}// end class
