package kr.co.callalin.npaccount.resultset;

/** Tells that a screen was closed. */
public class NPCloseResult extends NPResult {
	public NPCloseResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}
}
