package com.ixdaria.backup;

/**
 * The backup session a job holds while it sends requests; released when the job has handed on
 * its last request.
 */
public class ServerSession
{
	private boolean released;

	public synchronized void release()
	{
		released = true;
		// Wakes the threads waiting on this session; release is never undone.
		notifyAll();
	}

	public synchronized boolean isReleased()
	{
		return released;
	}
}
