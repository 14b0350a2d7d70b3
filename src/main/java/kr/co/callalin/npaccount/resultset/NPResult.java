package kr.co.callalin.npaccount.resultset;

/**
 * What every account call answers: 0 is success, any other code an error with its text.
 */
public class NPResult {
	public int errorCode;
	public String errorText;

	public NPResult(int errorCode, String errorText) {
		this.errorCode = errorCode;
		this.errorText = errorText;
	}

	@Override
	public String toString() {
		return "NPResult " + errorCode + " " + errorText;
	}
}
