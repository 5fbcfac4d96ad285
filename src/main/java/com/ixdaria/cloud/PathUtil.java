package com.ixdaria.cloud;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The destination a file replicator writes to, with the replicators' retry limits: a failed copy
 * is tried again up to MAX_RETRY_COUNT times, the pauses growing up to RETRY_INTERVAL_MINUTES.
 */
public interface PathUtil
{
	/**
	 * Five retries make up to six attempts in all.
	 */
	int MAX_RETRY_COUNT = 5;

	/**
	 * Measured in minutes.
	 */
	int RETRY_INTERVAL_MINUTES = 1;

	/** Opens the destination file for writing, replacing it; size is the number of bytes to come. */
	OutputStream openOutput(String parent, String name, long size) throws IOException;
}
