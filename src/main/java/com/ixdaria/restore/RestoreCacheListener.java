/*
 * A restore logger that also decides whether a file-chunk row matches and whether it is accepted.
 */
package com.ixdaria.restore;

public interface RestoreCacheListener extends RestoreLogger {
	boolean matches(FileChunkRow fileChunkRow, BackupIndex backupIndex);

	boolean acceptsRecord(FileChunkRow fr);
}
