package com.ixdaria.afc.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks on at most the given number of threads (a TaskCounter) and keeps those given and not
 * yet ended: a QueuedTask whose work is already among them (isSameTask) is not taken again.
 */
public class TaskQueue
{
	private final TaskCounter counter;

	/**
	 * The monitor of this list also guards active and is what waiting tasks wait on, so both are
	 * read and changed only while holding it.
	 */
	private final List<Runnable> pending = new ArrayList<Runnable>();

	public TaskQueue(int maxTasks)
	{
		counter = new TaskCounter(maxTasks);
	}

	/**
	 * Queues the task under the given name (the name of the thread while it runs); false when the
	 * same work is queued already.
	 */
	public boolean submit(final Runnable task, final String name)
	{
		synchronized (pending)
		{
			// Only a QueuedTask is checked for duplicates, and only against entries that are
			// CancellableTasks; any other runnable is always queued.
			if (task instanceof QueuedTask)
			{
				for (Runnable r : pending)
				{
					if (r instanceof CancellableTask && ((QueuedTask) task).isSameTask((CancellableTask) r))
						return false;
				}
			}
			// The task is listed before it is handed to the counter, so shutdown or remove can
			// already cancel it before it starts.
			pending.add(task);
		}
		counter.submit(new Runnable()
		{
			public void run()
			{
				Thread t = Thread.currentThread();
				String old = t.getName();
				t.setName(name);
				try
				{
					synchronized (pending)
					{
						// Loop, not a single wait: a task woken while the queue is held again goes
						// back to waiting.
						while (!active)
							pending.wait();
					}
					task.run();
				}
				catch (InterruptedException e)
				{
					// The task is skipped, but the interrupt flag is kept for the thread's owner.
					Thread.currentThread().interrupt();
				}
				finally
				{
					// The thread gets back its own name whether the task ran, threw or never
					// started.
					t.setName(old);
					synchronized (pending)
					{
						// Runs on every way out, so the same work can be submitted again once this
						// one has ended.
						pending.remove(task);
					}
				}
			}
		});
		return true;
	}

	/**
	 * The tasks given and not yet ended.
	 */
	public int getPendingCount()
	{
		return counter.getCount();
	}

	/**
	 * The tasks given and not yet ended (a copy).
	 */
	public List getTasks()
	{
		synchronized (pending)
		{
			return new ArrayList<Runnable>(pending);
		}
	}

	/**
	 * Takes no more tasks. With stop the queued tasks that have not started are dropped and the
	 * running ones asked to cancel; with wait it returns only when the running ones have ended.
	 */
	public void shutdown(boolean stop, boolean wait)
	{
		if (stop)
		{
			synchronized (pending)
			{
				for (Runnable r : pending)
				{
					if (r instanceof Cancellable)
						((Cancellable) r).cancel();
				}
			}
		}
		counter.shutdown(wait, stop);
	}

	private boolean active = true;

	/**
	 * Drops the queue's tasks of the given owner (the queue serves one owner: all of them) that
	 * have not ended: each is asked to cancel.
	 */
	public void remove(Object owner)
	{
		synchronized (pending)
		{
			for (Runnable r : pending)
			{
				if (r instanceof Cancellable)
					((Cancellable) r).cancel();
			}
			pending.clear();
		}
	}

	/**
	 * Whether queued tasks may start: while the queue is held (false) they wait to run.
	 */
	public void setActive(boolean active)
	{
		synchronized (pending)
		{
			this.active = active;
			// notifyAll, so setting active releases every held task, not just one.
			pending.notifyAll();
		}
	}
}
