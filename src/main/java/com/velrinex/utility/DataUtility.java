package com.velrinex.utility;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
* DataUtility - Class to process date/time related requests
**/
public class DataUtility {
    /**
    *   GMT_TO_LOCAL is the flag to indicate to convert GMT time to local time.
    */
    public static final int GMT_TO_LOCAL=0;

    /**
    *   LOCAL_TO_GMT is the flag to indicate to convert local time to GMT time.
    */
    public static final int LOCAL_TO_GMT=1;

    /**
    * calUTCDiff() converts local date time to GMT date time    
    * 
    * @param  inDate is the Time Stamp type parameter, optional.  
    * @param  diff is the Characters type of parameter, optional.  
    * @return a Time Stamp type of date  
    */  
    public static Timestamp calUTCDiff(Timestamp inDate,String diff){
        return calUTCDiff(inDate,diff,LOCAL_TO_GMT);
    }


    /**
    * calUTCDiff() converts local date time to GMT date time and vice versa    
    * 
    * @param  inDate is the Time Stamp type parameter.  
    * @param  diff is the Characters type of parameter.  
    * @param  option is an integer of parameter, default is local to GMT. 
    * @return a Time Stamp type of date  
    */  
    public static Timestamp calUTCDiff(Timestamp inDate,String diff, int option){ 
        // Null or blank input gives null rather than an exception.
        if (inDate==null) return null;
        if (diff==null || diff.trim().equals("")) return null;
        boolean isPlus=false;
        // Only a leading "+" counts as positive. Any other first character, such as "-", is
        // treated as negative.
        if (diff.substring(0,1).equals("+")) isPlus=true;

        Calendar cal = Calendar.getInstance();
        Date convDate = new Date(inDate.getTime());
        cal.setTime(inDate);
           
        // diff must be a sign followed by four digits, in the form ±HHMM. A shorter string or
        // non-digit characters throw at these calls.
        int hh=Integer.parseInt(diff.substring(1,3));
        int mm=Integer.parseInt(diff.substring(3,5));
        int noOfMin = hh*60+mm;
        // For example, diff "+0800" is 480 minutes. LOCAL_TO_GMT subtracts it, and GMT_TO_LOCAL
        // adds it. Any option other than LOCAL_TO_GMT behaves like GMT_TO_LOCAL.
        if (option==LOCAL_TO_GMT) {
            if (isPlus) {
                noOfMin=noOfMin*-1;
            }
        }else{
            if (!isPlus) {
                noOfMin=noOfMin*-1;
            }
        }
        cal.add(Calendar.MINUTE,noOfMin);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
    * dateDiff()
    * @Description: Calculate the days difference between two dates.
    * @param firstDate
    * @param secondDate
    * @return long
    */
    public static long dateDiff(Date firstDate, Date secondDate) 
    { 
        long secDiff=milliSecDiff(firstDate,secondDate);
        // Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1. The
        // sign follows secondDate minus firstDate.
        long dayDiff = secDiff / (24 * 60 * 60 * 1000);
        return dayDiff;
    }

    /** 
    * dateToString() 
    * @Description: format a date type to a date string 
    * @param dateValue
    * @param dateFormat 
    */ 
    public static String dateToString(Date dateValue,String dateFormat) { 
        SimpleDateFormat formatter = new SimpleDateFormat (dateFormat); 
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        String strDate = formatter.format(dateValue);
        formatter = null;
        return strDate; 
    } 

    /** 
    * getCurrentTime(), this method returns current date.
    */
    public static java.util.Date getCurrentTime(){
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    /** 
    * getCurrentTimestamp() 
    * @return Timestamp
    */
    public static Timestamp getCurrentTimestamp(){
    return (new java.sql.Timestamp(getCurrentTime().getTime()));
    }

    /** 
    * getDate(), this method gets the day of the month in the date.
    */
    public static int getDate(java.util.Date inDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        return cal.get(Calendar.DATE);
    }

    /** 
    * getMonth(), this method gets the month in the date.
    */
    public static int getMonth(java.util.Date inDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        // Calendar months start at 0, so one is added to give 1 to 12.
        return cal.get(Calendar.MONTH)+1;
    }

    /** 
    * getYear, this method gets the year in the date.
    */
    public static int getYear(java.util.Date inDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        // Returns years since 1900, so 2024 gives 124, not the calendar year.
        return cal.get(Calendar.YEAR)-1900;
    }

    /** 
    * milliSecDiff()
    * @Description: Calculate the milli seconds difference between two dates.
    * @param firstDate
    * @param secondDate
    * @return long
    */
    public static long milliSecDiff(Date firstDate, Date secondDate) 
    { 
        long firstTime = firstDate.getTime();        // get the millisecond times
        long secondTime = secondDate.getTime();
        // Positive when secondDate is later. Either date being null throws.
        return secondTime-firstTime;    // total number of milliseconds between the two dates
    }

    /** 
    * stringToDate()
    * @Description: format a date string to a date type
    * @return  java.util.Date  
    * @param strValue 
    * @param dateFormat 
    */ 
    public static java.util.Date stringToDate(String strValue, String dateFormat) throws ParseException {
        if (strValue==null || strValue.trim().equals("")) return null;
        java.util.Date theDate = new java.util.Date();
        SimpleDateFormat formatter = new SimpleDateFormat (dateFormat);
        // Parsing is lenient by default, so out-of-range fields roll over instead of failing. For
        // example, month 13 becomes January of the next year.
        theDate = formatter.parse(strValue);
        formatter = null;
        return theDate;
    }

    /** 
    * stringToSQLDate()
    * @Description: format a date string to a SQL date type
    * @return  java.sql.Date  
    * @param strValue 
    * @param dateFormat 
    */ 
    public static java.sql.Date stringToSQLDate(String strValue, String dateFormat) throws ParseException {
    if (strValue==null || strValue.trim().equals("")) return null;
    java.sql.Date sqlDate=null;
    // Any time-of-day part that was parsed is kept in the milliseconds of the result.
    java.util.Date tempDate = stringToDate(strValue, dateFormat);
    sqlDate = new java.sql.Date(tempDate.getTime());
    return sqlDate;
    }
    
	public static Timestamp stringToSQLTimestamp(String strValue, String dateFormat) throws ParseException {
	    if (strValue==null || strValue.trim().equals("")) return null;
	    Timestamp tsDate=null;
	    java.util.Date tempDate = stringToDate(strValue, dateFormat);
	    tsDate = new Timestamp(tempDate.getTime());
	    return tsDate;
	}

    /** 
    * timestampToString() 
    * @Description: format a date type to a time stamp string 
    * @param dtValue
    * @param dateFormat 
    */ 
    public static String timestampToString(java.sql.Timestamp dtValue,String dateFormat) { 
        // A null timestamp gives an empty string, unlike dateToString, which throws on null.
        if (dtValue==null) return ""; 
        java.util.Date tempDate = new java.util.Date(dtValue.getTime());
        return dateToString(tempDate,dateFormat);
    } 

    /**
    * minuteDiff()
    * @Description: Calculate the minute difference between two dates.
    * @param firstDate
    * @param secondDate
    * @return long
    */
    public static long minuteDiff(Date firstDate, Date secondDate) 
    { 
        long secDiff=milliSecDiff(firstDate,secondDate);
        // Truncates toward zero, like dateDiff.
        long minDiff = secDiff / 60000;
        return minDiff;
    }

    /**
     * The reverse of the diff format used by calUTCDiff. For example, 330 gives "+0530", -90 gives
     * "-0130", and 0 gives "+0000".
     */
    public static String minuteToGMTString(long minutes) {
        StringBuffer sb=new StringBuffer();
        if (minutes>=0) {
            sb.append("+");
        } else {
            sb.append("-");
        }
        BigInteger bi=BigInteger.valueOf(Math.abs(minutes));
        BigInteger bi2[]=bi.divideAndRemainder(BigInteger.valueOf(60));
        DecimalFormat form=new DecimalFormat();
        // Pads each part to at least two digits. An hour part of 100 or more gives more than four
        // digits.
        form.applyPattern("00");
        sb.append(form.format(bi2[0].longValue()));
        sb.append(form.format(bi2[1].longValue()));
        return sb.toString();
    }
}
