/*
 * Stand-in for the Partytrack SDK's install referrer receiver: it logs the referrer it received.
 */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ReferrerReceiver", "it.partytrack.sdk referrer " + intent.getStringExtra("referrer"));
	}
}
