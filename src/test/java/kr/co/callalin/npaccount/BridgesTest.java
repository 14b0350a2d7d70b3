/*
 * Drives the Cocos2d-x and Gideros bridge classes end to end under Robolectric, with ShadowCocos
 * and ShadowGideros replacing each engine's native callbacks and recording them into
 * Engines.calls. A test calls a bridge method, plays any screen it opens by building that activity
 * from the started intent and clicking its views, and hands activity results back to the bridge.
 * It then idles the main looper and looks for the expected callback prefix. Both bridges work on
 * shared account, locale, push and game-service state, so a change made through one is read back
 * through the other.
 */
package kr.co.callalin.npaccount;

import static npaengines.Engines.calls;
import static npaengines.Engines.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.callalin.npaccount.NPFullBannerActivity;
import com.callalin.npaccount.NPNoticeActivity;
import com.callalin.npaccount.R;

import npaengines.ShadowCocos;
import npaengines.ShadowGideros;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import kr.co.callalin.npaccount.platform.NPPlatform;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCocos.class, ShadowGideros.class})
public class BridgesTest {
	Activity game;

	@Before
	public void startGame() {
		// Engines.calls is static and outlives each test, so it is emptied first.
		calls.clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// A fixed ANDROID_ID gives every test the same device id.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		// Clearing the Cocos instance and service ID before getInstance makes each test start with
		// a new bridge on this activity and the default service.
		NPAForCocos2dx.instance = null;
		NPAForCocos2dx.setServiceID(null);
		NPAForCocos2dx.getInstance(game);
		NPAForGideros.onCreate(game);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void has(String expected) {
		// Idling first lets callbacks posted to the main thread land; the failure message is the
		// whole call list.
		idle();
		assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith(expected)));
	}

	ShadowActivity.IntentForResult started() {
		// Takes the next startActivityForResult call recorded on the game activity, with its
		// intent and request code.
		return shadowOf(game).getNextStartedActivityForResult();
	}

	<T extends Activity> T open(Class<T> screen) {
		// Idles so that a screen launched from a posted task has been started, then builds that
		// screen from its launching intent.
		idle();
		return Robolectric.buildActivity(screen, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** The select screen the game's login started; its Guest button logs in and closes it. */
	Activity guestOnSelectScreen() {
		ShadowActivity.IntentForResult select = started();
		assertEquals(NPAccount.REQ_LOGIN_UI, select.requestCode);
		Activity screen = Robolectric.buildActivity(com.callalin.npaccount.NPLoginSelectActivity.class, select.intent).setup().get();
		screen.findViewById(R.id.nplogin_guest_btn).performClick();
		idle();
		return screen;
	}

	void coupon(String code, int button) {
		// The coupon prompt is the newest alert dialog, and its custom view is the EditText that
		// the code is typed into.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(code);
		d.getButton(button).performClick();
		idle();
	}

	@Test
	public void loginsReachTheLatestLoginCallKeyAndTheLoginType() {
		// Login type 9999 answers at once with no screen, while type 0 below goes through the
		// select screen.
		NPAForCocos2dx.login("k1", 9999);
		has("k1 {\"result\":{\"npSN\":");
		NPAForCocos2dx.login("k2", 0);
		Activity select = guestOnSelectScreen();
		// The select screen is launched with useNPAA set to true.
		assertTrue(select.getIntent().getBooleanExtra("useNPAA", false));
		// The screen's result code is forwarded by hand, as the game activity would, and the
		// answer goes to k2, the key of the latest login.
		NPAForCocos2dx.onActivityResult(game, NPAccount.REQ_LOGIN_UI, shadowOf(select).getResultCode(), null);
		has("k2 {\"result\":{\"npSN\":");
		// Exactly two callbacks: the earlier key k1 is not answered a second time.
		assertEquals(2, calls.size());

		NPAForGideros.login(6, 2);
		assertTrue(started().intent.getComponent().getClassName().endsWith("NPLoginBTypeSelectActivity"));
		// A cancel that carries errorCode 1301 is passed straight through in the Gideros login
		// answer.
		NPAForGideros.onActivityResult(game, NPAccount.REQ_LOGIN_UI, Activity.RESULT_CANCELED, new Intent().putExtra("errorCode", 1301));
		has("onNPALogin 6 {\"errorCode\":1301");

		NPAForGideros.loginForKakao(7, "kakao1", "token");
		has("onNPALogin 7 {\"result\":{\"npSN\":");
		// The Kakao login made through Gideros is visible from the Cocos bridge, so both read one
		// account; the JSON below reports this type as 6.
		assertEquals(NPAccount.LOGIN_TYPE_KAKAO, NPAForCocos2dx.getLoginType());
		NPAForGideros.getLoginType(8);
		assertEquals("onNPAGetLoginType 8 {\"result\":{\"loginType\":6},\"errorCode\":0,\"errorText\":\"\"}", last());
	}

	@Test
	public void aScreenLoginSignsIntoTheServiceTheGameSet() {
		// With SECONDGAME set as the service, the guest login from the screen must land on that
		// service's account.
		NPAForCocos2dx.setServiceID("SECONDGAME");
		NPAForCocos2dx.login("k", 0);
		guestOnSelectScreen();
		NPAForCocos2dx.userinfo("u");
		has("u {\"result\":{\"npSN\":");
		assertEquals(9999, NPAForCocos2dx.getLoginType());
		// The default service's account, fetched by the id from resources, stays at type 0 while
		// the game's service reads 9999.
		assertEquals(0, NPAccount.getInstance(game, game.getString(R.string.np_service_id)).getLoginType());
	}

	@Test
	public void userInfoFriendsLogoutAndUnregister() {
		NPAForCocos2dx.userinfo("u0");
		// Before any login, user info answers with errorCode 1001.
		has("u0 {\"errorCode\":1001");
		NPAForCocos2dx.login("k", 101);
		NPAForCocos2dx.userinfo("u1");
		has("u1 {\"result\":{\"npSN\":");
		NPAForCocos2dx.friends("f0");
		has("f0 {\"result\":{\"friends\":[{\"npSN\":7001,\"name\":\"Minji\",\"playing\":true},{\"npSN\":7002");
		NPAForGideros.friends(3, -1, true, "all");
		// The Gideros arguments select different friend lists: this call's list starts at 7003,
		// and the next one, with 101 and app, holds 7001 followed by 7003.
		has("onNPAGetFriends 3 {\"result\":{\"friends\":[{\"npSN\":7003");
		NPAForGideros.friends(4, 101, false, "app");
		has("onNPAGetFriends 4 {\"result\":{\"friends\":[{\"npSN\":7001,\"name\":\"Minji\",\"playing\":true},{\"npSN\":7003");
		NPAForCocos2dx.logout("o1");
		has("o1 {\"errorCode\":0");
		NPAForGideros.logout(5);
		// The Cocos logout has already ended the session, so the Gideros logout finds no login and
		// gets 1001.
		has("onNPALogout 5 {\"errorCode\":1001");
		NPAForGideros.login(6, 9999);
		NPAForGideros.unregisterSVC(9);
		has("onNPAUnregisterService 9 {\"errorCode\":0");
		// After unregistering, the shared login type reads 0.
		assertEquals(0, NPAForCocos2dx.getLoginType());
	}

	@Test
	public void bannersReachEitherListenerForm() {
		// Banner 1 shows; banner 77 below is expected to fail with 4001.
		NPAForCocos2dx.showBanner(1, "click", "fail", "dismiss");
		NPFullBannerActivity banner = open(NPFullBannerActivity.class);
		banner.findViewById(R.id.npbanner_go_ll).performClick();
		banner.findViewById(R.id.npbanner_close_iv).performClick();
		// Close is clicked twice on the same banner; the test only requires that a dismiss
		// callback was recorded.
		banner.findViewById(R.id.npbanner_close_iv).performClick();
		has("click event:spring");
		has("dismiss banner close");
		NPAForCocos2dx.showBanner(77, "click", "fail", "dismiss");
		has("fail {\"errorCode\":4001");

		NPAForCocos2dx.showEndingBanner("eclick", "efail", "edismiss", "eexit");
		NPFullBannerActivity ending = open(NPFullBannerActivity.class);
		ending.findViewById(R.id.npbanner_go_ll).performClick();
		// Clicking go on an ending banner finishes that screen.
		assertTrue(ending.isFinishing());
		has("eclick store:newgame");

		NPAForGideros.showBanner(9, 1);
		NPFullBannerActivity gBanner = open(NPFullBannerActivity.class);
		gBanner.findViewById(R.id.npbanner_go_ll).performClick();
		has("onNPABannerClick 9 event:spring");
		NPAForGideros.dismissBanner();
		// dismissBanner closes the open banner from the game's side.
		assertTrue(gBanner.isFinishing());
		NPAForGideros.showBanner(10, 77);
		has("onNPABannerFailed 10 {\"errorCode\":4001");

		NPAForGideros.showEndingBanner(11);
		open(NPFullBannerActivity.class).findViewById(R.id.npbanner_close_iv).performClick();
		has("onNPAEndingBannerDismiss 11");
		// Closing an ending banner reports both a dismiss and an exit for the same id.
		has("onNPAEndingBannerExit 11");
		NPAForGideros.showEndingBanner(13);
		NPFullBannerActivity gEnding = open(NPFullBannerActivity.class);
		gEnding.findViewById(R.id.npbanner_go_ll).performClick();
		has("onNPAEndingBannerClick 13 store:newgame");
		NPAForGideros.dismissEndingBanner();
		assertTrue(gEnding.isFinishing());
	}

	@Test
	public void noticesAndWebPagesOpenWithTheirParameters() {
		NPAForCocos2dx.showNotice("n");
		open(NPNoticeActivity.class).findViewById(R.id.webclose).performClick();
		// Closing the notice reports errorCode 0 to the key the notice was shown with.
		has("n {\"errorCode\":0");
		NPAForGideros.showNotice(12);
		open(NPNoticeActivity.class).findViewById(R.id.webclose).performClick();
		has("onNPAClose 12 {\"errorCode\":0");

		NPAForCocos2dx.showCustomerService("{\"userID\":\"u1\"}");
		// The JSON fields are appended as query parameters after the service id and language; for
		// example, userID u1 becomes &userID=u1.
		assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("url").endsWith("/cs?svcID=TTCLIENTLIVE&language=en&userID=u1"));
		NPAForGideros.showHelpCenterWithJson("{\"topic\":\"pay\"}");
		assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("url").endsWith("/help?svcID=TTCLIENTLIVE&language=en&topic=pay"));
		NPAForGideros.showWeb("Event", "http://127.0.0.1:1/event?id=3");
		// showWeb needs a looper idle before its activity is started, unlike the two help pages
		// above.
		idle();
		// The web page gets the URL exactly as given, with no parameters added.
		assertEquals("http://127.0.0.1:1/event?id=3", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
		NPAForCocos2dx.share("subject", "title", "http://127.0.0.1:1/s");
		// Sharing starts a chooser rather than a particular app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void couponsAreAnsweredByThePlatform() {
		NPAForCocos2dx.login("k", 9999);
		NPAForCocos2dx.putCoupon("c1");
		// The first redemption of a code pays out its reward.
		coupon("WELCOME2015", AlertDialog.BUTTON_POSITIVE);
		has("c1 {\"result\":{\"reward\":\"gold x100\"}");
		NPAForCocos2dx.putCoupon("c2");
		coupon("WELCOME2015", AlertDialog.BUTTON_POSITIVE);
		// Redeeming the same code a second time gives 3002, and an unknown code below gives 3001.
		has("c2 {\"errorCode\":3002");
		NPAForGideros.showCouponInput(13);
		coupon("NOPE", AlertDialog.BUTTON_POSITIVE);
		has("onNPAPutCoupon 13 {\"errorCode\":3001");
		NPAForGideros.showCouponInput(14);
		coupon("", AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the prompt with the negative button reports 9100.
		has("onNPAPutCoupon 14 {\"errorCode\":9100");
	}

	@Test
	public void recoverUserTakesTheCredentialsFromTheLoginScreen() {
		// Seeds the platform with an account, so the id and password handed back by the screen
		// match a known user.
		NPPlatform.getInstance(game).addNXAccount("hero", "pw1");
		NPAForCocos2dx.recoverUser("r1");
		ShadowActivity.IntentForResult screen = started();
		// The recovery screen is a for-result launch marked with mode recovery.
		assertEquals("recovery", screen.intent.getStringExtra("mode"));
		// The credentials come back as the id and pw extras of the result intent, and they lead to
		// a user result for key r1.
		NPAForCocos2dx.onActivityResult(game, screen.requestCode, Activity.RESULT_OK, new Intent().putExtra("id", "hero").putExtra("pw", "pw1"));
		has("r1 {\"result\":{\"npSN\":");
		NPAForCocos2dx.recoverUser("r2");
		// A cancel with no data reports 9100.
		NPAForCocos2dx.onActivityResult(game, started().requestCode, Activity.RESULT_CANCELED, null);
		has("r2 {\"errorCode\":9100");
	}

	@Test
	public void localPushesAreScheduledShownHandedToTheBridgeAndCancelled() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		// One Gideros push with a full time and a pushType, and two Cocos pushes with a date only,
		// each keyed by its notificationID.
		NPAForGideros.dispatchLocalPushWithJson("{\"meta\":{\"stage\":3},\"message\":\"Come back\",\"notificationID\":7,\"pushType\":1,"
				+ "\"time\":{\"year\":2030,\"month\":5,\"day\":1,\"hour\":9,\"minute\":30,\"second\":0}}");
		NPAForCocos2dx.dispatchLocalPushWithJson("{\"meta\":\"m\",\"message\":\"Hi\",\"notificationID\":8,\"time\":{\"year\":2030,\"month\":5,\"day\":2}}");
		NPAForCocos2dx.dispatchLocalPushWithJson("{\"message\":\"x\",\"notificationID\":9,\"time\":{\"year\":2030,\"month\":1,\"day\":1}}");
		// Each push gets its own alarm, found again here by the PendingIntent request code, which
		// equals the notificationID.
		assertEquals(3, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm seven = alarms.getScheduledAlarms().stream()
				.filter(a -> shadowOf(a.operation).getRequestCode() == 7).findFirst().get();
		java.util.Calendar at = java.util.Calendar.getInstance();
		at.setTimeInMillis(seven.getTriggerAtMs());
		assertEquals(9, at.get(java.util.Calendar.HOUR_OF_DAY));
		// JSON months count from 1 and Calendar months from 0, so month 5 must come out as
		// Calendar.MAY; hour 9 is kept as given.
		assertEquals(java.util.Calendar.MAY, at.get(java.util.Calendar.MONTH));

		// Firing the saved alarm intent by hand runs the push receiver as the alarm would.
		game.sendBroadcast(shadowOf(seven.operation).getSavedIntent());
		// The meta object reaches the engine re-serialized as a JSON string, with the number 3
		// written as 3.0.
		has("push {\"meta\":\"{\\\"stage\\\":3.0}\",\"message\":\"Come back\",\"notificationID\":7");
		// The notification is posted under the push's notificationID, 7, with the message as its
		// text.
		assertEquals("Come back", shadowOf(shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(7)).getContentText().toString());

		// With no Cocos instance, the same push goes to the Gideros callback instead.
		NPAForCocos2dx.instance = null;
		game.sendBroadcast(shadowOf(seven.operation).getSavedIntent());
		has("onNPARecvPush {\"meta\":\"{\\\"stage\\\":3.0}\"");

		NPAForGideros.cancelLocalPush(8);
		// Cancelling push 8 removes just its alarm; cancelAllLocalPush then clears the other two.
		assertEquals(2, alarms.getScheduledAlarms().size());
		NPAForGideros.cancelAllLocalPush();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void localeByCodeNumberAndByCode() {
		NPAForCocos2dx.setCountry(392);
		NPAForCocos2dx.setLanguage(3);
		assertEquals(392, NPAForCocos2dx.getCountry());
		// A locale set through Cocos by number is read through Gideros by code: language 3 reads
		// back as ja.
		assertEquals("ja", NPAForGideros.getLanguage());
		NPAForGideros.setCountry("TH");
		NPAForGideros.setLanguage("ko");
		// TH set by code through Gideros reads back through Cocos as 764, and ko reads back as
		// language 1.
		assertEquals(764, NPAForCocos2dx.getCountry());
		assertEquals(1, NPAForCocos2dx.getLanguage());
		assertEquals("TH", NPAForGideros.getCountry());
		NPAForGideros.getCountryFromServer(15);
		// The country answered by the server is expected to be US.
		has("onNPAGetCountryFromServer 15 {\"result\":{\"country\":\"US\"}");
	}

	@Test
	public void achievementsAndLeaderBoardsAnswerFromWhatWasKept() {
		NPAForCocos2dx.login("k", 9999);
		NPAForCocos2dx.setStepsAchievement("a1", 3);
		NPAForGideros.incrementAchievement("a1", 2);
		NPAForCocos2dx.unlockAchievement("a2");
		NPAForCocos2dx.loadAchievementData("l", true);
		// Steps add up: set to 3, then incremented by 2, gives 5; unlocking a2 marks it unlocked
		// with 0 steps.
		has("l {\"result\":{\"achievements\":[{\"achievementID\":\"a1\",\"steps\":5,\"unlocked\":false},{\"achievementID\":\"a2\",\"steps\":0,\"unlocked\":true}]}");
		NPAForGideros.showAchievement(16);
		has("onNPAGameServiceScreenClose 16 {\"result\":{\"achievements\":[{");
		NPAForCocos2dx.submitScore("b1", 100);
		NPAForGideros.submitScore("b1", 50);
		NPAForGideros.submitScore("b2", 7);
		NPAForGideros.showLeaderBoard(17, "b1");
		// The later, lower score of 50 for b1 does not replace the 100 already kept.
		has("onNPAGameServiceScreenClose 17 {\"result\":{\"leaderBoards\":[{\"leaderBoardID\":\"b1\",\"score\":100}]}");
		NPAForCocos2dx.showAllLeaderBoard("all");
		has("all {\"result\":{\"leaderBoards\":[{\"leaderBoardID\":\"b1\",\"score\":100},{\"leaderBoardID\":\"b2\",\"score\":7}]}");
		NPAForGideros.loadAchievementData(18, false);
		has("onNPALoadAchievementData 18 {\"result\"");
	}

	@Test
	public void snsConnectionsAreKeptPerAccount() {
		NPAForGideros.login(1, 9999);
		NPAForGideros.snsConnect(20, 101);
		has("onNPASnsConnect 20 {\"errorCode\":0");
		NPAForGideros.getSnsConnectionStatus(21);
		has("onNPAGetSnsConnectionStatus 21 {\"result\":{\"connected\":[{\"snsType\":101}]}");
		NPAForGideros.getSnsTokenList(22);
		has("onNPAGetSnsTokenList 22 {\"result\":{\"tokens\":[{\"snsType\":101,\"token\":");
		NPAForGideros.getSnsUserInfo(23, 101);
		has("onNPAGetSnsUserInfo 23 {\"result\":{\"snsType\":101");
		NPAForGideros.snsDisconnect(24, 101);
		NPAForGideros.snsDisconnect(25, 101);
		// The first disconnect succeeds; a second disconnect, and user info for the now
		// disconnected type, both give 5001.
		has("onNPASnsDisconnect 25 {\"errorCode\":5001");
		NPAForGideros.getSnsUserInfo(26, 101);
		has("onNPAGetSnsUserInfo 26 {\"errorCode\":5001");
	}

	@Test
	public void analyticsPushTokenAndPlatesReachThePlatform() throws Exception {
		NPAForCocos2dx.sendEvent("c", "a", "l", "v");
		NPAForGideros.sendEvent("c", "a", "l", 42L);
		NPAForGideros.sendScreen("lobby");
		NPAForCocos2dx.sendEcommerceTransaction("t1", "shop", 9.9, 0.9, 0, "KRW");
		NPAForGideros.sendEcommerceItem("t1", "gem", "g1", "item", 9.9, 2, "KRW");
		NPAForCocos2dx.startSession();
		NPAForGideros.endSession();
		String reports = NPPlatform.getInstance(game).reports().toString();
		// Gideros's long value 42 is recorded as the string "42".
		assertTrue(reports, reports.contains("sendEvent {\"category\":\"c\",\"action\":\"a\",\"label\":\"l\",\"value\":\"42\"}"));
		// Each of the seven analytics calls above leaves exactly one report.
		assertEquals(7, NPPlatform.getInstance(game).reports().size());

		NPAForGideros.pushInit("sender1");
		// Token registration finishes after pushInit returns, so the log is polled up to 50 times
		// at 20 ms, about one second, before the assert.
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("NPAccount").stream().noneMatch(l -> l.msg.startsWith("registerPushToken -> {\"errorCode\":0")); i++) Thread.sleep(20);
		assertTrue(ShadowLog.getLogsForTag("NPAccount").stream().anyMatch(l -> l.msg.startsWith("registerPushToken -> {\"errorCode\":0")));

		NPAForCocos2dx.showPlate("p", "{\"plateID\":\"welcome\"}");
		open(NPFullBannerActivity.class).findViewById(R.id.npbanner_go_ll).performClick();
		// Clicking the plate's button sends gift: followed by the plateID from the JSON.
		has("p gift:welcome");
		NPAForGideros.showPlateWithJson(27, "{\"plateID\":\"welcome\"}");
		open(NPFullBannerActivity.class).findViewById(R.id.npbanner_go_ll).performClick();
		has("onNPAClickPlateButton 27 gift:welcome");
	}
}
