package com.ixmetra.module.common.utils;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * <h1>DateUtility</h1>
 * Utility class to handle the Date transformation.
 * <p>
 * This class for format the Database supported Date type.
 *
 * <p>
 */
public class DateUtility {

  //To Date from timestamp
  final static ThreadLocal<DateFormat> timeStampFormatter = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss"));

    /**
     * This method will return the SQL type Date value.
     * 
     * @return Date
     */
  public static Date currentTimeStamp()
  {
	  // The value holds the full current millisecond, time of day included, even though
	  // java.sql.Date prints only the date part.
	  return new Date(System.currentTimeMillis());
  }

    /**
     * This method will return the sql type date from passed db object value.
     * The passed object is returned only if it is already a java.sql.Date,
     * otherwise null is returned.
     * 
     * @param dbObj
     * @return Date
     */
  public static Date converterDate(Object dbObj)
  {
	   // Only a java.sql.Date passes through. A java.sql.Timestamp is a java.util.Date but not a
	   // java.sql.Date, so it yields null, like any other type.
	   if (dbObj instanceof Date) {
		 return (Date) dbObj;
	   }
		return null;
  }
    /**
     * This method will return the java.util.Date type from passed String timer
     * stamp.
     * 
     * @param tsp
     * @return java.util.Date
     */
  public static java.util.Date convertTimeStamp(String tsp)
  {
	  java.util.Date date = null;
	  try {
		  // Null or blank input returns null without touching the formatter.
		  if (tsp != null && !tsp.isBlank()) {
			  // Each thread gets its own SimpleDateFormat, since one instance must not be shared
			  // across threads. Month abbreviations (MMM) are matched in the default locale.
			  date = timeStampFormatter.get().parse(tsp);
		  }
	  } catch (ParseException e) {
		  // A string that doesn't match the pattern is only printed, and the caller gets null just
		  // as for blank input.
		  e.printStackTrace();
	  }

	  return date;
  }
    /**
     * This method will convert the java date type to time stamp , used while
     * returning the response to caller.
     * 
     * @param tsp
     * @return String
     */
  public static String convertTimeStamp(java.util.Date tsp)
  {
	  // Null maps to an empty string, not null.
	  return tsp != null ? timeStampFormatter.get().format(tsp) : "";
  }
  

}
