package com.ixdaria.afc.vssdatabase;

/**
 * The side of a shadow-copy backup that holds the snapshot: whether the backup it made can be
 * restored.
 */
public interface VssAgent
{
	/**
	 * True when the backup this agent made can be restored from its snapshot.
	 */
	boolean isRecoverable();
}
