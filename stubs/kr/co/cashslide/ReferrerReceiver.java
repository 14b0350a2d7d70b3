/*
 * Stand-in for the Cashslide SDK's install referrer receiver: it logs the referrer it received.
 */
package kr.co.cashslide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ReferrerReceiver", "kr.co.cashslide referrer " + intent.getStringExtra("referrer"));
	}
}
