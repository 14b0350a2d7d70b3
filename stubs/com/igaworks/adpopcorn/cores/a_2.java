/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) config: app (media) key, hash key, user
 * number, market, advertising id, and the other keys the app set.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class a_2 implements com.igaworks.adpopcorn.interfaces.b {
	private final Map<String, String> keys = new HashMap<String, String>();
	private String defaultUsn;
	private String usn;
	private String market;
	private String adId;
	private boolean inlineMode;

	public a_2(Context context) {
		keys.put("igaworks_hash_key", com.igaworks.adpopcorn.cores.common.a.setting(context, "igaworks_hash_key"));
	}

	public void a(String key, String value) { keys.put(key, value); }
	public void a(String market) { this.market = market; }
	public String a() { return market; }
	public void b(String defaultUsn) { this.defaultUsn = defaultUsn; }
	public String b() { return defaultUsn; }
	public void c(String appKey) { keys.put("igaworks_app_key", appKey); }
	public String c() { return keys.get("igaworks_app_key"); }
	public String d() { return usn; }
	public void e(String usn) { this.usn = usn; }
	public String e() { return keys.get("igaworks_hash_key"); }
	public boolean f() { return inlineMode; }
	public void h(String adId) { this.adId = adId; }
	public String h() { return adId; }
	/** true when the app gave the advertising id, so it need not be looked up */
	public boolean j() { return adId != null && adId.length() > 0; }
}
