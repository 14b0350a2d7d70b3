package kr.co.callalin.npaccount.push;

/**
 * A local push: shown at its time with its message; meta is handed to the game with it.
 */
public class NPNotificationData {
	public String meta;
	public String message;
	public int notificationID;
	public int pushType;
	public NPNotificationTime time;
}
