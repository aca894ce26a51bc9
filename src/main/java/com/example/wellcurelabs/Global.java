/*
 * Keeps process-wide static state for the logged-in employee and the current selections, which
 * activities share through static setters and getters. Nothing is written to storage, so the
 * values last only as long as the app process. The class is abstract and only its static members
 * are used. The strings start empty, the connection flag starts null, and the stored hours and
 * minutes start at -1.
 */
package com.example.wellcurelabs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class Global {  
   
	private static String empID= "";
	private static String empName = "";
	private static String emailID = "";
	private static String password = "";
	private static String emptype ="";
	private static String populatedLocation = "";
	/**
	 * Starts as null, so getNetConnectionStatus returns null until a setter runs, and unboxing
	 * that result into a boolean throws NullPointerException.
	 */
	private static Boolean flagNetConnection;
	private static String strSelectedDoctorInfo = "";
	private static String gpsLocation="";
	/**
	 * -1 in both fields means setTime has not been called yet, since a real clock reading is never
	 * negative.
	 */
	private static int mHours=-1;
	private static int mMinutes=-1;
	
	/**
	 * Base address of the server scripts; callers append a script name, as HomeActivity does with
	 * "refreshHQ.php".
	 */
	public static String myPHP_url = "http://www.mobile-backend.example/PHPForMobile/";
	
	public static void setGPSLocation(String mgpslocation){
		gpsLocation = mgpslocation;
	}
	public static String getGPSLocation(){
		return gpsLocation;
	}
	
	public static void setPopulatedLocation(String location){
		populatedLocation = location;
	}
	public  static String getPopulatedLocation(){
		return populatedLocation;
	}
	
	public static void setEmpID(String empID){
		Global.empID = empID;
	}
	public static String getEmpID(){
		return empID;
	}
	
	public static void setEmpName(String empName) {
		Global.empName = empName;
	}
	public static String getEmpName() {
		return empName;
	}
	
	public static void setEmailID(String email) {
		emailID = email;
	}
	public static String getEmailID() {
		return emailID;
	}
	
	public static void setPassword(String psd) {
		Global.password = psd;
	}
	public static String getPassword() {
		return password;
	}
	
	public static void setEmpType(String memptype) {
		Global.emptype = memptype;
	}
	public static String getEmpType() {
		return Global.emptype;
	}
	
	public static void setSelectedDoctorInfo(String mSelectedDoctorInfo) {
		Global.strSelectedDoctorInfo = mSelectedDoctorInfo;
	}
	public static String getSelectedDoctorInfo() {
		return Global.strSelectedDoctorInfo;
	}
	
	public static void setNetConnectionStatus(Boolean flag) {
		Global.flagNetConnection = flag;
	}
	public static Boolean getNetConnectionStatus() {
		return Global.flagNetConnection;
	}
	
	
	//GET CURRENT DATE (dd-MM-yyyy)
	public static String getNow(){
		Calendar c = Calendar.getInstance();  
		// A new formatter is built on each call, using the device's default time zone and locale;
		// day and month are zero-padded to two digits and the year has four.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");  
	
		return dateFormat.format(c.getTime());
	}
	
	//SET NEW TIME
	public static void setTime(int mHr, int mMin ){
		// Hours and minutes are always set together, so the two getters read one consistent pair.
		Global.mHours = mHr;
		Global.mMinutes = mMin;
	}
	//NEW TIME
	public static int getHours(){
		return mHours;
	}
	public static int getMinutes(){
		return mMinutes;
	}
	
}
