/*
 * Extends a calendar date with four strings: a center, an old and a new status, and an issue date.
 * Constructors take the day, month and year either as ints or from another CalendarDate, then
 * optionally fill the strings. Equality and hashing add only the center to the inherited date
 * comparison, so two objects with different statuses or issue dates can still be equal.
 */
package com.dallara.situate.dommgr.calendardata.fc;

import com.dallara.situate.calendar.CalendarDate;

public class FcDeltasCalendarDate extends CalendarDate {
   private String center;
   private String oldStatus;
   private String newStatus;
   private String issueDate;
   
   private static final long serialVersionUID = 4638983027935804143L;

   public FcDeltasCalendarDate(int day, int month, int year)
   {
      super(day, month, year);
   }

   public FcDeltasCalendarDate(CalendarDate calendarDate)
   {
      this(calendarDate.getDay(), calendarDate.getMonth(), calendarDate.getYear());
   }

   public FcDeltasCalendarDate(int day, int month, int year, String center, String oldStatus, String newStatus, String issueDate) {
      super(day, month, year);
      this.center = center;
      this.oldStatus = oldStatus;
      this.newStatus = newStatus;
      this.issueDate = issueDate;
   }

   public FcDeltasCalendarDate(CalendarDate calendarDate, String center, String oldStatus, String newStatus, String issueDate) {
      this(calendarDate.getDay(), calendarDate.getMonth(), calendarDate.getYear(), center, oldStatus, newStatus, issueDate);
   }

   public String getCenter()
   {
      return center;
   }

   public void setCenter(String center) {
      this.center = center;
   }

   /**
    * Builds a yyyyMMdd string by zero-padding day and month below 10. For example, day 5, month 3
    * and year 2024 gives "20240305". The year is not padded.
    */
   public String getDate() {
      String displayDay = "" + getDay();
      String displayMonth = "" + getMonth();
      if (getDay() < 10) displayDay = "0" + displayDay;
      if (getMonth() < 10) displayMonth = "0" + displayMonth;
      return "" + getYear() +  displayMonth + displayDay;
   }

   public String getIssueDate() {
      return issueDate;
   }

   public void setIssueDate(String issueDate) {
      this.issueDate = issueDate;
   }

   public String getNewStatus() {
      return newStatus;
   }

   public void setNewStatus(String newStatus) {
      this.newStatus = newStatus;
   }

   public String getOldStatus() {
      return oldStatus;
   }

   public void setOldStatus(String oldStatus) {
      this.oldStatus = oldStatus;
   }
   
   @Override
   public boolean equals(Object object)
   {
      if (object == null) {
         return false;
      }
      // Requires the exact same class, so a plain CalendarDate never equals this object, in either
      // order of comparison.
      if (getClass() != object.getClass()) {
         return false;
      }
      final FcDeltasCalendarDate other = (FcDeltasCalendarDate) object;
      if ((this.center == null) ? (other.center != null) : !this.center.equals(other.center)) {
         return false;
      }
      // Once the centers match, the inherited date comparison decides the result.
      if (super.equals(object)) {
         return true;
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      int hash = 3;
      // A null center contributes 0, giving 67*3 = 201 before the inherited hash is mixed in as
      // 201*31 + super.hashCode().
      hash = 67 * hash + (center != null ? center.hashCode() : 0);
   
      return hash*31+super.hashCode();
   }



}
