package com.ixdaria.backup;

/**
 * A MAPI session of the mail server that an Exchange mail backup reads through.
 */
public interface VmSession
{
	/** Opens the session for a run of calls. */
	void begin();

	/** Closes what begin opened. */
	void end();
}
