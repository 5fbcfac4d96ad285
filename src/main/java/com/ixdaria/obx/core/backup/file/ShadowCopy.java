package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.backup.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The volume snapshot a job reads its files from while it runs. This host has no volume shadow
 * copy service: the copy is the live files, and a refresh checks that the files it serves are
 * still there. The worker refreshes it until stop.
 */
public class ShadowCopy
{
	/** Shadow copies are made and refreshed one at a time. */
	static final Object lock = new Object();

	volatile boolean running;
	final Idle sleeper = new Idle();
	private final List<String> roots;
	private Thread worker;

	public ShadowCopy(List<String> roots)
	{
		this.roots = new ArrayList<String>(roots);
	}

	public synchronized void start(ArrayList fileList, Session session)
	{
		// A second start while running is ignored, so only one worker is made per start.
		if (running)
			return;
		running = true;
		worker = new Thread(new ShadowCopyWorker(this, fileList, session), "ShadowCopyWorker");
		// As a daemon, the worker does not keep the JVM alive.
		worker.setDaemon(true);
		worker.start();
	}

	/** False when a volume the copy serves is gone. */
	boolean refresh(Session session)
	{
		for (String r : roots)
		{
			// Only the roots' existence is checked; the session is not read.
			if (!new File(r).exists())
				return false;
		}
		return true;
	}

	public synchronized void stop()
	{
		// running is cleared before the wake-up so the woken worker already finds it false.
		running = false;
		sleeper.wakeUp();
	}

	public boolean isRunning()
	{
		return running;
	}
}
