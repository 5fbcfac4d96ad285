package com.ixdaria.afc.util;

/**
 * A unit of work that a scheduler or factory hands out: it runs on a thread and can be asked to stop.
 */
public interface Task extends Runnable
{
	/**
	 * A request to stop; each task decides what stopping means for it.
	 */
	void cancel();
}
