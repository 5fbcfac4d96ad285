package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Callbacks from download tasks. A false return from a chunk callback stops the calling task.
 */
public interface DownloadListener
{
	/**
	 * Download task has read a chunk.
	 *
	 * @param taskId    Task id
	 * @param chunkTask Download task waiting for chunk
	 *
	 * @return false - Download task should be stopped
	 */
	boolean onChunkComplete(String taskId, WriteTask chunkTask, BufferedChunkItem item) throws RestoreException, IOException, SQLException;

	/**
	 * Download task failed to process chunk.
	 *
	 * @param taskId    Task id
	 * @param chunkTask Download task waiting for chunk
	 *
	 * @return false - Download task should be stopped
	 */
	boolean onChunkFailed(String taskId, WriteTask chunkTask, Throwable error) throws RestoreException, SQLException;

	/**
	 * Download task done
	 *
	 * @param taskId Task id
	 */
	void onTaskDone(String taskId);

	/**
	 * Returns true to accept the file info.
	 */
	boolean onFileInfo(RestoreFileInfo fileInfo, BackupSetInfo connection) throws SQLException;

	QueryFileChunkBlockInfoStatement getStatement();

	/**
	 * The stream a single-file download reads its source through.
	 */
	default java.io.InputStream wrap(java.io.InputStream in, String path)
	{
		return in;
	}

	/**
	 * A single-file download has ended.
	 */
	default void onDownloaded(String path, FileEntry2 entry)
	{
	}
}
