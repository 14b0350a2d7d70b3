/*
 * Drives the game's push handling under Robolectric: GCM broadcasts, local alarms, the popup alert
 * and token registration. Push text is split on "--" into a type, a title, a body and, for the
 * image type, a picture URL. The first field picks the notification style, and a message without
 * separators uses the app name as its title. The helper receive sends one ordered broadcast to
 * GcmBroadcastReceiver and expects exactly one notification, so each check sees only the broadcast
 * it sent. Setup puts another package on top so that a popup toast is shown; tests that need the
 * game on top reset the task list.
 */
package com.tornetor.androidpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;
import android.widget.Toast;

import com.TORNETOR.TTClientLive.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Activity app;
	NotificationManager nm;

	@Before
	public void startApp() {
		// MainActivity is set up first so that the app context, notification manager and activity
		// manager exist for every test.
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		topTask("com.other.app");
	}

	/**
	 * Replaces the shadow task list with one task whose top activity is in pkg, which the tests
	 * use to put the game on top or not.
	 */
	void topTask(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	Intent gcm(String msg) {
		return gcmIntent().putExtra("msg", msg);
	}

	Intent gcmIntent() {
		// An explicit class target delivers the broadcast straight to GcmBroadcastReceiver.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmBroadcastReceiver.class);
	}

	Notification receive(Intent intent) {
		// Clearing first lets size() count only the notification from this broadcast.
		nm.cancelAll();
		app.sendOrderedBroadcast(intent, null);
		// Runs work the receiver posted to the main looper before the notification is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm).size());
		return shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void shortPushPostsNotificationAndPopupToastWhileTheGameIsNotOnTop() {
		// The title and body fields map to the content title and text; this type gets no big text.
		Notification n = receive(gcm("단문--제목--본문"));
		assertEquals("제목", shadowOf(n).getContentTitle().toString());
		assertEquals("본문", shadowOf(n).getContentText().toString());
		assertNull(shadowOf(n).getBigText());
		assertNotNull(n.contentIntent);

		Toast toast = ShadowToast.getLatestToast();
		assertNotNull(toast);
		// The toast uses a custom view, so its text view is looked up by resource name because ids
		// are generated.
		int textId = app.getResources().getIdentifier("popuptext", "id", app.getPackageName());
		assertEquals("제목", ((TextView) toast.getView().findViewById(textId)).getText().toString());

		// The wake lock is expected to be held while the popup shows and released within 8 seconds
		// of looper time.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
		assertFalse(lock.isHeld());
	}

	@Test
	public void pushWhileTheGameHasNoTaskStillNotifies() {
		// An empty task list must not stop the notification.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		Notification n = receive(gcm("단문--점검 안내--곧 점검합니다"));
		assertEquals("곧 점검합니다", shadowOf(n).getContentText().toString());
	}

	@Test
	public void payloadTypeChoosesTheNotificationStyle() {
		// With the game on top, no toast is expected for any of the pushes below.
		topTask(app.getPackageName());
		// The "장문" type puts the body into big-text style.
		Notification longText = receive(gcm("장문--T--a long text"));
		assertEquals("a long text", shadowOf(longText).getBigText().toString());

		// A payload without separators keeps the whole text as the body and uses the app name as
		// the title.
		Notification old = receive(gcm("Hello"));
		assertEquals("TTClientLive", shadowOf(old).getContentTitle().toString());
		assertEquals("Hello", shadowOf(old).getContentText().toString());

		// An image push without a URL field still notifies, but without a picture.
		Notification imageWithoutUrl = receive(gcm("이미지--T--M"));
		assertNull(imageWithoutUrl.extras.get(Notification.EXTRA_PICTURE));

		// Messages that carry message_type and no msg get fixed titles; the deleted-messages title
		// ends with a space.
		Notification error = receive(gcmIntent().putExtra("message_type", "send_error"));
		assertEquals("Send error", shadowOf(error).getContentTitle().toString());
		Notification deleted = receive(gcmIntent().putExtra("message_type", "deleted_messages"));
		assertEquals("Deleted messages on server ", shadowOf(deleted).getContentTitle().toString());

		// the game is on top: no popup toast
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void imagePushDownloadsThePictureBeforeNotifying() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img.png", ex -> {
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream out = ex.getResponseBody()) { out.write(png.toByteArray()); }
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
			// the broadcast ends only once the notification is posted: until then the process is kept
			final int[] atEnd = {-1, 0};
			// The ordered broadcast's final receiver runs only after GcmBroadcastReceiver
			// finishes, so it shows whether the notification had been posted by then.
			app.sendOrderedBroadcast(gcm("이미지--사진--설명--" + url), null, new android.content.BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					atEnd[0] = shadowOf(nm).size();
					atEnd[1] = getResultCode();
				}
			}, null, 0, null, null);
			// Waits up to 100 rounds of 50 ms, about 5 seconds, for the download and the final
			// receiver.
			for (int i = 0; i < 100 && atEnd[0] < 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("사진", shadowOf(n).getBigContentTitle().toString());
			// The 8 by 6 PNG served above must come back as the big picture, with width 8.
			assertEquals(8, shadowOf(n).getBigPicture().getWidth());
			assertEquals(1, atEnd[0]);
			assertEquals(Activity.RESULT_OK, atEnd[1]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void registerGcmSendsTheTokenFromAWorkerThreadOnly() throws Exception {
		// On the test's main thread, nothing is expected to be sent to Unity.
		new PushManager().RegisterGCM();
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

		Thread unity = new Thread(() -> new PushManager().RegisterGCM());
		unity.start();
		unity.join();
		// From a worker thread the token is sent as a Unity message with a 36-character value made
		// of hex digits and dashes.
		String msg = ShadowLog.getLogsForTag("Unity").get(0).msg;
		assertTrue(msg, msg.matches("@MainFrameWork _OnReceivePushToken [0-9a-f-]{36}"));
	}

	@Test
	public void localPushIsScheduledFiresAsANotificationAndCanBeCancelled() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);
		long now = System.currentTimeMillis();
		// Two alarms with request codes 7 and 8; code 7 fires 60000 ms from now.
		new PushManager().SendLocalPush(7, 60000, "단문--로컬--알람");
		new PushManager().SendLocalPush(8, 1000, "다른");
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
				.filter(a -> shadowOf(a.operation).getRequestCode() == 7).findFirst().get();
		// A 2-second tolerance absorbs the time between reading now and scheduling the alarm.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 60000)) < 2000);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

		// The saved intent is what the alarm would broadcast, and receiving it yields the local
		// push notification.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		Notification n = receive(fired);
		assertEquals("로컬", shadowOf(n).getContentTitle().toString());

		// Cancelling code 7 removes only that alarm.
		new PushManager().CancelLocalPush(7);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(8, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
	}

	@Test
	public void localPushSetAgainShowsItsNewText() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		new PushManager().SendLocalPush(104, 60000, "첫 예약");
		// Scheduling the same id again replaces the alarm and its text instead of adding a second
		// alarm.
		new PushManager().SendLocalPush(104, 120000, "바뀐 예약");
		assertEquals(1, alarms.getScheduledAlarms().size());
		Notification n = receive(shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent());
		assertEquals("바뀐 예약", shadowOf(n).getContentText().toString());

		new PushManager().CancelLocalPush(104);
		// After a cancel, the id can be scheduled again with new text.
		new PushManager().SendLocalPush(104, 1000, "새 문구");
		n = receive(shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent());
		assertEquals("새 문구", shadowOf(n).getContentText().toString());
	}

	@Test
	public void myAlertStartsTheGameOrJustCloses() {
		// The bold tags in the title are expected to be rendered away, leaving plain text.
		Intent extras = new Intent(app, MyAlert.class).putExtra("title", "<b>제목</b>").putExtra("msg", "내용");
		MyAlert alert = Robolectric.buildActivity(MyAlert.class, extras).setup().get();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("제목", shadowOf(dialog).getTitle().toString());
		assertEquals("내용", shadowOf(dialog).getMessage().toString());
		// The positive button starts MainActivity and finishes the alert.
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(alert).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(alert.isFinishing());

		MyAlert second = Robolectric.buildActivity(MyAlert.class, extras).setup().get();
		// The negative button finishes the alert without starting anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(second).getNextStartedActivity());
		assertTrue(second.isFinishing());
	}
}
