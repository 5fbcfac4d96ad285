/*
 * Keeps one progress timer per running task in a single shared registry; register returns the
 * task's timer, making it on the first call, and unregister drops it.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.ProgressTimer;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The backup commands running in this client, each with its progress clock.
 */
public class TaskRegistry
{
	private static final TaskRegistry INSTANCE = new TaskRegistry();

	/**
	 * Keyed by identity, so two equal but distinct task objects get separate timers.
	 */
	private final Map<Object, ProgressTimer> tasks = new IdentityHashMap<Object, ProgressTimer>();

	public static TaskRegistry getInstance()
	{
		return INSTANCE;
	}

	public synchronized ProgressTimer register(Object task)
	{
		return tasks.computeIfAbsent(task, t -> new ProgressTimer());
	}

	public synchronized void unregister(Object task)
	{
		tasks.remove(task);
	}

}
