package kr.co.callalin.npaccount.resultset;

import com.google.gson.JsonElement;

/**
 * An answer of the account platform with its data as it came (user info, friends, scores...).
 */
public class NPDataResult extends NPResult {
	public JsonElement result;

	public NPDataResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}
}
