/*
 * Parses, shifts and formats date-time strings in several fixed patterns: 24-hour "yyyy-MM-dd
 * HH:mm:ss" with or without milliseconds, a 12-hour "MM/dd/yyyy hh:mm:ss aa" record pattern with
 * the en-SG locale, and a compact "yyyyMMddHHmm" used for day bounds. The static helpers build a
 * fresh SimpleDateFormat on every call. The instance methods share the dateFormat field that
 * init() builds from datestyle in either constructor, so getPlayTime, formatTheTime, getWeek and
 * formatTheTodayOrTonight all expect input in that one pattern. Most methods catch parse failures
 * and return null, 0, "unknown" or false; dateFormatToString instead throws ParseException.
 * Because an instance holds mutable state (dateFormat, numberDate) and SimpleDateFormat is not
 * thread-safe, one instance should not be shared across threads.
 */
package com.android.ifuture.utils;

import android.annotation.SuppressLint;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description: 日期时间的解析、格式化与计算
 */
@SuppressLint("SimpleDateFormat")
public class DateProcess {

	/**
	 * Created once by init(); every instance method that parses startTime or time goes through
	 * this single formatter.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * The one-argument constructor overwrites this before init() runs, so assigning the field
	 * after construction does not change dateFormat.
	 */
	String datestyle = "yyyy-MM-dd HH:mm:ss.SSS";//这个默认格式和显示给用户看的格式是不一样的。。。
	protected WindowManager mWindowManager;
	/**
	 * Overwritten by each isRemindMe call; it holds only the most recent result.
	 */
	long numberDate ;

	
	/**
	 * Delegates the parse-and-add step to addHoursByDate, then re-formats in the same pattern.
	 * Example: 23:00:00 plus 2 hours rolls over to 01:00:00 on the next day.
	 */
	public static String addHours(String date, int hours) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
		Date d = addHoursByDate(date, hours);
		return sf.format(d);
	}
	
	/**
	 * The en-SG locale fixes the AM/PM markers used by "aa". Example: "10:30:00 PM" plus 3 hours
	 * becomes "01:30:00 AM" on the next day.
	 */
	public static String addHoursForRecord(String date, int hours) {
        SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa" ,new Locale("en", "SG"));
        
        Date d = null;
        try {
			d = sf.parse(date);
			
			long time = d.getTime() + hours*60*60*1000;
	        d = new Date(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
		return sf.format(d);
	}
	
	/**
	 * Returns Date.compareTo's sign (negative, zero or positive); an unparsable input leaves 0,
	 * which cannot be told apart from two equal times.
	 */
	public static int timeCompareForRecord(String time1, String time2) {
	      SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa" ,new Locale("en", "SG"));    
	      int ret = 0;
	      try {
	            Date date1 = sf.parse(time1);
	            Date date2 = sf.parse(time2);                        
	            ret = date1.compareTo(date2);                                   
	      } catch (ParseException e) {
	            e.printStackTrace();
	      }
	   
	      return ret;
	}
	
	
	/**
	 * A null or unparsable string is caught in one of the two catch blocks, and the method returns
	 * null.
	 */
	public static Date addHoursByDate(String date, int hours) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        Date d = null;
        try {
			d = sf.parse(date);
			
			long time = d.getTime() + hours*60*60*1000;
	        d = new Date(time);
		} catch (ParseException e) {
			e.printStackTrace();
		 }catch (NullPointerException e) {
			e.printStackTrace();
		 }
        
		return d;
	}
	
	public static String getTodayDateString() {
        // The default time zone decides which day is "today".
        SimpleDateFormat dateDF = new SimpleDateFormat("yyyyMMdd");
       
        return dateDF.format(new Date());
    }
	
    public static String getCurrentDateOnly(){

    	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	Date now = new Date();

    	String nowDate = dateFormat.format(now);

    	return nowDate;

    }


	public DateProcess() {

		init();

	}

	public DateProcess(String datestyle) {
		this.datestyle = datestyle;

		init();
	}

	private void init() {
		dateFormat = new SimpleDateFormat(datestyle, new Locale("en", "SG"));
	}

	/**
	 * Returns the milliseconds from now until startTime: positive for a future start, negative for
	 * a past one, 0 for null, empty or unparsable input. Example: a start 90 minutes ahead gives
	 * 5,400,000, which getRemindMeList turns into four options.
	 */
	public long isRemindMe(String startTime){//用来判断是否可以给用户显示提醒我

		 DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	  	 numberDate = 0;
	     if(startTime!=null && !"".equals(startTime)){
	  	    Date startTimeDate;
			try {
				startTimeDate = dateFormat.parse(startTime);

				 Calendar calStartDate = Calendar
				            .getInstance();

				    calStartDate.setTime(startTimeDate);

				    Calendar calNowDate = Calendar
				            .getInstance();

				    Date nowDate = new Date();

				    calNowDate.setTime(nowDate);
				    
				    // 	返回差值（ms）
				   numberDate = calStartDate.getTimeInMillis()  - calNowDate.getTimeInMillis();
				    
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    
	     }
	    
	     
	  return  numberDate;
	}
	
	/**
	 * 
	 * 获取系统当前时间
	 * 
	 * @return
	 */
	public String getCurrentTime() {

		// Uses its own formatter rather than the dateFormat field, so the output pattern does not
		// depend on which constructor was used.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	Date now = new Date();

    	String nowDate = dateFormat.format(now);
    	return nowDate;
	}

    /**
     * 处于用户记录的时间获取
     * @return
     */
    public static String getCurrentTimeForRecord() {
        SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa" ,new Locale("en", "SG"));
        Date now = new Date();
        
        String nowDate = sf.format(now);
        return nowDate;
    }
	
	/**
	 * Both ends are shown through formatTheTime. Example: a start of 19:30:00.000 with a duration
	 * of 5400 seconds gives "07:30 PM - 09:00 PM".
	 */
	public String getTimeRang(String startTime, long duration) {
		String endTime = getPlayTime(startTime, duration);
		return formatTheTime(startTime) + " - " + formatTheTime(endTime);
	}
	
	public String getEndTime(String startTime, long duration) {
		String endTime = getPlayTime(startTime, duration);
		return endTime;
	}
	
	

	/**
	 * The duration is in seconds and is cast to int before being added. Any exception is
	 * swallowed, and the method then returns null; a valid result is formatted in the same pattern
	 * as the input.
	 */
	private String getPlayTime(String startTime, long duration) {

		Calendar cal = Calendar.getInstance();
		String s = null;

		try {
			Date date = dateFormat.parse(startTime);
			cal.setTime(date);
			cal.add(Calendar.SECOND, (int) duration);

			s = dateFormat.format(cal.getTime());

		} catch (Exception e) {
		}

		return s;
	}
	
	
	/**
	 * 获取提醒时间与开始时间的时间差（分钟）
	 */
	public long getRemindPeriod(String remindTime,String startTime){
		
        // Both times are truncated to whole seconds before subtracting, and the integer division
        // by 60 drops the remainder. Example: remind at 18:45, start at 19:00 gives 900 seconds,
        // so 15. Failure returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date d1 = null;
        Date d2 = null;
        long time1 = 0;
        try {
            d1 = format.parse(remindTime);
            d2 = format.parse(startTime);

            time1 = d2.getTime() / 1000 - d1.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
       
        return time1/60;
	}
	
	
	/**
	 * The parse-format-parse round trip normalises the input. Dividing by 1000 then multiplying
	 * back drops the milliseconds. Example: "19:00:00.250" with divide 15 becomes "18:45:00.000".
	 * Any failure returns null.
	 */
	static String getRemindTime(String startTime, int divide){

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = null;
        String datetest = null;
        try {
            date = format.parse(startTime);
            datetest = format.format(date);
            date = format.parse(datetest);    
            long Time1 = (date.getTime()/1000) - divide*60;
            date.setTime(Time1*1000);
            datetest = formatter.format(date);
            System.out.println("datetest is: " + datetest);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }       
        return datetest;
    }
	
	
	//这个方法 是 给时间来显示的。。。
	public String formatTheTime(String time) {
		// Input must match the dateFormat pattern; output is 12-hour with en-SG markers, so 21:05
		// becomes "09:05 PM". A parse failure returns null.
		String s = null;

		try {

			Date date = dateFormat.parse(time);
			SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", new Locale("en", "SG"));
			s = df.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return s;
	}
	
	//这个方法 是 展示哪一天
	public String getWeek(String time) {
		// "EE" gives the short English day name, such as "Mon"; a parse failure returns "unknown"
		// instead of null.
		String s = null;

		try {

			Date date = dateFormat.parse(time);
			SimpleDateFormat df = new SimpleDateFormat("EE", new Locale("en", "SG"));
			s = df.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
			s = "unknown";
		}

		return s;
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTheTodayOrTonight(String startTime) {

		Date date = null;
		try {
			date = dateFormat.parse(startTime);

			Date nowDate = new Date();
			 Calendar calStartDate = Calendar
			            .getInstance();

			    calStartDate.setTime(date);

			    Calendar calNowDate = Calendar
			            .getInstance();

			    calNowDate.setTime(nowDate);
			    // Adding one calendar day handles month-end and year-end rollover, which raw
			    // getDate() arithmetic below cannot.
			    calNowDate.add(Calendar.DATE, 1); // number of days to add
			    Date tempNowDate = calNowDate.getTime();
			    
			    // The deprecated getters use the local zone. In this branch only a date that
			    // equals tempNowDate, which is the year-end rollover, returns "Tomorrow".
			    if(date.getYear()-nowDate.getYear()==1){// 跨年
			    	
			    	if(tempNowDate.getYear() == date.getYear() && tempNowDate.getMonth() == date.getMonth() && tempNowDate.getDate() == date.getDate()){ //如果是明天显示Tomorrow ,明天是指今天的时间+24个小时。。。
			    		
			    		return "Tomorrow";
			    	}
			    	
			    }else if(date.getYear() == nowDate.getYear()) {//同年
			    	
			    	// Covers month-end. Example: now is the 30th of a 30-day month and the date is
			    	// the 1st of the next month, so tempNowDate matches and the result is
			    	// "Tomorrow".
			    	if(date.getMonth()-nowDate.getMonth()==1 && tempNowDate.getMonth() == date.getMonth() && tempNowDate.getDate() == date.getDate()){// 当是跨月的时候，要注意30，31号的转换。。
			    		
			    		return "Tomorrow";
			    	}else if(date.getMonth() == nowDate.getMonth()){//月份一致的时候，才有了今天，明天的概念
			    		
			    		if(date.getDate()-nowDate.getDate()==1){//如果是明天显示Tomorrow ,明天是指今天的时间+24个小时。。。
			    			
			    			return "Tomorrow";
			    		}else if(date.getDate() == nowDate.getDate()) {//日期一致，tonight/today时候，要判断时间。。。18:00 ：24:00 tonight ,24:00-18:00 today
			    		
				    		// Seconds since midnight. 18:00:00 is 64800, so anything from 18:00:00
				    		// to 23:59:59 is "Tonight" and earlier times are "Today".
				    		long num = date.getHours()*3600 + date.getMinutes()*60 + date.getSeconds();
				    		
				    		if(64800L <= num && num < 86400L){//64800L 为18:00:00   86400L 为24:00:00,这段时间是tonight
				    			
				    			return "Tonight";
				    			
				    		}else{
				    			return "Today";
				    			
				    		}
			    		}
				    		
			    	}else{//月份不一致的时候，显示数字，目的是 30，31转换用的.
			    		
			    		 DateFormat df = new SimpleDateFormat("dd MMM", new Locale("en", "SG"));
						 
						 return df.format(date);
			    	}
			    	
			    } else{// 不同年份。
		    
				    DateFormat df = new SimpleDateFormat("dd MMM", new Locale("en", "SG"));
					 
					 return df.format(date);
		    }

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Reached when no branch returned, for example a past or later day in the same month, or a
		// next-year date that is not tomorrow; it formats as a two-digit day and an abbreviated
		// month.
		return new SimpleDateFormat("dd MMM", new Locale("en", "SG")).format(date);
	}

	public String getEDate(String str) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "SG"));
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload reports failure by returning null instead of throwing
		// ParseException.
		Date strtodate = formatter.parse(str, pos);// 字符串转成日期date
		String j = strtodate.toString(); // 日期转成字符串strDate
		// Relies on Date.toString's fixed "EEE MMM dd HH:mm:ss zzz yyyy" shape: k[2] is the day,
		// k[1] the English month abbreviation and k[5] the year, which yields "dd Mon,yyyy".
		String[] k = j.split(" "); // 字符串截取
		
        return k[2] +" "+ k[1].substring(0, 1).toUpperCase()+k[1].substring(1)+","+k[5];
    }

	public List<String> getRemindMeList(long numberDate) {//得到提醒我的时间集合

		List<String> list = new ArrayList<String>();

		// Integer division truncates toward zero. Options accumulate, so 50 minutes gives 15, 30
		// and 45; any value under 15, including negatives, gives an empty list.
		int number = (int) (numberDate/ (1000*60));// 距离开始的分钟数
		if (number >= 15) {
			list.add("Before 15 Mins");
		}
		if (number >= 30) {
			list.add("Before 30 Mins");
		}
		if (number >= 45) {
			list.add("Before 45 Mins");
		}
		if (number >= 60) {
			list.add("Before 60 Mins");
		}

		return list;
	}

	public boolean isRecordShow(String startTime) {//投注记录显示判断

		// This pattern has no milliseconds, unlike isRemindMe; a start equal to now still counts
		// as showable, and a parse failure gives false.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date starDate;
		try {
			starDate = dateFormat.parse(startTime);
			Date nowDate = new Date();

			if (starDate.compareTo(nowDate) >= 0) {

				return true;//开始时间未到才显示
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;

	}
	
	public String dateFormatToString(String date) throws ParseException{
		
		// Converts the 12-hour record pattern to 24-hour, so "09:15:30 PM" becomes "21:15:30".
		SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa",new Locale("en", "SG"));
        Date formatDt = sf.parse(date);
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatDate = format1.format(formatDt);
		
		return formatDate;
	}
	
	/**
	 * 获取当前默认选中的日期
	 */
	public String getDefaultCurrentTime(){
		Calendar cal = Calendar.getInstance(); 
		
		  int textYeahr = cal.get(Calendar.YEAR);
		  int textMonth = cal.get(Calendar.MONTH);
		  int textDay = cal.get(Calendar.DATE);
		  int textHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		  int textMinute = cal.get(Calendar.MINUTE);
		  
		// Seconds are set to 1, but the output pattern stops at minutes, so only minute precision
		// reaches the caller.
		cal.set(textYeahr, textMonth, textDay, textHourOfDay, textMinute, 1);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		String formatTime = format1.format(cal.getTime());
		return formatTime;
	}
	
	public String getDefaultTodayFromTime(){
		Calendar cal = Calendar.getInstance(); 
		
		  int textYeahr = cal.get(Calendar.YEAR);
		  int textMonth = cal.get(Calendar.MONTH);
		  int textDay = cal.get(Calendar.DATE);
		  
		// Output ends in "0000" for the start of today; getDefaultTodayToTime produces the
		// matching "2359" end.
		cal.set(textYeahr, textMonth, textDay, 0, 0, 1);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		String formatDate = format1.format(cal.getTime());
		
		return formatDate;
	}
	
	public String getDefaultTodayToTime(){
		Calendar cal = Calendar.getInstance(); 
		
		  int textYeahr = cal.get(Calendar.YEAR);
		  int textMonth = cal.get(Calendar.MONTH);
		  int textDay = cal.get(Calendar.DATE);
		  
		cal.set(textYeahr, textMonth, textDay, 23, 59, 59);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		String formatDate = format1.format(cal.getTime());
		
		return formatDate;
	}
	
	public String getDefaultPreFromTime(){
		Calendar cal = Calendar.getInstance(); 
		
		  // Subtracting the day before reading the fields lets Calendar roll the month and year,
		  // so on the 1st the result is the last day of the previous month.
		  cal.add(Calendar.DATE, -1); // number of days to minus
		  int textYeahr = cal.get(Calendar.YEAR);
		  int textMonth = cal.get(Calendar.MONTH);
		  int textDay = cal.get(Calendar.DATE);
		  
		cal.set(textYeahr, textMonth, textDay, 0, 0, 1);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		String formatDate = format1.format(cal.getTime());
		
		return formatDate;
	}
	
	public String getDefaultPreToTime(){
		Calendar cal = Calendar.getInstance(); 
		
		  cal.add(Calendar.DATE, -1); // number of days to minus
		  int textYeahr = cal.get(Calendar.YEAR);
		  int textMonth = cal.get(Calendar.MONTH);
		  int textDay = cal.get(Calendar.DATE);
		  
		cal.set(textYeahr, textMonth, textDay, 23, 59, 59);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		String formatDate = format1.format(cal.getTime());
		
		return formatDate;
	}
	
	public String getDefaultPre2FromTime(){
		Calendar cal = Calendar.getInstance(); 
		
		// Same as the one-day version but two days back, so on the 2nd the result is the last day
		// of the previous month.
		cal.add(Calendar.DATE, -2); // number of days to minus
		  int textYeahr = cal.get(Calendar.YEAR);
		  int textMonth = cal.get(Calendar.MONTH);
		  int textDay = cal.get(Calendar.DATE);
		  
		cal.set(textYeahr, textMonth, textDay, 0, 0, 1);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		String formatDate = format1.format(cal.getTime());
		
		return formatDate;
	}
	
	public String getDefaultPre2ToTime(){
		Calendar cal = Calendar.getInstance(); 
		
		// Pairs with getDefaultPre2FromTime to bound the whole day two days ago, from 00:00 to
		// 23:59.
		cal.add(Calendar.DATE, -2); // number of days to minus
		  int textYeahr = cal.get(Calendar.YEAR);
		  int textMonth = cal.get(Calendar.MONTH);
		  int textDay = cal.get(Calendar.DATE);
		  
		cal.set(textYeahr, textMonth, textDay, 23, 59, 59);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		String formatDate = format1.format(cal.getTime());
		
		return formatDate;
	}
	
}
