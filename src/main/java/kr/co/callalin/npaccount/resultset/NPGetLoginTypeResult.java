/*
 * Answer carrying a login type, with errorCode and errorText from NPResult.
 */
package kr.co.callalin.npaccount.resultset;

public class NPGetLoginTypeResult extends NPResult {
	public NPGetLoginTypeResultSet result;

	public NPGetLoginTypeResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}
}
