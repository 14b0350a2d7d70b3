package kr.co.callalin.npaccount.request;

import com.google.gson.JsonObject;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPDataResult;
import kr.co.callalin.npaccount.resultset.NPResult;

/**
 * A call to the account platform: its command, its parameters, the type its answer is read
 * into and the listener that gets it.
 */
public class NPRequest {
	public final String command;
	public final JsonObject params = new JsonObject();
	public final Class<? extends NPResult> resultType;
	public final NPAccount.NPListener listener;

	public NPRequest(String command, Class<? extends NPResult> resultType, NPAccount.NPListener listener) {
		this.command = command;
		this.resultType = resultType;
		this.listener = listener;
	}

	public NPRequest(String command, NPAccount.NPListener listener) {
		this(command, NPDataResult.class, listener);
	}

	public NPRequest put(String key, Object value) {
		if (value instanceof Number) params.addProperty(key, (Number) value);
		else if (value instanceof Boolean) params.addProperty(key, (Boolean) value);
		else params.addProperty(key, value == null ? null : String.valueOf(value));
		return this;
	}
}
