/*
 * Time helpers built on System.currentTimeMillis, Calendar and SimpleDateFormat. They format
 * millisecond timestamps, parse date strings back, and turn times into relative Chinese labels
 * such as 刚刚, 今天 or 昨天. Each call creates its own formatter, so no SimpleDateFormat instance is
 * shared between threads. getTimeInfo(String) and getDateTimeInfo both use dayGap to count
 * calendar days to today, while getTimeState first normalises its input through formatTimestamp.
 */
package com.iflytek.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimestampUtil {
	/**
	 * Pattern used by both the no-argument label and getLongTime, so text produced by one parses
	 * back in the other.
	 */
	private static String	defaultFormat	= "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentTimeLable() {

		return getCurrentTimeLable(defaultFormat);
	}

	public static String getCurrentTimeLable(String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long from
		// getIntTimestamp is formatted directly.
		return sdf.format(getIntTimestamp());
	}

	/**
	 * 获取时间字符表示
	 * 
	 * @param time
	 * @return String [yyyy-MM-dd HH:mm:ss]
	 */
	public static String getTimeInfo(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date xDate = new Date(time);
		return format.format(xDate);
	}

	/**
	 * 获取时间字符表示
	 * 
	 * @param time
	 * @param formatStr
	 * @return String
	 */
	public static String getTimeInfo(long time, String formatStr) {
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		Date xDate = new Date(time);
		return format.format(xDate);
	}

	/**
	 * 获取系统当前Unix时间戳(毫秒)字符串
	 */
	public static String getTimestamp() {
		String unixTimeGMT = "";
		try {
			long unixTime = System.currentTimeMillis();
			unixTimeGMT = unixTime + "";
		} catch (Exception ex) {

		}
		return unixTimeGMT;
	}

	/**
	 * 获取系统当前Unix时间戳(毫秒)
	 */
	public static long getIntTimestamp() {
		long unixTimeGMT = 0;
		try {
			long unixTime = System.currentTimeMillis();
			unixTimeGMT = unixTime;
		} catch (Exception ex) {

		}
		return unixTimeGMT;
	}

	/**
	 * long型时间戳比较，判断新时间戳currentTimestap与老时间戳oldTimestap差值是否大于86400 * 7
	 * 
	 * @param currentTimestap
	 * @param oldTimestap
	 */
	public static boolean compareTimestamp(long currentTimestap, long oldTimestap) {
		Boolean isExceed = false;
		long day = 7;
		// The raw difference is compared with 604800 (86400 * 7) in whatever unit the caller
		// passes; a gap exactly equal to it gives false.
		if (gapTimestamp(currentTimestap, oldTimestap) > (86400 * day)) {
			isExceed = true;
		}

		return isExceed;
	}

	/**
	 * long型时间戳比较，计算新时间戳currentTimestap与老时间戳oldTimestap差值
	 * 
	 * @param currentTimestap
	 * @param oldTimestap
	 * @return gapTimestap
	 */
	public static long gapTimestamp(long currentTimestap, long oldTimestap) {
		return currentTimestap - oldTimestap;
	}

	/**
	 * 时间戳毫秒值13位，不够13位后面补0，影响时间显示
	 */
	public static String formatTimestamp(String tempTimestamp) {
		StringBuffer sb = null;
		// Null or empty input returns "" rather than being padded into a string of zeros.
		if ("".equals(tempTimestamp) || tempTimestamp == null) {
			tempTimestamp = "";
		} else {
			// Padding and then cutting to 13 characters gives millisecond precision: the 10-digit
			// "1322105346" becomes "1322105346000", and longer input is cut to its first 13
			// characters.
			tempTimestamp = tempTimestamp + "00000000000000";
			sb = new StringBuffer(tempTimestamp);
			tempTimestamp = sb.substring(0, 13);
		}
		return tempTimestamp;
	}

	/**
	 * 根据timestamp格式化输出时间
	 * 
	 * @param timestamp
	 *            ，毫秒单位，格式为：1322105346469
	 * @param format
	 */
	public static String getTimeState(String timestamp, String format) {
		String result = "";
		if (timestamp == null || "".equals(timestamp)) {
			return result;
		}

		try {
			// Normalising first lets second-precision strings be compared as milliseconds;
			// non-numeric text makes parseLong throw, and the catch returns "".
			timestamp = formatTimestamp(timestamp);
			Long _timestamp = Long.parseLong(timestamp);
			// 刚刚
			if (System.currentTimeMillis() - _timestamp < 60 * 1000) {
				result = "刚刚";
				return result;
			}
			// 半小时前
			if (System.currentTimeMillis() - _timestamp < 30 * 60 * 1000) {
				// Integer division floors the result: a gap of 330000 ms gives 330000/1000/60 = 5,
				// shown as 5分钟前.
				result = (System.currentTimeMillis() - _timestamp) / 1000 / 60 + "分钟前";
				return result;
			}
			// 使用Calendar
			Calendar now = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(_timestamp);
			// 今天
			if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
					&& c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
				SimpleDateFormat sdf = new SimpleDateFormat("今天 HH:mm");
				result = sdf.format(c.getTime());
				return result;
			}
			// 昨天
			Calendar yesterday = Calendar.getInstance();
			// Subtracting a day through Calendar rolls over month and year boundaries, so 1 March
			// maps back to the last day of February.
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
					&& c.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)) {
				SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm");
				result = sdf.format(c.getTime());
				return result;
			}
			// 今年
			if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				SimpleDateFormat sdf;
				// The caller's format applies only to this-year and older times; the relative
				// branches above ignore it.
				if (format != null && !format.equalsIgnoreCase("")) {
					sdf = new SimpleDateFormat(format);
				} else {
					sdf = new SimpleDateFormat("M月d日 HH:mm:ss");
				}
				result = sdf.format(c.getTime());
				return result;
			}
			// 往年
			SimpleDateFormat sdf;
			if (format != null && !format.equalsIgnoreCase("")) {
				sdf = new SimpleDateFormat(format);
			} else {
				sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss");
			}
			result = sdf.format(c.getTime());
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		}
	}

	/**
	 * 
	 * @function 根据时间
	 * @param time
	 * @return String
	 */
	public static String getTimeInfo(String time) {
		// Input that cannot be parsed is returned unchanged, because result starts as the original
		// text.
		String result = time;

		try {
			SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date resultDate = resultFormat.parse(time);

			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
			// parse reads only the leading yyyy-MM-dd and ignores the rest, giving midnight of
			// that date for dayGap.
			Date date = simpledateformat.parse(time);

			// The difference counts whole calendar days, so the year is taken into account and
			// 31 Dec vs 1 Jan is "昨天".
			switch (dayGap(date)) {
				case -1:
					result = "明天" + new SimpleDateFormat(" HH:mm").format(resultDate);
					break;
				case 0:
					result = "今天" + new SimpleDateFormat(" HH:mm").format(resultDate);

					break;
				case 1:
					result = "昨天" + new SimpleDateFormat(" HH:mm").format(resultDate);
					break;

				default:
					// Any gap of more than one day in either direction falls here and shows month
					// and day without the year.
					result = new SimpleDateFormat("M月d日 HH:mm").format(resultDate);
			}

		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * @function 根据时间
	 * @param time
	 * @return String
	 */
	public static String getDateTimeInfo(String time) {
		String result = time;

		try {
			SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date resultDate = resultFormat.parse(time);

			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = simpledateformat.parse(time);

			// Only the current day gets a special label here; tomorrow and yesterday get the plain
			// month-day form.
			switch (dayGap(date)) {
				case 0:
					result = "今天";
					break;
				default:
					result = new SimpleDateFormat("M月d日").format(resultDate);
			}

		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getLongTime(String timeStr) {
		SimpleDateFormat format = new SimpleDateFormat(defaultFormat);
		// -1 is returned for text that does not match defaultFormat.
		long time = -1;
		try {
			time = format.parse(timeStr).getTime();
		} catch (ParseException e) {
		}
		return time;
	}
	
	public static long getBeforeDayMillis(int day) {
		Calendar cal = Calendar.getInstance();
		// Keeps the current time of day; DAY_OF_YEAR arithmetic crosses year boundaries, and a
		// negative day moves the result into the future.
		cal.add(Calendar.DAY_OF_YEAR, -day);
		return cal.getTimeInMillis();
	}

	private static int dayGap(Date date) throws ParseException {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting now and parsing it back strips the time, so both dates compared are local
		// midnights.
		Date today = dayFormat.parse(dayFormat.format(new Date()));
		// Rounding absorbs days of 23 or 25 hours around daylight-saving changes, e.g. 23/24 ≈
		// 0.96 becomes 1; a positive result means date is in the past.
		return (int) Math.round((today.getTime() - date.getTime()) / 86400000.0);
	}

}
