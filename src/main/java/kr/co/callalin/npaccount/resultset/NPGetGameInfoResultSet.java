package kr.co.callalin.npaccount.resultset;

import java.util.List;

public class NPGetGameInfoResultSet {
	public String title;
	/** 0, 12, 15, 18, or 99 for a game still under review */
	public int grbRating;
	public List<String> grbField;
	public String company;
	public String companyNo;
}
