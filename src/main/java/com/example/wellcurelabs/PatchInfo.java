/*
 * Holds one patch entry as three strings: patch name, locations and doc_names. PatchAdapter reads
 * them to fill and highlight each row, showing doc_names through getName. The no-argument
 * constructor leaves all three as empty strings.
 */
package com.example.wellcurelabs;

public class PatchInfo {
	
	private String patchName="";
	private String locations="";
	private String doc_names="";
	
	
	public PatchInfo() {
		super();
		
	}
	
	public PatchInfo(String patchName, String locations, String doc_names) {
		super();
		this.patchName = patchName;
		this.locations = locations;
		this.doc_names = doc_names;
	}
	
	public void setPatchName(String mpatchName) {
		this.patchName = mpatchName;
	}
	
	public String getPatchName(){
		return patchName;
	}
	
	public void setLocations(String mlocations) {
		this.locations = mlocations;
	}
	
	public String getLocations(){
		return locations;
	}
	
	public void setName(String docnames) {
		this.doc_names = docnames;
	}
	
	public String getName(){
		return doc_names;
	}

}
