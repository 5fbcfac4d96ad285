package com.ixdaria.afc.util;

import java.io.PrintStream;

/**
 * Where a manager writes its errors and warnings: a stream, each line tagged with its kind.
 */
public class OutputLog
{
	private final PrintStream out;

	public OutputLog(PrintStream out)
	{
		this.out = out;
	}

	public void logError(String message)
	{
		// The message goes out as given, so only its first line carries the tag.
		out.println("[ERROR] " + message);
	}

	public void logWarning(String message)
	{
		out.println("[WARN] " + message);
	}
}
