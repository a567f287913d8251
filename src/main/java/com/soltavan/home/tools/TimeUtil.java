/*
 * Formats, parses and compares date-time strings, most in the pattern yyyy-MM-dd HH:mm:ss, and
 * turns them into display text such as relative ages, weekday names, hour differences and month
 * boundaries. Each method builds its own SimpleDateFormat or Calendar on every call, so no
 * formatter state is shared between calls or threads. The only shared field is the lazily created
 * instance from getInstance, which callers need for the non-static methods. Most methods catch any
 * exception, print its stack trace and return a fallback such as an empty string, null, 0, VISIBLE
 * or the current date. parseTime, getTimeStrWithFormat and the four month-boundary methods let
 * exceptions reach the caller.
 */
package com.soltavan.home.tools;

import android.annotation.SuppressLint;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 处理时间的常用操作
 */
@SuppressLint("SimpleDateFormat") 
public class TimeUtil {
	/**
	 * Holds the single shared instance; it stays null until getInstance first runs.
	 */
	private static TimeUtil timeUtil = null;
	
	/**
	 * Delegates to getTimeStr, so the result uses yyyy-MM-dd HH:mm:ss and has no fallback for
	 * errors.
	 */
	public static String getNowTime(){
		return getTimeStr(new Date());
	}
	
	
	/**
	 * 转换时间数据格式为MM:SS 
	 * @param time
	 * @return
	 */
	public static String formatTime(long time){
		// The time argument is in milliseconds: the quotient by 60000 gives whole minutes and the
		// remainder gives leftover milliseconds.
		String mtime1=time/60000+"";
		String stime1=time%60000+"";
		String mtime="";
		String stime="";
		// Minutes are padded to at least two digits; 100 or more minutes print in full.
		mtime=
			mtime1.length()<2?"0"+time/60000:time/60000+"";
		// The leftover milliseconds are left-padded to five digits so that the first two digits
		// are whole seconds. For example, 65432 ms gives minutes 1, shown as "01", and remainder
		// 5432, padded to "05432", so the result is "01:05".
		stime=
			stime1.length()==4?"0"+time%60000:
			stime1.length()==3?"00"+time%60000:
			stime1.length()==2?"000"+time%60000:
			stime1.length()==1?"0000"+time%60000:time%60000+"";
		return mtime+":"+stime.trim().substring(0, 2);
	}
	
	//格式为"2015-02-25 10:20:33.33" 
	public static String getNowtimeofs(){
		String date="";
		try{
			// SSS yields three fractional digits, and the next line drops the last one. This
			// truncates to hundredths, so "…10:20:33.337" becomes "…10:20:33.33".
			SimpleDateFormat sf3=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");  
			date=sf3.format(new Date());
			date=date.substring(0, date.length()-1);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String getTimeStr(Date date){
		return getTimeStrWithFormat(date,"yyyy-MM-dd HH:mm:ss");
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getTimeStrWithFormat(Date date,String pattern){
		// A pattern the formatter rejects throws IllegalArgumentException to the caller, because
		// this method has no try block.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(date);
	}
	
	
	/**
	 * 格式化时间 输入时间格式为 yyyy-MM-dd HH:mm:ss，如 2010-07-01 12:05:00；输出格式为 MM月dd日
	 * HH:mm，如 07月01日 12:05
	 */
	public static String transferTime(String time) {
		String rtime = "";
		try {
			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sf2 = new SimpleDateFormat("MM月dd日 HH:mm");
			// If the input does not match the source pattern, parse throws and the method returns
			// an empty string.
			Date date = sf1.parse(time);
			rtime = sf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtime;
	}

	/**
	 * 计算时间差
	 * 
	 * @param stime
	 *            ：开始时间
	 * @param etime
	 *            ：结束时间
	 * @return
	 */
	public static String timeDiff(String stime, String etime) {
		String time = "";
		try {
			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date sdate = sf1.parse(stime);
			Date edate = sf1.parse(etime);
			// The difference is in milliseconds. day is truncated to whole days, and hour is total
			// whole hours minus the hours already counted in day. For example, 26.5 hours is
			// 95400000 ms, which gives day 1 and hour 26 - 24 = 2, so the result is "1天2小时".
			long bettwen = (edate.getTime() - sdate.getTime());
			long day = bettwen / (24 * 60 * 60 * 1000);
			long hour = (bettwen / (60 * 60 * 1000) - day * 24);

			// When day is zero, only the hour part is returned, so a gap under one hour gives
			// "0小时".
			if (day > 0) {
				time = day + "天" + hour + "小时";
			} else {
				time = hour + "小时";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 计算时间差，相差不足5分钟返回View.GONE，否则返回View.VISIBLE
	 * 
	 * @return
	 */
	public int timeDiffe(String stime, String etime) {
		int x = View.VISIBLE;
		try {
			SimpleDateFormat sf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date sdate = sf4.parse(stime);
			Date edate = sf4.parse(etime);
			Long sec = 300000L;
			Long bettwen = (edate.getTime() - sdate.getTime());
			// The 300000 ms threshold is 5 minutes. A negative difference, with the end before the
			// start, also returns GONE. A parse failure returns VISIBLE.
			if (bettwen < sec) {
				x = View.GONE;
			} else {
				x = View.VISIBLE;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * 比较两个日期是否相同，相同返回View.INVISIBLE，否则返回View.VISIBLE
	 * 
	 * @return
	 */
	public int dateDiffe(String stime, String etime) {
		int x = View.VISIBLE;
		try {
			// This is plain string equality with no date parsing. A null stime throws inside the
			// try and yields VISIBLE.
			if (stime.equals(etime)) {
				x = View.INVISIBLE;
			} else {
				x = View.VISIBLE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * 计算时间与当前时间相差多时间
	 * 
	 * @return
	 */
	public static String ago(String time) {
		String agoTime = null;
		try {
			// This Calendar first supplies the current time and then is reused for the parsed
			// date. That is why the current year and day-of-year are read before cal.setTime
			// replaces the time.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sf1 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sf2 = new SimpleDateFormat("MM-dd HH:mm");
			SimpleDateFormat sf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sf4.parse(time);

			Long sec = 1000L;
			Long min = sec * 60;
			Long hor = min * 60;

			int courrentYear = cal.get(Calendar.YEAR);
			int courrentDay = cal.get(Calendar.DAY_OF_YEAR);

			Long currentTime = cal.getTime().getTime();
			Long dateTime = date.getTime();
			// Elapsed milliseconds from the given time to now; a future time gives a negative
			// value.
			Long bettwen = currentTime - dateTime;

			cal.setTime(date);
			int dateYear = cal.get(Calendar.YEAR);
			int dateDay = cal.get(Calendar.DAY_OF_YEAR);

			// Thresholds go in rising order: under 1 s, under 1 min, under 1 h, under 3 h. A
			// negative gap, a time in the future, falls into the first branch and gives "刚刚". For
			// example, 150 minutes ago is 9000000 ms, which is under 3 h, and 9000000 / 3600000 =
			// 2 gives "2小时前".
			if (bettwen < sec) {
				agoTime = "刚刚";
			} else if (bettwen < min) {
				agoTime = bettwen / sec + "秒前";
			} else if (bettwen < hor) {
				agoTime = bettwen / min + "分钟前";
			} else if (bettwen < hor * 3) {	
				agoTime= bettwen / hor + "小时前";	
			}else if(courrentYear==dateYear){
				if(dateDay==courrentDay){
					agoTime="今天 "+sf1.format(date);
				}else if(courrentDay-dateDay==1){
					agoTime="昨天 "+sf1.format(date);
				}else{
					agoTime=sf2.format(date);
				}
			}else{
				agoTime=sf3.format(date);
			}

		} catch (Exception e) {
			// Callers get null, not an empty string, when the input cannot be parsed.
			agoTime = null;
			e.printStackTrace();
		}

		return agoTime;
	}

	/**
	 * 将指定时间格式化为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public String getDatetime(Date date) {
		String rtime = "";
		try {
			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			rtime = sf1.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtime;
	}

	/**
	 * 获取当前时间 日期
	 * 
	 * @return
	 */
	public static String getNowdate() {
		String rdate = "";
		try {
			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
			rdate = sf1.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rdate;
	}

	/**
	 * 获取当前时间 时间
	 * 
	 * @return
	 */
	public static String getNowtime() {
		String rdate = "";
		try {
			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			rdate = sf1.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rdate;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls return the
	 * same object.
	 */
	public synchronized static TimeUtil getInstance() {
		if (timeUtil == null)
			timeUtil = new TimeUtil();
		return timeUtil;
	}

	public static String isExc(String time, int outRate) {
		String status = "正常";
		try {
			SimpleDateFormat formate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date locTime = formate.parse(time);
			// The status becomes "异常" when the time is more than outRate seconds in the past. For
			// example, outRate 60 with a time 90 s ago compares 90000 > 60000. A future time gives
			// a negative gap and stays "正常", and a parse failure also yields "异常".
			if ((new Date().getTime() - locTime.getTime()) > outRate * 1000)
				status = "异常";
		} catch (Exception e) {
			e.printStackTrace();
			status = "异常";
		}
		return status;
	}

	/**
	 * 将选定的时间换算成秒数
	 * 
	 * @param time
	 *            时间
	 * @return
	 */
	public static long parseTime(String time) {
		long result;
		String[] data;
		// Expects H:M:S fields, for example "01:02:03" → 3600 + 120 + 3 = 3723 seconds. Fewer than
		// three fields or a non-numeric field throws to the caller, since nothing here catches it.
		data = time.split(":");
		// 换算成秒数
		result = Integer.valueOf(data[0]) * 60 * 60 + Integer.valueOf(data[1])
				* 60 + Integer.valueOf(data[2]);

		return result;
	}

	/**
	 * 得到距离当天0点的时差
	 * 
	 * @return 返回时间
	 */
	public static long getTime() {
		long time = 0;
		try {
			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = new Date();
			// Local midnight is found by formatting today's date alone and parsing it back with
			// 00:00:00 appended. Subtracting that from now gives the seconds elapsed today.
			String timeFromt = sf1.format(date1);
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date2 = sf2.parse(timeFromt + " 00:00:00");
			time = (date1.getTime() - date2.getTime()) / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取系统时间
	 * 
	 * @param format
	 *            格式如(yyyy-MM-dd kk:mm:ss)
	 * @return 返回时间字符串
	 */
	public String getDate(String format) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simp = new SimpleDateFormat(format);
			result = simp.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取系统时间
	 * 
	 * @return 返回日期、星期、时间和上下午
	 */
	public String getIndexTime() {
		Date date = new Date();
		String format1 = "yyyy年MM月dd";
		String format2 = "HH:mm:ss";
		// Both strings are taken from the same Date, so the date part and the clock part agree
		// with each other.
		String dateStr = getDate(date, format1);// 得到用format日期格式显示的String
		String timeStr = getDate(date, format2);// 得到用format日期格式显示的String

		// 星期几（DAY_OF_WEEK从周日=1开始）
		GregorianCalendar ca = new GregorianCalendar();
		int weekIndex = ca.get(GregorianCalendar.DAY_OF_WEEK);
		// Subtracting one maps Calendar's numbering onto the 0-based table in getDayOfWeek(int),
		// so Wednesday (4) becomes 3 and gives "周三". A full result looks like
		// "2015年02月25,周三,10:20:33,AM".
		String weekStr = getDayOfWeek(weekIndex - 1);

		// AM/PM
		int apm = ca.get(GregorianCalendar.AM_PM);
		String apStr;
		if (apm == GregorianCalendar.AM) {
			apStr = "AM";
		} else {
			apStr = "PM";
		}

		return dateStr + "," + weekStr + "," + timeStr + "," + apStr;
	}

	/**
	 * 将日期按指定格式转换为字符串
	 * 
	 * @return 返回日期
	 */
	public String getDate(Date date, String format) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// Routing the date through a Calendar gives the same instant back, so this produces
			// the same text as formatting the date directly.
			calendar.setTime(date);
			SimpleDateFormat simp = new SimpleDateFormat(format);
			result = simp.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式化日历控件Calender返回的日期并得到对应的星期
	 * 
	 * @param date
	 *            Calender返回的日期
	 * @param format
	 *            格式化的样式
	 * @return 用数组返回格式化后的日期、星期
	 */
	public String[] setSpecificDateFormat(String date, String format) {
		// Both entries stay empty if parsing or formatting fails, because the exception is thrown
		// before either entry is assigned.
		String[] result = { "", "" };
		try {
			SimpleDateFormat simpdate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat simpformat = new SimpleDateFormat(format);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(simpdate.parse(date));
			result[0] = simpformat.format(simpdate.parse(date));
			int dayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK);
			// The weekday uses the short 周 names, with the same minus-one shift as getIndexTime.
			result[1] = getDayOfWeek(dayOfWeekIndex - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式化日期
	 * 
	 * @return
	 */
	public static String formatDate(String dateString, String src, String dest) {
		String result = "";
		try {
			SimpleDateFormat simp = new SimpleDateFormat(src);
			// This parses with src and then re-formats through the Date overload. Because the
			// first argument here is a Date, that overload is chosen rather than the String one.
			result = formatDate(simp.parse(dateString), dest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 按指定格式解析时间字符串，解析失败时返回当前时间
	 * 
	 * @return
	 */
	public static Date formatDate(String dateString, String src) {
		// Starts as the current moment, so an unparseable string returns now instead of null.
		Date result = new Date();
		try {
			SimpleDateFormat simp = new SimpleDateFormat(src);
			result = simp.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 将日期对象格式化成指定的字符串
	 * 
	 * @param date
	 *            日期对象
	 * @param format
	 *            日期格式化
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		String result = "";
		try {
			SimpleDateFormat simp = new SimpleDateFormat(format);
			result = simp.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 得到当月第一天
	 * 
	 * @param format
	 *            格式
	 * @return
	 */
	public String getMonthFirstDay(String format) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// Only the day of the month changes; the current time of day is kept in the formatted
			// result.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
			result = simpleFormate.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 得到当月最后一天
	 * 
	 * @param format
	 *            格式
	 * @return
	 */
	public String getMonthLastDay(String format) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// getActualMaximum follows the current month, for example 29 in February 2024 and 30
			// in April.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
			result = simpleFormate.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 得到本年中的本周
	 * 
	 * @return 返回int类型
	 */
	public int getWeekOfYear() {
		int result = 0;
		try {
			Calendar calendar = Calendar.getInstance();
			// Week numbering follows the default locale's first day of week and its minimum days
			// in the first week.
			result = calendar.get(Calendar.WEEK_OF_YEAR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 得到今天是星期几
	 * 
	 * @return 返回星期名称
	 */
	public String getWeekOfMonth() {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// Today's weekday is returned, not a week of the month. Calendar's 1-based value, with
			// Sunday as 1, goes to the two-argument overload, which returns the 星期 names.
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			result = getDayOfWeek(dayOfWeek, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过年月日获取星期
	 * 
	 * @param day
	 * @return
	 */
	public String getDayOfWeek(String day) {
		Date dates = new Date();
		SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dates = simp.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Date.getDay counts from 0 for Sunday, matching getDayOfWeek(int). An unparseable day
		// leaves dates as now, so today's weekday is returned; for example, "2015-02-25" gives 3,
		// which is "周三".
		int dayOfWeek = dates.getDay();
		return getDayOfWeek(dayOfWeek);
	}

	/**
	 * 将星期序号（0为周日）转换成中文星期
	 * 
	 * @param index
	 *            int 值
	 * @return
	 */
	public String getDayOfWeek(int index) {
		String result = "";
		// Any index outside 0 to 6 matches no case and returns an empty string.
		switch (index) {
		case 1:
			result = "周一";
			break;
		case 2:
			result = "周二";
			break;
		case 3:
			result = "周三";
			break;
		case 4:
			result = "周四";
			break;
		case 5:
			result = "周五";
			break;
		case 6:
			result = "周六";
			break;
		case 0:
			result = "周日";
			break;
		}
		return result;
	}

	/**
	 * 将星期序号（1为星期天）转换成中文星期
	 * 
	 * @param index
	 *            int 值
	 * @return
	 */
	public String getDayOfWeek(int index, String unused) {
		String result = "";
		// Cases use the Calendar constants from SUNDAY (1) to SATURDAY (7); any other value
		// returns an empty string.
		switch (index) {
		case Calendar.SUNDAY:
			result = "星期天";
			break;
		case Calendar.MONDAY:
			result = "星期一";
			break;
		case Calendar.TUESDAY:
			result = "星期二";
			break;
		case Calendar.WEDNESDAY:
			result = "星期三";
			break;
		case Calendar.THURSDAY:
			result = "星期四";
			break;
		case Calendar.FRIDAY:
			result = "星期五";
			break;
		case Calendar.SATURDAY:
			result = "星期六";
			break;

		}
		return result;
	}

	/**
	 * 得到上个月第一天
	 * 
	 * @param date
	 *            一个日期
	 * @param format
	 * @return 返回一个时间
	 */
	public String getLastMonthFirstDay(Date date, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The month is shifted before the day is set, so getActualMaximum and getActualMinimum
		// measure the target month. The add clamps an overflowing day, so 2024-03-31 moves to
		// 2024-02-29 before the day is set.
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
		return simpleFormate.format(calendar.getTime());
	}

	/**
	 * 得到上个月最后一天
	 * 
	 * @param date
	 *            一个日期
	 * @param format
	 * @return 返回一个时间
	 */
	public String getLastMonthLastDay(Date date, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Order matters here too: for 2024-03-31, the month is moved first and February's actual
		// maximum, 29, is then applied, which gives 2024-02-29.
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
		return simpleFormate.format(calendar.getTime());
	}

	/**
	 * 得到下个月第一天
	 * 
	 * @param date
	 *            一个日期
	 * @param format
	 * @return 返回一个时间
	 */
	public String getNextMonthFirstDay(Date date, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding one month clamps the day, so 2023-01-31 becomes 2023-02-28 before the day of the
		// month is reset.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
		return simpleFormate.format(calendar.getTime());
	}

	/**
	 * 得到下个月最后一天
	 * 
	 * @param date
	 *            一个日期
	 * @param format
	 * @return 返回一个时间
	 */
	public String getNextMonthLastDay(Date date, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		// For 2023-01-31 this yields 2023-02-28 with the input's time of day.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat simpleFormate = new SimpleDateFormat(format);
		return simpleFormate.format(calendar.getTime());
	}

	/**
	 * 根据某年的某周求出这一周的时间段
	 * 
	 * @param year
	 *            年份
	 * @param week
	 *            1-53
	 * @return
	 */
	public static Date[] getWeek(int year, int week) {
		Date[] date = { new Date(), new Date() };
		try {
			Calendar cl = Calendar.getInstance();
			cl.set(Calendar.YEAR, year);
			cl.set(Calendar.WEEK_OF_YEAR, week);
			// SUNDAY is 1, so the offset reduces to MONDAY minus the current day of week, which
			// moves the calendar to that week's Monday. For example, a Thursday (5) moves back 3
			// days.
			cl.add(
					Calendar.DAY_OF_WEEK,
					Calendar.MONDAY - cl.get(Calendar.DAY_OF_WEEK)
							* Calendar.SUNDAY);
			date[0] = cl.getTime();

			// After the first step the day of week is MONDAY (2), so this always adds 8 - 2 = 6
			// days, which reaches the following Sunday. Both ends keep the time of day of the
			// call, and on failure both entries are the current time.
			cl.add(Calendar.DAY_OF_WEEK, (Calendar.SATURDAY + 1)
					- cl.get(Calendar.DAY_OF_WEEK));
			date[1] = cl.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}
}
