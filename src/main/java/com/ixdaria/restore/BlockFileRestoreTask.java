/*
 * Restores one file's chunks block by block as a queued task. run checks for cancellation and then
 * calls restoreBlock. restoreBlock reads the file's chunk records from the block store, hands
 * consecutive chunks with the same block number to one BlockRestoreTask and runs each of those
 * tasks inline. It then waits until the host reports the file restored, and finally opens and
 * finishes the file's output. The block task being filled is kept in nTask so that cancel can
 * reach it. Subclasses change the block task type through createBlockTask and the skip test
 * through isAlreadyRestored.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.QueuedTask;

import java.io.IOException;
import java.sql.SQLException;

public class BlockFileRestoreTask implements QueuedTask
{
	protected RestoreTaskHost context;
	protected BackupSetInfo blockStore;
	protected boolean cancelled = false;
	protected FileEntry file;
	protected long blockId;
	protected boolean reuse = false;

	public BlockFileRestoreTask(FileEntry file, RestoreTaskHost context, BackupSetInfo blockStore, String blockId, boolean reuse)
	{
		this.file = file;
		this.context = context;
		this.blockStore = blockStore;
		// blockId arrives as text, so a non-numeric value makes the constructor throw
		// NumberFormatException.
		this.blockId = Long.parseLong(blockId);
		this.reuse = reuse;
	}

	/**
	 * Block task that restoreChunks is filling; it is set back to null after each run, and cancel
	 * forwards to it while it is set.
	 */
	protected BlockRestoreTask nTask = null;

	public void cancel()
	{
		cancelled = true;
		if (nTask != null)
		{
			nTask.cancel();
		}
	}

	protected boolean isCancelled()
	{
		// A stopped host also counts as cancelled, so every check in this class ends on a global
		// stop as well.
		return cancelled || context.isStopped();
	}

	public boolean isSameTask(CancellableTask q)
	{
		return false;
	}

	public boolean isReady()
	{
		return true;
	}

	public String getName()
	{
		return file.getName();
	}

	public void run()
	{
		try
		{
			// Checked before any work so that a task cancelled while queued does nothing; the
			// InterruptedException is caught below and is not passed to logError.
			if (isCancelled())
			{
				throw new InterruptedException();
			}
			restoreBlock();
		}
		catch (Throwable t)
		{
			if (t instanceof InterruptedException)
			{
				context.isStopped();
			}
			else
			{
				context.logError(t);
			}
		}
	}

	protected void restoreBlock()
	throws IOException, InterruptedException, SQLException
	{
		try
		{
			restoreChunks();
			waitForCompletion();
		}
		finally
		{
			// Runs even when restoreChunks or the wait throws, so whenever openOutput returns an
			// output it is opened, handed back to the host and finished.
			OutputFileWriter output = context.openOutput(file);
			if (output != null)
			{
				output.open();
				context.releaseOutput(output);
				output.finish();
			}
		}
	}

	public void waitForCompletion()
	throws IOException, InterruptedException, SQLException
	{
		int i = 0;
		int interval = 300;
		Idle idle = new Idle();
		// Polls the host until it reports the file restored or the task is cancelled; a cancel
		// makes the method return normally rather than throw.
		while (isRestoreDone() == false && ! isCancelled())
		{
			idle.sleep(1000L);
			if (context.hasFailed())
			{
				// Progress is printed only while the host reports failure, and then only on every
				// 300th pass, with one idle.sleep(1000L) per pass.
				if (++i >= interval)
				{
					i = 0;
					long lRestoredSize = context.getRestoredSize(file);
					long lFileSize = file.getSize();
					System.out.println("[BlockFileRestoreTask] Restore file \""+ describeFile(file) + "\" not completed yet. "
							+ "Expected file size = " + lFileSize + ", actual restore size = " + lRestoredSize
							+ ", restored segments=" + context.getRestoredSegments(file)
							);
				}
			}
		}
	}

	// Check if current file is restored
	private boolean isRestoreDone()
	throws IOException, InterruptedException, SQLException
	{
		return context.isFileRestored(file);
	}

	private String describeFile(BackupFile file)
	{
		if (file == null)
		{
			return "BackupFile=null";
		}
		else
		{
			return "'" + file.getName() + "' (InJob: " + file.getJobId() + " ByJob: " + file.getBackupJob() + ")";
		}
	}
	
	protected void restoreChunks()
	throws IOException, InterruptedException, SQLException
	{
		// Skips the whole file when it counts as restored; the shared subclass also counts a file
		// id reserved in "tmpStore" as restored.
		if (isAlreadyRestored())
		{
			return;
		}
		if (context.hasFailed())
		{
			System.out.println("[BlockFileRestoreTask] Restore " + describeFile(file) + " share=" + file.isShared());
		}
		// The fifth argument is the inverse of reuse, and "tmpStore" is the same reservation name
		// the block tasks check.
		ChunkRecordIterator iter =
			blockStore.getChunkRecords(file.getName(), file.getJobId(), file.isShared(), blockId, !reuse, "tmpStore");
		try
		{
			while (iter.hasNext())
			{
				if (isCancelled())	// Cancelled
				{
					throw new InterruptedException();
				}
				ChunkRecord chunk = iter.nextChunk();

				// A chunk is skipped when its block key is already restored, when the host rejects
				// it (its key is then released), or when reserveBlock returns false.
				if (context.isBlockRestored(chunk.getBlockKey()) == true)
				{
					continue;
				}

				if (context.acceptChunk(new FileRecord(chunk.getFileName(), chunk.getFileName(), (byte) 0, null, null, chunk.getSize()))
					== false)
				{
					context.releaseChunk(chunk.getBlockKey());
					continue;
				}

				if (context.reserveBlock(chunk.getTargetName(), chunk.getBlockKey(), chunk.isTargetShared()) == false)
				{
					continue;
				}

				long lBlockId = chunk.getBlockNumber();
				// Chunks are grouped by block number in iteration order. For example, blocks 3,3,5
				// give one task holding two chunks for block 3, and that task runs when the first
				// chunk of block 5 arrives; a pattern such as 3,5,3 creates a second task for
				// block 3.
				if (nTask == null || nTask.getBlockId() != lBlockId)
				{
					// restore previous block first
					if (nTask != null)
					{
						nTask.run();
						nTask = null;	
					}
					// The block task is given the chunk's target file as opened by the host, not
					// this task's file.
					nTask = createBlockTask(context.openFile(chunk.getTargetName(), chunk.getBlockKey(), chunk.isTargetShared()), lBlockId);	// will be used later to restore the whole block
				}

				nTask.addChunk(chunk);
			}
		}
		finally
		{
			if (iter != null)
			{
				iter.close();
			}
		}
		// The last group has no later block to trigger it, so it runs here, after the iterator is
		// closed.
		if (nTask != null)
		{
			nTask.run();
			nTask = null;
		}
	}

	/**
	 * Creates the task restoring one block; sub-classes override it to use another task type.
	 */
	protected BlockRestoreTask createBlockTask(FileEntry file, long lBlockId)
	{
		return new BlockRestoreTask(file, lBlockId, context, blockStore);
	}

	/**
	 * Checks whether the block of the current file is already restored.
	 */
	protected boolean isAlreadyRestored()
	throws DatabaseException, SQLException
	{
		// Uses the file's id as the key passed to isBlockRestored.
		return context.isBlockRestored(file.getFileId());
	}
	
	public String toString()
	{
		return "[BlockFileRestoreTask] File = " + file.getName();
	}
}
