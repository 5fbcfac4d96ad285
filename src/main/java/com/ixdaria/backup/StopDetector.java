package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;

/**
 * Keeps other backups off the change block tracking of the host while this one uses it: it holds
 * the lock file "cbt.lock" in its folder from start until stopDetection or release. isPending
 * tells whether another detector holds the lock.
 */
public class StopDetector extends Thread
{
	private final File lockFile;
	private final Object stopped = new Object();
	private boolean done = false;

	public StopDetector(String name, File folder, Object owner, int mode, Object listener)
	{
		super(name);
		this.lockFile = new File(folder, "cbt.lock");
	}

	public boolean isPending()
	{
		// This is also true while this detector holds the lock itself.
		return lockFile.exists();
	}

	@Override
	public void run()
	{
		boolean held = false;
		try
		{
			lockFile.getParentFile().mkdirs();
			// This returns false when the lock already exists; the lock is then not deleted here,
			// but the thread still waits for stopDetection.
			held = lockFile.createNewFile();
			synchronized (stopped)
			{
				while (!done)
				{
					stopped.wait();
				}
			}
		}
		catch (IOException | InterruptedException e)
		{
		}
		finally
		{
			if (held)
			{
				lockFile.delete();
			}
		}
	}

	public void stopDetection()
	{
		synchronized (stopped)
		{
			done = true;
			stopped.notifyAll();
		}
		try
		{
			// Waits at most 10 seconds for the lock to be deleted.
			join(10000L);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public void release()
	{
		stopDetection();
	}
}
