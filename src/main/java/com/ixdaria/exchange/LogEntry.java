/*
 * Holds one parsed log line (time, level, optional action tag, message) and prints it back in
 * bracketed form, leaving out the action bracket when the action is null or empty.
 */
package com.ixdaria.exchange;

public class LogEntry
{

	protected String time;
	protected boolean is24Hour;
	protected String level;
	protected String action;
	protected String message;

	// Constructor
	public LogEntry(String time, String level, String action, String message)
	{
		this.time = time;
		// A time without an AM or PM suffix is taken as 24-hour form, matching the two time shapes
		// parseLogFile accepts.
		this.is24Hour = !time.endsWith("AM") && !time.endsWith("PM");
		this.level = level;

		this.action = action;
		this.message = message;
	}

	@Override
	public String toString()
	{
		return new StringBuffer().
				append("[").
				append(time). // i.e. 2010/03/04 07:02:36 AM
				append("] [").
				append(level). // i.e. [erro]
				append("] ").
				append((action != null && !"".equals(action)) ? new StringBuffer().append("[").
				append(action). // i.e. [upd]
				append("] ").toString() : "").
				append(message).
				toString();
	}
}
