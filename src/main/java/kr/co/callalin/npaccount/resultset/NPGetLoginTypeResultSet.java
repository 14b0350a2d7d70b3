/*
 * Holds the numeric login type read from an account answer.
 */
package kr.co.callalin.npaccount.resultset;

public class NPGetLoginTypeResultSet {
	public int loginType;
}
