package com.ixdaria.restore;

/**
 * The log of the commands of a client: a line from a source (a method's tag) about a task.
 */
public interface CommandLogger
{
	/**
	 * source is the calling method's tag; taskName is the task the line concerns.
	 */
	void log(String source, String taskName, String message);
}
