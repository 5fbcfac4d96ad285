package com.ixdaria.exchange;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Lotus Notes/Domino session (the Notes C API over JNI, which needs a Notes client
 * or Domino server; neither runs here). The program is its data directory, the folder the setting
 * com.ixdaria.lotus.domino (Lotus Domino) or com.ixdaria.lotus.notes (Lotus Notes) names: its
 * databases (.nsf) in their folders and, where transaction logging is on, the transaction logs
 * (*.TXN) in its folder "logdir". Without the folder the program is not installed on this
 * computer and no session opens. A session holds nothing open.
 */
public class NotesSession
{
	private final File dataDirectory;

	/** Opens a session with the program ("Lotus Domino" or "Lotus Notes") of this computer. */
	public NotesSession(String program) throws IOException
	{
		String dir = System.getProperty("Lotus Domino".equals(program) ? "com.ixdaria.lotus.domino" : "com.ixdaria.lotus.notes");
		if (dir == null || !new File(dir).isDirectory())
		{
			throw new IOException(program + " is not installed on this computer");
		}
		dataDirectory = new File(dir);
	}

	/** The program's data directory (notes.ini's Directory). */
	public File getDataDirectory()
	{
		return dataDirectory;
	}

	/** The folder of the transaction logs (notes.ini's TRANSLOG_Path); null while transaction logging is off. */
	public File getTransLogPath()
	{
		File logs = new File(dataDirectory, "logdir");
		return logs.isDirectory() ? logs : null;
	}

	/** Ends the Notes sessions of the process. */
	public static void shutdown()
	{
	}
}
