package com.ixdaria.obx.core.backup.file;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a cloud-source backup job, each with its level, and the items (by path id) that
 * failed.
 */
public class JobLog
{
	private final List<String> messages = new ArrayList<String>();
	private final List<String> failures = new ArrayList<String>();

	/**
	 * Each line is "LEVEL: message"; the engine's commit sorts out errors and warnings by these
	 * prefixes.
	 */
	private synchronized void add(String level, String msg)
	{
		messages.add(level + ": " + msg);
	}

	public void info(String msg)
	{
		add("INFO", msg);
	}

	public void notice(String msg)
	{
		add("NOTICE", msg);
	}

	public void warn(String msg)
	{
		add("WARN", msg);
	}

	public void error(String msg)
	{
		add("ERROR", msg);
	}

	public synchronized void recordFailure(String pathId)
	{
		failures.add(pathId);
	}

	/**
	 * Returns a copy, so a reader can iterate while tasks keep logging.
	 */
	public synchronized List<String> getMessages()
	{
		return new ArrayList<String>(messages);
	}

	public synchronized List<String> getFailures()
	{
		return new ArrayList<String>(failures);
	}
}
