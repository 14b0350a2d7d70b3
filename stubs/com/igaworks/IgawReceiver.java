/*
 * Stand-in for the IGAWorks SDK's install referrer receiver: it logs the referrer it received.
 */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("IgawReceiver", "com.igaworks referrer " + intent.getStringExtra("referrer"));
	}
}
