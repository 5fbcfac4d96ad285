/*
 * Mutable holder for a text and two flags saying whether it goes to the log file and to the
 * screen; clone copies all three fields into a new instance.
 */
package com.ixdaria.event;

public class LogFlags
{
	public boolean logToFile;
	public boolean showOnScreen;
	public String text;
	
	public LogFlags(boolean logToFile, boolean showOnScreen, String text)
	{
		this.logToFile = logToFile;
		this.showOnScreen = showOnScreen;
		this.text = text;
	}

	@Override
	public LogFlags clone()
	{
		return new LogFlags(logToFile, showOnScreen, text);
	}

}
