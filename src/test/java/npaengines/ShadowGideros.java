/*
 * Replaces the static native callbacks of NPAForGideros under Robolectric, so tests can read what
 * the Gideros engine would have received. Each method adds one line to Engines.calls: the
 * callback's own name, then the numeric id, then the result string when there is one. The id is
 * written before the result even though each method takes the result first, which is the order the
 * tests' expected prefixes use.
 */
package npaengines;

import kr.co.callalin.npaccount.NPAForGideros;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Gideros engine's native side: records each callback. */
@Implements(NPAForGideros.class)
public class ShadowGideros {
	/**
	 * The push callback carries no id, so only the name and payload are recorded.
	 */
	@Implementation protected static void onNPARecvPush(String push) { Engines.calls.add("onNPARecvPush " + push); }
	/**
	 * Robolectric applies a shadow method only when its name and parameter types match the real
	 * method, so each signature here keeps the result first and the id second.
	 */
	@Implementation protected static void onNPALogin(String r, int id) { Engines.calls.add("onNPALogin " + id + " " + r); }
	@Implementation protected static void onNPAGetUserinfo(String r, int id) { Engines.calls.add("onNPAGetUserinfo " + id + " " + r); }
	@Implementation protected static void onNPAGetFriends(String r, int id) { Engines.calls.add("onNPAGetFriends " + id + " " + r); }
	@Implementation protected static void onNPALogout(String r, int id) { Engines.calls.add("onNPALogout " + id + " " + r); }
	@Implementation protected static void onNPAUnregisterService(String r, int id) { Engines.calls.add("onNPAUnregisterService " + id + " " + r); }
	@Implementation protected static void onNPAPutCoupon(String r, int id) { Engines.calls.add("onNPAPutCoupon " + id + " " + r); }
	@Implementation protected static void onNPAGetLoginType(String r, int id) { Engines.calls.add("onNPAGetLoginType " + id + " " + r); }
	@Implementation protected static void onNPAClickPlateButton(String r, int id) { Engines.calls.add("onNPAClickPlateButton " + id + " " + r); }
	@Implementation protected static void onNPABannerClick(String r, int id) { Engines.calls.add("onNPABannerClick " + id + " " + r); }
	@Implementation protected static void onNPABannerFailed(String r, int id) { Engines.calls.add("onNPABannerFailed " + id + " " + r); }
	@Implementation protected static void onNPAEndingBannerClick(String r, int id) { Engines.calls.add("onNPAEndingBannerClick " + id + " " + r); }
	@Implementation protected static void onNPAEndingBannerFailed(String r, int id) { Engines.calls.add("onNPAEndingBannerFailed " + id + " " + r); }
	@Implementation protected static void onNPAClose(String r, int id) { Engines.calls.add("onNPAClose " + id + " " + r); }
	@Implementation protected static void onNPALoadAchievementData(String r, int id) { Engines.calls.add("onNPALoadAchievementData " + id + " " + r); }
	@Implementation protected static void onNPAGameServiceScreenClose(String r, int id) { Engines.calls.add("onNPAGameServiceScreenClose " + id + " " + r); }
	@Implementation protected static void onNPASnsConnect(String r, int id) { Engines.calls.add("onNPASnsConnect " + id + " " + r); }
	@Implementation protected static void onNPASnsDisconnect(String r, int id) { Engines.calls.add("onNPASnsDisconnect " + id + " " + r); }
	@Implementation protected static void onNPAGetSnsConnectionStatus(String r, int id) { Engines.calls.add("onNPAGetSnsConnectionStatus " + id + " " + r); }
	@Implementation protected static void onNPAGetSnsUserInfo(String r, int id) { Engines.calls.add("onNPAGetSnsUserInfo " + id + " " + r); }
	@Implementation protected static void onNPAGetSnsTokenList(String r, int id) { Engines.calls.add("onNPAGetSnsTokenList " + id + " " + r); }
	@Implementation protected static void onNPAGetCountryFromServer(String r, int id) { Engines.calls.add("onNPAGetCountryFromServer " + id + " " + r); }
	/**
	 * The dismiss and exit callbacks take only an id, so their lines end after it.
	 */
	@Implementation protected static void onNPABannerDismiss(int id) { Engines.calls.add("onNPABannerDismiss " + id); }
	@Implementation protected static void onNPAEndingBannerDismiss(int id) { Engines.calls.add("onNPAEndingBannerDismiss " + id); }
	@Implementation protected static void onNPAEndingBannerExit(int id) { Engines.calls.add("onNPAEndingBannerExit " + id); }
}
