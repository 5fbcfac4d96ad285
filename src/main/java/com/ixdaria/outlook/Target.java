package com.ixdaria.outlook;

import java.io.InputStream;

/**
 * Where a cloud-source job keeps what it backs up: each item under its path.
 */
public interface Target
{
	/** Stores the item's content (read to its end) under the path, with its time (0: none). */
	void store(String path, InputStream in, long modified) throws Exception;

	/** Marks the item under the path as deleted from the source. */
	void remove(String path) throws Exception;

	/** The content last stored under the path. */
	InputStream open(String path) throws Exception;
}
