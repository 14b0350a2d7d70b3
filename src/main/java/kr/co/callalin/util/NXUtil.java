package kr.co.callalin.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NXUtil {
	/** now, in the given SimpleDateFormat pattern, e.g. "yyyyMMdd" gives 20240131 */
	public static String getCurrentTimeFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
