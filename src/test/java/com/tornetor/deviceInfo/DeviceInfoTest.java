/*
 * Runs DeviceInfoManager against a Robolectric-built MainActivity and checks each reading against
 * the value the emulated platform holds: heap and memory figures, per-app traffic, boot time, the
 * Secure ANDROID_ID, Wi-Fi link data, package lookups and gesture messages. Each test first plants
 * a value through a Robolectric shadow or a platform setting, then compares the manager's getter
 * with it. The gesture test sends real touch events through the activity's root view and reads
 * what reached the log tag Unity.
 */
package com.tornetor.deviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.TORNETOR.TTClientLive.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	Activity app;
	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own manager,
	 * created before startApp runs.
	 */
	final DeviceInfoManager info = new DeviceInfoManager();

	@Before
	public void startApp() {
		// setup() takes the activity through create, start and resume, so the app's system
		// services and window exist before any test uses them.
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void memoryTrafficBootTimeAndId() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes, and the test expects GetMinHeapMemory to return
		// exactly this value as a double.
		shadowOf(am).setMemoryClass(128);
		assertEquals(128.0, info.GetMinHeapMemory(), 0);
		assertTrue(info.GetMaxHeapMemory() >= 0);
		Runtime rt = Runtime.getRuntime();
		// Used heap is sampled before and after the call, in bytes divided by 1048576 to give
		// megabytes, because the heap can change in between; the call's result must lie within
		// these two samples, widened by 1 MB on each side.
		double before = (rt.totalMemory() - rt.freeMemory()) / 1048576.0, used = info.GetCurrentMemory();
		double after = (rt.totalMemory() - rt.freeMemory()) / 1048576.0;
		assertTrue(used >= Math.min(before, after) - 1 && used <= Math.max(before, after) + 1);
		// ExtraCheck is checked only through its side effect, a log line under tag DeviceInfo that
		// begins with the total-memory label.
		info.ExtraCheck();
		assertTrue(ShadowLog.getLogsForTag("DeviceInfo").stream().anyMatch(l -> l.msg.startsWith("totalMem : ")));

		int uid = app.getApplicationInfo().uid;
		// The traffic counters must match TrafficStats for this app's own uid, read from its
		// application info.
		assertEquals(TrafficStats.getUidRxBytes(uid), info.GetAppRxBytes());
		assertEquals(TrafficStats.getUidTxBytes(uid), info.GetAppTxBytes());
		// Boot time is in whole seconds, elapsedRealtime divided by 1000 with truncation; the
		// exact equality relies on the emulated clock not moving between the two reads.
		assertEquals(SystemClock.elapsedRealtime() / 1000, info.GetPhoneElapsedTimeSinceBoot());

		// Writing ANDROID_ID into Secure settings lets the test expect that same string back as
		// the device UUID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "feed");
		assertEquals("feed", info.GetDeviceUUID());
	}

	@Test
	public void wifiFiguresWithAndWithoutAMatchingScan() {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo connected = ShadowWifiInfo.newInstance();
		shadowOf(connected).setSSID("TT_Office_5G");
		shadowOf(connected).setRssi(-55);
		shadowOf(connected).setLinkSpeed(72);
		shadowOf(wm).setConnectionInfo(connected);
		// The connected SSID is expected back wrapped in double quotes, while the scan results
		// below carry the bare name.
		assertEquals("\"TT_Office_5G\"", info.GetCurrentWifiSSID());
		assertEquals(-55, info.GetCurrentWifiRssi());
		assertEquals(72, info.GetCurrentWifiLinkSpeed());

		shadowOf(wm).setScanResults(Collections.emptyList());
		// With an empty scan list there is nothing to match, and the expected answer is -3.
		assertEquals(-3, info.GetCurrentWifiFrequency());
		ScanResult other = new ScanResult();
		other.SSID = "Cafe";
		other.frequency = 2412;
		ScanResult home = new ScanResult();
		home.SSID = "TT_Office_5G";
		home.frequency = 5180;
		// The matching network is second in the list, so getting 5180 rather than the first
		// entry's 2412 shows that the lookup picks by SSID, not by position.
		shadowOf(wm).setScanResults(java.util.Arrays.asList(other, home));
		assertEquals(5180, info.GetCurrentWifiFrequency());
	}

	@Test
	public void installedAndEnabledApps() {
		PackageInfo disabled = new PackageInfo();
		disabled.packageName = "com.off.app";
		disabled.applicationInfo = new ApplicationInfo();
		disabled.applicationInfo.packageName = "com.off.app";
		disabled.applicationInfo.enabled = false;
		// Registers a package whose ApplicationInfo is disabled, so that installed and enabled can
		// be told apart.
		shadowOf(app.getPackageManager()).installPackage(disabled);

		assertTrue(info.IsAppInstalled(app.getPackageName()));
		assertTrue(info.IsAppEnabled(app.getPackageName()));
		assertTrue(info.IsAppInstalled("com.off.app"));
		assertFalse(info.IsAppEnabled("com.off.app"));
		assertFalse(info.IsAppInstalled("com.missing.app"));
		// An unknown package must be reported as neither installed nor enabled, without an
		// exception.
		assertFalse(info.IsAppEnabled("com.missing.app"));
	}

	@Test
	public void downAndFlingReachUnityWithTaggedValues() {
		// Only the constructor is called; idling the main looper next lets any work it posted run
		// before the touches are sent.
		new GestureManager();
		shadowOf(Looper.getMainLooper()).idle();
		View root = app.getWindow().getDecorView().getRootView();
		long t = SystemClock.uptimeMillis();
		// A rightward swipe: down at x 12.5, then 100 px steps every 10 ms up to 312.5, all at y
		// 400.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12.5f, 400f, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 112.5f, 400f, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 212.5f, 400f, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 312.5f, 400f, 0));
		List<String> sent = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
		assertEquals("@Gesture OnDown [x]12.5[/][y]400.0[/]", sent.get(0));
		// The fling pattern allows a minus sign only on y, since this swipe moves toward larger x;
		// the whole list is the failure message.
		assertTrue(sent.toString(), sent.get(1).matches("@Gesture OnFling \\[x\\][0-9.]+\\[/\\]\\[y\\]-?[0-9.]+\\[/\\]"));
	}
}
