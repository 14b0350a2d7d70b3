/*
 * Fronts the account library, one instance per service ID, cached in a map that is emptied
 * whenever getInstance sees a different application context. Most calls go through send, which
 * pairs keys and values into an NPRequest, has NPPlatform answer it synchronously as JSON, and
 * posts the Gson-decoded result to the listener on the main looper. Login calls wrap their
 * listener in keepLogin, which stores the login type and the lastLogin that onActivityResult hands
 * on when a login screen closes with OK. Banners, ending banners and plates share the bannerMode
 * field, so the latest show call decides which listener the banner screen's events reach.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.callalin.npaccount.NPFullBannerActivity;
import com.callalin.npaccount.NPLoginATypeSelectActivity;
import com.callalin.npaccount.NPLoginActivity;
import com.callalin.npaccount.NPLoginBTypeSelectActivity;
import com.callalin.npaccount.NPLoginSelectActivity;
import com.callalin.npaccount.NPLoginUITypeSelectActivity;
import com.callalin.npaccount.NPNoticeActivity;
import com.callalin.npaccount.NPStringResource;
import com.callalin.npaccount.R;
import com.callalin.npaccount.view.NPProgressDialog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.npaccount.platform.NPPlatform;
import kr.co.callalin.npaccount.push.NPNotificationData;
import kr.co.callalin.npaccount.request.NPRequest;
import kr.co.callalin.npaccount.resultset.NPBanner;
import kr.co.callalin.npaccount.resultset.NPCloseResult;
import kr.co.callalin.npaccount.resultset.NPDataResult;
import kr.co.callalin.npaccount.resultset.NPGetBannerListResultSet;
import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.npaccount.sns.NPGPlus;
import kr.co.callalin.util.NXLog;
import kr.co.callalin.util.NXUtil;

/**
 * The account library's front: one instance per service ID. It keeps the player's settings
 * (login type, country, language, last NX login ID, banners' "not today" dates, local pushes) in
 * SharedPreferences, opens the account screens, and asks the account platform through
 * sendRequest; every answer reaches its listener on the main thread.
 */
public class NPAccount {
	/**
	 * Receives each answer; for requests sent through sendRequest it runs on the main thread.
	 */
	public interface NPListener {
		void onResult(NPResult result);
	}

	public interface NPInputCouponListener extends NPListener {
	}

	public interface NPCloseListener {
		void onClose(NPCloseResult result);
	}

	public interface NPPlateListener {
		void onClickPlateButton(String landingInfo);
	}

	/**
	 * NPAccount calls the first form of each event; a listener may implement either form.
	 */
	public interface NPBannerListener {
		/**
		 * Stores the banner screen in NPAForGideros.bannerActivity, then forwards only the landing
		 * info to the one-argument form.
		 */
		default void onBannerClick(Activity bannerActivity, String landInfo) {
			NPAForGideros.bannerActivity = bannerActivity;
			onBannerClick(landInfo);
		}
		default void onBannerClick(String landInfo) {}
		/**
		 * The failure becomes its Gson JSON text for the string form.
		 */
		default void onFailed(NPResult result) { onBannerFailed(new Gson().toJson(result)); }
		default void onBannerFailed(String message) {}
		default void onDismissBanner() { onBannerDismiss(); }
		default void onBannerDismiss() {}
	}

	public interface NPEndingBannerListener {
		default void onBannerClick(Activity endingBannerActivity, String landInfo) {
			NPAForGideros.endingBannerActivity = endingBannerActivity;
			onEndingBannerClick(landInfo);
		}
		default void onEndingBannerClick(String landInfo) {}
		default void onFailed(NPResult result) { onEndingBannerFailed(new Gson().toJson(result)); }
		default void onEndingBannerFailed(String message) {}
		default void onDismissBanner() { onEndingBannerDismiss(); }
		default void onEndingBannerDismiss() {}
		/**
		 * Like the click, exiting stores the ending banner screen on NPAForGideros before
		 * onEndingBannerExit runs.
		 */
		default void onExit(Activity endingBannerActivity) {
			NPAForGideros.endingBannerActivity = endingBannerActivity;
			onEndingBannerExit();
		}
		default void onEndingBannerExit() {}
	}

	/**
	 * Login types sent as loginType; keepLogin stores the loginType from the platform's answer,
	 * not these constants.
	 */
	public static final int LOGIN_TYPE_NX = 10;
	public static final int LOGIN_TYPE_EMAIL = 11;
	public static final int LOGIN_TYPE_KAKAO = 6;
	/** A screen closed without a result; no screen treats it as success. */
	public static final int ERROR_CANCELED = 9100;
	/** No banner is left to show. */
	public static final int ERROR_NO_BANNER = 4001;
	/**
	 * Request codes for startActivityForResult; onActivityResult also accepts 38931, 38941 and
	 * 38942 as login screens.
	 */
	public static final int REQ_LOGIN_UI = 38930;
	public static final int REQ_RECOVER = 38933;
	/** The extra authentication page; NPLoginActivity retries the login when it closes. */
	public static final int REQ_NX_AUTH = 38934;

	/**
	 * The values of bannerMode, which picks the listener for the banner screen's events.
	 */
	private static final int BANNER = 0, ENDING_BANNER = 1, PLATE = 2;

	/**
	 * Instances by service ID, belonging to the application context held in instancesContext.
	 */
	private static final Map<String, NPAccount> instances = new HashMap<String, NPAccount>();
	private static Context instancesContext;
	/** The service ID the game last asked for; the screens work on its instance. */
	private static String gameServiceID;

	/**
	 * Also names the preferences file, but changing it later does not reopen prefs.
	 */
	public String serviceID;
	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Lets sendRequest deliver answers on the main thread whatever thread sent the request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final NPGPlus gPlus = new NPGPlus();
	/**
	 * The ID of the latest NXLogin, reused by goNXAuth for its request and page.
	 */
	private String pendingNXID;
	/** The latest successful login, handed on when a login screen closes with OK. */
	private NPResult lastLogin;
	private NPListener recoverListener;
	private NPCloseListener closeListener;
	private NPBannerListener bannerListener;
	private NPEndingBannerListener endingBannerListener;
	private NPPlateListener plateListener;
	/**
	 * BANNER, ENDING_BANNER or PLATE, set by the latest show call; it starts as 0, which is
	 * BANNER.
	 */
	private int bannerMode;

	private NPAccount(Context context, String serviceID) {
		this.context = context;
		this.serviceID = serviceID;
		// Each service ID keeps its own preferences file, so settings of two services never mix.
		this.prefs = context.getSharedPreferences("npaccount_" + serviceID, Context.MODE_PRIVATE);
	}

	/** The instance the game is using: the service ID it last asked for, else resource np_service_id. */
	public static synchronized NPAccount getInstance(Context context) {
		// gameServiceID counts only for the same application context; otherwise np_service_id is
		// used, and the two-argument call then makes it gameServiceID.
		return getInstance(context, instancesContext == context.getApplicationContext() && gameServiceID != null
				? gameServiceID : context.getString(R.string.np_service_id));
	}

	public static synchronized NPAccount getInstance(Context context, String serviceID) {
		Context app = context.getApplicationContext();
		// A new application context drops every cached instance, since each holds the old context
		// and its prefs.
		if (instancesContext != app) {
			instances.clear();
			instancesContext = app;
		}
		// Every call, cache hit or not, makes this the service ID the one-argument getInstance
		// returns.
		gameServiceID = serviceID;
		NPAccount account = instances.get(serviceID);
		if (account == null) {
			// The application context is kept, not the caller's Activity.
			account = new NPAccount(app, serviceID);
			instances.put(serviceID, account);
		}
		return account;
	}

	/** Asks the account platform; the answer reaches the request's listener on the main thread. */
	public void sendRequest(final NPRequest request) {
		// Runs on the calling thread and waits for the platform's answer; only the delivery below
		// is posted.
		final String answer = NPPlatform.getInstance(context).handle(serviceID, request.command, request.params);
		NXLog.debug(request.command + " -> " + answer);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// With a null listener the answer is only logged above.
				if (request.listener != null) {
					// Decoded into the request's resultType, so a listener can check or cast to
					// that class, as keepLogin does with NPDataResult.
					request.listener.onResult(new Gson().fromJson(answer, request.resultType));
				}
			}
		});
	}

	private void send(String command, NPListener listener, Object... keysAndValues) {
		NPRequest request = new NPRequest(command, listener);
		// Reads pairs: ("id", "a", "pw", "b") puts id=a and pw=b; an odd last key with no value is
		// dropped, and a key that is not a String makes the cast throw.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			request.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		sendRequest(request);
	}

	/** Keeps the login type of a successful sign-in before the listener hears of it. */
	private NPListener keepLogin(final NPListener listener) {
		return new NPListener() {
			@Override
			public void onResult(NPResult result) {
				// Only a successful NPDataResult with a body counts, and that body must hold an
				// int loginType or the JSON access throws before the listener runs.
				if (result.errorCode == 0 && result instanceof NPDataResult && ((NPDataResult) result).result != null) {
					// Kept so onActivityResult can return this login when a login screen closes
					// with OK.
					lastLogin = result;
					prefs.edit().putInt("loginType", ((NPDataResult) result).result.getAsJsonObject().get("loginType").getAsInt()).apply();
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		};
	}

	private NPListener forgetLogin(final NPListener listener) {
		return new NPListener() {
			@Override
			public void onResult(NPResult result) {
				// Only a successful logout or unregister clears the stored type, so getLoginType
				// then returns 0.
				if (result.errorCode == 0) {
					prefs.edit().remove("loginType").apply();
				}
				listener.onResult(result);
			}
		};
	}

	/**
	 * 0 and the select screen types open a login screen for a result (REQ_LOGIN_UI) that comes
	 * back through onActivityResult; any other type is a platform login of that type.
	 */
	public void login(Activity activity, int loginType, NPListener listener) {
		// Types 0, LOGIN_SELECT_TYPE_A and LOGIN_SELECT_TYPE_B open a screen, e.g. type A opens
		// NPLoginATypeSelectActivity; the listener is not called here, as the outcome comes
		// through onActivityResult.
		if (loginType == 0 || loginType == NPLoginUITypeSelectActivity.LOGIN_SELECT_TYPE_A
				|| loginType == NPLoginUITypeSelectActivity.LOGIN_SELECT_TYPE_B) {
			Intent intent = new Intent(activity, loginType == 0 ? NPLoginSelectActivity.class
					: loginType == NPLoginUITypeSelectActivity.LOGIN_SELECT_TYPE_A ? NPLoginATypeSelectActivity.class
					: NPLoginBTypeSelectActivity.class);
			// Each entry of the np_login_methods array becomes a boolean extra set to true on the
			// screen's Intent.
			for (String method : context.getResources().getStringArray(R.array.np_login_methods)) {
				intent.putExtra(method, true);
			}
			activity.startActivityForResult(intent, REQ_LOGIN_UI);
		} else {
			send("login", keepLogin(listener), "loginType", loginType);
		}
	}

	public void loginForKakao(Activity activity, String kakaoID, String accessToken, NPListener listener) {
		send("login", keepLogin(listener), "loginType", LOGIN_TYPE_KAKAO, "snsID", kakaoID, "token", accessToken);
	}

	/** On success the login screen closes with RESULT_OK and the ID is kept for next time. */
	public void NXLogin(final Activity activity, final String id, String pw, final NPListener listener) {
		// Stored before sending, so a later goNXAuth works on this ID.
		pendingNXID = id;
		send("nxLogin", keepLogin(new NPListener() {
			@Override
			public void onResult(NPResult result) {
				// Success closes the calling screen instead of calling the listener; keepLogin has
				// already set lastLogin, which the opener gets through onActivityResult.
				if (result.errorCode == 0) {
					prefs.edit().putString("lastNXID", id).apply();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					listener.onResult(result);
				}
			}
		}), "id", id, "pw", pw, "loginType", LOGIN_TYPE_NX);
	}

	/** Opens the page of the extra authentication that an NX login answered 2012 for. */
	public void goNXAuth(Activity activity, NPResult result, NPListener listener) {
		// Sends the nxAuth request and opens the page at once, both for pendingNXID; the page's
		// close comes back under REQ_NX_AUTH.
		send("nxAuth", listener, "id", pendingNXID);
		activity.startActivityForResult(new Intent(activity, NPNoticeActivity.class)
				.putExtra("url", page("/auth", Collections.singletonMap("id", pendingNXID))), REQ_NX_AUTH);
	}

	public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
		send("resolveAlreadyLoginedUser", keepLogin(listener));
	}

	public void emailLogin(String email, String pw, NPListener listener) {
		send("emailLogin", keepLogin(listener), "email", email, "pw", pw, "loginType", LOGIN_TYPE_EMAIL);
	}

	public void emailSignUp(String email, String pw, NPListener listener) {
		send("emailSignUp", keepLogin(listener), "email", email, "pw", pw, "loginType", LOGIN_TYPE_EMAIL);
	}

	/** Opens the NX login screen to take the ID and password to recover the account with. */
	public void recoverUser(Activity activity, NPListener listener) {
		// Held until onActivityResult sees REQ_RECOVER; a second call before then replaces it.
		recoverListener = listener;
		activity.startActivityForResult(new Intent(activity, NPLoginActivity.class).putExtra("mode", "recovery"), REQ_RECOVER);
	}

	/**
	 * Turns the result of an account screen into an NPResult: OK is the login it made, a cancel is the
	 * "errorCode" extra if there is one, else ERROR_CANCELED. Other request codes are not ours.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, NPListener listener) {
		if (requestCode == REQ_RECOVER) {
			NPListener recovered = recoverListener;
			// Cleared before use, so a repeated REQ_RECOVER result finds no listener.
			recoverListener = null;
			// OK with data sends the id and pw extras the screen returned as an NX recovery login;
			// anything else reports ERROR_CANCELED when a listener was kept.
			if (resultCode == Activity.RESULT_OK && data != null) {
				send("recoverUser", keepLogin(recovered), "id", data.getStringExtra("id"), "pw", data.getStringExtra("pw"), "loginType", LOGIN_TYPE_NX);
			} else if (recovered != null) {
				recovered.onResult(new NPResult(ERROR_CANCELED, ""));
			}
			return;
		}
		// Results of other screens return here without reaching the listener.
		if (requestCode != REQ_LOGIN_UI && requestCode != 38931 && requestCode != 38941 && requestCode != 38942) {
			return;
		}
		// E.g. OK after a login gives lastLogin; a cancel with no Intent gives 9100; OK before any
		// login gives code 0 with empty text. lastLogin is never cleared, so it stays until the
		// next successful login.
		NPResult result = resultCode == Activity.RESULT_OK ? (lastLogin != null ? lastLogin : new NPResult(0, ""))
				: new NPResult(data != null ? data.getIntExtra("errorCode", ERROR_CANCELED) : ERROR_CANCELED, "");
		// Replaces the text only where an np_error_ string for the code exists.
		NPStringResource.convertErrorText(activity, result);
		if (listener != null) {
			listener.onResult(result);
		}
	}

	public String getLastNexonComID() {
		// Empty until an NXLogin has succeeded.
		return prefs.getString("lastNXID", "");
	}

	public NPGPlus getGPlus() {
		return gPlus;
	}

	public void goNXEmailJoin(Activity activity, NPProgressDialog progressDialog) {
		activity.startActivity(new Intent(activity, NPNXJoinWebActivity.class));
	}

	public int getLoginType() {
		// 0 before any kept login and after logout or unregister, the same 0 that login() treats
		// as the select screen.
		return prefs.getInt("loginType", 0);
	}

	public void getUserInfo(NPListener listener) {
		send("getUserInfo", listener);
	}

	/** Friends of the current login's network. */
	public void getFriends(NPListener listener) {
		send("getFriends", listener);
	}

	/** page 0 is the first page, 1 the next; filter "app" keeps the friends who play. */
	public void getFriends(int snsType, int page, String filter, NPListener listener) {
		send("getFriends", listener, "snsType", snsType, "page", page, "filter", filter);
	}

	public void logout(NPListener listener) {
		send("logout", forgetLogin(listener));
	}

	public void unregisterService(NPListener listener) {
		send("unregisterService", forgetLogin(listener));
	}

	public void getCountryFromServer(NPListener listener) {
		// Sends the default locale's country, which is empty when the locale has none.
		send("getCountry", listener, "deviceCountry", Locale.getDefault().getCountry());
	}

	public void commonShare(Activity activity, String subject, String title, String url) {
		// The body is the title, a newline, then the URL, e.g. title "Join" and url u give "Join"
		// over u.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
		activity.startActivity(Intent.createChooser(send, title));
	}

	/** Registers for push with the sender ID on a worker thread and tells the platform the token. */
	public void gcmInit(Activity activity, final String senderID) {
		// register blocks and may throw, so it runs off the main thread; a failure is only logged
		// and no token is sent.
		new Thread() {
			@Override
			public void run() {
				try {
					String token = GoogleCloudMessaging.getInstance(context).register(senderID);
					// No listener, so the platform's reply is only logged.
					send("registerPushToken", null, "token", token, "senderID", senderID);
				} catch (Exception e) {
					NXLog.error("gcmInit " + e);
				}
			}
		}.start();
	}

	public void showBanner(Activity activity, int groupCode, NPBannerListener listener) {
		bannerListener = listener;
		// Set before the request so this answer's failure reaches the new listener, not an older
		// one.
		bannerMode = BANNER;
		sendRequest(new NPRequest("getBannerList", showBanners(activity)).put("group", groupCode));
	}

	public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
		endingBannerListener = listener;
		bannerMode = ENDING_BANNER;
		// Ending banners ask for the fixed group "ending" instead of a number.
		sendRequest(new NPRequest("getBannerList", showBanners(activity)).put("group", "ending"));
	}

	/** Shows the plate the platform gives for these parameters on the banner screen. */
	public void showPlate(Activity activity, Map<String, ?> params, NPPlateListener listener) {
		plateListener = listener;
		// In PLATE mode a failed or empty answer reaches no listener, since showBanners notifies
		// only banner and ending banner listeners.
		bannerMode = PLATE;
		NPRequest request = new NPRequest("getPlate", showBanners(activity));
		// A null map sends the request with no parameters.
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				request.put(e.getKey(), e.getValue());
			}
		}
		sendRequest(request);
	}

	/** The banners of the answer less those marked "not today" today; none left is a failure. */
	private NPListener showBanners(final Activity activity) {
		return new NPListener() {
			@Override
			public void onResult(NPResult result) {
				// A failed answer skips filtering; a successful one must be an NPDataResult whose
				// body parses as a banner list.
				NPGetBannerListResultSet banners = result.errorCode != 0 ? null
						: new Gson().fromJson(((NPDataResult) result).result, NPGetBannerListResultSet.class);
				if (banners != null) {
					// A stored value equal to today's yyyyMMdd text hides that banner, so the
					// hiding ends when the date changes.
					String today = NXUtil.getCurrentTimeFormat("yyyyMMdd");
					for (Iterator<NPBanner> i = banners.bannerList.iterator(); i.hasNext(); ) {
						if (today.equals(prefs.getString("banner_" + i.next().sn, ""))) {
							i.remove();
						}
					}
				}
				if (banners == null || banners.bannerList.isEmpty()) {
					// A failed answer passes on its own code; an empty list after filtering
					// becomes ERROR_NO_BANNER (4001).
					NPResult failed = result.errorCode != 0 ? result : new NPResult(ERROR_NO_BANNER, "");
					NPStringResource.convertErrorText(context, failed);
					if (bannerMode == BANNER) bannerListener.onFailed(failed);
					else if (bannerMode == ENDING_BANNER) endingBannerListener.onFailed(failed);
					return;
				}
				// The filtered list reaches NPFullBannerActivity as JSON in an extra.
				activity.startActivity(new Intent(activity, NPFullBannerActivity.class)
						.putExtra("NPGetBannerListResultSet", new Gson().toJson(banners)));
			}
		};
	}

	public void setNotShowDateForBanner(int sn, String date) {
		// date must be yyyyMMdd text to match the comparison in showBanners.
		prefs.edit().putString("banner_" + sn, date).apply();
	}

	public void clickBanner(Activity bannerActivity, NPBanner banner, int clickType) {
		// Routing follows bannerMode from the latest show call; anything other than BANNER or
		// ENDING_BANNER goes to the plate listener.
		if (bannerMode == BANNER) bannerListener.onBannerClick(bannerActivity, banner.landInfo);
		else if (bannerMode == ENDING_BANNER) endingBannerListener.onBannerClick(bannerActivity, banner.landInfo);
		else plateListener.onClickPlateButton(banner.landInfo);
	}

	/** After the last banner: a banner is dismissed; an ending banner is dismissed, then exits. */
	public void dismissBannerActivity(Activity bannerActivity) {
		// The screen is finished before the listeners run, and onExit still receives the finished
		// Activity.
		bannerActivity.finish();
		if (bannerMode == BANNER) {
			bannerListener.onDismissBanner();
		} else if (bannerMode == ENDING_BANNER) {
			endingBannerListener.onDismissBanner();
			endingBannerListener.onExit(bannerActivity);
		}
	}

	/** A web page of the platform (base address: resource np_web_base_url) with these parameters. */
	private String page(String path, Map<String, ?> params) {
		// svcID and language always come first, then params in the map's order, each value through
		// String.valueOf and encoded by Uri.Builder; e.g. "/faq" gives the base address plus
		// /faq?svcID=...&language=<code>.
		Uri.Builder url = Uri.parse(context.getString(R.string.np_web_base_url) + path).buildUpon()
				.appendQueryParameter("svcID", serviceID)
				.appendQueryParameter("language", getLanguage().getLanguageCode());
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				url.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return url.build().toString();
	}

	private void showPage(Activity activity, String url) {
		activity.startActivity(new Intent(activity, NPNoticeActivity.class).putExtra("url", url));
	}

	public void showNotice(Activity activity) {
		showPage(activity, page("/notice", null));
	}

	/** The notice board "1"; its close reaches the listener. */
	public void showNotice(Activity activity, NPCloseListener listener) {
		// Only one close listener is kept: a newer showNotice replaces it, and closeNotice clears
		// it after one call.
		closeListener = listener;
		// The URL is built by hand, so it carries no svcID or language, unlike page().
		activity.startActivity(new Intent(activity, NPNoticeActivity.class).putExtra("isGlobal", false)
				.putExtra("boardID", "1").putExtra("url", context.getString(R.string.np_web_base_url) + "/notice?type=board"));
	}

	public void showNotice(Activity activity, final NPListener listener) {
		showNotice(activity, new NPCloseListener() {
			@Override
			public void onClose(NPCloseResult result) {
				// The close result is passed to the NPListener as it is.
				listener.onResult(result);
			}
		});
	}

	public void closeNotice() {
		// Cleared before calling, so a listener that opens a new notice keeps its own new
		// listener.
		NPCloseListener listener = closeListener;
		closeListener = null;
		if (listener != null) {
			listener.onClose(new NPCloseResult(0, ""));
		}
	}

	public void showFAQ(Activity activity) {
		showPage(activity, page("/faq", null));
	}

	public void showWeb(Activity activity, String title, String url) {
		activity.startActivity(new Intent(activity, NPNoticeActivity.class).putExtra("url", url).putExtra("title", title));
	}

	public void showCustomerService(Activity activity) {
		showPage(activity, page("/cs", null));
	}

	public void showCustomerService(Activity activity, Map<String, ?> params) {
		showPage(activity, page("/cs", params));
	}

	public void showHelpCenter(Activity activity, Map<String, ?> params) {
		showPage(activity, page("/help", params));
	}

	/** A dialog to type a coupon code; the platform's answer (or a cancel) reaches the listener. */
	public void showInputCoupon(Activity activity, final NPListener listener) {
		final EditText code = new EditText(activity);
		new AlertDialog.Builder(activity)
				.setTitle(NPStringResource.getText(activity, R.string.np_coupon_title))
				.setView(code)
				.setPositiveButton(NPStringResource.getText(activity, R.string.np_btn_continue), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The code is trimmed before sending; an empty code is still sent.
						send("useCoupon", listener, "code", code.getText().toString().trim());
					}
				})
				.setNegativeButton(NPStringResource.getText(activity, R.string.nplogin_searchidpw_close_btn), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Close reports ERROR_CANCELED at once, not through the main-thread post.
						listener.onResult(new NPResult(ERROR_CANCELED, ""));
					}
				})
				.show();
	}

	/**
	 * Tracking calls pass no listener, so only the log sees the platform's answer.
	 */
	public void sendEvent(String category, String action, String label, String value) {
		send("sendEvent", null, "category", category, "action", action, "label", label, "value", value);
	}

	public void sendScreen(String screenName) {
		send("sendScreen", null, "screenName", screenName);
	}

	public void sendEcommerceTransaction(String transactionID, String affiliation, double revenue, double tax, double shipping, String currencyCode) {
		send("sendEcommerceTransaction", null, "transactionID", transactionID, "affiliation", affiliation,
				"revenue", revenue, "tax", tax, "shipping", shipping, "currencyCode", currencyCode);
	}

	public void sendEcommerceItem(String transactionID, String name, String sku, String category, double price, long quantity, String currencyCode) {
		send("sendEcommerceItem", null, "transactionID", transactionID, "name", name, "sku", sku,
				"category", category, "price", price, "quantity", quantity, "currencyCode", currencyCode);
	}

	public void startSession() {
		send("startSession", null);
	}

	public void endSession() {
		send("endSession", null);
	}

	/**
	 * Sends the same getAchievements request as loadAchievementData.
	 */
	public void showAchievement(Activity activity, NPListener listener) {
		send("getAchievements", listener);
	}

	public void loadAchievementData(Activity activity, boolean forceReload, NPListener listener) {
		send("getAchievements", listener);
	}

	public void setStepsAchievement(Activity activity, String achievementID, int steps) {
		send("setStepsAchievement", null, "achievementID", achievementID, "steps", steps);
	}

	public void incrementAchievement(Activity activity, String achievementID, int steps) {
		send("incrementAchievement", null, "achievementID", achievementID, "steps", steps);
	}

	public void unlockAchievement(Activity activity, String achievementID) {
		send("unlockAchievement", null, "achievementID", achievementID);
	}

	public void showAllLeaderBoard(Activity activity, NPListener listener) {
		send("getLeaderBoards", listener);
	}

	public void showLeaderBoard(Activity activity, String leaderBoardID, NPListener listener) {
		send("getLeaderBoards", listener, "leaderBoardID", leaderBoardID);
	}

	public void submitScore(Activity activity, String leaderBoardID, long score) {
		send("submitScore", null, "leaderBoardID", leaderBoardID, "score", score);
	}

	public void getSnsTokenList(Activity activity, NPListener listener) {
		send("getSnsTokenList", listener);
	}

	public void snsConnect(Activity activity, int snsType, NPListener listener) {
		send("snsConnect", listener, "snsType", snsType);
	}

	public void snsDisconnect(Activity activity, int snsType, NPListener listener) {
		send("snsDisconnect", listener, "snsType", snsType);
	}

	public void getSnsConnectionStatus(Activity activity, NPListener listener) {
		send("getSnsConnectionStatus", listener);
	}

	public void getSnsUserInfo(int snsType, Activity activity, NPListener listener) {
		send("getSnsUserInfo", listener, "snsType", snsType);
	}

	public void setCountry(NPLocale.Country country) {
		// A null country is ignored rather than clearing the saved one.
		if (country != null) {
			prefs.edit().putString("country", country.name()).apply();
		}
	}

	/** The country set, else the device's, else Korea. */
	public NPLocale.Country getCountry() {
		String name = prefs.getString("country", null);
		NPLocale.Country device = NPLocale.getCountryCode(Locale.getDefault().getCountry());
		// A saved name must still be a Country constant or valueOf throws; with nothing saved and
		// a device country NPLocale does not know, the answer is KOREA.
		return name != null ? NPLocale.Country.valueOf(name) : device != null ? device : NPLocale.Country.KOREA;
	}

	public void setLanguage(NPLocale.Language language) {
		if (language != null) {
			prefs.edit().putString("language", language.name()).apply();
		}
	}

	/** The language set, else the device's, else Korean. */
	public NPLocale.Language getLanguage() {
		String name = prefs.getString("language", null);
		NPLocale.Language device = NPLocale.getLanguageCode(Locale.getDefault().getLanguage());
		// Same order as getCountry: saved name, then the device language, then KOREAN.
		return name != null ? NPLocale.Language.valueOf(name) : device != null ? device : NPLocale.Language.KOREAN;
	}

	private PendingIntent localPush(int notificationID, String json) {
		// The notification ID is the request code, so each ID has its own PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces the extra of one that exists.
		Intent intent = new Intent(context, LocalPushReceiver.class).putExtra("push", json);
		return PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** The IDs of the local pushes scheduled, as a copy to change and store. */
	private Set<String> localPushIDs() {
		// Copied because the set getStringSet returns must not be changed; the copy is written
		// back whole.
		return new HashSet<String>(prefs.getStringSet("localPush", new HashSet<String>()));
	}

	/** Sets an alarm at the push's time; LocalPushReceiver shows it then. */
	public void dispatchLocalPush(Activity activity, NPNotificationData data) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A second push with the same notificationID replaces the first alarm, and the ID set
		// keeps no duplicates.
		am.set(AlarmManager.RTC_WAKEUP, data.time.toMillis(), localPush(data.notificationID, new Gson().toJson(data)));
		Set<String> ids = localPushIDs();
		ids.add(String.valueOf(data.notificationID));
		prefs.edit().putStringSet("localPush", ids).apply();
	}

	/**
	 * A null extra still finds the PendingIntent, since extras are not part of Intent matching.
	 */
	public void cancelLocalPush(Activity activity, int notificationID) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(localPush(notificationID, null));
		Set<String> ids = localPushIDs();
		ids.remove(String.valueOf(notificationID));
		prefs.edit().putStringSet("localPush", ids).apply();
	}

	public void cancelAllLocalPush(Activity activity) {
		// Iterates a copy, so cancelLocalPush can rewrite the stored set meanwhile; each ID was
		// stored as decimal text.
		for (String id : localPushIDs()) {
			cancelLocalPush(activity, Integer.parseInt(id));
		}
	}

	/**
	 * A local push that fires: shown as a notification, and its JSON handed to the engine bridge
	 * that is in use.
	 */
	public static class LocalPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String json = intent.getStringExtra("push");
			// The JSON carries the whole NPNotificationData written by dispatchLocalPush.
			NPNotificationData data = new Gson().fromJson(json, NPNotificationData.class);
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// Tapping opens the app's launch Activity; the notification ID is both request code
			// and notify ID, so a push with the same ID replaces the one shown.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setContentText(data.message)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, data.notificationID, launch, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(data.notificationID, notification);
			// At most one bridge gets the JSON: Cocos2d-x when its instance exists, else Gideros
			// when it has an Activity, else neither.
			if (NPAForCocos2dx.instance != null) {
				NPAForCocos2dx.sendMessageToCocos2dx(json);
			} else if (NPAForGideros.sActivity != null) {
				NPAForGideros.sendMessageToGideros(json);
			}
		}
	}
}
