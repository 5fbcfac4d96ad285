package com.ixdaria.restore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends the lines of a log to its file, buffered: flush writes out what is pending (before the
 * file is copied or uploaded).
 */
public class LogFileWriter
{
	private final Writer out;

	public LogFileWriter(File file) throws IOException
	{
		// Missing parent folders are made first, because FileOutputStream cannot create them.
		file.getAbsoluteFile().getParentFile().mkdirs();
		// true appends, so earlier lines stay. Text is always UTF-8, whatever the platform's
		// default.
		this.out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
	}

	/**
	 * Synchronized so that lines written from several threads never interleave within a line.
	 */
	public synchronized void writeLine(String line) throws IOException
	{
		out.write(line);
		// The line end is the platform's, e.g. \r\n on Windows.
		out.write(System.lineSeparator());
	}

	public synchronized void flush() throws IOException
	{
		out.flush();
	}

	public synchronized void close() throws IOException
	{
		out.close();
	}
}
