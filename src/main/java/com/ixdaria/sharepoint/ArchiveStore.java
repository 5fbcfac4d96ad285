package com.ixdaria.sharepoint;

import java.util.Map;

/**
 * A backup source whose objects are backed up as entries: each entry's path in the backup and its
 * data (metadata as JSON text, files as they are).
 */
public interface ArchiveStore
{
	/** The source's entries, by path, in the order they are read. */
	Map<String, byte[]> readEntries() throws Exception;
}
