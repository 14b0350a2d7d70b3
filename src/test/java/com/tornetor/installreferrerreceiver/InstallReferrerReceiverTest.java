/*
 * Sends the install-referrer broadcast through Robolectric and checks which referrer strings
 * replace the static token kept on InstallReferrerReceiver. It also checks that the same intent
 * reaches each SDK receiver, seen through the log lines under their tags.
 */
package com.tornetor.installreferrerreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {
	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A null referrer leaves the extra out entirely; idling the main looper delivers the broadcast
	 * before the caller asserts.
	 */
	void install(String referrer) {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
		if (referrer != null) intent.putExtra("referrer", referrer);
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerTokenIsKeptAndEverySdkReceiverGetsTheIntent() {
		// The token is static, so each test sets it first.
		InstallReferrerReceiver._playRockToken_PlayByGoogleStore = "";
		install("token%3Dxyz");
		assertEquals("xyz", InstallReferrerReceiver._playRockToken_PlayByGoogleStore);
		for (String tag : new String[] {"InstallReferrerReceiver", "TnkReceiver", "ReferrerReceiver",
				"IgawReceiver", "InstallReceiver"}) {
			assertEquals(tag, true, ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.endsWith("token%3Dxyz")));
		}
		// ReferrerReceiver logs twice for a single broadcast, so its tag must hold exactly two
		// lines.
		assertEquals(2, ShadowLog.getLogsForTag("ReferrerReceiver").size());
	}

	@Test
	public void otherReferrerShapesKeepTheEarlierToken() {
		InstallReferrerReceiver._playRockToken_PlayByGoogleStore = "old";
		// A value with two encoded separators, one with none, an empty one and a missing one must
		// each leave the earlier token alone.
		install("a%3Db%3Dc");
		install("plain");
		install("");
		install(null);
		assertEquals("old", InstallReferrerReceiver._playRockToken_PlayByGoogleStore);
	}
}
