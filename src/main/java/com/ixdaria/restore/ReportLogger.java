package com.ixdaria.restore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The client's report logs: each line, with its time, level and where it comes from, is appended to
 * the log the category names ("Report": Report.log) in the log folder.
 */
public class ReportLogger
{
	private final File logDir;

	public ReportLogger(File logDir)
	{
		this.logDir = logDir;
	}

	public void info(String where, String category, String message)
	{
		write(where, category, "INFO", message);
	}

	public void error(String where, String category, String message)
	{
		write(where, category, "ERROR", message);
	}

	private synchronized void write(String where, String category, String level, String message)
	{
		// Called for every line, so a folder removed meanwhile comes back.
		logDir.mkdirs();
		try (Writer out = new FileWriter(new File(logDir, category + ".log"), true))
		{
			// The line reads "<time> [LEVEL] where message" and ends with the platform's line
			// separator.
			out.write(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " [" + level + "] " + where + " " + message
				+ System.lineSeparator());
		}
		catch (IOException e)
		{
			// A line that cannot be written goes to standard error with its message.
			System.err.println(where + " " + message + " (report log not written: " + e.getMessage() + ")");
		}
	}
}
