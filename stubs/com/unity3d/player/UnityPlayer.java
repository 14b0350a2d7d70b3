/*
 * Stand-in for the Unity engine's UnityPlayer (the engine itself is not part of this build).
 * There is no game to receive a message: each one is logged under the tag "Unity" as
 * "object method message", so a run or a test can read it back.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", obj + " " + method + " " + msg);
	}
}
