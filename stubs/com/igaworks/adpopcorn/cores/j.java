/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) request thread: fetches the URL and hands the
 * answer (null when the request failed) to e_2's handler, with the request type as "what".
 */
package com.igaworks.adpopcorn.cores;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class j extends Thread {
	private final e_2 owner;
	private final String url;
	private final int type;

	public j(e_2 owner, String url, int type) {
		this.owner = owner;
		this.url = url;
		this.type = type;
	}

	@Override
	public void run() {
		String answer = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				answer = new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			Log.e("IGAW_ADPOPCORN", "request failed: " + e);
		}
		owner.s.obtainMessage(type, answer).sendToTarget();
	}
}
