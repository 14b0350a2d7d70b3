/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) reward info request: its URL on the reward
 * server (the app's "adpopcorn_reward_server" setting), built from the media key, user number
 * and advertising id, signed with the hash key.
 */
package com.igaworks.adpopcorn.cores.e.b;

import android.content.Context;

import com.igaworks.adpopcorn.cores.e.a.a;

public class b {
	private String server;
	private String mediaKey;
	private String usn;
	private String hashKey;

	public void a(String mediaKey, String usn, String hashKey, Context context) {
		this.server = com.igaworks.adpopcorn.cores.common.a.setting(context, "adpopcorn_reward_server");
		this.mediaKey = mediaKey;
		this.usn = usn;
		this.hashKey = hashKey;
	}

	/** null until the server, media key and user number are known */
	public String b(String adId) {
		if (a.isEmpty(server) || a.isEmpty(mediaKey) || a.isEmpty(usn)) {
			return null;
		}
		return server + "/reward/info?media_key=" + a.encode(mediaKey) + "&usn=" + a.encode(usn)
				+ "&adid=" + a.encode(adId) + "&sign=" + a.sign(hashKey, mediaKey + usn + adId);
	}
}
