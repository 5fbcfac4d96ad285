package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;

/**
 * A handler of a job's log (BackupLogger.addHandler) that keeps the lines meant for the log file in
 * that file.
 */
public class FileLogHandler
{
	private final LogFileWriter writer;

	public FileLogHandler(File file) throws IOException
	{
		this.writer = new LogFileWriter(file);
	}

	public LogFileWriter getWriter()
	{
		return writer;
	}

	public void publish(String line) throws IOException
	{
		// A failed write reaches the caller instead of being dropped here.
		writer.writeLine(line);
	}
}
