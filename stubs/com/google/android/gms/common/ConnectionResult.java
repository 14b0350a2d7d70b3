/*
 * Stand-in for Google Play services' ConnectionResult codes (play-services-base is served only
 * as an AAR).
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
