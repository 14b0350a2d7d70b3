/*
 * Stand-in for the ad SDK's (IGAWorks) client reward listener.
 */
package com.igaworks.interfaces;

public interface IgawRewardItemEventListener {
	void onGetRewardInfo(boolean isSuccess, String point, IgawRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean isSuccess, String message, int errorCode, String rewardValue);
}
