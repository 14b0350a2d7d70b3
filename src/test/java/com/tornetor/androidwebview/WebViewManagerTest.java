/*
 * Tests WebViewManager's page dialogs and hidden pages, reading Unity messages in order from log
 * entries tagged Unity. A visible page gets a dialog with a WebView and navigation buttons. Each
 * followed link or finished page is reported as OnWebCall with the object name as prefix, and
 * closing reports OnClose. JavaScript alerts and confirms are answered through AlertDialogs, and
 * the js helper records how the page's JsResult was completed. Opening a new page closes the one
 * before, and DestoryWebPage closes the current one.
 */
package com.tornetor.androidwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;

import com.TORNETOR.TTClientLive.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {
	Activity app;
	final WebViewManager web = new WebViewManager();
	/**
	 * One-slot holder written by the JsResult receiver so that the anonymous class can report
	 * back.
	 */
	final String[] jsResult = {null};

	@Before
	public void startApp() {
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static List<String> unity() {
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T> T view(Dialog d, String name) {
		// Looks views up by resource name because the ids are generated. The cast is unchecked, so
		// the caller's type must match the view.
		return (T) d.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
	}

	/**
	 * Each JsResult writes confirm or cancel into jsResult when the dialog completes it.
	 */
	JsResult js() {
		return new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
				jsResult[0] = result.getResult() ? "confirm" : "cancel";
			}
		});
	}

	@Test
	public void visiblePageDialogNavigatesReportsAndCloses() {
		web.ConnectWebPage("@Web", "http://127.0.0.1:1/home", true);
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		WebView page = view(d, "webView_main");
		ShadowWebView shadow = shadowOf(page);
		assertEquals("http://127.0.0.1:1/home", shadow.getLastLoadedUrl());

		// A link followed inside the page is both reported and loaded.
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:1/next");
		idle();
		assertEquals("@Web OnWebCall http://127.0.0.1:1/next", unity().get(0));
		assertEquals("http://127.0.0.1:1/next", shadow.getLastLoadedUrl());
		// A finished page under mi_server is reported first as a call and then as OnFinish.
		shadow.getWebViewClient().onPageFinished(page, "http://127.0.0.1:1/mi_server/x");
		assertEquals("@Web OnWebCall http://127.0.0.1:1/mi_server/x", unity().get(1));
		assertEquals("@Web OnFinish http://127.0.0.1:1/mi_server/x", unity().get(2));

		((Button) view(d, "button_home")).performClick();
		// Home loads the first URL again.
		assertEquals("http://127.0.0.1:1/home", shadow.getLastLoadedUrl());
		shadow.setCanGoBack(true);
		((Button) view(d, "button_back")).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		((Button) view(d, "button_forward")).performClick();
		// Forward is not invoked because the shadow reports no forward history.
		assertEquals(0, shadow.getGoForwardInvocations());
		((Button) view(d, "button_refresh")).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		assertTrue(shadow.getWebChromeClient().onJsAlert(page, "u", "경고", js()));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("알림", shadowOf(alert).getTitle().toString());
		assertEquals("경고", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("confirm", jsResult[0]);
		shadow.getWebChromeClient().onJsConfirm(page, "u", "계속?", js());
		// Cleared so that the next click, not the earlier alert, must set it.
		jsResult[0] = null;
		assertEquals("계속?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("confirm", jsResult[0]);
		JsResult asked = js();
		shadow.getWebChromeClient().onJsConfirm(page, "u", "계속?", asked);
		// Cancelling the dialog, as back or an outside touch would, must cancel the JsResult.
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // back or a touch outside
		idle();
		assertTrue(shadowOf(asked).wasCancelled());

		((Button) view(d, "button_backtogame_korea")).performClick();
		assertFalse(d.isShowing());
		assertEquals("@Web OnClose ", unity().get(3));
	}

	@Test
	public void postedPageTakesItsSizeAndIsDestroyed() {
		web.ConnectWebPage_PostUrl("@Web", "http://127.0.0.1:1/post", true, "a=1".getBytes(), false, 300, 200);
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The width and height passed to the post call become the dialog window's size.
		assertEquals(300, d.getWindow().getAttributes().width);
		assertEquals(200, d.getWindow().getAttributes().height);
		web.ConnectWebPage("@Web", "http://127.0.0.1:1/next", true);
		idle();
		assertFalse(d.isShowing()); // the page before is closed
		Dialog next = ShadowDialog.getLatestDialog();
		web.DestoryWebPage();
		idle();
		assertFalse(next.isShowing());
	}

	@Test
	public void hiddenPageOnlyReportsNavigations() {
		web.ConnectWebPage("@Hidden", "http://127.0.0.1:1/hidden", false);
		idle();
		// A hidden page has no dialog, so its WebView is read from private fields.
		WebView hidden = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "_web"), "_mWebView");
		assertEquals("http://127.0.0.1:1/hidden", shadowOf(hidden).getLastLoadedUrl());
		// Returning true keeps the WebView from loading the link: it is only reported, and the
		// last loaded URL stays the same.
		assertTrue(shadowOf(hidden).getWebViewClient().shouldOverrideUrlLoading(hidden, "game://reward"));
		assertEquals("@Hidden OnWebCall game://reward", unity().get(0));
		assertEquals("http://127.0.0.1:1/hidden", shadowOf(hidden).getLastLoadedUrl());
	}
}
