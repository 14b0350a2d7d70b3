/*
 * Exposes device queries and actions to a Unity player. Every platform call goes through
 * UnityPlayer.currentActivity, so that activity must be set before any method is used. Methods
 * return the Android ID, process and system memory, free external storage, Wi-Fi state and last
 * known position. Others show toasts, open location settings, stop other running packages and
 * guess whether the device is an emulator. Apart from the log tag, no state is kept between calls.
 */
package com.tornetor.androidutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UtilManager {
	private String TAG = "UtilManager";
	public String getAndID()
	{
		// Reads ANDROID_ID through the current activity's content resolver; isEmulator treats a
		// null or empty value as a sign of an emulator.
		return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
	public void ToastMessage(final String message,final int duration)
	{
		Log.i(TAG, "ToastMessage message : "+message);
		// Toasts must be shown on the UI thread, so the call is posted there; duration goes
		// straight to Toast.makeText, which expects LENGTH_SHORT or LENGTH_LONG.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), message, duration).show();
			}
		});
	}

	public long  GetAppMemory()
	{
		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
		// getTotalPss is in kilobytes, so integer division by 1024 gives whole megabytes,
		// truncated: 153,600 KB gives 150.
		return (memoryInfo.getTotalPss()/1024);
	}
    
	public long GetSDCardCapacity()
    {
    	// -1 is returned when StatFs or restat throws, so callers can tell failure from zero free
    	// space.
    	long size = -1;
		try
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			stat.restat(Environment.getExternalStorageDirectory().getPath());
			// Casting before multiplying keeps the product in long range; 500,000 free blocks of
			// 4096 bytes are 2,048,000,000 bytes, which divide to 1953 MB.
			size = (long)stat.getAvailableBlocks() * stat.getBlockSize() / 1048576L;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	public boolean IsWifiConnect()
	{
		ConnectivityManager cmanager = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A network that is still connecting also counts as connected. A device without Wi-Fi has
		// no such network.
		if (info != null && info.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	public void OtherAppKill()
	{
		ActivityManager _activityMgr = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = _activityMgr.getRunningAppProcesses();
		 // Every running process except this app's own is checked, and restartPackage receives the
		 // process name as the package name.
		 for(int i=0; i<list.size(); i++) {
			 int pid = list.get(i).pid;
			 int Importance = list.get(i).importance;
			 if(pid != android.os.Process.myPid()) {
				  // Service processes are spared unless they belong to mvagent
				  if(Importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
						  && !list.get(i).processName.contains("mvagent"))
				  {
					  continue;
				  }
				  // Processes whose names contain either of these two substrings are always
				  // skipped, whatever their importance.
				  if(list.get(i).processName.contains("facebook") || list.get(i).processName.contains("nhn")){
					  continue;
				  }
				  _activityMgr.restartPackage(list.get(i).processName);
			 }
		 }
	}
	public boolean isEmulator() 
		{  
			boolean bIsEmulator = false;
			ActivityManager _activityMgr = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
			String kernelVersion = System.getProperty("os.version");
			Log.d("Unity","kernelVersion ="+kernelVersion);
			// A kernel version containing x86 counts as an emulator at once, and the remaining
			// checks are skipped.
			if(kernelVersion != null &&  kernelVersion.contains("x86"))
			{
				bIsEmulator = true;
				return bIsEmulator;
			}
			else
			{
				String android_id = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
				Log.d("Unity","android_id ="+android_id);
				Log.d("Unity","Bulid.PRODUCT ="+Build.PRODUCT);
				String.format("\n IsWifiConnect:"+IsWifiConnect()+"\n Build.CPU_ABI :"+Build.CPU_ABI+"\n Build.CPU_ABI2:"+Build.CPU_ABI2+"\n Build.HARDWARE"+Build.HARDWARE+"\n Build.USER"+Build.USER+"\n Build.BRAND"+Build.BRAND);
				// The flag is true for a null or empty Android ID, an SDK product name, or
				// hardware containing unknown; otherwise it is false, but the process scan below
				// can still set it to true.
				if(TextUtils.isEmpty(android_id) || "google_sdk".equals(Build.PRODUCT)   || "sdk".equals(Build.PRODUCT)     || Build.HARDWARE.contains("unknown") ) {
					bIsEmulator = true;
				}
				else
				{
					bIsEmulator = false;
				}
				
				List<ActivityManager.RunningAppProcessInfo> list = _activityMgr.getRunningAppProcesses();
				for(int i=0; i<list.size(); i++) {
					// A running process whose name contains either listed substring marks an
					// emulator, whatever the build checks found.
					if(list.get(i).processName.contains("mvagent")  || list.get(i).processName.contains("strai.frep") )
					{
						bIsEmulator = true;
						return bIsEmulator;
					}
				}
				return bIsEmulator;
			}
		}    
	
		public boolean isEmulatorTest() 
 		{
			// Only the product name and a vbox86 hardware string are tested here, far fewer than
			// in isEmulator.
			return "google_sdk".equals( Build.PRODUCT )
					|| Build.HARDWARE.contains( "vbox86" );
 		}
		
		public float GetFreeMemInfo()
		{
			ActivityManager _activityMgr = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
			_activityMgr.getMemoryInfo(mem);
			// availMem is in bytes; float division by 1024*1024 keeps the fraction, so
			// 1,610,612,736 bytes give 1536.0.
			return (mem.availMem/(float)(1024*1024));
		}
		
		public String GetGeoPosition()
		{
			StringBuffer temp = new StringBuffer();
			
			LocationManager mlocation = (LocationManager) UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
			// When neither the GPS nor the network provider is enabled, the literal noposition is
			// returned.
			if( mlocation.isProviderEnabled(LocationManager.GPS_PROVIDER)   || mlocation.isProviderEnabled(LocationManager.NETWORK_PROVIDER) )
			{
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.NO_REQUIREMENT);
				criteria.setPowerRequirement(Criteria.POWER_LOW);   //전원 소모 설정 높음:많이모름,낮음:조금모름        
				criteria.setAltitudeRequired(false); //고도        
				criteria.setBearingRequired(false); //방향        
				criteria.setSpeedRequired(false);
				criteria.setCostAllowed(true);
				// With enabledOnly true, getBestProvider chooses among enabled providers;
				// getLastKnownLocation returns a cached fix without requesting a new one, so it
				// may be null or stale.
				String provides = mlocation.getBestProvider(criteria, true);
				Location location = mlocation.getLastKnownLocation(provides);           
				if( location != null )
				{        
					Double nLongitude = location.getLongitude();
					// The result has the form latitude/longitude, for example 37.5/127.0.
					temp.append(String.valueOf(location.getLatitude()));
					temp.append("/");
					temp.append(String.valueOf(nLongitude));
				}
				else
				{
					temp.append("noposition");
				}   
			}
			else
			{
				temp.append("noposition");
			}
			return temp.toString();
		}
		public void SetGPS()
		{
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Opens the system location settings so the user can enable a provider; nothing here
			// waits for the user to return.
			UnityPlayer.currentActivity.startActivity(intent);
		}
}
