/*
 * Stand-in for the Tnk SDK's install referrer receiver: it logs the referrer it received.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TnkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("TnkReceiver", "com.tnkfactory.ad referrer " + intent.getStringExtra("referrer"));
	}
}
