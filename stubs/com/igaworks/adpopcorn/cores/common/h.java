/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) logger. Levels: 0 error, 1 warning, 2 info,
 * 3 debug.
 */
package com.igaworks.adpopcorn.cores.common;

import android.util.Log;

public class h {
	public void a(String tag, String message, int level) {
		switch (level) {
			case 0: Log.e(tag, message); break;
			case 1: Log.w(tag, message); break;
			case 2: Log.i(tag, message); break;
			default: Log.d(tag, message); break;
		}
	}

	public void a(String tag, StackTraceElement[] trace, String message, int level) {
		a(tag, (trace != null && trace.length > 0 ? trace[0].getMethodName() + ": " : "") + message, level);
	}
}
