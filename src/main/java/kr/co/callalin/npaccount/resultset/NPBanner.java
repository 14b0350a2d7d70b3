package kr.co.callalin.npaccount.resultset;

public class NPBanner {
	public int sn;
	public String imgURL;
	public String buttonText;
	/** what a click on the banner hands on to the game */
	public String landInfo;
}
