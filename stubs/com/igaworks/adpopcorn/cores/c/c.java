/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) parser of the give-reward answer:
 * {"result": true, "errorCode": 0, "message": "..."}.
 */
package com.igaworks.adpopcorn.cores.c;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
	private final String json;
	private boolean success;
	private int errorCode;
	private String message;

	public c(String json) {
		this.json = json;
	}

	public void a() throws JSONException {
		JSONObject o = new JSONObject(json);
		success = o.getBoolean("result");
		errorCode = o.optInt("errorCode");
		message = o.optString("message");
	}

	public boolean b() { return success; }
	public int c() { return errorCode; }
	public String d() { return message; }
}
