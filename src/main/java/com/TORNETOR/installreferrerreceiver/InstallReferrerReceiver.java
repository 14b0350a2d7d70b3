package com.tornetor.installreferrerreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.conversiontracking.InstallReceiver;
import com.igaworks.IgawReceiver;
import com.tnkfactory.ad.TnkReceiver;

import kr.co.cashslide.ReferrerReceiver;

// INSTALL_REFERRER은 구글 플레이 스토어 기반의 캠페인 유입 파라메터값을 받기위함이다.
// 구글 플레이스토어 url key "referrer"

public class InstallReferrerReceiver extends BroadcastReceiver 
{	
	// 플레이 롹 토큰
	public static String _playRockToken_PlayByGoogleStore = "";
	
	/**
	 * Static token is empty until a referrer with exactly one "%3D" arrives. It lasts only for
	 * this process.
	 */
	private String TAG = "INSTALL_REFERRER";	
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// 리시브한 파라미터에 대한 리시버 테스트를 위한 로그를 남긴다.
		ReceiveLog(intent);
		
		// 플레이 롹 토큰 값을 찾아서 저장한다.
		SavePlayRockToken(intent);
		
		{
			// Every SDK receiver gets the same intent, in this order. The calls are unguarded, so
			// an exception in one skips the later ones.
			com.tapjoy.InstallReferrerReceiver tapjoyReceiver = new com.tapjoy.InstallReferrerReceiver();
			tapjoyReceiver.onReceive(context, intent);
		}
		
		//tnk편
		{
			//리시버를 생성하여 tnk리시버를 인스턴스화한다.
			TnkReceiver tnkReceiver = new TnkReceiver();
    		
			// 해당 리시버에 적합한 Broadcast중 onReceive를 한다.
			tnkReceiver.onReceive(context, intent);
		}
		
		{
			//InstallReferrerReceiver 클래스에 new 할당을 통해 인스턴스를 생성 하여 cashslide tracker를 이용하게 한다.
			ReferrerReceiver cashslideReceiver = new ReferrerReceiver();
			
			//cashslide에 onReceive함수를 인자값으로 받은 context, intent를 넘겨준다.
			cashslideReceiver.onReceive(context, intent);
		}
		
		{
			// igaworks trackerParameter 편
			IgawReceiver igawReceiver = new IgawReceiver();
			igawReceiver.onReceive(context, intent);
		}
		
		// Google Ad 전환 트래킹
		{
			InstallReceiver googleAdReceiver = new InstallReceiver();
			googleAdReceiver.onReceive(context, intent);
		}
		
		// Party Track Sdk
		{
			it.partytrack.sdk.ReferrerReceiver partyTrackReceiver = new it.partytrack.sdk.ReferrerReceiver();
			partyTrackReceiver.onReceive(context, intent);
		}				
	}
	
	/**
	 * Logging only; extras may be absent on a manually sent broadcast.
	 */
	private void ReceiveLog(Intent intent)
	{
		// 의도에 대한 로그를 남긴다.
		Log.i(TAG, "InstallReferrerReceiver onReceive Success");
		
		// 받은 인텐트 값을 처리하는 부분
		Bundle b = intent.getExtras();
		if(b == null) 
		{
			Log.i(TAG, "intent getExtras is Null ");
		}
		else
		{
			String referrer = b.getString("referrer");
			Log.i(TAG, "referrer : " + referrer);
		}
	}
	
	private void SavePlayRockToken(Intent intent)
	{		
		// 받은 인텐트 값을 처리하는 부분
		Bundle b = intent.getExtras();
		if(b != null)
		{
			String referrer = b.getString("referrer");
			
			if(referrer != null && referrer != "")
			{
				// "%3D" is URL-encoded "="; e.g. "k%3Dv" splits into ["k","v"] and stores "v".
				String[] referrerParams = referrer.split("%3D");
				if(referrerParams != null)
				{
					// Zero or several "%3D" give a length other than 2, leaving the previous token
					// in place.
					if(referrerParams.length == 2)
					{
						if(referrerParams[1] != null)
						{
							_playRockToken_PlayByGoogleStore = referrerParams[1];
							Log.i("PLAY_ROCK", "Reffer PlayRockToken : " + _playRockToken_PlayByGoogleStore);
						}
					}
				}		
			}
		}
	}
}
