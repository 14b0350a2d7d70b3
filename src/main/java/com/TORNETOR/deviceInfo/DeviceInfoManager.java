package com.tornetor.deviceInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * 기기 정보를 관리 하는 클래스
 *
 */
public class DeviceInfoManager 
{
	/**
	 * Log tag shared by every message from this class.
	 */
	private String tag = "DeviceInfo";
	
	/**
	 * 현재 메모리 사용량 : 현재 앱에서 사용된 메모리 용량 (MB)
	 * @return 메모리 사용량
	 */
	public double GetCurrentMemory()
	{		
		// The heap the VM currently holds less its free space, in bytes; e.g. 50331648 / 1048576 =
		// 48.0 MB. The float cast drops precision before widening back to double.
		double usedMemory = (float)((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024.0f * 1024.0f));		
		Log.i(tag, "usedMemory : " + usedMemory + " MB");
		
		return usedMemory;
	}
	
	/**
	 * 최대 메모리 : OOM 전에 최대로 사용할 수 있는 모바일 기기 Heap Memory (MB)
	 * @return 최대메모리 용량
	 */
	public double GetMaxHeapMemory()
	{
		ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		Log.i(tag, "GetMaxHeapMemory : " + am.getLargeMemoryClass());
		
		// Per-app heap limit in MB when the manifest requests largeHeap.
		return am.getLargeMemoryClass();
	}
	
	/**
	 * 최소 메모리 : OOM 전에 최소한으로 사용할 수 있는 모바일 기기 Heap Memory (MB)
	 * @return 최소메모리 용량
	 */
	public double GetMinHeapMemory()
	{		
		ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		Log.i(tag, "getMemoryClass : " + am.getMemoryClass());
		
		// Standard per-app heap limit in MB, without largeHeap.
		return am.getMemoryClass();
	}
	
	/**
	 * 기타 정보 확인
	 */
	public void ExtraCheck()
	{
		// Device Memory
		ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryManager = new ActivityManager.MemoryInfo();		
		am.getMemoryInfo(memoryManager);
		
		// totalMem and availMem are bytes; integer division by 2^20 floors, e.g. 3221225472 ->
		// 3072 MB.
		long totalMem = memoryManager.totalMem / 1048576L;		
		Log.i(tag, "totalMem : " + totalMem + " MB");
		
		long availMem = memoryManager.availMem / 1048576L;		
		Log.i(tag, "availMem : " + availMem + " MB");
		
		
		// Debug.MemoryInfo values are all in KB, including nativePss and getTotalPss, which are
		// logged without a unit.
		android.os.Debug.MemoryInfo mem = new android.os.Debug.MemoryInfo();
		android.os.Debug.getMemoryInfo(mem);
		Log.i(tag,"dalvikPss : "+mem.dalvikPss + " KB");
		Log.i(tag,"dalvikPrivateDirty : "+mem.dalvikPrivateDirty + " KB");
		Log.i(tag,"dalvikSharedDirty : "+mem.dalvikSharedDirty + " KB");
		Log.i(tag,"nativePss : "+mem.nativePss);
		Log.i(tag,"nativePrivateDirty : "+mem.nativePrivateDirty + " KB");
		Log.i(tag,"nativeSharedDirty : "+mem.nativeSharedDirty + " KB");
		
		Log.i(tag,"getTotalPss : "+mem.getTotalPss());
		Log.i(tag,"getTotalPrivateDirty : "+mem.getTotalPrivateDirty() + " KB");
		Log.i(tag,"getTotalSharedDirty : "+mem.getTotalSharedDirty() + " KB");
		
		
		Log.i(tag,"otherPss : "+mem.otherPss + " KB");
		Log.i(tag,"otherPrivateDirty : "+mem.otherPrivateDirty + " KB");
		Log.i(tag,"otherSharedDirty : "+mem.otherSharedDirty + " KB");		
    }    	
	
	/**
	 * 현재 접속 Wifi SSID값 획득
	 * @return 접속 Wifi 이름(SSID)
	 */
	public String GetCurrentWifiSSID()
	{
		// Null only until a branch runs. Every path returns either the SSID or a readable text
		// marker, so the Unity side gets a string.
		String ret = null;
		
		WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager == null)
		{			
			ret = "WifiManager Null";						
		}
		else
		{
			// 접속 Wifi에 대한 정보를 얻는다.
			WifiInfo wifi = wifiManager.getConnectionInfo();					
			if(wifi == null)			
				ret = "wifi is Null";			
			else
			{
				Log.i(tag, wifi.getSSID());
				// getSSID() wraps a UTF-8 name in double quotes, e.g. "\"MyNet\"".
				ret = wifi.getSSID();
			}
		}
		
		return ret;
	}
	
	/**
	 * 현재 접속 Wifi of 강도(rssi) 획득
	 * @return 접속 Wifi의 강도(rssi)
	 */
	public int GetCurrentWifiRssi()
	{
		// -10 is returned when there is no WifiManager or no connection info; otherwise the RSSI
		// in dBm.
		int ret = -10;
		
		WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null)        
		{
			// 접속 Wifi에 대한 정보를 얻는다.
			WifiInfo wifi = wifiManager.getConnectionInfo();
			if(wifi != null)			
			{
				Log.i(tag, "SSID : " + wifi.getSSID() + ", strength : " + wifi.getRssi() + " dbm");
				
				ret = wifi.getRssi();
			}					
		}
		
		return ret;
	}
	
	/**
	 * 현재 접속 WIFI의 링크 스피드(linkSpeed) 획득
	 * @return 현재 접속 WIFI의 링크 스피드(linkSpeed) 
	 */
	public int GetCurrentWifiLinkSpeed()
	{
		// -10 when Wi-Fi info is unavailable; otherwise the link speed in Mbps.
		int ret = -10;
		
		WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null)        
		{
			// 접속 Wifi에 대한 정보를 얻는다.
			WifiInfo wifi = wifiManager.getConnectionInfo();
			if(wifi != null)			
			{
				Log.i(tag, "GetCurrentWifiLinkSpeed : " + String.valueOf(wifi.getLinkSpeed()));
				ret = wifi.getLinkSpeed();
			}					
		}
		
		return ret;
	}
	
	/**
	 * 현재 접속 Wifi의 Frequency(frequency) 획득
	 * @return 현재 접속 Wifi의 Frequency
	 */
	public int GetCurrentWifiFrequency()
	{
		// Returns -10 when Wi-Fi info is unavailable, -3 when no scan result matches, else the
		// first match's frequency in MHz.
		int ret = -10;
		
		WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null)        
		{
			// 접속 Wifi에 대한 정보를 얻는다.
			WifiInfo wifi = wifiManager.getConnectionInfo();
			if(wifi != null)			
			{
				List<ScanResult> wifiScansResults = wifiManager.getScanResults();
				for (ScanResult scanResult : wifiScansResults) 
				{
					// 연결된 SSID와 비교해서 다를경우 넘어간다. getSSID() quotes the name, ScanResult.SSID does not.
					if(!scanResult.SSID.equals(wifi.getSSID().replaceAll("^\"(.*)\"$", "$1")))
						continue;																			
					
					Log.i(tag, "SSID : " + wifi.getSSID() + ", frequency : " + scanResult.frequency + " MHZ");
					ret = scanResult.frequency;
					return ret;
				}
				
				return -3; //리스트에 없음
			}					
		}
		
		return ret;
	}
		
	/**
	 * 앱의 누적 수신 데이터 크기를 반환한다.(byte)
	 * @return long 형식의 앱 누적 수신 데이터 크기
	 */
	public long GetAppRxBytes()
	{
		// Returns -1 if the package lookup fails. TrafficStats also reports -1 when per-UID stats
		// are unsupported, so the two cases look the same.
		ApplicationInfo info = null;
		try 
		{
			info = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e(tag, "GetRxBytesError : " + e.toString());
			return -1;
		}
		
		// Bytes counted for this app's UID since boot, not since install.
		long appRxBytes = TrafficStats.getUidRxBytes(info.uid);
		Log.i(tag, "appRxBytes : " + appRxBytes);
				
		return appRxBytes;
	}
	
	/**
	 * 앱의 누적 송신 데이터 크기를 반환한다.(byte)
	 * @return long 형식의 앱 누적 송신 데이터 크기
	 */
	public long GetAppTxBytes()
	{
		// Same -1 rules as GetAppRxBytes.
		ApplicationInfo info = null;
		try 
		{
			info = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e(tag, "GetAppTxBytes : " + e.toString());
			return -1;
		}
		
		long appTxBytes = TrafficStats.getUidTxBytes(info.uid);
		Log.i(tag, "appTxBytes : " + appTxBytes);
				
		return appTxBytes;
	}
		
	/**
	 * 단말기 부팅되고 경과된 시간 (초) 획득
	 * @return 부팅후 경과 시간(초)
	 */
	public long GetPhoneElapsedTimeSinceBoot()
	{
		// 해당 API로 얻어온 결과값에 milli sec (1000으로 나눠줘야함)
		long elapsedTimeSinceBoot = SystemClock.elapsedRealtime() / 1000;
		
		// elapsedRealtime includes deep sleep; integer division truncates, e.g. 125999 ms -> 125
		// s.
		Log.i(tag, "elapsedTimeSinceBoot : " + elapsedTimeSinceBoot);
		
		return elapsedTimeSinceBoot;
	}
	
	/**
	 * 해당앱이 설치되었는지 확인한다.
	 * @param packageName 해당 앱의 패키지 이름
	 * @return 설치되었는지 여부
	 */
	public boolean IsAppInstalled(String packageName)
	{		
		Log.i(tag, "IsAppInstalled : " + packageName);
		
		boolean ret = false;
		// Linear scan with an exact, case-sensitive match; a null packageName never matches, so
		// the result is false.
		final List<ApplicationInfo> apps = UnityPlayer.currentActivity.getPackageManager().getInstalledApplications(PackageManager.GET_ACTIVITIES);		
		
		// 설치된 앱 리스트가 비어있을 경우에는 그냥 false 반환
		if(apps == null)
		{
			Log.i(tag, "appInfoList is Null");
			return ret;
		}
		
		// 해당 인덱스만큼 돌면서 찾는다. 
		for(int i = 0; i < apps.size(); i++) 
		{	    
			ApplicationInfo appInfo = apps.get(i);
			
			if(appInfo.packageName.equals(packageName))
			{
				ret = true;
				
				break;				
			}			
		}
		
		return ret;
	}
	
	/**
	 * 해당앱이 설치되어있으면서 현재 활성화인지 확인한다.(true : 활성, false : 비활성 or 비설치)
	 * @param packageName 해당 앱의 패키지 이름
	 * @return 해당 앱 활성화 여부
	 */
	public boolean IsAppEnabled(String packageName)
	{
		Log.i(tag, "IsAppEnabled : " + packageName);
		
		boolean ret = false;
		// False means either not installed or disabled; callers cannot tell which.
		final List<ApplicationInfo> appInfoList = UnityPlayer.currentActivity.getPackageManager().getInstalledApplications(PackageManager.GET_ACTIVITIES);		
		if(appInfoList == null)
		{
			Log.i(tag, "appInfoList is Null");
			return ret;
		}
		
		for(int i = 0; i < appInfoList.size(); i++) 
		{	    
			ApplicationInfo appInfo = appInfoList.get(i);
			if(appInfo.packageName.equals(packageName))
			{
				Log.i(tag, appInfo.packageName + " enabled : " + appInfo.enabled);
				
				ret = appInfo.enabled;											
				break;								
			}						
		}
		
		return ret;
	}
	
	/**
	 * 해당 단말의 UUID값 획득
	 * @return 해당 단말의 고유 ID값
	 */
	public String GetDeviceUUID()
	{
		// 단말기 고유의 UUID값을 가져온다. (Settings.Secure.ANDROID_ID)
		return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);	
	}
}
