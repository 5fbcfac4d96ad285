package com.ixdaria.event;

/**
 * A log text with its own flags: whether it goes to the log file and whether it is shown on screen.
 */
public class LogMessage
{
	private final Object text;
	private final boolean logToFile;
	private final boolean showOnScreen;

	/**
	 * The two flags are independent, so a message can go to the file only, the screen only, both
	 * or neither.
	 */
	public LogMessage(Object text, boolean logToFile, boolean showOnScreen)
	{
		this.text = text;
		this.logToFile = logToFile;
		this.showOnScreen = showOnScreen;
	}

	public Object getText()
	{
		return text;
	}

	public boolean isLogToFile()
	{
		return logToFile;
	}

	public boolean isShowOnScreen()
	{
		return showOnScreen;
	}

	@Override
	public String toString()
	{
		// A null text prints as "null", so toString never returns null.
		return String.valueOf(text);
	}
}
