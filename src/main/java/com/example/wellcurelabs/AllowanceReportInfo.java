/*
 * Holds one employee's row of the monthly report. The report screen sets the code, name and
 * formatted total, and its item click reads the code to open the details screen. Fields start as
 * empty strings, not null.
 */
package com.example.wellcurelabs;

public class AllowanceReportInfo {
   private String empCode = "";
   private String empName = "";
   private String total_allowance = "";
   
   public void setEmpCode(String mEmpCode) {
      this.empCode = mEmpCode;
   }
   
   public String getEmpCode() {
      return this.empCode;
   }

   public void setempName(String mempName) {
      this.empName = mempName;
   }
   
   public String getempName() {
      return this.empName;
   }
   
   public void setTotal_allowance(String mTotal_allowance) {
      this.total_allowance = mTotal_allowance;
   }
   
   public String getTotal_allowance() {
      return this.total_allowance;
   }
   
}
