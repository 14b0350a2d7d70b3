/*
 * Drives the client reward flow and opens ad pages through a bridge activity. The constructor
 * fills config g from stored values and sets up the URL builders m and n. Reward lookups (f) and
 * reward confirmations (c and the three-argument a) first get an advertising ID, either from g or
 * asynchronously, and then start a daemon worker thread of type j. The two-argument a and b
 * handlers parse server replies, copy fields into o and report to the per-instance listener k. The
 * static listeners i and j and the coupon dialog r are shared by every instance and are used by
 * the static c, d and e methods.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator;
import com.igaworks.adpopcorn.cores.c.d;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.e.a.a;
import com.igaworks.adpopcorn.cores.e.b.b;
import com.igaworks.adpopcorn.cores.e.b.c;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.List;

import org.json.JSONException;

public class e_2 {
	/**
	 * The constructor casts its config argument to this type, so that argument must be an a_2.
	 */
	protected a_2 g;
	protected Context c_3;
	public static boolean a_4 = false;
	protected String b = "";
	protected String f_3 = "";
	protected String h = null;
	protected com.igaworks.adpopcorn.cores.common.h l = new com.igaworks.adpopcorn.cores.common.h();
	protected b m = new b();
	protected a n = new a();
	protected c o = new c();
	protected boolean p = false;

	/**
	 * Set to this instance at the end of the constructor and passed to the reply parser in
	 * a(String).
	 */
	protected e_2 d;
	
	// reward value of the last client reward request, handed back with its result
	protected static String e;
	
	public static APDialogCreator.CouponBoxDialog r;

	protected static IAdPOPcornEventListener i = null;
	protected static IAdPOPcornExtensionEventListener j = null;
	protected IgawRewardItemEventListener k = null;
	/**
	 * Latest worker thread; each new request replaces this reference and does not stop the
	 * previous thread.
	 */
	protected j q;
	
	/**
	 * Bound to the main looper, so any message sent to it is handled on the UI thread.
	 */
	Handler s = new f(this, Looper.getMainLooper());
	
	public e_2(Context context, com.igaworks.adpopcorn.interfaces.b config){
		this.c_3 = context;
		this.g = (a_2) config;
		
		this.g.b(com.igaworks.adpopcorn.cores.common.a.b(context));
		this.g.c(com.igaworks.adpopcorn.cores.common.a.c(context));
		this.g.h(com.igaworks.adpopcorn.cores.common.a.f(context));
		this.g.a(com.igaworks.adpopcorn.cores.common.a.d(context));
	
		// When no user number is stored, the value of g.b() stands in, and m below is set up with
		// it.
		if(this.g.d() == null || this.g.d().equals(""))this.g.e(this.g.b());

		this.m.a(this.g.c(), this.g.d(), this.g.e(), this.c_3);
		this.n.a(this.g.c(), this.g.e(), this.c_3);
		
		Log.d("IGAW_QA", "adpopcorn sdk version : " + APUpdateLog.SDK_VERSION + " thirdparty");
		Log.d("IGAW_QA", "adpopcorn sdk usn : " + this.g.d());
		Log.d("IGAW_QA", "adpopcorn sdk media key : " + this.g.c());
	
		d=this;
	}
	
	/**
	 * Opens ApBridgeActivity with the link extended by category b and the title as track id, and
	 * passes the status bar height taken from the top of the window's visible frame. c_3 must be
	 * an Activity; any other context fails at the cast, and the error is only printed.
	 */
	public void a(String link, String logo, String title, boolean showShadow) {
		l.a("IGAW_ADPOPCORN", "SHOW AD PAGE ", 2);

		boolean isInlineMode = g.f();
		try {
			Intent intent;

			Activity activity = (Activity)c_3;
			Rect rectgle= new Rect();
			Window window;

			window= activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			int statusBarHeight= rectgle.top;
			intent = new Intent(c_3, ApBridgeActivity.class).putExtra("adpopcorn_link_url", link + "&category=" + b+"&trackid=" + title)
			.putExtra("adpopcorn_statusbar_h", statusBarHeight)
			.putExtra("isPopiconMode", true)
			.putExtra("calledByOtherActivity", true)
			.putExtra("isInlineMode", isInlineMode)
			.putExtra("logo", logo)
			.putExtra("adpopocorn_bridge_tracking_id", title);

			c_3.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void a(boolean popiconMode){
		this.p = popiconMode;
	}
	
	/**
	 * Reports whether a reward listener exists. If none was set here, it first takes the
	 * framework's client reward listener.
	 */
	public  boolean a(){
		if(k == null){
			if(CommonFrameworkImpl.getClientRewardListener() != null){
				a(CommonFrameworkImpl.getClientRewardListener());
			}
		}
		
		if(k != null) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Starts a reward lookup only when a listener exists. If g.j() is true, the ID in g.h() is
	 * used directly; otherwise the device ID manager looks it up and reports to a callback of
	 * class i.
	 */
	public void b(){
		try{
			if(!a())return;

			if(this.g.j())
			{
				f(this.g.h());
			}
			else
			{
				DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new i(this));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void a(Context context){
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);					
		// The sentinel default marks a missing preference, so the current user number stays as it
		// is unless one was stored.
		String usn = pref.getString("adpopcorn_sdk_usn", "__UNDEFINED__USN__");
		if(!usn.equals("__UNDEFINED__USN__"))d(usn);
	}
	
	public void b(Context context){
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);					
		String market = pref.getString("adpopcorn_sdk_market", "__UNDEFINED__MARKET__");
		// Uses the same sentinel check, so only a stored market code is applied.
		if(!market.equals("__UNDEFINED__MARKET__"))e(market);
	}
	public void a(IAdPOPcornEventListener listener){
		i = listener;						
	}

	public void a(IAdPOPcornExtensionEventListener listener){
		j = listener;						
	}
	
	public void a(IgawRewardItemEventListener listener){
		this.k = listener;
	}
	/**
	 * Confirms a reward with the given value and gets the advertising ID the same way as b(), but
	 * skips the listener check.
	 */
	public void b(String customRewardValue) {
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item", 2);

		try{
			if(this.g.j())
			{
				c(customRewardValue, this.g.h());
			}
			else
			{
				DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new g(this, customRewardValue));
			}
		}catch(Exception e){
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItem Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	/**
	 * In this Unity variant the caller supplies the reward key instead of it being read from o.
	 */
	public void a(String rewardKey, String rewardValue){
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item For Unity", 2);
		try{
			if(this.g.j())
			{
				a(rewardKey, rewardValue, this.g.h());
			}
			else
			{
				DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new h(this, rewardKey, rewardValue));
			}
		}catch(Exception e){
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItemForUnity Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	/**
	 * User number and media key come from o, so they reflect the last parsed reward info reply.
	 */
	void a(String rewardKey, String rewardValue, String aid){
		try{
			String usn = o.e();
			String mediaKey = o.c();
			
			//get Send Url
			String url = n.a(usn, mediaKey, rewardKey, rewardValue, aid);
	
			// If a request starts before the previous reply arrives, this value is replaced, and
			// that reply is handed back with the newer value.
			e = rewardValue;
			q = new j(this, url, 3);
			// As a daemon, the worker does not keep the JVM alive on its own.
			q.setDaemon(true);
			q.start();
		}catch(Exception e){
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequestForUnity Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	void c(String customRewardValue, String aid) {
		try{
			String usn = o.e();
			String mediaKey = o.c();
			// Here the reward key is taken from o, unlike the Unity variant.
			String key = o.d();
			
			//get Send Url
			String url = n.a(usn, mediaKey, key, customRewardValue, aid);
	
			e = customRewardValue;
			q = new j(this, url, 3);
			q.setDaemon(true);
			q.start();
		}catch(Exception e){
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequest Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	

	/**
	 * Parses a confirmation reply and passes success, message and error code to k, with the stored
	 * reward value as the order number. If parsing throws, the error is logged and no callback is
	 * made.
	 */
	public void b(String response, Context context) {
		try{
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 요청", 2);
	
			com.igaworks.adpopcorn.cores.c.c resultObj = c(response);
			boolean isSuccess = resultObj.b();
			int errorCode = resultObj.c();
			String message = resultObj.d();
			
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "callback On Reward Completed " + isSuccess + "/" + message +"/" + errorCode, 2);
			
			onDidGiveRewardItemResult(isSuccess, message, errorCode, e);
		}catch(Exception e){
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 완료 실패 - \n" + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * Parses a reward info reply. The listener is called only for a non-empty item list, with the
	 * success flag and point read from o after parsing. A null list is logged, and an empty list
	 * is ignored.
	 */
	public void a(String response, Context context){
		try{

			List<IgawRewardItem> reqRewardItems = a(response);
		
			if(reqRewardItems == null) l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "rewardItem null", 0);
	
			if(reqRewardItems != null && reqRewardItems.size() > 0)onGetRewardInfo(o.a(), o.b(), (IgawRewardItem[]) reqRewardItems.toArray(new IgawRewardItem[0]));
	
	
		}catch(Exception e){
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 요청 실패 = \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	
	public void d(String uniqueUserId){
		Log.d("IGAW_QA", "adpopcorn sdk setUsn :" + uniqueUserId);
		// Only m is rebuilt, because n is set up without the user number.
		this.g.e(uniqueUserId);
		this.m.a(this.g.c(), this.g.d(), this.g.e(), c_3);
	}
	
	public void e(String marketCode){
		this.g.a(marketCode);
	}

	void f(String aid){
		try{
			// The URL is logged before the null check, so a null URL still shows up in the log
			// before the method returns.
			String reqUrl = m.b(aid);

			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "CONNECT TO ADPOPCORN REWARD SERVER by URL : " + reqUrl, 2);

			if(reqUrl == null)return;
			
			q = new j(this, reqUrl, 2);
			q.setDaemon(true);
			q.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	
	/**
	 * Stores any key in g; m and n are rebuilt only for the app key or the hash key, and both keys
	 * take the same path.
	 */
	public void b(String key, String value){
		this.g.a(key, value);
		
		if(key.equals("igaworks_app_key")){
			m.a(this.g.c(), this.g.d(), this.g.e(), this.c_3);
			n.a(this.g.c(), this.g.e(), this.c_3);
		}else if(key.equals("igaworks_hash_key")){
			m.a(this.g.c(), this.g.d(), this.g.e(), this.c_3);
			n.a(this.g.c(), this.g.e(), this.c_3);
		}
	}

	/**
	 * Wraps the raw reply and calls a() on it before returning. The caller then reads b(), c() and
	 * d() as success, error code and message.
	 */
	protected com.igaworks.adpopcorn.cores.c.c c(String resHttpResult) throws JSONException{
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", new Throwable().getStackTrace(),"HTTP JSON Response = " + resHttpResult, 3);

		com.igaworks.adpopcorn.cores.c.c resultObj = new com.igaworks.adpopcorn.cores.c.c(resHttpResult);
		resultObj.a();

		return resultObj;
	}

	/**
	 * Parses a reward info reply with this instance and copies its fields into o. Later calls read
	 * the user number, media key, reward key, success flag and point from there.
	 */
	protected List a(String rewardResult) throws JSONException{
		d resultObj = new d(rewardResult, d);
		List reqRewardItems = resultObj.a();

		o.a(resultObj.b());
		o.a(resultObj.d());
		o.a(resultObj.c());
		o.b(resultObj.h());
		o.d(resultObj.e());

		o.c(resultObj.f());
		o.e(resultObj.g());

		return reqRewardItems;
	}

	/**
	 * Logs e's text together with the stack of this method, not the stack carried inside e.
	 */
	protected void a(Exception e, int logType){
		StackTraceElement[] st = new Throwable().getStackTrace();
		l.a("IGAW_ADPOPCORN", st, e.toString(), 0);
	}
	
	public a_2 f(){
		return this.g;
	}
	
	/**
	 * Does nothing when no reward listener is set, as does onGetRewardInfo below.
	 */
	public void onDidGiveRewardItemResult(boolean isSuccess, String message,
	    int errorCode, String orderNo) {
		
		if(k != null)
			k.onDidGiveRewardItemResult(isSuccess, message, errorCode, orderNo);
	}

	public void onGetRewardInfo(boolean isSuccess, String point, IgawRewardItem[] rewardItems){
		if(k != null)
			k.onGetRewardInfo(isSuccess, point, rewardItems);

	}
	/**
	 * Closes the coupon dialog if one is held and then tells the extension listener; each step is
	 * skipped when its static reference is null.
	 */
	public static void e(){
		if(r!=null){
			r.dismiss();
		}
		if(j!=null){
			Log.d("IGAW_QA", "called onClosedCouponWindow");
			j.OnClosedCouponWindow();
		}
	}
	/**
	 * This method and c() only notify their static listeners and close no window themselves.
	 */
	public static void d(){
		if(j!=null){
			Log.d("IGAW_QA", "called onClosedAdPage");
			j.OnClosedAdPage();
		}
		
	}
	public static void c(){
		if(i!=null){
			Log.d("IGAW_QA", "called onClosedOfferWallPage");
			i.OnClosedOfferWallPage();
		}
	}
}
