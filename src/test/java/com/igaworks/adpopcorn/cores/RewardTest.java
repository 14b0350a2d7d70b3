/*
 * Exercises the reward SDK entry point under Robolectric against a local HTTP stub. Each test
 * starts a server on a free loopback port. Its handler records every request URI and answers paths
 * ending in /info with a JSON body that echoes media_key and usn. Any other /reward/ path gets a
 * completion body that echoes reward_key. The server address is written into the
 * adpopcorn_parameter preferences before the SDK is built. Listener callbacks are flattened into
 * strings in events, so assertions compare whole callback sequences, and waitFor drains the main
 * looper until enough callbacks have arrived.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Synchronized because the stub's handler adds to it on the server's own thread while the test
	 * thread reads it.
	 */
	final List<Uri> requests = Collections.synchronizedList(new ArrayList<Uri>());
	final List<String> events = new ArrayList<String>();
	/**
	 * Items from the latest info callback, used later to report a given item.
	 */
	IgawRewardItem[] items;
	/**
	 * Item list placed in every info answer; a test replaces it to change what later answers
	 * carry.
	 */
	String answerItems = "[{\"rtid\":\"r1\",\"title\":\"Gold\",\"quantity\":3},{\"rtid\":\"r2\",\"title\":\"Gem\",\"quantity\":1}]";
	HttpServer server;

	/**
	 * Each callback is recorded as one line; for example, a completion with true, "given
	 * rk-device-1", 0 and "custom" becomes "given true given rk-device-1 0 custom".
	 */
	final IgawRewardItemEventListener listener = new IgawRewardItemEventListener() {
		public void onGetRewardInfo(boolean isSuccess, String point, IgawRewardItem[] rewardItems) {
			events.add("info " + isSuccess + " " + point);
			items = rewardItems;
		}

		public void onDidGiveRewardItemResult(boolean isSuccess, String message, int errorCode, String rewardValue) {
			events.add("given " + isSuccess + " " + message + " " + errorCode + " " + rewardValue);
		}
	};

	@Before
	public void startRewardServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the server
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/reward/", ex -> {
			Uri uri = Uri.parse(ex.getRequestURI().toString());
			requests.add(uri);
			// For usn device-1 the info body carries rewardKey rk-device-1, which the completion
			// test later expects back as reward_key.
			String body = uri.getPath().endsWith("/info")
					? "{\"result\":true,\"resultCode\":0,\"message\":\"ok\",\"point\":\"120\",\"mediaKey\":\""
						+ uri.getQueryParameter("media_key") + "\",\"rewardKey\":\"rk-" + uri.getQueryParameter("usn")
						+ "\",\"usn\":\"" + uri.getQueryParameter("usn") + "\",\"items\":" + answerItems + "}"
					: "{\"result\":true,\"errorCode\":0,\"message\":\"given " + uri.getQueryParameter("reward_key") + "\"}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
		});
		server.start();
		// Stored before sdk() is called; the tests expect the SDK's requests to reach the stub
		// through this preference.
		context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE).edit()
				.putString("adpopcorn_reward_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		// Fixes ANDROID_ID so the usn parameter has a known value, device-1.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Polls at most 100 times with 30 ms sleeps, about 3 seconds, running queued main-looper work
	 * on each pass. It returns early once events holds eventCount entries, and the final idle
	 * flushes work posted during the last sleep. Timing out is not a failure by itself, because
	 * callers assert afterwards.
	 */
	void waitFor(int eventCount) throws InterruptedException {
		for (int n = 0; n < 100 && events.size() < eventCount; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	e_2 sdk(Context c) {
		return new e_2(c, new a_2(c));
	}

	@Test
	public void rewardInfoReachesTheListenerWithTheAnswersItems() throws Exception {
		e_2 sdk = sdk(context);
		// With no listener registered, the test expects no request to reach the stub.
		sdk.b();
		waitFor(1);
		assertTrue(requests.isEmpty());

		sdk.a(listener);
		sdk.b();
		waitFor(1);
		assertEquals("[info true 120]", events.toString());
		assertEquals("Gold", items[0].getCampaignTitle());
		assertEquals(3, items[0].getRewardQuantity());
		assertEquals("r2", items[1].getRTID());
		Uri sent = requests.get(0);
		assertEquals("YOUR_IGAWORKS_APP_KEY", sent.getQueryParameter("media_key"));
		assertEquals("device-1", sent.getQueryParameter("usn"));
		// Only the lengths of adid and sign are checked.
		assertEquals(36, sent.getQueryParameter("adid").length());
		assertEquals(64, sent.getQueryParameter("sign").length());

		// The next answer has an empty item list: the test expects a second request but no new
		// callback, so waitFor(2) runs its full wait.
		answerItems = "[]";
		sdk.b();
		waitFor(2);
		assertEquals(2, requests.size());
		assertEquals(1, events.size());
	}

	@Test
	public void givenRewardsAreReportedWithTheLastAnswersKeys() throws Exception {
		e_2 sdk = sdk(context);
		sdk.a(listener);
		sdk.b();
		waitFor(1);

		// Request 0 was the info call and request 1 is this completion; the event reads true, the
		// echoed message "given rk-device-1", code 0 and the value passed in.
		sdk.b("custom");
		waitFor(2);
		Uri sent = requests.get(1);
		assertEquals("/reward/complete", sent.getPath());
		assertEquals("rk-device-1", sent.getQueryParameter("reward_key"));
		assertEquals("custom", sent.getQueryParameter("reward_value"));
		assertEquals("device-1", sent.getQueryParameter("usn"));
		assertEquals("given true given rk-device-1 0 custom", events.get(1));

		// The key given here replaces the last answer's key in the echoed message.
		sdk.a("unity-key", "5");
		waitFor(3);
		assertEquals("given true given unity-key 0 5", events.get(2));

		// Reporting through an item sends its rtid r1 as the reward value, together with the key
		// from the last info answer.
		items[0].didGiveRewardItem();
		waitFor(4);
		assertEquals("given true given rk-device-1 0 r1", events.get(3));
	}

	@Test
	public void usnMarketAndKeyChangesRebuildTheRequests() {
		e_2 sdk = sdk(context);
		assertEquals("device-1", Uri.parse(sdk.m.b("ad")).getQueryParameter("usn"));
		assertEquals("google", sdk.f().a());

		context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE).edit()
				.putString("adpopcorn_sdk_usn", "user-9").putString("adpopcorn_sdk_market", "onestore").commit();
		// After the stored usn and market change, these two calls are expected to make later
		// requests carry the new values.
		sdk.a(context);
		sdk.b(context);
		assertEquals("user-9", Uri.parse(sdk.m.b("ad")).getQueryParameter("usn"));
		assertEquals("onestore", sdk.f().a());

		sdk.d("user-10");
		assertEquals("user-10", Uri.parse(sdk.m.b("ad")).getQueryParameter("usn"));

		// Only the hash key and the app key are expected to change the built URL; an unrelated key
		// leaves it exactly the same.
		String before = sdk.m.b("ad");
		sdk.b("igaworks_other_key", "x");
		assertEquals(before, sdk.m.b("ad"));
		sdk.b("igaworks_hash_key", "new-hash");
		assertFalse(before.equals(sdk.m.b("ad")));
		sdk.b("igaworks_app_key", "app-2");
		assertEquals("app-2", Uri.parse(sdk.m.b("ad")).getQueryParameter("media_key"));
		assertEquals("app-2", Uri.parse(sdk.n.a("u", null, "k", "v", "ad")).getQueryParameter("media_key"));
	}

	@Test
	public void adPageOpensFromAnActivityOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// From an Activity the bridge page is started, with an empty category and the tracking id
		// appended to the link.
		sdk(activity).a("http://127.0.0.1:1/ad?a=1", "logo.png", "T1", false);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApBridgeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/ad?a=1&category=&trackid=T1", page.getStringExtra("adpopcorn_link_url"));
		assertEquals("T1", page.getStringExtra("adpopocorn_bridge_tracking_id"));

		// From the application context no activity is expected to start.
		sdk(context).a("http://127.0.0.1:1/ad?a=1", "logo.png", "T1", false);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void closeHooksReachTheirListenersAndDismissTheCouponBox() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		e_2 sdk = sdk(activity);
		sdk.a(new IAdPOPcornEventListener() {
			public void OnClosedOfferWallPage() { events.add("offerwall"); }
		});
		sdk.a(new IAdPOPcornExtensionEventListener() {
			public void OnClosedCouponWindow() { events.add("coupon"); }
			public void OnClosedAdPage() { events.add("adpage"); }
		});
		// The coupon dialog is held in a static field shared by every instance, so the test sets
		// it and shows it directly.
		e_2.r = new APDialogCreator.CouponBoxDialog(activity);
		e_2.r.show();
		e_2.e();
		e_2.d();
		e_2.c();
		// The expected order of events follows the order of the three static calls above.
		assertFalse(e_2.r.isShowing());
		assertEquals("[coupon, adpage, offerwall]", events.toString());
	}
}
