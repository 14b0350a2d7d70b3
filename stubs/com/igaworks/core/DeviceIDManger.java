/*
 * Stand-in for the ad SDK's (IGAWorks) advertising id lookup, which asks Google Play services.
 * Here the advertising id is a random id made once and kept in the app's preferences; it is
 * handed to the listener on the main looper, as an answer that arrives later.
 */
package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class DeviceIDManger {
	public interface AdIdListener {
		void onResult(String adId);
	}

	private static DeviceIDManger instance;

	public static synchronized DeviceIDManger getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIDManger();
		}
		return instance;
	}

	public void getAndroidADID(Context context, final AdIdListener listener) {
		SharedPreferences pref = context.getSharedPreferences("igaworks_device", Context.MODE_PRIVATE);
		String id = pref.getString("adid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			pref.edit().putString("adid", id).apply();
		}
		final String adId = id;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(adId);
			}
		});
	}
}
