/*
 * Checks that MainActivity reads the token query parameter of its launch link and of later view
 * links into a static field. It also checks that a link without a token keeps the old value, that
 * the activity becomes UnityPlayer's current activity, and that a new token is logged under the
 * Unity tag.
 */
package com.TORNETOR.TTClientLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Wraps a URI in an ACTION_VIEW intent, the shape a deep link arrives in.
	 */
	static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@Test
	public void linkTokenIsKeptAndALinkWithoutTokenKeepsIt() {
		// The token field is static and outlives a single activity, so it is reset before the
		// launch.
		MainActivity._playRockToken_PlayByPlayRock = "";
		ActivityController<MainActivity> c =
				Robolectric.buildActivity(MainActivity.class, link("ttclientlive://play?token=abc")).setup();
		assertEquals("abc", MainActivity._playRockToken_PlayByPlayRock);
		assertEquals(c.get(), UnityPlayer.currentActivity);

		// newIntent delivers the link to the running activity rather than creating a new one.
		c.newIntent(link("ttclientlive://play?other=1"));
		assertEquals("abc", MainActivity._playRockToken_PlayByPlayRock);

		c.newIntent(link("ttclientlive://play?token=def"));
		assertEquals("def", MainActivity._playRockToken_PlayByPlayRock);
		assertTrue(ShadowLog.getLogsForTag("Unity").stream()
				.anyMatch(l -> l.msg.equals("@PlayRock SetToken def")));
	}
}
