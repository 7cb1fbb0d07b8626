/*
 * String helpers for display: null and blank checks with fallbacks, lenient int parsing,
 * comma-grouped point labels, mm:ss or h:mm:ss durations, and masking of a string's tail.
 */
package net.garvotro.mobile2.util;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.Locale;

public final class StrUtil {

	/**
	 * Whitespace-only strings count as empty, so nullCheck("  ") returns "".
	 */
	public static boolean isNullOrEmpty(String string) {
		return string == null || string.trim().isEmpty();
	}

	/**
	 * Only null counts as empty here; an argument whose static type is String picks the overload
	 * above instead.
	 */
	public static boolean isNullOrEmpty(Object string) {
		return string == null;
	}

	public static String nullCheck(String str) {
		return isNullOrEmpty(str) ? "" : str;
	}

	public static String nullCheck(String str, String defaultStr) {
		return isNullOrEmpty(str) ? defaultStr : str;
	}

	/**
	 * Null, blank or out-of-range input throws NumberFormatException inside and yields defaultVal.
	 */
	public static int parseInt(String str, int defaultVal) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			// does nothing
		}
		return defaultVal;
	}

	public static String makePointString(Integer pointPt) {
		return pointPt == null ? "-" : addComma(pointPt) + "P";
	}

	public static String makePointLowerString(Integer pointPt) {
		return pointPt == null ? "-" : addComma(pointPt) + "p";
	}

	/**
	 * For example 1234567 becomes "1,234,567", so makePointString(1500) gives "1,500P"; separators
	 * follow the default locale.
	 */
	public static String addComma(long num) {
		DecimalFormat df = new DecimalFormat("#,##0");

		String s = "0";
		try {
			s = df.format(num);
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 * Input that does not parse as an int, including values beyond the int range, gives "0".
	 */
	public static String addComma(String num) {
		String s = "0";
		try {
			s = addComma(Integer.parseInt(num));
		} catch (NumberFormatException e) {
		}
		return s;
	}

	/**
	 * Leftover milliseconds are dropped: 3725000 becomes 1:02:05 and 65000 becomes 01:05.
	 */
	public static String makeStringFromMS(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);

		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	public static String makePageString(int page) {
		return "P." + page;
	}

	public static String makeRankString(Integer rank) {
		return  rank == null ? "-" : String.valueOf(rank);
	}

	/**
	 * Keeps the first size chars and masks the rest, e.g. ("abcdef", 2) gives "ab****"; a size of
	 * zero or less, or a value no longer than size, comes back unchanged.
	 */
	public static String subPassFormat(String value, int size) {
		StringBuffer sb = new StringBuffer(value);
		StringBuffer stringBuffer = new StringBuffer();
		if (size > 0 && value.length() > size) {
			for (int i = size; i < value.length(); i++) {
				stringBuffer.append("*");
			}
			sb.replace(size, value.length(), stringBuffer.toString());
		}
		return sb.toString();
	}

}
