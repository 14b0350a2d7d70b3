/*
 * Answer to the email check: errorCode and errorText from NPResult, plus a result that holds the
 * isRegistered flag.
 */
package kr.co.callalin.npaccount.resultset;

public class NPCheckEmailAccountRegisteredResult extends NPResult {
	public ResultSet result;

	public NPCheckEmailAccountRegisteredResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public static class ResultSet {
		/** 1 when the email has an account */
		public int isRegistered;
	}
}
