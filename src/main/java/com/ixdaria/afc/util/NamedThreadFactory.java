/*
 * Builds threads in one fixed thread group with a fixed daemon flag, naming each from the base
 * name plus a running number.
 */
package com.ixdaria.afc.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the threads of a NamedThreadPool in the given group, named "name-1", "name-2" ...
 */
class NamedThreadFactory implements ThreadFactory
{
	private final ThreadGroup group;
	private final String name;
	private final boolean daemon;
	/**
	 * Atomic, so threads created at once still get distinct numbers; the first thread gets "-1",
	 * the next "-2".
	 */
	private final AtomicInteger counter = new AtomicInteger(1);

	NamedThreadFactory(ThreadGroup group, String name, boolean daemon)
	{
		this.group = group;
		this.name = name;
		this.daemon = daemon;
	}

	public Thread newThread(Runnable r)
	{
		Thread t = new Thread(group, r, name + "-" + counter.getAndIncrement());
		t.setDaemon(daemon);
		return t;
	}
}
