package com.ixdaria.event;

import com.ixdaria.afc.util.WindowsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Settings of a backup job, read from its settings file (a properties file; keys
 * <code>log.enabled</code>, <code>locale</code> and <code>log.debug</code>, the path of the debug
 * log). A missing file gives the defaults: logging on, the default locale, no debug log. The
 * backup statistics are kept beside the file, in <code>FILE.stats</code>.
 */
public class JobSettings
{
	private final File file;
	private final Properties props = new Properties();

	public JobSettings(File file) throws IOException
	{
		this.file = file;
		// A missing file or a folder leaves every key at its default; read errors propagate.
		if (file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				props.load(in);
			}
		}
	}

	public File getFile()
	{
		return file;
	}

	public boolean isLogEnabled()
	{
		// Only "false" in any case turns logging off; an empty or other value keeps it on.
		return !"false".equalsIgnoreCase(props.getProperty("log.enabled", "true"));
	}

	public Locale getLocale()
	{
		String tag = props.getProperty("locale");
		// An unset locale falls back to the JVM default at each call.
		return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
	}

	/**
	 * The job's logger: leveled lines to the debug log, screen lines to standard output.
	 */
	public Logger createLogger()
	{
		// An unset log.debug passes null as the debug log path.
		return new Logger(props.getProperty("log.debug"), System.out);
	}

	public StatisticsStore openStatisticsStore() throws IOException
	{
		// For example "job.properties" gives "job.properties.stats".
		return new StatisticsStore(new File(file.getPath() + ".stats"));
	}

	/**
	 * The pipe helper the job's notifier pings its listeners with.
	 */
	public static WindowsUtil getPipeUtil()
	{
		// Returns a new helper on every call.
		return new WindowsUtil();
	}
}
