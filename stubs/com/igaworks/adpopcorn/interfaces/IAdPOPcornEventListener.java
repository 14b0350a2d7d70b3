/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) offer wall listener.
 */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
	void OnClosedOfferWallPage();
}
