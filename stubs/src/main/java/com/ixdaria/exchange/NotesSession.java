package com.ixdaria.exchange;

/**
 * Stand-in for the Lotus Notes/Domino session (the Notes C API over JNI, which needs a Notes client
 * or Domino server; neither runs here): no session is ever opened, so ending them ends nothing.
 */
public class NotesSession
{
	/** Ends the Notes sessions of the process. */
	public static void shutdown()
	{
	}
}
