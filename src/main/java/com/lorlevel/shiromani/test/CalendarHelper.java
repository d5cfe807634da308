/*
 * Parses and builds "dd-MM-yyyy" date strings, extracting the day, the month (zero-based, as
 * Calendar.MONTH gives it) or the year. It also counts calendar days between two dates
 * inclusively. Each parser catches any exception, prints it and returns 0, so 0 means the parse
 * failed. The default lenient parsing rolls out-of-range parts over, for example "32-01-2020"
 * becomes 1 February.
 */
package com.lorlevel.shiromani.test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class CalendarHelper {

	public static int getDay(String date) {
		int mDate = 0 ;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date fromDate = sdf.parse(date);
			Calendar c = GregorianCalendar.getInstance();
			c.setTime(fromDate);
			mDate = c.get(GregorianCalendar.DAY_OF_MONTH);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return mDate;
	}

	public static int getMonth(String date) {
		int mDate = 0 ;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date fromDate = sdf.parse(date);
			Calendar c = GregorianCalendar.getInstance();
			c.setTime(fromDate);
			// Zero-based: "15-03-2021" gives 2, which matches what getDate expects for its month
			// argument.
			mDate = c.get(GregorianCalendar.MONTH);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return mDate;
	}
	
	public static int getYear(String date) {
		int mDate = 0 ;
		try {
			final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			final Date fromDate = sdf.parse(date);
			final Calendar c = GregorianCalendar.getInstance();
			c.setTime(fromDate);
			mDate = c.get(GregorianCalendar.YEAR);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return mDate;
	}
	
	/**
	 * Counts both ends: "01-01-2020" to "03-01-2020" is 2 days plus 1, giving 3, and equal dates
	 * give 1. A reversed pair gives a negative count plus 1.
	 */
	public static int getDateDiff(String date,  String date2){
		int diff = 0 ;
		try {
			SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date dateBefore = myFormat.parse(date);
			Date dateAfter = myFormat.parse(date2);

			long differenceMilli = dateAfter.getTime() - dateBefore.getTime();
			// Rounded, as a day across a daylight-saving change is an hour short or long.
			diff =  (int) Math.round((double) differenceMilli / TimeUnit.DAYS.toMillis(1)) + 1 ;
			
		} catch (Exception e) {
            e.printStackTrace();
		}
		return diff;
	}
	
	public static String getDate(int day, int month, int year){
		
		// Month is zero-based, so month 0 with day 5 and year 2020 gives "05-01-2020"; only values
		// 1 to 9 get a leading zero, so day 0 stays "0".
		int m  = month + 1; String Month = ""+m;
		if(m >=1 && m <=9)
			Month = "0"+m;
		String Day = ""+day;
		if(day >=1 && day <=9)
			Day = "0"+day;
		
		return  Day+"-"+Month+"-"+year;
	}
	 
}
