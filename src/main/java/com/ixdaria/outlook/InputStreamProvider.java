package com.ixdaria.outlook;

import com.ixdaria.afc.io.ProgressTracker;

import java.io.InputStream;

/**
 * An item whose data can be read as a stream.
 */
public interface InputStreamProvider
{
	/**
	 * Opens the item's data, reporting progress to the tracker.
	 */
	InputStream getInputStream(ProgressTracker tracker, Executor executor, StreamOptions options);

	/** Counts one more update of the item. */
	void incrementUpdateCount();
}
