/*
 * Stand-in for the Unity host activity that MainActivity extends. As the engine's activity
 * does, it makes itself UnityPlayer.currentActivity when it is created; it renders nothing.
 */
package com.prime31;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
