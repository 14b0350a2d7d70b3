/*
 * Stand-in for the ad SDK's (IGAWorks) reward item: one reward of the reward info answer.
 * didGiveRewardItem reports to the reward server that the game gave it.
 */
package com.igaworks.interfaces;

public interface IgawRewardItem {
	String getRTID();

	String getCampaignTitle();

	int getRewardQuantity();

	void didGiveRewardItem();
}
