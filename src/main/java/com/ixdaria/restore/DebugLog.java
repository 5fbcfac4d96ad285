/*
 * Static debug helpers: console lines gated by the enabled flag and an optional list of class-name
 * tags, plus a rolling file logger run on a daemon thread. The flag starts from the debug system
 * property. startLogger forces the flag on, and logToFile builds a default logger on first use.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.LogFormat;
import com.ixdaria.cbs.RollingFileLogger;

import java.io.File;
import java.util.ArrayList;

public class DebugLog extends StackTraces
{

	public static boolean enabled = "true".equalsIgnoreCase(System.getProperty("debug"));

	/**
	 * Holds class names as Strings; when it is non-empty, debugIfTagged prints only for exact
	 * matches.
	 */
	public static ArrayList debugTags = new java.util.ArrayList();
	/**
	 * Shared by all threads and rewritten on every debugIfTagged call.
	 */
	private static boolean tagAllowed = false;

	private static RollingFileLogger logger = null;

	public static void startLogger(String filename, long maxFileSize, int noWriter) {

		try
		{
			// Turned on before setup, so it stays on even if building the logger throws.
			enabled = true;

			String folder = new File(".").getCanonicalPath();
			// The file goes in the working directory, named filename plus .log.
			logger = new RollingFileLogger(new File(folder, filename + ".log"), maxFileSize, noWriter, 5000l);
			Thread t1 = new Thread(logger, "[Thread][Logger]");
			t1.setDaemon(true);
			t1.start();
		}
		catch(Exception e)
		{
		}
	}

	public static String getThreadInfo()
	{
		 Thread thread = Thread.currentThread();
		 return thread.getName() + "@" + thread.getId();
	}

	public static void logLine(String content)
	{
		System.out.println(LogFormat.getLogPrefix() + Thread.currentThread().getName() + content);
	}

	public static void printDebug(String className, String method, String message)
	{
		System.out.println(formatDebug(className, method, message));
	}

	public static String formatDebug(String className, String method, String message)
	{
		// Example: ("Sync", null, "done") gives "Debug: [Sync] done"; a non-null method inserts
		// "method [name] " before the message.
		return "Debug: [" + className + "] " + (method != null?"method [" + method + "] ":"") + message;
	}

	public static void debugWithMessage(String className, String message)
	{
		debugIfTagged(className, null, message);
	}

	public static void debugIfTagged(String className, String method, String message)
	{
		if(enabled)
		{
			if(debugTags.size() == 0) // if there are no tags, then every message is debugged with tagAllowed set to true.
			{
				tagAllowed = true;
			}
			else
			{
				tagAllowed = isTagEnabled(className);  // if the debugTags parameter is not empty, assume it is specifying class names, and log accordingly.
			}

			if(tagAllowed)
			{
				printDebug(className, method, message);
			}
		}
    }

	public static void logToFile(String message) {
		if (enabled) {
			if (logger == null) {
				try {
						String folder = new File(".").getCanonicalPath();
						// Same setup as startLogger, with a fixed Debug.log, a size of 256 * 1024
						// = 262144 and 10 passed as noWriter.
						logger = new RollingFileLogger(new File(folder, "Debug.log"), 256 * 1024, 10, 5000l);
						Thread t1 = new Thread(logger, "[Thread][Logger]");
						t1.setDaemon(true);
						t1.start();

				} catch (Exception e) {
				}
			}
			logger.log(message);
		}
	}

	private static boolean isTagEnabled(String tag)
	{
		for (int i=0;i<debugTags.size();i++) {

			// The cast assumes every tag is a String; any other element type throws
			// ClassCastException.
			if (((String)debugTags.get(i)).equals(tag))
			{
				return true;
			}
		}

		return false;
    }

	public static String getStackTraceString(Throwable e)
	{
		// Passes the enabled flag through to the inherited getStackTrace.
		return getStackTrace(e, enabled);
	}

	/** Prints the label and value when debugging is on. */
	public static void print(String label, String value)
	{
		if (enabled)
		{
			logLine(label + value);
		}
	}
}
