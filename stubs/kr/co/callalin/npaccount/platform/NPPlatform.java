/*
 * Stand-in for the account platform's servers and the sign-in, game-service and analytics
 * services behind them (none of which can be had here). NPAccount.sendRequest reaches it with a
 * command and its parameters; it answers JSON from what it was told before in this process
 * (accounts, sessions, flags, friends' and coupons' use, achievements, scores, connections,
 * reports) and from platform.json beside it (banners, plates, friends, coupons).
 *
 * Identities: "nx:<id>", "email:<address>", "kakao:<id>", or "<loginType>:<device id>" for the
 * other login types. A test sets an account's state with addNXAccount and setAccountFlag
 * ("needsAuth", "loggedInElsewhere", "blocked").
 */
package kr.co.callalin.npaccount.platform;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NPPlatform {
	private static NPPlatform instance;
	private static Context owner;

	static class Account {
		final long npSN;
		final String identity;
		String password;
		final Set<String> flags = new HashSet<String>();
		final Set<String> usedCoupons = new HashSet<String>();
		final Map<Integer, String> snsTokens = new TreeMap<Integer, String>();

		Account(long npSN, String identity, String password) {
			this.npSN = npSN;
			this.identity = identity;
			this.password = password;
		}
	}

	static class Session {
		final Account account;
		final int loginType;

		Session(Account account, int loginType) {
			this.account = account;
			this.loginType = loginType;
		}
	}

	private final String deviceID;
	private final JsonObject data;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Session> pendingSessions = new HashMap<String, Session>();
	private final Map<String, int[]> achievements = new TreeMap<String, int[]>();
	private final Map<String, Long> scores = new TreeMap<String, Long>();
	private final List<String> reports = new ArrayList<String>();
	private final Map<String, String> pushTokens = new HashMap<String, String>();
	private long nextNpSN = 1000001;

	private NPPlatform(Context context) {
		deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		data = JsonParser.parseReader(new InputStreamReader(
				NPPlatform.class.getResourceAsStream("platform.json"), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** One platform per running app. */
	public static synchronized NPPlatform getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || owner != app) {
			instance = new NPPlatform(app);
			owner = app;
		}
		return instance;
	}

	public synchronized void addNXAccount(String id, String password) {
		account("nx:" + id, password);
	}

	public synchronized void setAccountFlag(String identity, String flag, boolean on) {
		Account a = account(identity, null);
		if (on) a.flags.add(flag); else a.flags.remove(flag);
	}

	/** What analytics received, one line each: "command {parameters}". */
	public synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	private Account account(String identity, String password) {
		Account a = accounts.get(identity);
		if (a == null) {
			a = new Account(nextNpSN++, identity, password);
			accounts.put(identity, a);
		}
		return a;
	}

	private static String answer(int code, String text, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("errorText", text);
		if (result != null) o.add("result", result);
		return o.toString();
	}

	private static String ok(JsonElement result) {
		return answer(0, "", result);
	}

	private static String str(JsonObject p, String key) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(JsonObject p, String key, int otherwise) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
	}

	private JsonObject sessionInfo(Session s) {
		JsonObject o = new JsonObject();
		o.addProperty("npSN", s.account.npSN);
		o.addProperty("loginType", s.loginType);
		return o;
	}

	/** Signs in unless the account's state says otherwise. */
	private String signIn(String service, Account a, int loginType) {
		if (a.flags.contains("blocked")) return answer(1301, "This account is suspended.", null);
		if (a.flags.contains("needsAuth")) return answer(2012, "Additional authentication is needed.", null);
		Session s = new Session(a, loginType);
		if (a.flags.contains("loggedInElsewhere")) {
			pendingSessions.put(service, s);
			return answer(1202, "This account is logged in on another device.", null);
		}
		sessions.put(service, s);
		return ok(sessionInfo(s));
	}

	public synchronized String handle(String service, String command, JsonObject p) {
		Session session = sessions.get(service);
		switch (command) {
			case "login": {
				int type = num(p, "loginType", 0);
				String id = str(p, "snsID");
				return signIn(service, account((id != null ? "kakao:" + id : type + ":" + deviceID), null), type);
			}
			case "nxLogin":
			case "recoverUser": {
				Account a = accounts.get("nx:" + str(p, "id"));
				if (a == null || a.password == null || !a.password.equals(str(p, "pw"))) {
					return answer(2001, "The ID or password is wrong.", null);
				}
				return signIn(service, a, num(p, "loginType", 0));
			}
			case "nxAuth": {
				Account a = accounts.get("nx:" + str(p, "id"));
				if (a == null) return answer(2001, "The ID or password is wrong.", null);
				a.flags.remove("needsAuth");
				return ok(null);
			}
			case "resolveAlreadyLoginedUser": {
				Session s = pendingSessions.remove(service);
				if (s == null) return answer(1001, "Not logged in.", null);
				s.account.flags.remove("loggedInElsewhere");
				sessions.put(service, s);
				return ok(sessionInfo(s));
			}
			case "checkEmailAccountRegistered": {
				JsonObject o = new JsonObject();
				o.addProperty("isRegistered", accounts.containsKey("email:" + str(p, "userID")) ? 1 : 0);
				return ok(o);
			}
			case "emailSignUp": {
				String identity = "email:" + str(p, "email");
				if (accounts.containsKey(identity)) return answer(2101, "This email is already registered.", null);
				return signIn(service, account(identity, str(p, "pw")), num(p, "loginType", 0));
			}
			case "emailLogin": {
				Account a = accounts.get("email:" + str(p, "email"));
				if (a == null || !a.password.equals(str(p, "pw"))) return answer(2001, "The ID or password is wrong.", null);
				return signIn(service, a, num(p, "loginType", 0));
			}
			case "getCountry": {
				JsonObject o = new JsonObject();
				o.addProperty("country", str(p, "deviceCountry"));
				return ok(o);
			}
			case "registerPushToken":
				pushTokens.put(service, str(p, "token"));
				return ok(null);
			case "getBannerList": {
				JsonObject o = new JsonObject();
				JsonElement list = data.getAsJsonObject("banners").get(str(p, "group"));
				o.add("bannerList", list != null ? list : new JsonArray());
				return ok(o);
			}
			case "getPlate": {
				JsonElement plate = data.getAsJsonObject("plates").get(String.valueOf(str(p, "plateID")));
				if (plate == null) return answer(4001, "There is no such plate.", null);
				JsonObject o = new JsonObject();
				JsonArray list = new JsonArray();
				list.add(plate);
				o.add("bannerList", list);
				return ok(o);
			}
			case "sendEvent": case "sendScreen": case "sendEcommerceTransaction": case "sendEcommerceItem":
			case "startSession": case "endSession":
				reports.add(command + " " + p);
				return ok(null);
		}
		if (session == null) return answer(1001, "Not logged in.", null);
		Account me = session.account;
		switch (command) {
			case "getUserInfo": {
				JsonObject o = sessionInfo(session);
				o.addProperty("identity", me.identity);
				return ok(o);
			}
			case "logout":
				sessions.remove(service);
				return ok(null);
			case "unregisterService":
				sessions.remove(service);
				accounts.remove(me.identity);
				return ok(null);
			case "getFriends": {
				int type = num(p, "snsType", session.loginType);
				JsonArray all = data.getAsJsonObject("friends").getAsJsonArray(String.valueOf(type));
				JsonArray page = new JsonArray();
				int pageSize = 2;
				int from = num(p, "page", 0) * pageSize;
				boolean onlyPlaying = "app".equals(str(p, "filter"));
				List<JsonElement> kept = new ArrayList<JsonElement>();
				for (int i = 0; all != null && i < all.size(); i++) {
					if (!onlyPlaying || all.get(i).getAsJsonObject().get("playing").getAsBoolean()) kept.add(all.get(i));
				}
				for (int i = from; i < kept.size() && i < from + pageSize; i++) page.add(kept.get(i));
				JsonObject o = new JsonObject();
				o.add("friends", page);
				o.addProperty("hasNext", kept.size() > from + pageSize);
				return ok(o);
			}
			case "useCoupon": {
				String code = str(p, "code");
				JsonElement reward = data.getAsJsonObject("coupons").get(code);
				if (reward == null) return answer(3001, "This coupon does not exist.", null);
				if (!me.usedCoupons.add(code)) return answer(3002, "This coupon was already used.", null);
				JsonObject o = new JsonObject();
				o.add("reward", reward);
				return ok(o);
			}
			case "setStepsAchievement":
			case "incrementAchievement":
			case "unlockAchievement": {
				int[] a = achievements.get(str(p, "achievementID"));
				if (a == null) achievements.put(str(p, "achievementID"), a = new int[2]);
				if (command.equals("unlockAchievement")) a[1] = 1;
				else a[0] = command.equals("setStepsAchievement") ? Math.max(a[0], num(p, "steps", 0)) : a[0] + num(p, "steps", 0);
				return ok(null);
			}
			case "getAchievements": {
				JsonArray list = new JsonArray();
				for (Map.Entry<String, int[]> e : achievements.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("achievementID", e.getKey());
					o.addProperty("steps", e.getValue()[0]);
					o.addProperty("unlocked", e.getValue()[1] == 1);
					list.add(o);
				}
				JsonObject o = new JsonObject();
				o.add("achievements", list);
				return ok(o);
			}
			case "submitScore": {
				String board = str(p, "leaderBoardID");
				long score = p.get("score").getAsLong();
				Long best = scores.get(board);
				if (best == null || score > best) scores.put(board, score);
				return ok(null);
			}
			case "getLeaderBoards": {
				String only = str(p, "leaderBoardID");
				JsonArray list = new JsonArray();
				for (Map.Entry<String, Long> e : scores.entrySet()) {
					if (only != null && !only.equals(e.getKey())) continue;
					JsonObject o = new JsonObject();
					o.addProperty("leaderBoardID", e.getKey());
					o.addProperty("score", e.getValue());
					list.add(o);
				}
				JsonObject o = new JsonObject();
				o.add("leaderBoards", list);
				return ok(o);
			}
			case "snsConnect": {
				int type = num(p, "snsType", 0);
				me.snsTokens.put(type, Long.toHexString(me.npSN * 31 + type));
				return ok(null);
			}
			case "snsDisconnect":
				if (me.snsTokens.remove(num(p, "snsType", 0)) == null) return answer(5001, "This SNS is not connected.", null);
				return ok(null);
			case "getSnsConnectionStatus":
			case "getSnsTokenList": {
				JsonArray list = new JsonArray();
				for (Map.Entry<Integer, String> e : me.snsTokens.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("snsType", e.getKey());
					if (command.equals("getSnsTokenList")) o.addProperty("token", e.getValue());
					list.add(o);
				}
				JsonObject o = new JsonObject();
				o.add(command.equals("getSnsTokenList") ? "tokens" : "connected", list);
				return ok(o);
			}
			case "getSnsUserInfo": {
				int type = num(p, "snsType", 0);
				if (!me.snsTokens.containsKey(type)) return answer(5001, "This SNS is not connected.", null);
				JsonObject o = new JsonObject();
				o.addProperty("snsType", type);
				o.addProperty("snsUserID", type + ":" + me.npSN);
				return ok(o);
			}
		}
		return answer(9000, "Unknown request " + command, null);
	}
}
