/*
 * Reads a "token" query parameter from the URI that starts this Unity activity or is sent to it
 * again, and keeps it in a static field. On creation the launch intent is checked after the
 * Cashslide first-launch call, and Unity is not told; a later intent also passes the token to
 * Unity's "@PlayRock" object through SetToken.
 */
package com.TORNETOR.TTClientLive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.prime31.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import kr.co.cashslide.Cashslide;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Holds the latest non-empty token and stays empty until an intent carries one; each new token
	 * replaces the old one.
	 */
	public static String _playRockToken_PlayByPlayRock = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Cashslide c = new Cashslide(this,"YOUR_CASHSLIDE_APP_KEY");
		c.appFirstLaunched();

		SavePlayRockToken();
		
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		final String TAG="PLAY_ROCK";
		final String PLAY_ROCK_TOKEN = "token";

		Log.i(TAG, "onNewIntent");
		if(intent == null)
		{
			Log.i(TAG, "null intent");
			return;
		}
		// A null intent returns before this point, so the superclass only ever receives non-null
		// intents.
		super.onNewIntent(intent);
		
		Uri data = intent.getData();
		if(data == null)
		{
			Log.i(TAG, "null intent.getData()");
			return;
		}
		// the query is left out so that the token does not reach the log
		Log.i(TAG, "intent.getData() : " + data.buildUpon().clearQuery().build().toString());
		
		// A missing or empty token ends handling and keeps any earlier token.
		String playRockToken = data.getQueryParameter(PLAY_ROCK_TOKEN);
		if(playRockToken == null || playRockToken.isEmpty())
		{
			Log.i(TAG, "null playRockToken");
			return;
		}

		Log.i(TAG, "playRockToken(onNewIntent) received");
		MainActivity._playRockToken_PlayByPlayRock = playRockToken;	
		UnityPlayer.UnitySendMessage("@PlayRock", "SetToken", MainActivity._playRockToken_PlayByPlayRock);
	}
	
	/**
	 * Parses the launch intent the same way as onNewIntent, but only stores the token and leaves
	 * it to Unity to read.
	 */
	private void SavePlayRockToken()
	{
		final String TAG="PLAY_ROCK";
		final String PLAY_ROCK_TOKEN = "token";
		
		if(this.getIntent() == null)
		{ return;}
		Uri data = this.getIntent().getData();
		if(data == null)
		{
			Log.i(TAG, "getIntentData Is Null");
			return;
		}
		// the query is left out so that the token does not reach the log
		Log.i(TAG, "getIntentData : " + data.buildUpon().clearQuery().build().toString());
		
		String playRockToken = data.getQueryParameter(PLAY_ROCK_TOKEN);
		if(playRockToken == null || playRockToken.isEmpty())
		{
			Log.i(TAG, "playRockToken Is Null");
			return;
		}
		
		Log.i(TAG, "playRockToken received");
		MainActivity._playRockToken_PlayByPlayRock = playRockToken;
	}

}
