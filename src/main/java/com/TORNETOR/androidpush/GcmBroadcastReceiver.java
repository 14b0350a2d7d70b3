/*
 * Turns incoming push intents into system notifications and, when the app's package is not the top
 * task, a short custom toast. The intents come from GCM or from a local alarm that sets the same
 * "msg" extra. onReceive reads the GCM message type, splits "msg" on "--" into type, title, body
 * and an optional image URL, and hands them to sendNotification. Image messages first go through
 * the GetBitmapFromUrl task: the receiver keeps the broadcast open with goAsync and keeps context,
 * title, body and the downloaded bitmap in fields, and onPostExecute posts the notification and
 * finishes the broadcast. Each post holds a PushWakeLock CPU lock for eight seconds.
 */
package com.tornetor.androidpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Context, title, message and picture are kept in fields so the image path can post from
	 * onPostExecute after onReceive has returned; the title and message are filled for every split
	 * message, the context only for images.
	 */
	Context mcontext;
	/**
	 * Set by getBitmapFromURL and read by the "이미지" branch of sendNotification as the big picture.
	 */
	Bitmap pushImg;
	String mTitle;
	String mMessage;
	/**
	 * Set on the image path, which posts its notification after onReceive returns: the broadcast
	 * stays pending until then, so the process is kept for the download.
	 */
	PendingResult pendingImagePush;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("GCM", "onReceive()->"	+ intent.getStringExtra("msg") );
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String messageType = gcm.getMessageType(intent);
		Log.i("GCM", "onReceive()->messageType::"	+ messageType );
		// For these two GCM events the whole extras bundle, as text, becomes the body, shown with
		// the plain "단문" layout.
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			sendNotification(context, "Send error", intent.getExtras().toString(), "단문");
		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			sendNotification(context, "Deleted messages on server ", intent.getExtras().toString(), "단문");
		} else {			
			//message 스플릿 필요.

			String[] MsgResult = null;
			// Without a "msg" extra nothing is posted and only the result code is set.
			if(intent.getExtras().getString("msg") != null)
			{
				MsgResult = strSplit(intent.getExtras().getString("msg"));	
			}
			
			if(MsgResult != null)
			{
				String Msgtype;
				// Fewer than three parts means the whole text is shown under the app name. split
				// drops trailing empty strings, so "a--b--" gives two parts and is shown whole,
				// while "장문--Hi--Long text" gives type "장문", title "Hi" and body "Long text".
				if(MsgResult.length < 3) {
					Msgtype = "구형";
					mTitle = _GetString(context, "app_name");
					mMessage = intent.getExtras().getString("msg");
				} else {
					Msgtype = MsgResult[0];
					mTitle = MsgResult[1];
					mMessage = MsgResult[2];
				}
					
				
				
				// The pattern has no regex characters, so matches is an exact comparison here. Any
				// type but "이미지" is posted with that type, and "이미지" without a fourth part is
				// posted as "단문".
				if(!Msgtype.matches("이미지"))
				{
					//단문
					sendNotification(context, mTitle, mMessage, Msgtype);
				}
				else if(MsgResult.length > 3)
				{
					//이미지 처리
					mcontext = context;
					String img = MsgResult[3];
					// The download runs off the main thread and the notification is posted later,
					// from onPostExecute, which then finishes the pending broadcast. The result code
					// below is set before that happens.
					pendingImagePush = goAsync();
					new GetBitmapFromUrl().execute(img);
				}
				else
				{
					//단문
					sendNotification(context, mTitle, mMessage, "단문");
				}
			}
		}

		
		// goAsync moves the broadcast's result into the returned PendingResult, so once it has
		// been taken the code is set there rather than through the receiver.
		if(pendingImagePush != null)
			pendingImagePush.setResultCode(Activity.RESULT_OK);
		else
			setResultCode(Activity.RESULT_OK);
	}

	// Put the message into a notification and post it.
	private void sendNotification(Context context, String Title, String Message, String MsgType) {
		
		Log.i("GCM", "sendNotification()->" 	+ Message );
		// The post time also serves as the notification id below.
		long when = System.currentTimeMillis();
		
		// 아래는 노티피케이션을 커스텀하는 부분입니다.
		int PushIconID = context.getResources().getIdentifier("push_icon","drawable",context.getPackageName());
		
		// Icons are looked up by resource name, so a "push_icon" drawable must exist in the app's
		// package; the large icon is that drawable at half size. The ticker joins title and body,
		// stripped of HTML, with a newline.
		Notification.Builder builder = new Notification.Builder(context)
		.setSmallIcon(PushIconID)
		.setLargeIcon(Resize(context, PushIconID))
		.setTicker(Html.fromHtml(Title).toString() + "\n" + Html.fromHtml(Message).toString())
		.setContentTitle(Html.fromHtml(Title))
		.setContentText(Html.fromHtml(Message))
		.setPriority(Notification.PRIORITY_MAX)
		.setAutoCancel(true);
		
		
		// Only "장문" and "이미지" get an expanded style; "단문", "구형" and any other type stay a
		// single-line notification.
		if(MsgType.matches("장문"))
		{
			Notification.BigTextStyle big = new Notification.BigTextStyle();
			big.setBigContentTitle(Html.fromHtml(Title));

			big.bigText(Html.fromHtml(Message)); 
			builder.setStyle(big);	 
		} else if(MsgType.matches("이미지")) {
			Notification.BigPictureStyle bigPicture = new Notification.BigPictureStyle();
			bigPicture.setBigContentTitle(Html.fromHtml(Title));
			bigPicture.setSummaryText(Html.fromHtml(Message));
			bigPicture.bigPicture(pushImg);
			builder.setStyle(bigPicture);
		}
		
		
		
		
		//** 팝업처리
		Intent notificationIntent =  context.getPackageManager().getLaunchIntentForPackage( context.getPackageName());
		// When tapped, these flags bring back the launch activity instead of stacking a new one.
		// NEW_TASK lets the intent start outside an activity context.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		int popup_id=  context.getResources().getIdentifier("popup", "layout", context.getPackageName());
		// The "popup" layout must hold an ImageView "popupimg" and a TextView "popuptext"; the
		// icon is scaled to 70x70 pixels and only the title is shown.
		View popupView = inflater.inflate(popup_id, null);
		
		int popupimg_id=  context.getResources().getIdentifier("popupimg", "id", context.getPackageName());
		int pushicon_id=  context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName());
		Bitmap imgBitmap = BitmapFactory.decodeResource(context.getResources(), pushicon_id);
		Bitmap resizeBitmap = Bitmap.createScaledBitmap(imgBitmap, 70, 70, true);
		ImageView popupimg = (ImageView) popupView.findViewById(popupimg_id);                                                  
		popupimg.setImageBitmap(resizeBitmap);
	
		int popuptext_id=  context.getResources().getIdentifier("popuptext", "id", context.getPackageName());
		TextView popuptext = (TextView) popupView.findViewById(popuptext_id);	
		popuptext.setText(Html.fromHtml(Title));		
		popuptext.setGravity(Gravity.CENTER_VERTICAL);
		    
		Toast toast = new Toast(context); 

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(popupView); 
		
		if(!isApp(context))
		{
			toast.show();
		}
		//** 팝업처리
			

	
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,	PendingIntent.FLAG_UPDATE_CURRENT);	
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, updated on each post.
		builder.setContentIntent(contentIntent);
				
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		
		PushWakeLock.acquireCpuWakeLock(context);
		
		NotificationManager notificationManager = (NotificationManager) context	.getSystemService(Context.NOTIFICATION_SERVICE);
		// Casting the millisecond time to int keeps its low 32 bits, so posts made at different
		// milliseconds get different ids and stack instead of replacing each other.
		notificationManager.notify((int) when, builder.build());
		
		
		//Wake_up시간 설정.
		Handler mHandler = new Handler();
        // new Handler() binds to the calling thread's looper; both callers, onReceive and
        // onPostExecute, run on the main thread, so the lock is released there.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	PushWakeLock.releaseCpuLock();
            }
        }, 8000 );
		
	}
	
	
	//리소스 문자열 조회
    private String _GetString(Context context,String key){
        // Resolves a string resource by name in the app's package, as with "app_name" and
        // "app_id".
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }

	
	//Mesage를 String Array 형태로 변환.
	public String[] strSplit(String Msg){
		// Null in gives null out, which onReceive treats as no message.
		String[] result = null;
		if (Msg != null) {
			result = Msg.split("--");
		}
		return result;
	}
	
	//현재 어플리케이션 실행 상태 확인
    public boolean isApp(Context context){
        ActivityManager mAM = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is inspected, and its package is compared case-insensitively
        // with the "app_id" string resource. No task (the game is not running): not in front.
        List<ActivityManager.RunningTaskInfo> taskList = mAM.getRunningTasks(1);
        if(taskList.isEmpty())
            return false;
                 
        ComponentName topActivity = taskList.get(0).topActivity;
        String topActivityPackageName= topActivity.getPackageName();
         
        String GetPackageName = _GetString(context,"app_id");
        return GetPackageName.equalsIgnoreCase(topActivityPackageName);
    }
    
    //drawable Resize Source
    public Bitmap Resize(Context context, int imgID) {
		// Scales by 0.5 with truncation: a 96x96 icon gives 48x48, a 75x75 one 37x37.
		Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), imgID);

		double resize = 0.5;

		// Getting width & height of the given image.
		int w = originalBitmap.getWidth();
		int h = originalBitmap.getHeight();

		// Setting post-resize width and height
		double newwidth = (w * resize);
		double newheight = (h * resize);

		Bitmap resizeBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) newwidth,
				(int) newheight, true);
		
		return resizeBitmap;
    }

    /*
	 * (비)동기 테스크 - 이미지 URL주소 로 부터 실제 이미지 데이터를 구함.
	 */ 
    public class GetBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... param) {
			return getBitmapFromURL(param[0]);
		}

		/**
		 * The picture reaches sendNotification through pushImg, set during the download, not
		 * through result. finish comes after posting because it ends the broadcast, after which
		 * the process may be stopped.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			sendNotification(mcontext, mTitle, mMessage, "이미지");
			pendingImagePush.finish();
		}

		// URL로 부터 이미지 데이터를 읽어와서 Bitmap 형태로 반환
		public Bitmap getBitmapFromURL(String BitmapUrl) {
			try {
				// 넘겨받은 주소 정리
				URL url = new URL(BitmapUrl);
				// Only http and https URLs are fetched. Any other scheme returns null, and so does
				// a malformed URL, since MalformedURLException is an IOException.
				String protocol = url.getProtocol();
				if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
					return null;
				}

				// HttpURLConnection 연결
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// 이제 스트림으로 부터 Bitmap 이미지를 만들어 보자
				pushImg = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
				return pushImg;

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

}
