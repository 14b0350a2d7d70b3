/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) coupon and ad page listener.
 */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornExtensionEventListener {
	void OnClosedCouponWindow();

	void OnClosedAdPage();
}
