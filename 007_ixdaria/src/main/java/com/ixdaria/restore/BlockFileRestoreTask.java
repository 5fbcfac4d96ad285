/*
 * Queued task that restores one file by fetching its block entries from the backup index and
 * running a BlockRestoreTask2 for each entry inline on the calling thread. run checks for
 * cancellation and then goes through doRestore to restoreBlocks. Errors other than
 * InterruptedException are reported to the manager. An entry is skipped when manager.reserveBlock
 * returns true for its file id, or when its block index equals that of the block task just run.
 * Subclasses swap the block task through createBlockTask and the up-front skip check through
 * isAlreadyRestored.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.QueuedTask;

public class BlockFileRestoreTask implements QueuedTask
{
	protected RestoreManager manager;
	protected BackupIndex jobContext;
	protected boolean cancelled = false;
	protected FileEntry file;
	/**
	 * Parsed from the size text given to the constructor and passed on to getBlockList.
	 */
	protected long size;
	protected boolean replaceExisting = false;
	/**
	 * Holds the block task currently running so that cancel can reach it; it is cleared once the
	 * block list is closed.
	 */
	protected BlockRestoreTask2 currentBlock = null;
	private RestoreOptions options;

	public BlockFileRestoreTask(FileEntry file, RestoreManager manager, BackupIndex jobContext, String sizeValue,
			boolean replaceExisting, RestoreOptions o)
	{
		this.file = file;
		this.manager = manager;
		this.jobContext = jobContext;
		size = BackupFile.parseSize(sizeValue);
		this.replaceExisting = replaceExisting;
		options = o;
	}

	@Override
	public void cancel()
	{
		// Besides setting the flag, the running block task is cancelled, so a cancel stops work
		// inside a block and not only between blocks.
		cancelled = true;

		if (currentBlock != null)
		{
			currentBlock.cancel();
		}
	}

	protected boolean isCancelled()
	{
		return cancelled || manager.isAborted();
	}

	@Override
	public boolean isDuplicateOf(CancellableTask task)
	{
		return false;
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public String getKey()
	{
		// The full path identifies this task in the queue.
		return file.getFullPath();
	}

	@Override
	public void run()
	{
		try
		{
			if (isCancelled())
			{
				throw new InterruptedException();
			}

			doRestore();
		}
		catch (Throwable e)
		{
			if (!(e instanceof InterruptedException))
			{
				manager.reportError(e);
			}
			else
			{
				manager.isAborted();
			}
		}
	}

	protected void doRestore() throws BackupException, InterruptedException
	{
		restoreBlocks();
	}

	protected String describeFile(BackupFile file)
	{
		if (file == null)
		{
			return "BackupFile=null";
		}

		return "'" + file.getFullPath() + "' (InJob: " + file.getInJob() + " ByJob: " + file.getByJob() + ")";
	}

	protected void restoreBlocks() throws BackupException, InterruptedException
	{
		if (isAlreadyRestored())
		{
			return;
		}

		if (manager.isDebug())
		{
			System.out.println("[BlockFileRestoreTask] Restore " + describeFile(file) + " share=" + file.getShare());
		}

		// Asks for the file's block entries, passing the inverse of replaceExisting, the
		// "tmpStore" store name and the restore options.
		BlockEntryList blocks = jobContext.getBlockList(file.getFullPath(), file.getFileSize(), file.getShare(), size,
				!replaceExisting, "tmpStore", options);

		try
		{
			while (blocks.hasNext())
			{
				if (isCancelled())
				{
					throw new InterruptedException();
				}

				BlockEntry info = blocks.nextEntry();

				// A true result means this file id must not be restored here, so the entry is
				// skipped.
				if (manager.reserveBlock(info.getFileId()))
				{
					continue;
				}

				long index = info.getBlockIndex();

				// An entry with the same block index as the block task just run is skipped, so
				// consecutive duplicates are not restored twice.
				if (currentBlock != null && currentBlock.getBlockIndex() == index)
				{
					continue;
				}

				FileEntry f = manager.createFile(info.getPath(), info.getFileId(), info.isSkip());
				// The entry is selected in the list before its task is created and run
				// synchronously, so the next nextEntry call only happens after that block
				// finishes.
				blocks.select(info);
				currentBlock = createBlockTask(f, info, blocks);
				currentBlock.run();
			}
		}
		finally
		{
			if (blocks != null)
			{
				blocks.close();
			}
		}

		if (currentBlock != null)
		{
			// The last block task already ran in the loop, before the list was closed; it is cleared.
			currentBlock = null;
		}
	}

	protected BlockRestoreTask2 createBlockTask(FileEntry f, BlockEntry info, BlockEntryList blocks)
	{
		return new BlockRestoreTask2(f, info, blocks, manager, jobContext);
	}

	protected boolean isAlreadyRestored() throws BackupException
	{
		// Uses the same reserveBlock check as each entry, applied to the file's own id; true skips
		// the whole file.
		return manager.reserveBlock(file.getFileId());
	}

	@Override
	public String toString()
	{
		return "[BlockFileRestoreTask][" + hashCode() + "][tid=" + Thread.currentThread().getId() + "] "
				+ describeFile(file);
	}
}
