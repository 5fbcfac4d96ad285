/*
 * Tallies, per log level, the entries that parseLogFile accepted; reset zeroes the four counts and
 * leaves the entries list untouched.
 */
package com.ixdaria.exchange;

import java.util.ArrayList;

public class LogCounter
{
	public int errorCount = 0;
	public int hiddenCount = 0;
	public int infoCount = 0;
	public int warnCount = 0;
	public ArrayList entries = new ArrayList(4);

	/**
	 * Keep the ArrayList for not re-constructing.
	 */
	public void reset()
	{
		this.errorCount = 0;
		this.hiddenCount = 0;
		this.infoCount = 0;
		this.warnCount = 0;
	}
}
