package com.tornetor.androidpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

/**
 * Entry points are called from Unity and use UnityPlayer.currentActivity as the context.
 */
public class PushManager {
	
	private String Sender_ID;
    private String TAG = "PushManager";    
    
    public PushManager()
    {
        Sender_ID = "YOUR_GCM_SENDER_ID"; // Google 개발자 콘솔에서의 프로젝트 번호 (PROJECT NUMBER)
    }
    
    public void RegisterGCM()
    {
		try {
			Log.i("GCM", "RegisterGCM()->");
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(UnityPlayer.currentActivity);
			// register() does blocking network I/O, so it must not run on the main thread.
			// Failures are only logged, and no token is sent.
			String token = gcm.register(Sender_ID);
			UnityPlayer.UnitySendMessage("@MainFrameWork", "_OnReceivePushToken", token);	
			
		} catch (Exception e) {
			Log.i("GCM", e.toString());
		}	
    }
    
    //로컬 푸시
    public void SendLocalPush(int id, long time_ms, String message){
		Intent intent = new Intent(UnityPlayer.currentActivity, GcmBroadcastReceiver.class);
		intent.putExtra("msg", message);
		// The id is the request code, so alarms with different ids coexist. CancelLocalPush must
		// pass the same id; extras are not compared when matching, so FLAG_UPDATE_CURRENT puts
		// this message in place of the one an earlier push of that id was set with.
		PendingIntent sender = PendingIntent.getBroadcast(UnityPlayer.currentActivity, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager am = (AlarmManager) UnityPlayer.currentActivity .getSystemService(Context.ALARM_SERVICE);
		// time_ms is a delay from now, and RTC_WAKEUP wakes the device when it fires.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time_ms, sender); 
	}
	
	    public void CancelLocalPush(int id){
		Intent intent = new Intent(UnityPlayer.currentActivity, GcmBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, id, intent, PendingIntent.FLAG_ONE_SHOT);
		
		AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
}
