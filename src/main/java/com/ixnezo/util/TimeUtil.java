/*
 * Converts server timestamps and date strings into display text in the default time zone: relative
 * ages, countdowns to a deadline, today-aware short forms and fixed patterns. Inputs come in three
 * shapes: seconds-since-epoch strings, millisecond strings and formatted date-time strings. Each
 * method parses its input with its own SimpleDateFormat or Long.parseLong and, where needed,
 * compares the result against the current clock. Parse failures are caught and become an empty
 * string, the input itself, zero, false or null, depending on the method. The private same-day
 * check is shared by every method that switches format on whether a time falls on today's date.
 */
package com.ixnezo.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every method builds a fresh SimpleDateFormat per call, so no formatter state is shared between
 * calls or threads.
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	 /**  
     * 得到xx前  
     */  
    public static String timeAgo(String time){   
    	// Expects year/month/day hour:minute:second followed by an RFC 822 offset such as +0800,
    	// which the Z pattern requires; unparsable input returns an empty string.
    	Date date_time=null;
    	try {
			// SimpleDateFormat parses leniently by default, so out-of-range fields such as month
			// 13 roll over instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss Z" );

			date_time = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
    	
        long lDate = date_time.getTime();  
        Date curDate = new Date();   
        long lCurDate = curDate.getTime(); 
        // Elapsed whole seconds; a future time gives a negative value, which lands in the first
        // branch.
        long interval = (lCurDate-lDate)/1000; 
        // Minutes, hours and days are truncated cascades of the seconds, so 7500 s gives 125 min,
        // 2 h and 0 days.
        long minit = Math.abs(interval/60);  
        long hour = Math.abs(minit/60);  
        long day = Math.abs(hour/24);
        String rString = ""; 
        
        // Branches are tried in order, so each test only needs its upper limit: 90 s gives 1分钟前,
        // 7500 s gives 2小时前, 100000 s (27 h) gives 1天前, and 30 days or more falls through to the
        // calendar date.
        if (interval <= 15) {   
            rString = "刚刚";   
         }
        else if(interval < 60){  
            rString = interval + "秒前";  
        }else if(interval<120){  
           rString = "1分钟前";  
        }else if(minit < 60){  
            rString = minit+"分钟前";  
        }else if(minit<120){  
            rString = "1小时前";  
        }else if(hour < 24){  
            rString = hour+"小时前";  
        }else if(hour<48){  
            rString = "1天前";  
        }else if(day < 30){  
            rString = day +"天前";  
        } 
        else{
        	// Formats in the default time zone, whatever offset was parsed from the input.
        	SimpleDateFormat sdf2 = new SimpleDateFormat( "yyyy年MM月dd日" );
        	rString=sdf2.format(date_time);
        }
        return rString;   
    }

	/**
	 * Turns a seconds string into milliseconds by appending three zeros before parsing, so "12"
	 * becomes 12000; null becomes "null000" and, like any non-numeric input, yields 0.
	 */
	public static long getJavaTime(String phpTimeStamp) {
		long currTime = 0;
		try {
			currTime = Long.parseLong(phpTimeStamp + "000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currTime;
	}
    
    /**
     * Seconds string shown as year-month-day hour:minute in the default locale and time zone; bad
     * input gives an empty string.
     */
    public static String getSimpleTimeMini(String phpTimeStamp){
    	String displayTime = "";
		Date currTime = null;
		try {
			currTime = new Date(Long.parseLong(phpTimeStamp + "000"));
		} catch (Exception e) {
			e.printStackTrace();
			return displayTime;
		}
		SimpleDateFormat formatterCurr = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.getDefault());
		displayTime = formatterCurr.format(currTime);
		return displayTime;
    }
    
    
    
    /**
     * Same as the minute form but with seconds appended to the pattern.
     */
    public static String getSimpleTimeSecond(String phpTimeStamp) {
		String displayTime = "";
		Date currTime = null;
		try {
			currTime = new Date(Long.parseLong(phpTimeStamp + "000"));
		} catch (Exception e) {
			e.printStackTrace();
			return displayTime;
		}
		SimpleDateFormat formatterCurr = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		displayTime = formatterCurr.format(currTime);
		return displayTime;
	}
    
    /**
     * Seconds string reduced to year-month-day only.
     */
    public static String getSimpleDate(String phpTimeStamp) {
		String displayTime = "";
		Date currTime = null;
		try {
			currTime = new Date(Long.parseLong(phpTimeStamp + "000"));
		} catch (Exception e) {
			e.printStackTrace();
			return displayTime;
		}
		SimpleDateFormat formatterCurr = new SimpleDateFormat("yyyy-MM-dd");
		displayTime = formatterCurr.format(currTime);
		return displayTime;
	}
    
    /**
     * Accepts either unit: exactly ten characters is read as seconds and padded to milliseconds,
     * and any other length as milliseconds already. A null timestamp fails in parseLong and
     * returns an empty string, while a null or empty format falls back to year-month-day.
     */
    public static String getSimpleDate(String phpTimeStamp,String format){
    	String displayTime = "";
    	Date currTime = null;
		try {
			if(phpTimeStamp!=null && phpTimeStamp.length()==10){
				currTime = new Date(Long.parseLong(phpTimeStamp + "000"));
			}
			else {
				currTime = new Date(Long.parseLong(phpTimeStamp));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return displayTime;
		}
		SimpleDateFormat formatterCurr = new SimpleDateFormat(TextUtils.isEmpty(format)?"yyyy-MM-dd":format);
		displayTime = formatterCurr.format(currTime);
		return displayTime;
    }
    
    /**
     * Takes milliseconds, unlike the seconds-based methods above; the pattern has two spaces
     * between date and time.
     */
    public static String getDateTimeMini(String javaTimeStamp) {
		String displayTime = "";
		Date currTime = null;
		try {
			currTime = new Date(Long.parseLong(javaTimeStamp));
		} catch (Exception e) {
			e.printStackTrace();
			return displayTime;
		}
		SimpleDateFormat formatterCurr = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm", Locale.getDefault());
		displayTime = formatterCurr.format(currTime);
		return displayTime;
	}
    
    /**
     * 倒计时
     * 
     * @param phpTimeStamp
     * @return
     */
    public static String timeLeftPhpTime(String phpTimeStamp) {
		// 距截至时间剩余时分秒 倒计时
        String timeRemain = "";
		// The deadline comes as a seconds string; unparsable or already-passed deadlines return an
		// empty string.
		Date time = null;
		try {
			time = new Date(Long.parseLong(phpTimeStamp + "000"));
		} catch (Exception e) {
			e.printStackTrace();
			return timeRemain;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
		String time_str = formatter.format(time);
		System.out.println(time_str);

		long timeStamp = time.getTime();

		Date curDate = new Date();
		long tempStamp = curDate.getTime();
		// Truncated to whole seconds; zero or below means the deadline is now or past.
		long total_seconds = (timeStamp - tempStamp) / 1000;

		if (total_seconds <= 0) {
			return timeRemain;
		}
		// Splits the remaining seconds by subtracting each larger unit in turn: 90061 s gives 1
		// day with 3661 left, then 1 hour with 61 left, then 1 minute and 1 second.
		long day = Math.abs(total_seconds / (24 * 3600));
		long hour = Math.abs((total_seconds - day * 24 * 3600) / 3600);
		long minute = Math.abs((total_seconds - day * 24 * 3600 - hour * 3600) / 60);
		long second = Math.abs(total_seconds - day * 24 * 3600 - hour * 3600 - minute
				* 60);

		// Leading zero units are dropped but inner ones are kept, so 3601 s reads 1小时0分1秒.
		if (day > 0) {
			timeRemain = day + "天" + hour + "小时" + minute + "分" + second + "秒";
		} else if (hour > 0) {
			timeRemain = hour + "小时" + minute + "分" + second + "秒";
		} else if (minute > 0) {
			timeRemain = minute + "分" + second + "秒";
		} else if (second > 0) {
			timeRemain = second + "秒";
		} else {
			timeRemain = "0秒";
		}
		return timeRemain;
    }
    
    /**
     * Coarse label from a year-month-day hour:minute:second string: under a minute is 刚刚, under
     * ten minutes 10分钟前 and under an hour 1小时前. After that comes 今天 for the same calendar day, 昨天
     * for under 48 hours elapsed, and otherwise the date. Unparsable input is returned unchanged.
     */
    public static String timeLeftFormatTime_bak(String timeStr){  //2014-09-01 16:46:00
    	String rString = ""; 
    	Date date_time=null;
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
			date_time = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return timeStr;
		}
    	
        long lDate = date_time.getTime();  
        Date curDate = new Date();   
        long lCurDate = curDate.getTime(); 
        long interval = (lCurDate-lDate)/1000; 
        long minit = Math.abs(interval/60);  
        long hour = Math.abs(minit/60);  
        long day = Math.abs(hour/24);
        
        final Date now = new Date(System.currentTimeMillis());  

        if (interval < 60) {   
            rString = "刚刚";   
         }
        else if(minit<10){  
            rString = "10分钟前";  
        }
        else if(minit < 60){  
            rString = "1小时前";  
        }
        else if(isSameDay(date_time, now)){
        	rString = "今天";
        }
        else if(day < 2){  
            rString = "昨天";  
        } 
        else{
        	SimpleDateFormat sdf2 = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() );
        	rString=sdf2.format(date_time);
        }
        return rString;   
    }
    
    /**
     * Compares year, month and day-of-month as broken down in the default time zone, so two
     * instants on the same local date match whatever their hours; neither argument may be null.
     */
    private static boolean isSameDay(Date a, Date b) {
    	return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDate() == b.getDate();
    }
    
    /**
     * Takes "yyyy-MM-dd HH:mm:ss"; when it falls on today's date it shows HH:mm, otherwise
     * MM/dd HH:mm. Unparsable input is returned as is.
     */
    public static String timeLeftFormatTime(String timeStr){  //2014-09-01 16:46:00
    	Date date_time=null;
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
			date_time = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return timeStr;
		}
    	
        final Date now = new Date(System.currentTimeMillis());  

        if(isSameDay(date_time, now)){
        	SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm", Locale.getDefault());
        	return sdf2.format(date_time);
        	
        }
        else{
        	SimpleDateFormat sdf2 = new SimpleDateFormat( "MM/dd HH:mm", Locale.getDefault());
        	return sdf2.format(date_time);
        	
        }
    }
    
    /**
     * @return 格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());       
			Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
			String str    =    sdf.format(curDate);  
			return str;  
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }  
    
    /**
     * @return 格式为参数 format 指定的格式
     */
    public static String getCurrentTime(String format) {
    	// A null or invalid pattern makes the SimpleDateFormat constructor throw, and the catch
    	// turns that into a null return.
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());       
			Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
			String str    =    sdf.format(curDate);  
			return str;  
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }  
    
    /**
     * Milliseconds input; when it falls on today's date it shows HH:mm, otherwise MM-dd.
     */
    public static String getHourMini(String javaTimeStamp) {
		String displayTime = "";
		Date currTime = null;
		try {
			// The string is already in milliseconds; unparsable text returns an empty string.
			currTime = new Date(Long.parseLong(javaTimeStamp));
		} catch (Exception e) {
			e.printStackTrace();
			return displayTime;
		}
		SimpleDateFormat formatterCurr = null;
		if(isSameDay(new Date(System.currentTimeMillis()), currTime)){
			formatterCurr = new SimpleDateFormat("HH:mm",Locale.getDefault());
		}
		else {
			formatterCurr = new SimpleDateFormat("MM-dd",Locale.getDefault());
		}
		displayTime = formatterCurr.format(currTime);
		return displayTime;
	}
    
    /**
     * Same today-or-not choice as getHourMini, but from a year-month-day hour:minute:second
     * string; a string that fails to parse is returned unchanged.
     */
    public static String getShowTime(String timeStr){  //2014-09-01 16:46:00
    	Date date_time=null;
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ,Locale.getDefault());
			date_time = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return timeStr;
		}
    	
        SimpleDateFormat formatterCurr = null;

		if(isSameDay(new Date(System.currentTimeMillis()), date_time)){
			formatterCurr = new SimpleDateFormat("HH:mm",Locale.getDefault());
		}
		else {
			formatterCurr = new SimpleDateFormat("MM-dd",Locale.getDefault());
		}
        
    	return formatterCurr.format(date_time);
    }
    
    /**
     * True when the date is today's; unparsable input gives false.
     */
    public static boolean isToday(String timeStr){  //2014-09-01 16:46:00
    	Date date_time=null;
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss",Locale.getDefault() );
			date_time = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
    	
        final Date now = new Date(System.currentTimeMillis());  

        if(isSameDay(date_time, now)){
        	return true;
        }
        else{
        	return false;
        }
    }
    
    
    /**
     * 日期倒计时
     * 
     * @param time
     * @return
     */
    public static String timeLeft(String time) {
		// 距截至时间剩余时分秒 倒计时

		Date time_open = null;
		// Countdown like timeLeftPhpTime, but the deadline is a slash-separated date-time string
		// with no offset, read in the default time zone; unparsable or past deadlines give an
		// empty string.
		try {
			
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
			time_open = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		long timeStamp = time_open.getTime();

		Date curDate = new Date();
		long tempStamp = curDate.getTime();
		long total_seconds = (timeStamp - tempStamp) / 1000;

		if (total_seconds <= 0) {
			return "";
		}

		long day = Math.abs(total_seconds / (24 * 3600));
		long hour = Math.abs((total_seconds - day * 24 * 3600) / 3600);
		long minute = Math.abs((total_seconds - day * 24 * 3600 - hour * 3600) / 60);
		long second = Math.abs(total_seconds - day * 24 * 3600 - hour * 3600 - minute
				* 60);

		String timeRemain = "";

		if (day > 0) {
			timeRemain = day + "天" + hour + "小时" + minute + "分" + second + "秒";
		} else if (hour > 0) {
			timeRemain = hour + "小时" + minute + "分" + second + "秒";
		} else if (minute > 0) {
			timeRemain = minute + "分" + second + "秒";
		} else if (second > 0) {
			timeRemain = second + "秒";
		} else {
			timeRemain = "0秒";
		}

		return timeRemain;

	}
}
