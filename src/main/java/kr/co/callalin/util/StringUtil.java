/*
 * True only for a non-null, non-empty string; a string of blanks counts as not empty.
 */
package kr.co.callalin.util;

public class StringUtil {
	public static boolean isNotNull(String s) {
		return s != null && s.length() > 0;
	}
}
