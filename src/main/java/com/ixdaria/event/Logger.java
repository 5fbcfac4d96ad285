package com.ixdaria.event;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The job's logger: leveled lines go to the debug log file (none when its path is null), and
 * {@link #log(String)} shows a line on screen.
 */
public class Logger
{
	private final String file;
	private final PrintStream screen;

	/** A logger that writes no file and shows its lines on System.out. */
	public Logger()
	{
		this(null, System.out);
	}

	public Logger(String file, PrintStream screen)
	{
		this.file = file;
		this.screen = screen;
	}

	public void log(String message)
	{
		screen.println(message);
	}

	public void debug(String message)
	{
		write("DEBUG", message);
	}

	public void info(String message)
	{
		write("INFO", message);
	}

	public void warn(String message)
	{
		write("WARN", message);
	}

	public void error(String message)
	{
		write("ERROR", message);
	}

	/**
	 * Synchronized so that lines from several threads reach the file one at a time.
	 */
	private synchronized void write(String level, String message)
	{
		if (file == null)
			return;
		// The file is opened in append mode and closed for every line, so no handle stays open
		// between calls.
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true)))
		{
			// A new SimpleDateFormat per line, as the class is not safe to share between threads.
			out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " [" + level + "] " + message);
		}
		catch (IOException e)
		{
			// A file that cannot be opened is reported on the screen, not thrown; PrintWriter
			// itself hides later write errors.
			screen.println("[Logger] Cannot write " + file + ": " + e.getMessage());
		}
	}
}
