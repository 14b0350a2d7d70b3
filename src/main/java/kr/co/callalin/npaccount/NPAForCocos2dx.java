/*
 * Bridges Cocos2d-x native code and NPAccount: static methods start account, banner, notice,
 * analytics, push and achievement calls on the current activity, and results come back through
 * native onNPAResult, keyed by a call key the caller supplies. A single static instance holds that
 * activity, so getInstance must run before most other static methods, since they read instance.
 * Each result goes first to the activity's UI thread with runOnUiThread and is then queued on the
 * GL thread with queueEvent, so every native callback here runs on the GL thread. serviceID, when
 * set, chooses which NPAccount.getInstance overload npaInstance uses.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

import kr.co.callalin.npaccount.push.NPNotificationData;
import kr.co.callalin.npaccount.resultset.NPCloseResult;
import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.util.NXLog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Cocos2dx 와의 중계 역할을 하는 java 코드
 * 모듈 호출 및 Native -> Cocos2dx 호출 시 사용
 */
public class NPAForCocos2dx {
	/**
	 * Null until the first getInstance call; it is package-visible so the logout and result
	 * runnables can reach the native methods through it.
	 */
	static NPAForCocos2dx instance = null;
	
	/**
	 * Stays null unless setServiceID is called; because it is static, it applies to every later
	 * npaInstance call.
	 */
	private static String serviceID = null;
	
	/**
	 * The current activity, which getInstance replaces when given a different one; each UI-thread
	 * hop and each NPAccount call uses the value it holds at that moment.
	 */
	Activity activity;
	/**
	 * Listener from the latest login or loginWithKakao call, which onActivityResult passes on; a
	 * new login overwrites it, so an earlier login's call key is no longer used there.
	 */
	private NPAccount.NPListener loginListener;
	
	
	private NPAForCocos2dx(Activity activity) {
		this.activity = activity;
	}
	
	/* A native method that is implemented by the 'intermediate' native library,
	* which is packaged with this application.
	*/
	public native void onNPAResult( String npa_call_key, String resultJson );
	/**
	 * Receives push payloads from sendMessageToCocos2dx; like onNPAResult, it is called here only
	 * from runnables queued on the GL thread.
	 */
	public native void onNPARecvPush(String jsonStr);
    
	/**
	 * GL 스레드에서 onNPARecvPush() 로 문자열을 전달
	 * @param resultJson	전달할 문자열
	 */
	public static void sendMessageToCocos2dx(final String resultJson)
	{
		// Two hops: first to the UI thread, then onto the GL surface's queue, where the native
		// push callback runs.
		instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						instance.onNPARecvPush(resultJson);
					}
				});
			}
		});
	}
	
	
	/**
	 * NPAccount 인스턴스에 사용할 서비스ID 설정
	 */
	public static void setServiceID(String serviceID)
	{
		NPAForCocos2dx.serviceID = serviceID;
	}
	
	/**
	 * Cocos2dx 에서 NPSDK 사용시 호출하는 함수들의 인스턴스를 얻기 위한 Method
	 * activity 설정만 담당
	 * @param activity
	 * @return NPAForCocos2dx 인스턴스
	 */
	public static NPAForCocos2dx getInstance(Activity activity) {
		NXLog.debug("getInstance");
		
		// Double-checked creation: the first call builds the instance around the given activity
		// and returns at once, while later calls fall through to the activity swap below.
		if (instance == null) {
			synchronized (NPAForCocos2dx.class) {
				if (instance == null) {
					instance = new NPAForCocos2dx(activity);
					return instance;
				}
			}
		}
		
		// Keeps the bridge pointed at the newest activity; for example, getInstance(A) followed by
		// getInstance(B) makes all later calls and result hops use B.
		if (instance.activity != activity) {
			instance.activity = activity;
		}
		return instance;
	}
	
	/**
	 *
	 * Cocos2d-x 용 NPAccount instance 를 리턴
	 */
	public static NPAccount npaInstance() {
		// With no service id, the one-argument NPAccount.getInstance is used; otherwise the
		// overload that takes the id is used.
		if( serviceID == null )
			return NPAccount.getInstance(instance.activity);
		else
    		return NPAccount.getInstance(instance.activity, serviceID );
	}
	
    /**
     * An instance method, so when the result arrives the callback reads this object's activity
     * field at that time and calls its native onNPAResult with the result as Gson JSON.
     */
    public NPAccount.NPListener makeLoginListener(final String callKey) {
    	return new NPAccount.NPListener() {
			@Override
			public void onResult(final NPResult result) {
				Log.d("NPAForCocos2dx", result.toString());

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								onNPAResult(callKey, new Gson().toJson(result));
							}
						});

					}
				});

			}
		};
    }
    
	/**
	 * 결과를 GL 스레드에서 onNPAResult() 로 전달하는 리스너 생성
	 */
	private static NPAccount.NPListener makeResultListener(final String callKey) {
		// Reads the static instance when the result arrives, not when the listener is made; if
		// getInstance switched activities in between, the hop goes through the newer activity.
		return new NPAccount.NPListener() {
			@Override
			public void onResult(final NPResult result) {
				instance.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								instance.onNPAResult(callKey, new Gson().toJson(result));
							}
						});
					}
				});
			}
		};
	}
	
	/**
	 * GCM 푸시 초기화
	 */
	public static void pushInit(final String gcmSenderID) {
		// The sender id is passed unchanged to gcmInit on the current activity.
		npaInstance().gcmInit(instance.activity, gcmSenderID);
	}

	public static void login( final String callKey, int loginType ) {
		// Stored before login starts so that onActivityResult can later hand this same listener to
		// NPAccount.
		instance.loginListener = instance.makeLoginListener(callKey);
		npaInstance().login( instance.activity, loginType, instance.loginListener );
	}
	
	/**
	 * 카카오톡으로 게임로그인 시도
	 * @param callKey
	 * @param kakaoID
	 * @param accessToken
	 */
	public static void loginWithKakao( final String callKey,  String kakaoID, String accessToken) {
		instance.loginListener = instance.makeLoginListener(callKey);
        npaInstance().loginForKakao( instance.activity, kakaoID, accessToken, instance.loginListener);
	}

	public static void share(String subject, String title, String url) {
		npaInstance().commonShare(instance.activity, subject, title, url);
	}

	public static void userinfo( final String callKey ) {
		npaInstance().getUserInfo(makeResultListener( callKey));
	}

	public static void friends( final String callKey ) {
		npaInstance().getFriends(makeResultListener( callKey));
	}

	public static void logout(final String callKey){
		// Logout uses the named LogoutListener chain instead of makeResultListener, but both end
		// in onNPAResult on the GL thread with the result as JSON.
		npaInstance().logout(new LogoutListener( callKey));
	}
	
	public static void unregisterSVC(final String callKey){
		npaInstance().unregisterService(makeResultListener( callKey));
	}

	public static void showEndingBanner(
			final String callKeyForOnClick, 
			final String callKeyForOnFailed, 
			final String callKeyForOnDismiss,
			final String callKeyForOnExit
			){
		// Each callback reports under its own call key: failure sends the result as JSON, dismiss
		// and exit send the fixed strings dismiss and exit, and a click sends the landing info as
		// given.
		npaInstance().showEndingBanner(instance.activity, new NPAccount.NPEndingBannerListener() {

			@Override
			public void onFailed(final NPResult result) {
				NXLog.debug("onFailed");
				returnResultToCocos( callKeyForOnFailed, new Gson().toJson(result));
			}

			@Override
			public void onDismissBanner() {
				NXLog.debug("onDismiss");
				returnResultToCocos( callKeyForOnDismiss, "dismiss" );
			}

			@Override
			public void onBannerClick(Activity endingBannerActivity, String landInfo) {
				NXLog.debug("onClick");
				// The ending-banner activity is finished before the click is reported; onExit
				// below does the same.
				endingBannerActivity.finish();
				returnResultToCocos( callKeyForOnClick, landInfo );
			}

			@Override
			public void onExit(Activity endingBannerActivity) {
				NXLog.debug("onExit");
				endingBannerActivity.finish();
				returnResultToCocos( callKeyForOnExit, "exit" );
			}
		});
	}
	
	public static void showBanner(
			final int groupCode,
			final String callKeyForOnClick, 
			final String callKeyForOnFailed, 
			final String callKeyForOnDismiss
			){
		// Follows the same pattern as the ending banner, but dismiss reports banner close and a
		// click does not finish the banner activity.
		npaInstance().showBanner(instance.activity, groupCode, new NPAccount.NPBannerListener() {
			
			@Override
			public void onFailed(NPResult result) {
				NXLog.debug("onFailed");
				NPAForCocos2dx.returnResultToCocos( callKeyForOnFailed, new Gson().toJson(result));
			}
			
			@Override
			public void onDismissBanner() {
				NXLog.debug("onDismiss");
				NPAForCocos2dx.returnResultToCocos( callKeyForOnDismiss, "banner close" );
			}
			
			@Override
			public void onBannerClick(Activity bannerActivity, String landInfo) {
				NXLog.debug("onClick");
				NPAForCocos2dx.returnResultToCocos( callKeyForOnClick, landInfo );
			}
		});
		
	}
	
	public static void showNotice(){
		npaInstance().showNotice(instance.activity);
	}

	public static void showNotice(final String callKey){
		// The close result is sent as Gson JSON under the call key; the overload above gives no
		// callback.
		npaInstance().showNotice(instance.activity, new NPAccount.NPCloseListener() {
			
			@Override
			public void onClose(NPCloseResult result) {
				returnResultToCocos( callKey, new Gson().toJson(result) );
			}
		});
	}

	public static void showFAQ() {
		npaInstance().showFAQ(instance.activity);
	}

	public static void putCoupon(final String callKey) {
		npaInstance().showInputCoupon(instance.activity, new NPAccount.NPListener() {
			@Override
			public void onResult(NPResult result) {
				returnResultToCocos(callKey, new Gson().toJson(result));
			}
		});
	}

	public static void recoverUser(final String callKey) {
		npaInstance().recoverUser(instance.activity, new NPAccount.NPListener() {
			@Override
			public void onResult(NPResult result) {
				returnResultToCocos(callKey, new Gson().toJson(result));
			}
		});
	}

	public static void showWeb(String title, String url) {
		npaInstance().showWeb(instance.activity, title, url);
	}

	public static void showCustomerService() {
        npaInstance().showCustomerService(instance.activity);
	}
	public static void showCustomerService(String intentExtarStr) {
		// A JSON parse failure is caught and printed, and showCustomerService is then not called,
		// so nothing reaches Cocos2d-x.
		try {
			NXLog.debug(intentExtarStr);
			Gson gson = new Gson();
			// json to object
			Map<String, String> intentExtar = gson.fromJson(intentExtarStr, Map.class);

			npaInstance().showCustomerService(instance.activity, intentExtar);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void sendEvent(String category, String action, String label, String value) {
		npaInstance().sendEvent(category, action, label, value);
	}

	public static void sendScreen(String screenName) {
		npaInstance().sendScreen(screenName);
	}

	public static void sendEcommerceTransaction(String transactionId, String affiliation, double revenue, double tax, double shipping, String currencyCode) {
		npaInstance().sendEcommerceTransaction(transactionId, affiliation, revenue, tax, shipping, currencyCode);
	}

	public static void sendEcommerceItem(String transactionId, String name, String sku, String category, double price, long quantity, String currencyCode) {
		npaInstance().sendEcommerceItem(transactionId, name, sku, category, price, quantity, currencyCode);
	}

	public static void startSession() {
		npaInstance().startSession();
	}

	public static void endSession() {
		npaInstance().endSession();
	}

	public static void dispatchLocalPushWithJson(String jsonData) {
		// Gson parses the JSON into NPNotificationData; a parse failure is not caught here and
		// propagates to the caller.
		npaInstance().dispatchLocalPush(instance.activity, new Gson().fromJson(jsonData, NPNotificationData.class));
	}

	public static void cancelLocalPush(int pushId) {
		npaInstance().cancelLocalPush(instance.activity, pushId);
	}
	
	public static void cancelAllLocalPush(){
		npaInstance().cancelAllLocalPush(instance.activity);
	}
	
	public static void setCountry(int countryCode) {
		// Country and language cross the bridge as integer codes, which NPLocale maps in both
		// directions.
		npaInstance().setCountry(NPLocale.getCountryFromCodeNumber(countryCode));
	}
	
	public static int getCountry() {
		return npaInstance().getCountry().getCountryCodeNumber();
	}

	public static void setLanguage(int languageCode) {
		npaInstance().setLanguage(NPLocale.getLanguageFromCodeNumber(languageCode));
	}
	
	public static int getLanguage() {
		return npaInstance().getLanguage().getLanguageCodeNumber();
	}
	
	
	public static int getLoginType(){
		return npaInstance().getLoginType();
	}
	
	public static void showAchievement(final String callKey){
		npaInstance().showAchievement(instance.activity, new NPAccount.NPListener() {
			
			@Override
			public void onResult(NPResult result) {
				returnResultToCocos( callKey, new Gson().toJson(result) );
			}
		});
	}

    public static void setStepsAchievement(String achievementID, int numSteps){
        npaInstance().setStepsAchievement(instance.activity, achievementID, numSteps);
    }

    public static void unlockAchievement(String achievementID){
        npaInstance().unlockAchievement(instance.activity, achievementID);
    }

    public static void incrementAchievement(String achievementID, int numSteps){
        npaInstance().incrementAchievement(instance.activity, achievementID, numSteps);
    }

    public static void loadAchievementData(final String callKey, boolean forceReload){
        npaInstance().loadAchievementData(instance.activity, forceReload, new NPAccount.NPListener() {
            @Override
            public void onResult(NPResult result) {
                returnResultToCocos(callKey, new Gson().toJson(result));
            }
        });
    }
	
	public static void showAllLeaderBoard(final String callKey){
		npaInstance().showAllLeaderBoard(instance.activity, new NPAccount.NPListener() {

			@Override
			public void onResult(NPResult result) {
				returnResultToCocos(callKey, new Gson().toJson(result));
				
			}
		});
	}
	
	public static void showLeaderBoard(final String callKey, String leaderBoardID){
		npaInstance().showLeaderBoard(instance.activity, leaderBoardID, new NPAccount.NPListener() {
			
			@Override
			public void onResult(NPResult result) {
				returnResultToCocos( callKey, new Gson().toJson(result));
			}
		});
	}

	public static void submitScore(String leaderboardID, long score) {
        npaInstance().submitScore(instance.activity, leaderboardID, score);
	}
	
	/**
	 * Help Center 실행
	 * @param intentExtarStr Key-Value 형태로 이루어진 Help Center 실행시 사용할 Intent extra 스트링(Json 형태)
	 * 						 가변적인 형태이기 때문에 Map 형태로 받음
	 */
	public static void showHelpCenter(String intentExtarStr) {
		try {
			NXLog.debug(intentExtarStr);
			Gson gson = new Gson();
			// json to object
			Map<String, String> intentExtar = gson.fromJson(intentExtarStr, Map.class);
			
			npaInstance().showHelpCenter(instance.activity, intentExtar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showPlate(final String callKey, String intentExtarStr) {
		// A parse failure is caught and printed, so the call key then never gets a callback; a
		// button click sends the landing info string as it is.
		try {
			NXLog.debug(intentExtarStr);
			Gson gson = new Gson();
			// json to object
			Map<String, String> intentExtar = gson.fromJson(intentExtarStr, Map.class);
			
			npaInstance().showPlate(instance.activity, intentExtar, new NPAccount.NPPlateListener() {
				
				@Override
				public void onClickPlateButton(String landingInfo) {
					returnResultToCocos( callKey, landingInfo );
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Shared by every callback kind. The result string is passed through unchanged.
     */
    private static void returnResultToCocos( final String callKey, final String result) {
		// The result goes out as given, with no JSON encoding, so callers pass either JSON or a
		// plain literal themselves; ReturnResultRunnable then moves it on to the GL thread.
		instance.activity.runOnUiThread(new ReturnResultRunnable( callKey, result));
	}
    
	/**
	 * Cocos 에서 onActivityResult 이벤트 받아서 처리할 때 사용.
	 * 활동 결과를 다시 Cocos 로 리턴을 하기 위해서 사용
	 * @param req
	 * @param res
	 * @param data
	 */
	public static void onActivityResult(Activity activity, int req, int res, Intent data) {
		// Makes sure the instance exists and points at the activity delivering the result before
		// npaInstance reads it; loginListener is null if no login has been started on this
		// instance.
		NPAForCocos2dx.getInstance(activity);
		npaInstance().onActivityResult(activity, req, res, data, instance.loginListener);
	}
}
