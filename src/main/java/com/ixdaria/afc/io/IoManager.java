package com.ixdaria.afc.io;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool of I/O threads of the host connections in this process: started by each
 * connection and stopped when the last one is done.
 */
public class IoManager
{
	/**
	 * The number of connections that called start without a matching stop yet.
	 */
	private static int users;

	private static ExecutorService pool;

	public static synchronized void start()
	{
		// Only the first user creates the pool; later users share it.
		if (users++ == 0)
		{
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "IoManager");
				// Daemon threads do not keep the process alive after the last connection.
				t.setDaemon(true);
				return t;
			});
		}
	}

	public static synchronized void stop()
	{
		// An extra stop is ignored instead of driving the count below zero.
		if (users > 0 && --users == 0)
		{
			// Running tasks still finish, but new submissions are refused.
			pool.shutdown();
			pool = null;
		}
	}

	/** The pool, while any connection uses it. */
	public static synchronized ExecutorService getPool()
	{
		// Null while no connection holds the pool, so callers must check for it.
		return pool;
	}
}
