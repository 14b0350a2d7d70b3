/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) give-reward request: its URL on the reward
 * server (the app's "adpopcorn_reward_server" setting), signed with the hash key.
 */
package com.igaworks.adpopcorn.cores.e.a;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class a {
	private String server;
	private String mediaKey;
	private String hashKey;

	public void a(String mediaKey, String hashKey, Context context) {
		this.server = com.igaworks.adpopcorn.cores.common.a.setting(context, "adpopcorn_reward_server");
		this.mediaKey = mediaKey;
		this.hashKey = hashKey;
	}

	/** The media key of the last reward info answer, else the app's own. */
	public String a(String usn, String mediaKey, String rewardKey, String rewardValue, String adId) {
		String media = mediaKey != null ? mediaKey : this.mediaKey;
		return server + "/reward/complete?media_key=" + encode(media) + "&usn=" + encode(usn)
				+ "&reward_key=" + encode(rewardKey) + "&reward_value=" + encode(rewardValue)
				+ "&adid=" + encode(adId) + "&sign=" + sign(hashKey, media + usn + rewardKey + rewardValue);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String encode(String s) {
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** HMAC-SHA256 of the text with the hash key, in hex; empty without a hash key. */
	public static String sign(String hashKey, String text) {
		if (isEmpty(hashKey)) {
			return "";
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(hashKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", x));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
