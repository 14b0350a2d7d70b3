/*
 * Exercises the banner, game-info and notice screens through Robolectric, recording every listener
 * callback as a string in heard so whole sequences can be compared at once. Screens are started
 * from the intents the account object fires at a bare host activity, using LoginScreensTest's
 * start and idle helpers. Banner checks cover click, not-today toggle, dismiss, per-banner hide
 * dates and a banner type with nothing to show. Game-info checks cover each age rating and the
 * field icons. Notice checks cover the global page, the board page with its close report, and the
 * FAQ.
 */
package com.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPLocale;
import kr.co.callalin.npaccount.resultset.NPCloseResult;
import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.util.NXUtil;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
	/**
	 * Shared by all callbacks in a test, so the order of entries is the order the screens called
	 * back.
	 */
	final List<String> heard = new ArrayList<String>();

	@Test
	public void bannersShowClickRememberNotTodayAndDismiss() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NPAccount account = NPAccount.getInstance(game);
		NPAccount.NPBannerListener listener = new NPAccount.NPBannerListener() {
			public void onBannerClick(Activity bannerActivity, String landInfo) { heard.add("click " + landInfo); }
			public void onFailed(NPResult result) { heard.add("failed " + result.errorCode + " " + result.errorText); }
			public void onDismissBanner() { heard.add("dismiss"); }
		};
		account.showBanner(game, 1, listener);
		// Drains the main looper so the banner list answer arrives and the banner screen is
		// started before it is read.
		LoginScreensTest.idle();
		NPFullBannerActivity banner = LoginScreensTest.start(NPFullBannerActivity.class, shadowOf(game).getNextStartedActivity());
		assertEquals(View.VISIBLE, banner.findViewById(R.id.npbanner_go_ll).getVisibility());
		assertEquals("Go to event", ((TextView) banner.findViewById(R.id.npbanner_go_text_tv)).getText().toString());
		// The go button reports the first banner's landInfo; the toggle then marks that banner not
		// to show today, which the next showBanner confirms.
		banner.findViewById(R.id.npbanner_go_ll).performClick();
		banner.findViewById(R.id.npbanner_toggle_ll).performClick();
		assertEquals(View.VISIBLE, banner.findViewById(R.id.npbanner_toggle_status_ll).getVisibility());
		// With one banner left, the first close only moves on and hides the go button; the screen
		// stays open.
		banner.findViewById(R.id.npbanner_close_iv).performClick();
		assertEquals(View.INVISIBLE, banner.findViewById(R.id.npbanner_go_ll).getVisibility());
		// A page link with this scheme counts as a click on the current banner and reports its
		// landInfo.
		shadowOf(banner.<WebView>findViewById(R.id.npbanner_webview)).getWebViewClient()
				.shouldOverrideUrlLoading(null, "npbanner://clickimg");
		// The second close ends the screen and fires onDismissBanner, the last of the three
		// entries.
		banner.findViewById(R.id.npbanner_close_iv).performClick();
		assertTrue(banner.isFinishing());
		assertEquals("[click event:spring, click shop:gems, dismiss]", heard.toString());

		account.showBanner(game, 1, listener);
		LoginScreensTest.idle();
		// getNextStartedActivity pops the intent, so each showBanner's start is read once. The
		// banner list travels as a string extra, which is why it can be searched for IDs.
		String shown = shadowOf(game).getNextStartedActivity().getStringExtra("NPGetBannerListResultSet");
		assertTrue(shown, !shown.contains("101") && shown.contains("102"));

		// A date equal to today hides banner 102, while a past date brings 101 back, so a hide
		// only lasts for the date it names.
		account.setNotShowDateForBanner(102, NXUtil.getCurrentTimeFormat("yyyyMMdd"));
		account.setNotShowDateForBanner(101, "19990101");
		account.showBanner(game, 1, listener);
		// Type 77 has no banners, so it starts nothing and calls onFailed. The failure is
		// heard.get(3) because the first round left three entries and the successful showBanner
		// calls add none.
		account.showBanner(game, 77, listener);
		LoginScreensTest.idle();
		assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("NPGetBannerListResultSet").contains("101"));
		assertEquals("failed 4001 There is nothing to show.", heard.get(3));
	}

	/**
	 * Starts the game-info screen with the given JSON. It writes the field-icon count into
	 * icons[0], using the array as an out parameter, and returns the age-rating text view.
	 */
	TextView gameInfo(String json, int[] icons) {
		Activity screen = LoginScreensTest.start(NPGameInfoActivity.class, new Intent().putExtra("gameInfo", json));
		icons[0] = ((LinearLayout) screen.findViewById(R.id.gameGrbInfo)).getChildCount();
		return screen.findViewById(R.id.ageRating);
	}

	@Test
	public void gameInfoShowsEachRatingAndItsFieldIcons() {
		int[] icons = new int[1];
		// Labels line up by index with ratings, so rating 99 must show the last label.
		String[] labels = {"전체이용가", "12세이용가", "15세이용가", "청소년이용불가", "평가"};
		int[] ratings = {0, 12, 15, 18, 99};
		for (int i = 0; i < ratings.length; i++) {
			assertEquals(labels[i], gameInfo("{\"title\":\"T\",\"grbRating\":" + ratings[i] + ",\"grbField\":[],\"company\":\"C\",\"companyNo\":\"N\"}", icons).getText().toString());
		}
		// A rating outside the known five leaves the label empty, yet all three grbField entries
		// still become icons, so icons follow the field list alone.
		TextView unknown = gameInfo("{\"title\":\"T\",\"grbRating\":7,\"grbField\":[\"폭력성\",\"약물\",\"기타\"]}", icons);
		assertEquals("", unknown.getText().toString());
		assertEquals(3, icons[0]);
		// An empty JSON string still opens the screen, with an empty rating label.
		assertEquals("", gameInfo("", icons).getText().toString());
	}

	@Test
	public void noticePagesAndTheBoardCloseReport() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NPAccount account = NPAccount.getInstance(game);
		// The language set here shows up as language=ko in every URL below.
		account.setLanguage(NPLocale.Language.KOREAN);
		// Without a close listener, showNotice opens the global notice page in the common web
		// view, with svcID before language.
		account.showNotice(game);
		NPNoticeActivity global = LoginScreensTest.start(NPNoticeActivity.class, shadowOf(game).getNextStartedActivity());
		assertEquals("http://localhost:8081/npaccount/notice?svcID=TTCLIENTLIVE&language=ko",
				shadowOf(global.<WebView>findViewById(R.id.npcommon_webview)).getLastLoadedUrl());

		// With a close listener, the board variant opens instead: a different view, and type=board
		// and boardID=1 in its URL.
		account.showNotice(game, new NPAccount.NPCloseListener() {
			public void onClose(NPCloseResult result) { heard.add("closed " + result.errorCode); }
		});
		NPNoticeActivity board = LoginScreensTest.start(NPNoticeActivity.class, shadowOf(game).getNextStartedActivity());
		WebView page = board.findViewById(R.id.npweb_webview);
		assertEquals("http://localhost:8081/npaccount/notice?type=board&language=ko&svcID=TTCLIENTLIVE&boardID=1",
				shadowOf(page).getLastLoadedUrl());
		// Calls the board client's onPageFinished directly, as a finished load would, before the
		// close button is clicked.
		shadowOf(page).getWebViewClient().onPageFinished(page, "x");
		// The board's close button finishes the screen and reports errorCode 0 to the listener.
		board.findViewById(R.id.webclose).performClick();
		assertTrue(board.isFinishing());
		assertEquals("[closed 0]", heard.toString());

		// showFAQ passes its page to the started screen as the url extra, and assertNull then
		// shows it started no second screen.
		account.showFAQ(game);
		assertEquals("http://localhost:8081/npaccount/faq?svcID=TTCLIENTLIVE&language=ko",
				shadowOf(game).getNextStartedActivity().getStringExtra("url"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
