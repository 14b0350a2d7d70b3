/*
 * Stand-in for the ad SDK's (IGAWorks) framework: keeps the client reward listener the app set.
 */
package com.igaworks.impl;

import com.igaworks.interfaces.IgawRewardItemEventListener;

public class CommonFrameworkImpl {
	private static IgawRewardItemEventListener clientRewardListener;

	public static void setClientRewardListener(IgawRewardItemEventListener listener) {
		clientRewardListener = listener;
	}

	public static IgawRewardItemEventListener getClientRewardListener() {
		return clientRewardListener;
	}
}
