package kr.co.callalin.npaccount.push;

import java.util.Calendar;

/**
 * When a local push fires, in the device's time zone; month runs from 1 to 12.
 */
public class NPNotificationTime {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public long toMillis() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}
}
