package com.ixdaria.afc.vssdatabase;

/**
 * Where a shadow-copy backup reports the problems of its items to the job.
 */
public interface VssSession
{
	/**
	 * Three levels: an error, a warning, or an item not backed up (reportFailure).
	 */
	void reportError(String message);

	void reportWarning(String message);

	/** An item that could not be backed up. */
	void reportFailure(String message);
}
