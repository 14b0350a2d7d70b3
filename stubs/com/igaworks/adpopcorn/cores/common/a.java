/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) reader of the app's settings: the manifest's
 * <meta-data> (igaworks_app_key, igaworks_hash_key, igaworks_market, adpopcorn_reward_server),
 * where the "adpopcorn_parameter" preferences may hold a newer value.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class a {
	/** The app's setting: the "adpopcorn_parameter" preference, else the manifest's meta-data. */
	public static String setting(Context context, String key) {
		String value = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE).getString(key, null);
		if (value != null) {
			return value;
		}
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The user number used when the app sets none: the device's ANDROID_ID. */
	public static String b(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The app key (media key). */
	public static String c(Context context) {
		return setting(context, "igaworks_app_key");
	}

	/** The market. */
	public static String d(Context context) {
		String market = setting(context, "adpopcorn_sdk_market");
		return market != null ? market : setting(context, "igaworks_market");
	}

	/** An advertising id the app already gave, or null to look it up. */
	public static String f(Context context) {
		return setting(context, "adpopcorn_sdk_adid");
	}
}
