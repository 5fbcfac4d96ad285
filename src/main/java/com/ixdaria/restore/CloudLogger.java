package com.ixdaria.restore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log of a storage manager's transfers. Failed and skipped files are passed to the listeners
 * added (those of the running transfers); interrupt stops the running transfers.
 */
public class CloudLogger
{
	/**
	 * Told of the failed and skipped files and of an interrupt.
	 */
	public interface Listener
	{
		void onFailed(TransferError error);

		void onSkipped(TransferError error);

		void onInterrupted();
	}

	/**
	 * Listeners may be added or removed while a notification loop runs; each loop goes over the
	 * list as it stood when the loop began.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private volatile boolean interrupted = false;
	/**
	 * Volatile, so a flag set on one thread is seen by transfers on other threads.
	 */
	private volatile boolean ready = false;
	// The file the running transfer works on
	private volatile String currentFile;

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}

	/** An event listener that is one of the log's listeners is added as one. */
	public void addListener(java.util.EventListener listener)
	{
		// Any other kind of EventListener is ignored, not treated as an error.
		if (listener instanceof Listener)
			addListener((Listener) listener);
	}

	public void removeListener(java.util.EventListener listener)
	{
		if (listener instanceof Listener)
			removeListener((Listener) listener);
	}

	public void markFailed(TransferError error)
	{
		for (Listener l : listeners)
			l.onFailed(error);
	}

	public void markSkipped(TransferError error)
	{
		for (Listener l : listeners)
			l.onSkipped(error);
	}

	public void interrupt()
	{
		// The flag is set before listeners are told, so a listener that checks isInterrupted
		// already sees true. Nothing here resets it.
		interrupted = true;
		for (Listener l : listeners)
			l.onInterrupted();
	}

	public boolean isInterrupted()
	{
		return interrupted;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void prepare()
	{
		// Only sets the flag; nothing here clears it again.
		ready = true;
	}

	public void setCurrentFile(String path)
	{
		currentFile = path;
	}

	/**
	 * Callers write debug lines only in debug mode.
	 */
	public void debug(String message)
	{
		System.out.println(message);
	}

	public void info(String message)
	{
		System.out.println(message);
	}

	public void progress(String message)
	{
		System.out.println(message);
	}

	public void error(String message)
	{
		System.err.println(message);
	}

	public void warn(String message)
	{
		// Warnings go to standard output with a prefix; only error writes to standard error.
		System.out.println("[WARN] " + message);
	}

	/**
	 * The short line of a transfer's log.
	 */
	public void logCompressed(String message)
	{
		info(message);
	}

	/**
	 * The detailed line of a transfer's log, kept for debugging.
	 */
	public void logDetails(String message)
	{
		debug(message);
	}
}
