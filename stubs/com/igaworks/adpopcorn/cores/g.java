/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) advertising id callback that gives a reward
 * with a custom value.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

public class g implements DeviceIDManger.AdIdListener {
	private final e_2 owner;
	private final String customRewardValue;

	public g(e_2 owner, String customRewardValue) {
		this.owner = owner;
		this.customRewardValue = customRewardValue;
	}

	public void onResult(String adId) {
		owner.c(customRewardValue, adId);
	}
}
