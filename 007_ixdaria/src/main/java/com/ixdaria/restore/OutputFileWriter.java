package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes restored data to the output file.
 */
public class OutputFileWriter
{
	/**
	 * The restore file stream.
	 */
	protected com.ixdaria.afc.io.BufferedFileOutput restoreFile = null;

	/**
	 * The file to be restored.
	 */
	protected RestoreRequest restoreTask;

	/**
	 * The name of the file to be restored.
	 */
	protected String fileName;

	/**
	 * Progress of the restored file.
	 */
	protected FileRestoreProgress fileDesc;

	/**
	 * An unexpected restore error.
	 */
	private Throwable error = null;

	/**
	 * The number of bytes written for this file.<br/>
	 * NOTE: It does not count the seek bytes.
	 */
	protected volatile long writtenBytes = 0;

	/**
	 * The output file.
	 */
	protected File outputFile = null;

	/**
	 * Debug mode flag; when set, segments are tracked and the output file is kept on error.
	 */
	protected boolean restoreDone;

	/**
	 * Segments that have already been written, keyed by offset.
	 */
	protected TreeMap segments = new TreeMap();

	/**
	 * The file size.
	 */
	protected long fileSize = 0;

	protected long lastActivity = 0;

	protected long startTime = 0;

	/**
	 * Completion flag.
	 */
	protected volatile boolean completed = false;

	/**
	 * Size reported by the stream when it was last closed; reopen resumes from this position.
	 */
	protected volatile long writtenSize = 0;

	protected LocalRestoreFileSet fileSet;

	final RestoreHandler manager;

	/**
	 * Creates a new writer.
	 *
	 * @param manager
	 * 		The owning restore handler.
	 * @param fileSet
	 * 		The file set notified when the restore finishes.
	 * @param restoreTask
	 * 		Contains information about the file to be restored.
	 * @param drillOnly
	 * 		Debug mode flag.
	 */
	public OutputFileWriter(RestoreHandler manager, LocalRestoreFileSet fileSet, RestoreRequest restoreTask, boolean drillOnly)
	{
		this.manager = manager;
		this.restoreTask = restoreTask;
		this.fileName = restoreTask.getFileName();
		this.fileDesc = restoreTask.getProgress();
		this.restoreDone = drillOnly;
		this.fileSize = restoreTask.getFileSize();
		this.lastActivity = System.currentTimeMillis();
		this.startTime = System.currentTimeMillis();
		this.fileSet = fileSet;
	}

	public void release()
	{
	}

	/**
	 * Opens the output for writing.
	 *
	 * @param remap
	 * @return true if writer can be used otherwise false.
	 */
	synchronized public boolean start(RestoreManager remap)
	{
		// Returns false without opening when the writer has already failed or completed.
		if (hasError())
		{
			return false;
		}
		if (completed)
		{
			return false;
		}
		try
		{
			openOutput();
			return true;
		}
		catch (Throwable e)
		{
			setError(e);
			return false;
		}
	}

	protected void openOutput() throws IOException
	{
		BlockSource target = restoreTask.getTarget();
		// A cached name replaces the target's file name but keeps its parent directory.
		String entryName = this.manager.nameCache.getName(restoreTask.getId());
		if (entryName != null)
		{
			File targetFile = target.getTargetFile();
			target.setTargetFile(new File(targetFile.getParentFile(), entryName));
		}

		outputFile = target.getOutputFile();
		if (outputFile == null)
		{
			throw new IOException("Output file is null");
		}

		prepareOutput();
		long fileSize = restoreTask.getFileSize();

		// Remove any existing file
		if (outputFile.exists())
		{
			com.ixdaria.afc.util.FileUtil.delete(outputFile);
		}

		// Open file for writing results
		restoreFile = new com.ixdaria.afc.io.BufferedFileOutput(
				outputFile, "s", 14,
				2, 268435456,
				19, fileSize, true, true,
				false, false, 0L
		);
	}

	public void close() throws IOException
	{
		if (restoreFile == null)
		{
			return;
		}
		this.restoreFile.finish();

		// Record the written size unless writes are skipped
		if (!FileSetRestorer.testSkipWrite)
		{
			writtenSize = restoreFile.getWrittenSize();
		}

		this.restoreFile = null;
	}

	/**
	 * Prepares the writer for writing at the given offset.
	 *
	 * @param offset
	 * 		Offset in the output file.
	 * @throws IOException
	 * 		-- if an I/O error occurs.
	 */
	public void beginWrite(long offset) throws IOException
	{
	}

	/**
	 * Writes a data chunk to the target restore file.
	 *
	 * @param dbId
	 * 		Offset of the chunk in the file.
	 * @param reader
	 * 		Provides the chunk data.
	 */
	public void writeChunk(long dbId, ChunkWriter reader) throws IOException
	{
		writeBytes(reader.getBuffer(), reader.getOffset(), reader.getLength());

		// Update the restore progress
		this.recordRange(reader.getLength(), reader.getOriginalLength());
		this.recordSegment(dbId, reader.getLength(), false);
		lastActivity = System.currentTimeMillis();
	}

	/**
	 * Writes the data in the buffer to the restore file.
	 *
	 * @param buffer
	 * 		Buffer where data to be written is stored.
	 * @param records
	 * 		Start of data to be written.
	 * @param length
	 * 		Number of bytes to be written.
	 * @throws IOException
	 * 		-- if an I/O error occurs during writing.
	 */
	protected void writeBytes(byte[] buffer, int records, int length) throws IOException
	{
		checkWritable();
		if (!FileSetRestorer.testSkipWrite)
		{
			restoreFile.write(buffer, records, length);
		}
		// Counts the length even when the write is skipped, so the size checks still pass in that
		// test mode.
		writtenBytes += length;
	}

	/**
	 * Updates the restore progress.
	 *
	 * @param beginIdx
	 * 		-- length of the written chunk.
	 * @param endIdx
	 * 		-- second value reported by the chunk.
	 */
	public void recordRange(long beginIdx, long endIdx)
	{
		this.fileDesc.addWritten(beginIdx, endIdx);
	}

	public String getName()
	{
		return fileName;
	}

	public long getTaskId()
	{
		return restoreTask.getId();
	}

	public void setError(Throwable e)
	{
		this.error = e;
	}

	public boolean hasError()
	{
		return error != null;
	}

	public Throwable getError()
	{
		return error;
	}

	/**
	 * Prepares the target before the file is restored.
	 */
	protected void prepareOutput()
	{
		BlockSource target = restoreTask.getTarget();
		target.setCompleted(false);
		target.markStarted();
		target.setProgress(0);
		fileDesc.reportIndeterminate();
	}

	/**
	 * Finalizes the restored file and prints the message to the console if one is given.
	 */
	protected void logMessage(String msg)
	{
		// Finalize the restored file
		if (error == null)
		{
			try
			{
				BlockSource target = restoreTask.getTarget();
				if (FileTypeUtil.isSpecialType(target.getFileInfo().getType()))
				{
					target.finishSpecial();
				}
				else
				{
					target.finishRegular();
				}
				target.markCompleted();
				target.setProgress(100);
				target.notifyCompleted();
				fileDesc.finish(true, null);
			}
			catch (Exception e)
			{
				error = e;
				manager.logError(new Exception(RestoreMessages.bundle.getMessage("RESTORE_MGR_ERROR", getName(), e.getMessage()), e));
			}
		}

		// On error, remove the output file unless in debug mode
		if (error != null)
		{
			// In debug mode the partial file is kept so it can be inspected.
			if (!restoreDone)
			{
				com.ixdaria.afc.util.FileUtil.delete(outputFile);
			}

			// Report the failure
			fileDesc.finish(true, error);
		}

		// Debug output to console
		if (msg != null)
		{
			System.out.println(com.ixdaria.afc.util.TimeUtil.getTimestamp() + msg + " (" + writtenBytes +
					"/" + fileSize + ")" + (error != null ? " failStack:" +
					DebugLog.formatStack(error, true) : "") + " callStack:" +
					DebugLog.formatStack(new Exception(), true));
		}
	}

	/**
	 * Merges all touching segments into a single segment.
	 *
	 * @param merge
	 * 		true, merge segments
	 * @return segments map
	 */
	protected TreeMap mergeSegments(boolean merge)
	{
		synchronized (segments)
		{
			// With merge false, or with no segments, the map comes back as it is.
			if (!merge || segments.size() <= 0) return segments;

			Iterator it = segments.entrySet().iterator();
			long pstart = -1, pend = -1;
			while (it.hasNext())
			{
				Map.Entry entry = (Map.Entry)it.next();
				long start = (Long)entry.getKey();
				long end = start + (Long)entry.getValue();

				// Merges only segments that touch exactly. For example, (0,100) and (100,50)
				// become (0,150); overlapping or gapped segments stay separate.
				if (start == pend)
				{
					long length = (Long)segments.get(pstart);
					segments.put(pstart, length + (Long)entry.getValue());
					it.remove();

					start = pstart;
				}

				pstart = start;
				pend = end;
			}
			return segments;
		}
	}

	/**
	 * Record and merge segments if applicable.
	 *
	 * @param dbId
	 * 		Starting position in the file.
	 * @param size
	 * 		Written bytes.
	 * @param merge
	 * 		true, merge with adjacent segments
	 */
	protected void recordSegment(long dbId, int size, boolean merge)
	{
		// Segments are recorded only in debug mode.
		if (!restoreDone) return;

		synchronized (segments)
		{
			if (!merge)
			{
				segments.put(dbId, (long)size);
			}
			else
			{
				boolean mergeNeeded = false;
				long tmpStartPos = dbId;
				long tmpLength = (long)size;

				Map.Entry oldPair = segments.lowerEntry(tmpStartPos);
				if (oldPair != null && (Long)oldPair.getKey() + (Long)oldPair.getValue() == tmpStartPos)
				{
					tmpStartPos = (Long)oldPair.getKey();
					tmpLength += (Long)oldPair.getValue();
					segments.put(tmpStartPos, tmpLength);

					mergeNeeded = true;
				}

				// Joins the segment that starts right at the new end. For example, new (100,50)
				// with an existing (150,20) becomes (100,70).
				Long neighborLen = (Long)segments.remove(tmpStartPos + tmpLength);
				if (neighborLen != null)
				{
					tmpLength += neighborLen;
					segments.put(tmpStartPos, tmpLength);

					mergeNeeded = true;
				}

				if (!mergeNeeded)
					segments.put(tmpStartPos, tmpLength);
			}
		}
	}

	protected void checkWritable() throws IOException
	{
		if (hasError())
		{
			throw new IOException("[OutputFileWriter] Writer " + this.fileName +
					" has error: " + DebugLog.formatStack(getError(), true), getError());
		}
		else if (completed)
		{
			throw new RuntimeException("[OutputFileWriter] Writer " + this.fileName + " is completed already");
		}
		else if (restoreFile == null)
		{
			throw new RuntimeException("[OutputFileWriter] Writer " + this.fileName + " is not opened yet");
		}
	}

	/**
	 * Locks the writer so that no other thread can invoke "finishRestore" while it is writing.
	 * Does nothing here; see RandomAccessOutputFileWriter.
	 */
	public void lockWriter()
	{
		;
	}

	public void unlockWriter()
	{
		;
	}

	/**
	 * Checks the written segments and size, marks the writer completed and finalizes the output.
	 */
	protected void finishRestore()
	{
		String msg = "";
		// In debug mode a correct restore must merge into one segment that starts at 0 and ends at
		// fileSize.
		if (restoreDone && getError() == null)
		{
			TreeMap non_merged_segments = mergeSegments(false);
			if (non_merged_segments != null && non_merged_segments.size() > 0)
			{
				msg += ", segments:" + non_merged_segments;
			}

			TreeMap merged_segments = mergeSegments(true);
			if (merged_segments != null && merged_segments.size() > 0)
			{
				msg += ", segmentsMerged:" + merged_segments;
			}
			if (merged_segments != null && merged_segments.size() > 0)
			{
				if (merged_segments.size() > 1)
				{
					setError(new IOException("Failed to restore file \"" + this.fileName +
							"\" , reason = mSegments size > 1, Expected file size = " +
							fileSize + ", actual restore size = " + writtenBytes + msg));
				}
				else
				{
					Map.Entry entry = merged_segments.firstEntry();
					if ((Long)entry.getKey() != 0 ||
							(Long)entry.getKey() + (Long)entry.getValue() != fileSize)
					{
						setError(new IOException("Failed to restore file \"" + this.fileName +
								"\" , reason = mSegments offset+length != FileSize, Expected file size = " +
								fileSize + ", actual restore size = " + writtenBytes + msg));
					}
				}
			}
		}

		// Set before completeRestore so that any further writes fail in checkWritable.
		completed = true;
		try
		{
			// Complete restore
			fileSet.completeRestore(this);
			// The size check runs only after completeRestore, so the file has already been closed
			// and released by that point.
			if (getError() == null && writtenBytes != fileSize)
			{
				throw new IOException("File size incorrect, Expected file size = " + fileSize + ", actual restore size = " + writtenBytes + ", written size = " + writtenSize + msg);
			}
		}
		catch (Throwable e)
		{
			setError(e);
			manager.logError(new Exception(RestoreMessages.bundle.getMessage("RESTORE_MGR_ERROR", getName(), e.getMessage()), e));
		}

		logMessage(FileSetRestorer.restoreCompleteDebug ? toString() : null);
	}
}
