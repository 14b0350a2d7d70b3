/*
 * Stand-in for the Google Ads conversion tracking SDK's install referrer receiver: it logs the referrer it received.
 */
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("InstallReceiver", "com.google.ads.conversiontracking referrer " + intent.getStringExtra("referrer"));
	}
}
