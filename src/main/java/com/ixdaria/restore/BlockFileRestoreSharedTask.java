package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Equality of BlockFileRestoreSharedTask is defined by the file id of the restored file.
 */
public class BlockFileRestoreSharedTask extends BlockFileRestoreTask
{
	public BlockFileRestoreSharedTask(FileEntry file, RestoreTaskHost context, BackupSetInfo blockStore, String blockId, boolean reuse)
	{
		super(file, context, blockStore, blockId, reuse);
	}

	public long getFileId()
	{
		return file.getFileId();
	}

	/**
	 * Objects are equal if they restore the same file id.
	 */
	public boolean equals(Object anObject)
	{
		if ((anObject instanceof BlockFileRestoreSharedTask) == false)
		{
			return false;
		}

		return (getFileId() == ((BlockFileRestoreSharedTask)anObject).getFileId());
	}

	public boolean isSameTask(CancellableTask q)
	{
		if ((q instanceof BlockFileRestoreSharedTask) == false)
		{
			return false;
		}

		return (getFileId() == ((BlockFileRestoreSharedTask)q).getFileId());
	}

	/**
	 * Skips the wait and the final output handling of the base class; each block task releases and
	 * finishes outputs itself.
	 */
	protected void restoreBlock()
	throws IOException, InterruptedException, SQLException
	{
		restoreChunks();
	}

	protected BlockRestoreTask createBlockTask(FileEntry file, long lBlockId)
	{
		return new BlockRestoreReleaseTask(file, lBlockId, context, blockStore);	// will be used later to restore the whole block
	}

	protected boolean isAlreadyRestored()
		throws DatabaseException, SQLException
	{
		// A file id already reserved in "tmpStore" counts as restored, so a second task for the
		// same file does nothing.
		return super.isAlreadyRestored() || this.blockStore.isReserved("tmpStore", file.getFileId());
	}
}
