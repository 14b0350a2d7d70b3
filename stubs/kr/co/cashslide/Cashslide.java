/*
 * Stand-in for the Cashslide ad SDK's tracker: it only logs the first-launch report.
 */
package kr.co.cashslide;

import android.content.Context;
import android.util.Log;

public class Cashslide {
	private final Context context;
	private final String appKey;

	public Cashslide(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public void appFirstLaunched() {
		Log.i("Cashslide", "appFirstLaunched " + context.getPackageName() + " " + appKey);
	}
}
