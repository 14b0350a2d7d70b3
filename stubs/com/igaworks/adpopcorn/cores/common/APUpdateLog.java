/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) version record.
 */
package com.igaworks.adpopcorn.cores.common;

public class APUpdateLog {
	public static final String SDK_VERSION = "stand-in";
}
