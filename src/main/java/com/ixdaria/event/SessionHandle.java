package com.ixdaria.event;

/**
 * An open backup session; closing it gives the session back to the shared state.
 */
public class SessionHandle implements AutoCloseable
{
	private final SessionState state;
	private boolean closed = false;

	SessionHandle(SessionState state)
	{
		this.state = state;
	}

	@Override
	public void close()
	{
		// Locks the state itself, the same monitor as its synchronized closeHandle, so the flag
		// and the count change together.
		synchronized (state)
		{
			// The flag makes close idempotent: a second close does not count the session down
			// again.
			if (!closed)
			{
				closed = true;
				state.closeHandle();
			}
		}
	}
}
