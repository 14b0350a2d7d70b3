/*
 * Tests the video dialog that VideoViewManager shows. Setup plays a URL, drains the main looper,
 * finds the VideoViewDialog among the shown dialogs and finds its VideoView inside the window's
 * view tree. The tests then fire the view's prepared and completion listeners or send touches.
 * Unity messages are read back from log entries tagged Unity.
 */
package com.tornetor.androidvideoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.TORNETOR.TTClientLive.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {
	Activity app;
	VideoViewDialog dialog;
	VideoView video;

	@Before
	public void play() {
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog is created on the main looper, so idle runs before the shown dialogs are
		// searched.
		new VideoViewManager().PlayMovieURL("http://127.0.0.1:1/intro.mp4", true, 0.5f);
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (VideoViewDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof VideoViewDialog).findFirst().get();
		video = find(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first search of the view tree that returns the first VideoView found, or null.
	 */
	static VideoView find(android.view.View v) {
		if (v instanceof VideoView) return (VideoView) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				VideoView found = find(g.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	static List<String> unity() {
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/**
	 * Sends only an ACTION_DOWN at (5, 5), so the dialog is expected to react to down events
	 * alone.
	 */
	void touch() {
		long t = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
	}

	@Test
	public void playShowsSpinnerAndToastThenReportsAudioOnAndOff() {
		assertEquals("http://127.0.0.1:1/intro.mp4", shadowOf(video).getVideoURIString());
		assertTrue(VideoViewManager.mSpinner.isShowing());
		assertEquals("화면을 두 번 터치하면 영상을 건너뜁니다.", ShadowToast.getTextOfLatestToast());

		// Preparing hides the spinner and reports audio on as AudioPlay 1.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals("@MainFrameWork AudioPlay 1", unity().get(0));
		assertFalse(VideoViewManager.mSpinner.isShowing());

		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("@MainFrameWork AudioPlay 0", unity().get(1));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void secondTouchCloses() throws Exception {
		touch();
		assertTrue(dialog.isShowing());
		assertTrue(unity().isEmpty());
		touch();
		assertFalse(dialog.isShowing());
		assertEquals("@MainFrameWork AudioPlay 0", unity().get(0));
		// closed before it was prepared: no replay alert later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		Thread.sleep(1500);
		assertEquals(1, unity().size());
	}

	@Test
	public void notPreparedWithinTwentySecondsAsksToReplay() throws Exception {
		// No prepared callback is fired, so the timeout path runs; polling up to 40 times at 100
		// ms covers a report that arrives later in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		for (int i = 0; i < 40 && unity().isEmpty(); i++) Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("@MainFrameWork RePlayMovieAlertMsg ", unity().get(0));
		assertFalse(dialog.isShowing());
		assertFalse(VideoViewManager.mSpinner.isShowing());
	}
}
