/*
 * Builds the checkEmailAccountRegistered call, whose answer is read into
 * NPCheckEmailAccountRegisteredResult. The email to check goes in as the userID parameter.
 */
package kr.co.callalin.npaccount.request;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPCheckEmailAccountRegisteredResult;

/** Asks whether an email has an account. */
public class NPCheckEmailAccountRegisteredRequest extends NPRequest {
	public NPCheckEmailAccountRegisteredRequest(NPAccount.NPListener listener) {
		super("checkEmailAccountRegistered", NPCheckEmailAccountRegisteredResult.class, listener);
	}

	/**
	 * Calling this again replaces the earlier userID in params.
	 */
	public void setUserID(String userID) {
		put("userID", userID);
	}
}
