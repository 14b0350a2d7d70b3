/*
 * Checks UtilManager's device queries under Robolectric by giving each shadow service a known
 * state and comparing the result. Setup builds MainActivity, fixes ANDROID_ID to a1b2c3 and
 * overrides the os.version system property. The after method restores that property, because
 * system properties are shared by every test in the JVM. The emulator test changes one sign at a
 * time and puts the normal value back before the next change, so each assertion isolates one
 * cause.
 */
package com.tornetor.androidutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.TORNETOR.TTClientLive.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilManagerTest {
	Activity app;
	ActivityManager am;
	final UtilManager util = new UtilManager();
	/**
	 * Saved at construction so that restore can put back the real value.
	 */
	final String osVersion = System.getProperty("os.version");

	@Before
	public void startApp() {
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		System.setProperty("os.version", "6.1.0-test");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
	}

	@After
	public void restore() {
		System.setProperty("os.version", osVersion);
	}

	static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
		// The pid is derived from the name only to give each process a distinct value.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, name.length() + 1000, null);
		p.importance = importance;
		return p;
	}

	@Test
	public void deviceQueriesAnswerFromTheDevice() {
		assertEquals("a1b2c3", util.getAndID());

		util.ToastMessage("hello", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		assertTrue(util.GetAppMemory() >= 0);

		// Registers 2000000 available blocks. With 4096-byte blocks that is 8192000000 bytes, and
		// dividing by 1048576 gives 7812 MB after integer truncation.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000000, 3000000, 2000000);
		assertEquals(2000000L * 4096 / 1048576, util.GetSDCardCapacity());

		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 536870912 bytes divided by 1048576 is 512 MB.
		mem.availMem = 536870912L;
		shadowOf(am).setMemoryInfo(mem);
		assertEquals(512.0f, util.GetFreeMemInfo(), 0f);

		// Expected to open the system location settings screen.
		util.SetGPS();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void wifiCountsWhenConnectedOrConnecting() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network that is still connecting already counts as connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(util.IsWifiConnect());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(util.IsWifiConnect());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // no Wi-Fi hardware
		assertFalse(util.IsWifiConnect());
	}

	@Test
	public void otherAppKillSparesServicesButMvagentAndTheListedApps() {
		// The shadow records only the last package passed to killBackgroundProcesses. Expecting
		// com.mvagent.x therefore means mvagent is killed despite its service importance, while
		// the service and listed apps after it are skipped.
		shadowOf(am).setProcesses(Arrays.asList(
				process("com.game.other", ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
				process("com.mvagent.x", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
				process("com.some.service", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
				process("com.facebook.katana", ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
				process("com.nhn.android", ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)));
		util.OtherAppKill();
		assertEquals("com.mvagent.x", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void emulatorSigns() {
		// Build fields are set by reflection to real-device values, so only the signs changed
		// below can make the checks true.
		ReflectionHelpers.setStaticField(Build.class, "PRODUCT", "phone");
		ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "qcom");
		shadowOf(am).setProcesses(Arrays.asList(process("com.game", 100)));
		assertFalse(util.isEmulator());
		assertFalse(util.isEmulatorTest());

		// A running process with this name is enough on its own to mark an emulator.
		shadowOf(am).setProcesses(Arrays.asList(process("com.strai.frep", 100)));
		assertTrue(util.isEmulator());
		shadowOf(am).setProcesses(Arrays.asList(process("com.game", 100)));

		// An empty ANDROID_ID is enough on its own to mark an emulator.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		assertTrue(util.isEmulator());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		// An os.version containing x86 is enough on its own to mark an emulator.
		System.setProperty("os.version", "4.4-x86");
		assertTrue(util.isEmulator());
		System.setProperty("os.version", "6.1.0-test");

		ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "unknown");
		assertTrue(util.isEmulator());
		// isEmulatorTest uses its own signs: vbox86 hardware or the google_sdk product.
		ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "vbox86");
		assertTrue(util.isEmulatorTest());
		ReflectionHelpers.setStaticField(Build.class, "PRODUCT", "google_sdk");
		assertTrue(util.isEmulatorTest());
	}

	@Test
	public void geoPositionFromTheCachedFix() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With no provider enabled, the answer is noposition.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertEquals("noposition", util.GetGeoPosition());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// An enabled provider without a cached fix still gives noposition.
		assertEquals("noposition", util.GetGeoPosition());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.25);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Latitude and longitude are joined with a slash.
		assertEquals("37.5/127.25", util.GetGeoPosition());
	}
}
