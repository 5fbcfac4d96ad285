package com.ixdaria.outlook;

/**
 * A file source that applies a job's changes itself.
 */
public interface FileChangeSource
{
	/**
	 * Applies the whole set; a failure surfaces as ApplyException.
	 */
	void applyChanges(ChangeSet changes) throws ApplyException;
}
