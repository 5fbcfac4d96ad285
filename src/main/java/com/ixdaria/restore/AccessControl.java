/*
 * Grants per-key access entries from a shared map, with callers taking turns on this object's
 * monitor. lockAccess stores a fresh AccessEntry for an unclaimed key, or asks the existing entry
 * to admit the caller. Otherwise it waits on the monitor until unlock calls notifyAll or the retry
 * window runs out. unlock removes the entry, puts it back when release returns false, and wakes
 * all waiters.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.LogFormat;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class AccessControl
{
	/**
	 * Maps each key to its AccessEntry; 1000 is only the initial capacity.
	 */
	private final ConcurrentHashMap locks = new ConcurrentHashMap(1000);

	/**
	 * A single wait lasts timeoutMillis, and the whole window is timeoutMillis * retries.
	 */
	private final long timeoutMillis;
	private final int retries;
	private boolean logging = false;

	/**
	 * Volatile so that a value set by another thread is seen on the next pass of the lockAccess
	 * loop.
	 */
	private volatile boolean interrupted = false;

	public AccessControl(long timeoutMillis, int retries, boolean logging)
	{
		this.timeoutMillis = timeoutMillis;
		this.retries = retries;
        this.logging = logging;
	}

	public AccessEntry lock(Object key) throws InterruptedException
	{
	    return lockAccess(key, true);
	}

	synchronized public AccessEntry lockAccess(Object key, boolean canWrite) throws InterruptedException
	{
		final String logContext = "[AccessControl.lock]";

		long timeStart  = 0;
		long timeEnd    = 0;
		long timeHalfWay = 0;

		AccessEntry access = null;
		AccessEntry tempa  = new AccessEntry(logging);

		do
		{
			// if is interrupted, will throws exception
			if(interrupted)
			{
				String errMsg = LogFormat.getTimestamp(Locale.US) + logContext + "[" + Thread.currentThread().getName() + "] Access control is interrupted. Skip obtain access  (" + key + ")";
				throw new InterruptedException(errMsg);
			}

			// is there access obtained?
			access = (AccessEntry) locks.putIfAbsent(key, tempa);
			// putIfAbsent returns null only when tempa was stored, so this caller created the
			// entry.
			if (access == null) // nobody else is doing that
			{
                if(logging)
				{
					System.out.println(LogFormat.getTimestamp(Locale.US) + logContext + "[" + Thread.currentThread().getName() + "] Obtained access (" + key + ")");
				}
				tempa.acquire(canWrite);
				return tempa;
			}

			// has access obtained?
			if (access.acquire(canWrite))
			{
				return access;
			}

			if (timeEnd == 0)		// remember first time around
			{
				timeStart    = System.currentTimeMillis();
				// Example: timeoutMillis 2000 and retries 3 give a 6000 ms window, which the
				// timeout message reports as 6 sec.
				timeEnd      = timeStart + timeoutMillis * retries;
				timeHalfWay  = timeStart + ((timeEnd - timeStart) >> 1);

				if (logging)
				{
					System.out.println(LogFormat.getTimestamp(Locale.US) + logContext + "[" + Thread.currentThread().getName() + "] Waiting for other thread, " + access.getOwner().getName() + " to finish off access (" + key + ")");
				}
			}

			// wait releases this monitor so the synchronized unlock can run and call notifyAll. A
			// timeoutMillis of 0 waits until notified.
			this.wait(timeoutMillis);
		} while (System.currentTimeMillis() < timeEnd);

		String msg = "[" + Thread.currentThread().getName() + "]" + access.getOwner().getName() + " is accessing to the same path.  (" + key + ") Timeout after " + timeoutMillis * retries / 1000 + " sec. Locked Time = " + (System.currentTimeMillis()-timeStart) + "ms";

		throw new InterruptedException(msg);
	}

	synchronized public void unlock(Object key)
	{
		final String logContext = "[AccessControl.unlock]";

		AccessEntry access = (AccessEntry) locks.remove(key);

		if (access == null)
		{
			String errMsg = LogFormat.getTimestamp(Locale.US) + logContext + "[" + Thread.currentThread().getName() + "] Failed to unlock (Path: " + key + ")";
			throw new RuntimeException(errMsg);
		}

		// A false result puts the entry back, so later lock calls still find it.
		if (!access.release())
		{
			locks.put(key, access);
		}

		// Clears the calling thread's interrupt status so it cannot make this thread's next wait
		// throw.
		Thread.interrupted(); // unlock shouldn't throw exception as interruption

		if(logging)
		{
			System.out.println(LogFormat.getTimestamp(Locale.US) + logContext + "[" + Thread.currentThread().getName() + "] Removed access (Path: " + key + ") Locked Time = " + (System.currentTimeMillis()-access.getStartTime()) + "ms");
		}

		// Wakes every thread waiting in lockAccess, and each one retries its own key.
		notifyAll();
	}

	public boolean isInterrupted()
	{
		return interrupted;
	}

	public void setInterrupted(boolean interrupted)
	{
		this.interrupted = interrupted;
	}

}
