/*
 * Holds the banners an account answer carries, one NPBanner per entry.
 */
package kr.co.callalin.npaccount.resultset;

import java.util.List;

public class NPGetBannerListResultSet {
	public List<NPBanner> bannerList;
}
