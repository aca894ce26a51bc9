/*
 * Holds one allowance detail row. The details screen fills it with display-ready strings from a
 * server record, and the adapter reads the allowance, date, location and count back for each list
 * row. Every field starts as an empty string, so a getter returns null only if null was set.
 */
package com.example.wellcurelabs;

public class AllowanceDetailsInfo {
   private String empName = "";
   private String allowance = "";
   private String fDate = "";
   private String location = "";   
   private String fCount = "";
   
   public void setempName(String mempName) {
      this.empName = mempName;
   }
   
   public String getempName() {
      return this.empName;
   }
   
   public void setallowance(String mallowance) {
      this.allowance = mallowance;
   }
   
   public String getallowance() {
      return this.allowance;
   }
   
   public void setFDate(String mfDate) {
      this.fDate = mfDate;
   }
   
   public String getFDate() {
      return this.fDate;
   }
   
   public void setLocation(String mlocation) {
      this.location = mlocation;
   }

   public String getLocation() {
      return this.location;
   } 
   
   public void setFCount(String mFCount) {
      this.fCount = mFCount;
   }

   public String getFCount() {
      return this.fCount;
   } 
   
}
