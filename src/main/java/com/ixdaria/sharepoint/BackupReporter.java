package com.ixdaria.sharepoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log of a running backup job: a subclass writes its info, warning and error lines; the
 * listeners added hear of the backup's errors.
 */
public abstract class BackupReporter
{
	/**
	 * Copy-on-write, so a listener may add or remove listeners while an error is fired without
	 * breaking the loop over them.
	 */
	private final List<BackupListener> listeners = new CopyOnWriteArrayList<>();

	public abstract void logInfo(String message);

	public abstract void logWarning(String message);

	public abstract void logError(String message);

	public void addListener(BackupListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(BackupListener listener)
	{
		listeners.remove(listener);
	}

	/** Tells the listeners of an error of the backup. */
	public void fireBackupError(String message)
	{
		for (BackupListener l : listeners)
		{
			// Each listener gets its own event, with this reporter as its source.
			l.onBackupError(new BackupEvent(this, message));
		}
	}
}
