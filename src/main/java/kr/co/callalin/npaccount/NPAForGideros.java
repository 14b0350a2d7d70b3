/*
 * Static bridge between a Gideros native layer and NPAccount. Calls from the native side arrive as
 * static methods, which forward them to an NPAccount instance obtained for the stored activity.
 * Results go back through the native on* methods, usually as Gson-serialized JSON together with
 * the callId the caller supplied. The shared state is the weak activity reference, the optional
 * service ID, the most recent login listener and the two banner activity fields. onCreate must run
 * before anything else, because npaInstance and runOnUiThread dereference sActivity. setServiceID
 * decides which getInstance overload every later call uses.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;

import kr.co.callalin.npaccount.push.NPNotificationData;
import kr.co.callalin.npaccount.push.NPNotificationTime;
import kr.co.callalin.npaccount.resultset.NPGetLoginTypeResult;
import kr.co.callalin.npaccount.resultset.NPGetLoginTypeResultSet;
import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.util.NXLog;

/**
 * This class get envent about other activity results.
 * 로그인 등 NPAccount 연동 과련한 기타 기능들을 수행합니다.
 * 
 */

public class NPAForGideros {

	/**
	 * Current host activity, held weakly. onCreate sets it and onActivityResult replaces it on
	 * every call. It is null until onCreate runs, and its get() returns null once the activity has
	 * been collected.
	 */
	static WeakReference<Activity> sActivity;
	
	/**
	 * While this is null, npaInstance calls the one-argument getInstance; otherwise it passes this
	 * ID along.
	 */
	private static String serviceID= null;
	/**
	 * Listener created by the most recent login or loginForKakao call, replaced on each new login.
	 * onActivityResult hands it to NPAccount, so a login result that comes back through an
	 * activity result reaches the callId of that latest login. It is null if no login has started
	 * yet.
	 */
	private static NPAccount.NPListener loginListener;
	/**
	 * Must be called before any other method here; otherwise sActivity is null and the first
	 * dereference throws.
	 */
	public static void onCreate(Activity pAct) {
		NXLog.debug("NPAForGideros onCreate");
		sActivity = new WeakReference(pAct);
	}
	
	public static void setServiceID( String serviceID) {
		NPAForGideros.serviceID = serviceID;
		
	}
	/**
	 * Re-points sActivity at the activity receiving the result before forwarding, so later calls
	 * use that activity. The stored loginListener is passed along so NPAccount can complete a
	 * pending login.
	 */
	public static void onActivityResult(Activity pAct, int requestCode, int resultCode, Intent data) {
		sActivity = new WeakReference(pAct);
		NXLog.debug("NPAForGideros onActivityResult");
		NPAccount.getInstance(sActivity.get()).onActivityResult(sActivity.get(), requestCode, resultCode, data, loginListener);

	}
    /**
     * Implemented in native code. Each call delivers a JSON payload or string plus the caller's
     * callId, which lets the native side match the reply to its request.
     */
    public native static void onNPARecvPush(String pushData);
	public native static void onNPALogin(String result, int callId);
	public native static void onNPAGetUserinfo(String result, int callId);
	public native static void onNPAGetFriends(String result, int callId);
	public native static void onNPALogout(String result, int callId);
	public native static void onNPAUnregisterService(String result, int callId);
	public native static void onNPAPutCoupon(String result, int callId);
	public native static void onNPAGetLoginType(String result, int callId);

	public native static void onNPAClickPlateButton(String meta, int callId);

	/**
	 * Example: after setServiceID("abc"), each call becomes getInstance(activity, "abc"); without
	 * it, getInstance(activity) is used.
	 */
	public static NPAccount npaInstance() {
        if (serviceID == null ) {
            return NPAccount.getInstance(sActivity.get());
        } else {
            return NPAccount.getInstance(sActivity.get(), serviceID);
        }
    }
	
	/**
	 * Passes the message unchanged to the native push callback.
	 */
	public static void sendMessageToGideros(String message) {
		onNPARecvPush(message);
	}

	/**
	 * The listener moves the native call onto the UI thread. onNPALogin therefore runs on the UI
	 * thread whichever thread NPAccount reports on.
	 */
	public static NPAccount.NPListener makeLoginListener(final int callId) {

		NPAccount.NPListener loginListener = new NPAccount.NPListener() {
			@Override
			public void onResult(final NPResult result) {
				runOnUiThread(new Runnable() {
					public void run() {
						NPAForGideros.onNPALogin(new Gson().toJson(result), callId);
					}
				});
			}
		};
		return loginListener;
	}
	/**
	 * If the activity has been collected, the runnable is dropped after an error log, so neither
	 * the requested action nor any callback from it happens.
	 */
	public static void runOnUiThread(Runnable runnable) {
		npaInstance();
		if( sActivity.get() == null ) {
			NXLog.error("Activity is null..");
		} else {
			sActivity.get().runOnUiThread(runnable);
		}

	}

	/**
	 * The listener is created and stored inside the runnable, so loginListener changes only when
	 * the runnable actually runs on the UI thread.
	 */
	public static void login(final int callId,  final int logintype) {
		runOnUiThread(new Runnable() {
			public void run() {
				loginListener = makeLoginListener(callId);
				npaInstance().login(sActivity.get(), logintype, loginListener);
				return;
			}
		});
	}

	/**
	 * Same flow as login, but the Kakao ID and access token go straight to NPAccount and its
	 * result also arrives through onNPALogin.
	 */
	public static void loginForKakao(final int callId, final String kakaoID, final String kakaoAccessToken) {

		runOnUiThread(new Runnable() {
			public void run() {
				loginListener = makeLoginListener(callId);
				npaInstance().loginForKakao(sActivity.get(), kakaoID, kakaoAccessToken, loginListener);
				return;
			}
		});
	}

	public static void share(final String title, final String content, final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().commonShare(sActivity.get(), title, content, url);
				return;
			}
		});
	}
	/**
	 * The sender ID is forwarded to gcmInit on the UI thread.
	 */
	public static void pushInit( final String senderID) {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().gcmInit(sActivity.get(), senderID);
				return;
			}
		});
	}
	/**
	 * Neither the request nor the callback is moved to the UI thread. onNPAGetUserinfo runs on
	 * whatever thread NPAccount invokes the listener from.
	 */
	public static void userinfo(final int callId) {
		npaInstance().getUserInfo(new NPAccount.NPListener() {
			@Override
			public void onResult(NPResult result) {
				NPAForGideros.onNPAGetUserinfo(new Gson().toJson(result), callId);
			}
		});
		return;
	}
	/**
	 * An snsType of -1 means the current login type, and nextPage becomes 1 or 0. Example:
	 * friends(7, -1, true, f) calls getFriends(getLoginType(), 1, f, ...) and later
	 * onNPAGetFriends(json, 7).
	 */
	public static void friends(final int callId, int snsType, boolean nextPage, String filterType) {
		
		if( snsType == -1) {
			snsType = npaInstance().getLoginType();
		}
		npaInstance().getFriends(snsType, nextPage ? 1 : 0, filterType, new NPAccount.NPListener() {
			@Override
			public void onResult(NPResult result) {
				NPAForGideros.onNPAGetFriends(new Gson().toJson(result), callId);
			}
		});
		return;
	}
	/**
	 * The logout result is serialized and sent to onNPALogout with the same callId.
	 */
	public static void logout(final int callId) {
		npaInstance().logout(new NPAccount.NPListener() {
			@Override
			public void onResult(NPResult result) {
				NPAForGideros.onNPALogout(new Gson().toJson(result), callId);
			}
		});
		return;
	}
	public static void unregisterSVC(final int callId) {
		npaInstance().unregisterService(new NPAccount.NPListener() {
			@Override
			public void onResult(NPResult result) {
				NPAForGideros.onNPAUnregisterService(new Gson().toJson(result), callId);
			}
		});
		return;

	}
	/**
	 * dismissBanner and dismissEndingBanner finish these activities only when they are non-null.
	 * showBanner and showEndingBanner reset them to null first.
	 */
	static Activity bannerActivity;
	static Activity endingBannerActivity;

	public native static void onNPABannerClick(String result, int callId);
	public native static void onNPABannerFailed(String result, int callId);
	public native static void onNPABannerDismiss(int callId);
	public native static void onNPAEndingBannerClick(String result, int callId);
	public native static void onNPAEndingBannerFailed(String result, int callId);
	public native static void onNPAEndingBannerDismiss(int callId);
	public native static void onNPAEndingBannerExit(int callId);
	public native static void onNPAClose(String result, int callId);
	/**
	 * A single callId can receive several callbacks, for example a click and then a dismiss,
	 * because each banner event carries the same callId. The listener calls the native methods
	 * directly without a UI-thread hop.
	 */
	public static void showBanner(final int callId, final int groupCode) {
		bannerActivity = null;
		npaInstance().showBanner(sActivity.get(), groupCode, new NPAccount.NPBannerListener() {
			@Override
			public void onBannerClick(String url) {
				NPAForGideros.onNPABannerClick(url, callId);
			}

			@Override
			public void onBannerFailed(String msg) {
				NPAForGideros.onNPABannerFailed(msg, callId);
			}

			@Override
			public void onBannerDismiss() {
				NPAForGideros.onNPABannerDismiss(callId);
			}

		});
		return;
	}

	/**
	 * The notice screen opens on the UI thread. Its close result is reported through onNPAClose.
	 */
	public static void showNotice(final int callId) {
		runOnUiThread(new Runnable() {
			public void run() {

				npaInstance().showNotice(sActivity.get(), new NPAccount.NPListener() {
					@Override
					public void onResult(NPResult result) {
						NPAForGideros.onNPAClose(new Gson().toJson(result), callId);
					}
				});
				return;
			}
		});

	}

	public static void showFAQ() {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().showFAQ(sActivity.get());
				return;
			}
		});
	}

	public static void showWeb( final String title, final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().showWeb(sActivity.get(), title, url);
				return;
			}
		});
	}

	public static void showCustomerService() {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().showCustomerService(sActivity.get());
				return;
			}
		});
	}
	/**
	 * The JSON is parsed into an untyped Map before the UI-thread hop. If parsing throws, the
	 * stack trace is printed and no customer service screen is opened.
	 */
	public static void showCustomerService(final String paramsString) {
		try {
			final Map params = new Gson().fromJson(paramsString, Map.class);
			runOnUiThread(new Runnable() {
				public void run() {
					npaInstance().showCustomerService(sActivity.get(), params);
					return;
				}
			});
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Four ending-banner events map one-to-one to native callbacks, all tagged with this callId.
	 */
	public static void showEndingBanner(final int callId) {
		endingBannerActivity = null;
		npaInstance().showEndingBanner(sActivity.get(), new NPAccount.NPEndingBannerListener() {
			@Override
			public void onEndingBannerClick(String url) {
				NPAForGideros.onNPAEndingBannerClick(url, callId);
			}

			@Override
			public void onEndingBannerFailed(String msg) {
				NPAForGideros.onNPAEndingBannerFailed(msg, callId);
			}

			@Override
			public void onEndingBannerDismiss() {
				NPAForGideros.onNPAEndingBannerDismiss(callId);
			}

			@Override
			public void onEndingBannerExit() {
				NPAForGideros.onNPAEndingBannerExit(callId);
			}
		});
		return;
	}
    public static void dismissBanner() {
      if (bannerActivity != null) {
        bannerActivity.finish();
      }
	}

    public static void dismissEndingBanner() {
      if (endingBannerActivity != null) {
        endingBannerActivity.finish();
      }
    }

	/**
	 * Answers synchronously from the locally stored login type: the result is built with code 0
	 * and an empty string, and onNPAGetLoginType fires before this method returns.
	 */
	public static void getLoginType(final int callId) {
		final NPGetLoginTypeResult ret = new NPGetLoginTypeResult(0,"");
		ret.result = new NPGetLoginTypeResultSet();
		ret.result.loginType = npaInstance().getLoginType();
		NPAForGideros.onNPAGetLoginType(new Gson().toJson(ret), callId);
		return;
	}
	/**
	 * The coupon result is serialized and passed to onNPAPutCoupon with the caller's callId.
	 */
	public static void showCouponInput(final int callId) {
		npaInstance().showInputCoupon(sActivity.get(), new NPAccount.NPInputCouponListener() {
			@Override
			public void onResult(NPResult result) {
				NPAForGideros.onNPAPutCoupon(new Gson().toJson(result), callId);
			}
		});
		return;
	}
	public native static void onNPALoadAchievementData(String result, int callId);
	public native static void onNPAGameServiceScreenClose(String result, int callId);
	public native static void onNPASnsConnect(String result, int callId);
	public native static void onNPASnsDisconnect(String result, int callId);
	public native static void onNPAGetSnsConnectionStatus(String result, int callId);
	public native static void onNPAGetSnsUserInfo(String result, int callId);
	public native static void onNPAGetSnsTokenList(String result, int callId);
	/**
	 * The long is turned into its decimal string, so 42 becomes "42", and both overloads reach the
	 * same String-valued sendEvent.
	 */
	public static void sendEvent(String category, String action, String label, long value) { npaInstance().sendEvent(category, action, label, ""+value); }
	public static void sendEvent(String category, String action, String label, String value) { npaInstance().sendEvent(category, action, label, value); }

	public static void sendScreen(String screenName) {
		npaInstance().sendScreen(screenName);
	}
	public static void sendEcommerceTransaction(String transactionID, String affiliation, double revenue, double tax, double shipping, String currencyCode) { npaInstance().sendEcommerceTransaction(transactionID, affiliation, revenue, tax, shipping, currencyCode); }
	public static void sendEcommerceItem(String transactionID, String name, String sku, String category, double price, long quantity, String currencyCode) { npaInstance().sendEcommerceItem(transactionID, name, sku, category, price, quantity, currencyCode); }
	public static void startSession() { npaInstance().startSession(); }

	public static void endSession() {npaInstance().endSession(); }

	/**
	 * First tries a direct typed parse. If that throws, the payload is reparsed as a generic map
	 * and each known field is copied over by hand. Keys that are absent leave the defaults from
	 * new NPNotificationData(). If the generic parse also throws, the exception propagates and
	 * nothing is dispatched.
	 */
	public static void dispatchLocalPushWithJson(String notificationJson) {
		NXLog.debug("distpachLocalPushWithJson" + sActivity.get());
		NXLog.debug("distpachLocalPushWithJson" + notificationJson);
		NPNotificationData notiData;
		try {
			notiData = new Gson().fromJson(notificationJson, NPNotificationData.class);
		}catch (Exception exception) {
			// Fall back to reading the fields one by one from a generic map
			Map<String,Object> notiMap = new Gson().fromJson(notificationJson, Map.class);
			notiData = new NPNotificationData();

			if( notiMap.containsKey("meta")) {
				// meta is stored as a JSON string, so a nested object is re-encoded. Example:
				// {"meta":{"k":1}} gives metaString {"k":1.0}, because Gson reads map numbers as
				// Double.
				Map<String,Object> metaMap = (Map<String,Object>)(notiMap.get("meta"));
				String metaString = new Gson().toJson(metaMap);
				NXLog.debug("metaString " + metaString);
				notiData.meta = metaString;
			}
			if( notiMap.containsKey("message")) {
				notiData.message = (String)(notiMap.get("message"));
			}
			if( notiMap.containsKey("notificationID")) {
				// Gson's untyped Map parsing yields Double for JSON numbers, so 5 arrives as 5.0.
				// intValue truncates, so 3.9 would become 3.
				if ( notiMap.get("notificationID") instanceof Double) {
					notiData.notificationID = ((Double)(notiMap.get("notificationID"))).intValue();
				} else {
					notiData.notificationID = (Integer)(notiMap.get("notificationID"));
				}
			}
			if( notiMap.containsKey("pushType")) {
				if ( notiMap.get("pushType") instanceof Double ) {
					notiData.pushType = ((Double)(notiMap.get("pushType"))).intValue();
				} else {
					notiData.pushType = (Integer)(notiMap.get("pushType"));
				}
			}
			if( notiMap.containsKey("time")) {
				// The time object is converted back to JSON and reparsed, so NPNotificationTime
				// gets its typed fields from the untyped map.
				Map<String,Object> timeMap = (Map<String,Object>)(notiMap.get("time"));
				notiData.time = new Gson().fromJson(new Gson().toJson(timeMap), NPNotificationTime.class);
			}
		}
		npaInstance().dispatchLocalPush(sActivity.get(), notiData );
		NXLog.debug("distpachLocalPushWithJson end");
	}
	/**
	 * IDs passed here match notificationID values given to dispatchLocalPushWithJson.
	 */
	public static void cancelLocalPush(int notificationID) {
		npaInstance().cancelLocalPush(sActivity.get(), notificationID);
	}
	public static void cancelAllLocalPush() {
		npaInstance().cancelAllLocalPush(sActivity.get());
	}
	/**
	 * The name is mapped through NPLocale before it is stored. getCountry returns the stored
	 * code's string form, not the name that was passed in.
	 */
	public static void setCountry(String country) {
		npaInstance().setCountry(NPLocale.getCountryCode(country));
	}
	public static String getCountry() {
		return npaInstance().getCountry().getCountryCode();
	}
	public static void setLanguage(String language) {
		npaInstance().setLanguage(NPLocale.getLanguageCode(language));
	}
	public static String getLanguage() {
		return npaInstance().getLanguage().getLanguageCode();
	}
	/**
	 * showAchievement, showAllLeaderBoard and showLeaderBoard all report through
	 * onNPAGameServiceScreenClose. Only the callId tells their results apart.
	 */
	public static void showAchievement(final int callId) {
		npaInstance().showAchievement(sActivity.get(),new NPAccount.NPListener() {
			@Override
			public void onResult(NPResult result) {
				NPAForGideros.onNPAGameServiceScreenClose(new Gson().toJson(result), callId);
			}
		});
	}
	public static void setStepsAchievement(String achievementID, int steps) {
		npaInstance().setStepsAchievement(sActivity.get(),achievementID, steps);
	}
	public static void unlockAchievement(String achievementID) {
		npaInstance().unlockAchievement(sActivity.get(),achievementID);
	}
	public static void incrementAchievement(String achievementID, int increment) {
		npaInstance().incrementAchievement(sActivity.get(),achievementID, increment);
	}
	/**
	 * forceReload is passed through unchanged. The result moves onto the UI thread before the
	 * native callback, as in the leaderboard and SNS methods below.
	 */
	public static void loadAchievementData(final int callId, boolean forceReload) {
		npaInstance().loadAchievementData(sActivity.get(),forceReload, new NPAccount.NPListener() {
			@Override
			public void onResult(final NPResult result) {
				runOnUiThread(new Runnable() {
					public void run() {
						NPAForGideros.onNPALoadAchievementData(new Gson().toJson(result), callId);
					}
				});
			}
		});
	}
	public static void showAllLeaderBoard(final int callId) {
		npaInstance().showAllLeaderBoard(sActivity.get(),new NPAccount.NPListener() {
			@Override
			public void onResult(final NPResult result) {
				runOnUiThread(new Runnable() {
					public void run() {
						NPAForGideros.onNPAGameServiceScreenClose(new Gson().toJson(result), callId);
					}
				});
			}
		});

	}
	public static void showLeaderBoard(final int callId, String leaderBoardID) {
		npaInstance().showLeaderBoard(sActivity.get(),leaderBoardID,new NPAccount.NPListener() {
			@Override
			public void onResult(final NPResult result) {
				runOnUiThread(new Runnable() {
					public void run() {
						NPAForGideros.onNPAGameServiceScreenClose(new Gson().toJson(result), callId);
					}
				});
			}
		});
	}
	/**
	 * The score goes straight to NPAccount with no callback to the native side.
	 */
	public static void submitScore(String leaderBoardID, long score) {
		npaInstance().submitScore(sActivity.get(),leaderBoardID,score);
	}
	/**
	 * The request itself runs on the calling thread; only the callback to the native side moves
	 * onto the UI thread.
	 */
	public static void getSnsTokenList(final int callId) {

		npaInstance().getSnsTokenList(sActivity.get(), new NPAccount.NPListener() {
			@Override
			public void onResult(final NPResult result) {
				runOnUiThread(new Runnable() {
					public void run() {
						NPAForGideros.onNPAGetSnsTokenList(new Gson().toJson(result), callId);
					}
				});
			}
		});
	}
	/**
	 * Two hops: the connect request starts on the UI thread, and its result is posted to the UI
	 * thread again before onNPASnsConnect. Each hop needs a live activity, or it is silently
	 * dropped.
	 */
	public static void snsConnect(final int callId, final int snsType) {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().snsConnect(sActivity.get(), snsType, new NPAccount.NPListener() {
					@Override
					public void onResult(final NPResult result) {
						runOnUiThread(new Runnable() {
							public void run() {
								NPAForGideros.onNPASnsConnect(new Gson().toJson(result), callId);
							}
						});
					}
				});
			}
		});
	}
	/**
	 * Mirrors snsConnect and reports through onNPASnsDisconnect.
	 */
	public static void snsDisconnect(final int callId, final int snsType) {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().snsDisconnect(sActivity.get(), snsType, new NPAccount.NPListener() {
					@Override
					public void onResult(final NPResult result) {
						runOnUiThread(new Runnable() {
							public void run() {
								NPAForGideros.onNPASnsDisconnect(new Gson().toJson(result), callId);
							}
						});
					}
				});
			}
		});
	}
	/**
	 * Takes no snsType; the status for whatever NPAccount tracks comes back as JSON through
	 * onNPAGetSnsConnectionStatus.
	 */
	public static void getSnsConnectionStatus(final int callId) {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().getSnsConnectionStatus(sActivity.get(), new NPAccount.NPListener() {
					@Override
					public void onResult(final NPResult result) {
						runOnUiThread(new Runnable() {
							public void run() {
								NPAForGideros.onNPAGetSnsConnectionStatus(new Gson().toJson(result), callId);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Note the argument order: snsType comes first in getSnsUserInfo, unlike snsConnect.
	 */
	public static void getSnsUserInfo(final int callId,final int snsType) {
		runOnUiThread(new Runnable() {
			public void run() {
				npaInstance().getSnsUserInfo(snsType, sActivity.get(), new NPAccount.NPListener() {
					@Override
					public void onResult(final NPResult result) {
						runOnUiThread(new Runnable() {
							public void run() {
								NPAForGideros.onNPAGetSnsUserInfo(new Gson().toJson(result), callId);
							}
						});
					}
				});
			}
		});
	}
	/**
	 * If the JSON fails to parse, the error is logged and showPlate still runs with a null map.
	 * Every plate button click calls onNPAClickPlateButton with the raw meta string and this
	 * callId, so one call can produce many callbacks.
	 */
	public static void showPlateWithJson(final int callId, String paramJson){
        NXLog.debug("showPlateWithJson" + sActivity.get());
        NXLog.debug("showPlateWithJson" + paramJson);
		Map<String,Object> tmpMap = null;
		try {
			tmpMap = new Gson().fromJson(paramJson, Map.class);
		}catch (Exception ex) {
			NXLog.debug(ex.toString());
		}
		npaInstance().showPlate(sActivity.get(), tmpMap, new NPAccount.NPPlateListener() {

			@Override
			public void onClickPlateButton(String meta) {
				NXLog.debug("meta " + meta);
				NPAForGideros.onNPAClickPlateButton(meta, callId);
			}
		});
		NXLog.debug("showPlateWithJson end");
	}
	/**
	 * Same parse-or-null handling as showPlateWithJson. No callback is reported back to the native
	 * side.
	 */
	public static void showHelpCenterWithJson(String paramJson){
		NXLog.debug("showHelpCenterWithJson" + sActivity.get());
		NXLog.debug("showHelpCenterWithJson" + paramJson);
		Map<String,Object> tmpMap = null;
		try {
			tmpMap = new Gson().fromJson(paramJson, Map.class);
		}catch (Exception ex) {
			NXLog.debug(ex.toString());
		}
		npaInstance().showHelpCenter(sActivity.get(), tmpMap );
		NXLog.debug("showHelpCenterWithJson end");
	}
	public static native void onNPAGetCountryFromServer(String result, int callId);

	/**
	 * Neither the request nor the callback is moved to the UI thread. The country result goes to
	 * onNPAGetCountryFromServer as JSON.
	 */
	public static void getCountryFromServer(final int callId) {
		npaInstance().getCountryFromServer(new NPAccount.NPListener() {@Override public void onResult(NPResult result) { NPAForGideros.onNPAGetCountryFromServer(new Gson().toJson(result), callId); }});
		return;
	}
}
