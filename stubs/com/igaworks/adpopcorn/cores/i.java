/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) advertising id callback that asks for the
 * reward info.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

public class i implements DeviceIDManger.AdIdListener {
	private final e_2 owner;

	public i(e_2 owner) {
		this.owner = owner;
	}

	public void onResult(String adId) {
		owner.f(adId);
	}
}
