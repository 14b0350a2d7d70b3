package kr.co.callalin.util;

import android.util.Log;

/**
 * The account library's log, under one tag.
 */
public class NXLog {
	private static final String TAG = "NPAccount";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
