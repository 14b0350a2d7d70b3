/*
 * Stand-in for the Tapjoy SDK's install referrer receiver: it logs the referrer it received.
 */
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("InstallReferrerReceiver", "com.tapjoy referrer " + intent.getStringExtra("referrer"));
	}
}
