/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) record of the last reward info answer.
 */
package com.igaworks.adpopcorn.cores.e.b;

public class c {
	private boolean success;
	private int resultCode;
	private String message;
	private String point;
	private String mediaKey;
	private String rewardKey;
	private String usn;

	public void a(boolean success) { this.success = success; }
	public void a(int resultCode) { this.resultCode = resultCode; }
	public void a(String message) { this.message = message; }
	public void b(String point) { this.point = point; }
	public void c(String mediaKey) { this.mediaKey = mediaKey; }
	public void d(String rewardKey) { this.rewardKey = rewardKey; }
	public void e(String usn) { this.usn = usn; }

	public boolean a() { return success; }
	public String b() { return point; }
	public String c() { return mediaKey; }
	public String d() { return rewardKey; }
	public String e() { return usn; }
}
