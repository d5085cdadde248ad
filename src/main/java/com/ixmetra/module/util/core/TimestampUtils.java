package com.ixmetra.module.util.core;

import com.misys.liq.infrastructure.LiqTime;
import com.misys.liq.infrastructure.LiqUtilities;

import java.sql.Timestamp;
import java.util.Date;

public class TimestampUtils {

	/**
	 * Converts the (changed!) String representation of "Timestamp.toString()" into an SQL timestamp.
	 * The string representation has been changed to readily allow DateFormat conversion without the
	 * need for mnemonics "Y","M", etc. Also, cludgy solutions like the java.util.Calendar class are avoided
	 * <p><b>Format change:</b> Like "java.sql.Timestamp.toString()":
	 * Converts from "yyyy-mm-dd-hh.mm.ss.fffffffff", i.e. with &quot;-&quot; &amp; &quot;.&quot; instead of &quot; &quot; &amp; &quot;:&quot;<br> (where "mm" is 01..12)</p>
	 * @param sTsp Converted timestamp yyyy-mm-dd-hh.mm.ss.fffffffff
	 * @return SQL Timestamp, or null for a null or blank string.
	 */
	public static Timestamp toTsp(String sTsp){
		if (sTsp == null){
			return null;
		}
		sTsp = sTsp.trim();
		if (sTsp.length() == 0){
			return null;
		}
		// Index 16 must exist, so strings of 16 chars or fewer skip conversion and go straight to
		// parsing.
		if (sTsp.length() > 16){
			// Only the custom format has '-' at index 10; a standard string has ' ' there and is
			// passed through unchanged.
			if (sTsp.charAt(10) == '-'){	//need to convert
				char[] ach = sTsp.toCharArray();
				ach[10] = ' ';
				ach[13] = ':';
				ach[16] = ':';
				sTsp = new String(ach);
			}
		}
		// Throws IllegalArgumentException unless the text now reads yyyy-mm-dd hh:mm:ss[.f...].
		return Timestamp.valueOf(sTsp);
	}

	/**
	 * Formats a timestamp like Timestamp.toString() but in the customized timestamp format
	 * accepted by toTsp(String).
	 * <p><b>Converts as:</b> yyyy-mm-dd-hh.mm.ss.fffffffff</p> 
	 * (where "mm" is 01..12)<br>
	 * @param tsp Timestamp.
	 * @return Timestamp as customized formatted string
	 */
	public static String toTspString(Timestamp tsp){
		String s = tsp.toString();
		char[] ach = s.toCharArray();
		// Timestamp.toString() fixes the date/time separator at index 10 and the time colons at 13
		// and 16, so swapping them gives text toTsp reverses.
		ach[10] = '-';
		ach[13] = '.';
		ach[16] = '.';
		return new String(ach);
	}
	
	/**
	 *
	 * Returns the current timestamp of the system
	 * @return the current time as an SQL Timestamp.
	 */
	public static Timestamp currentTimestamp(){
		return new Timestamp(System.currentTimeMillis());
	}
	
	/**
	 *
	 * Fix the Date part of a date that should only be time
	 * @param aValue the date to be amended; only its time of day is kept
	 */
	public static Date fixTimestamp(Date aValue){
		// False for null, so null comes back unchanged.
		if (aValue instanceof Date){
			LiqTime aTime = LiqTime.clazz.fromDate(aValue);
			// Only hours, minutes and seconds are carried over; the same instance is returned.
			LiqUtilities.setTime(aValue,((LiqTime) LiqTime.clazz.newStObject()).hours(aTime.getHours(),aTime.getMinutes(),aTime.getSeconds()));
			return aValue;
		}
		else
			return aValue;			
	}
}
