package com.ixdaria.backup;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Traces the reads of a node to its log at the finest level. */
public class FineLog
{
	private final Logger log;

	public FineLog(String target)
	{
		// A null target logs under FineLog's own class name.
		this.log = Logger.getLogger(target == null ? FineLog.class.getName() : target);
	}

	public void trace(String msg)
	{
		// Logged at FINE, so it shows only when the logger allows FINE.
		log.log(Level.FINE, msg);
	}
}
