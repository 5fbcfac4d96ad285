package com.ixdaria.afc.util;

/**
 * A task a scheduler queues: it names itself, ranks against the other queued tasks, and says
 * whether it must run alone.
 */
public interface ScheduledTask extends Task
{
	boolean isHigherPriority(Task task);

	String getName();

	/**
	 * True when no other task may run at the same time as this one.
	 */
	boolean isExclusive();
}
