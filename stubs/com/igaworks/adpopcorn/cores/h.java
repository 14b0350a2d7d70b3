/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) advertising id callback that gives a reward
 * for a reward key.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

public class h implements DeviceIDManger.AdIdListener {
	private final e_2 owner;
	private final String rewardKey;
	private final String rewardValue;

	public h(e_2 owner, String rewardKey, String rewardValue) {
		this.owner = owner;
		this.rewardKey = rewardKey;
		this.rewardValue = rewardValue;
	}

	public void onResult(String adId) {
		owner.a(rewardKey, rewardValue, adId);
	}
}
