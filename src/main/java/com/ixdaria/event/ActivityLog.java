package com.ixdaria.event;

/**
 * The client's activity log: who did what, under a log node ("Backup", "Services" ...).
 */
public interface ActivityLog
{
	/**
	 * source is who acted; node is the log node the line appears under.
	 */
	void info(String source, String node, String message);

	void warn(String source, String node, String message);

	void error(String source, String node, String message);
}
