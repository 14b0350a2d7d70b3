package com.tornetor.androidpush;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a push is being shown. Only one lock is held at a time: a new
 * acquire replaces the one held before.
 */
public class PushWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		releaseCpuLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushWakeLock:cpu");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
