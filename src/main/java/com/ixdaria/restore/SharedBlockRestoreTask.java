/*
 * BlockFileRestoreTask variant keyed on the file's shared block id. Two such tasks are equal, and
 * therefore duplicates, when their shared ids are equal, and two null ids count as equal. It
 * builds SharedBlockRestoreTask2 block tasks, and it also treats the file as done when the backup
 * index reports the shared block done in "tmpStore".
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;

public class SharedBlockRestoreTask extends BlockFileRestoreTask
{
	public SharedBlockRestoreTask(FileEntry file, RestoreManager manager, BackupIndex jobContext, String sizeValue,
			boolean replaceExisting, RestoreOptions o)
	{
		super(file, manager, jobContext, sizeValue, replaceExisting, o);
	}

	public Long getSharedId()
	{
		return file.getSharedBlockId();
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SharedBlockRestoreTask))
		{
			return false;
		}

		Long id1 = getSharedId();
		Long id2 = ((SharedBlockRestoreTask)o).getSharedId();
		return id1 == null ? id2 == null : id1.equals(id2);
	}

	@Override
	public boolean isDuplicateOf(CancellableTask task)
	{
		return equals(task);
	}

	@Override
	protected void doRestore() throws BackupException, InterruptedException
	{
		restoreBlocks();
	}

	@Override
	protected BlockRestoreTask2 createBlockTask(FileEntry f, BlockEntry info, BlockEntryList blocks)
	{
		return new SharedBlockRestoreTask2(f, info, blocks, manager, jobContext);
	}

	@Override
	protected boolean isAlreadyRestored() throws BackupException
	{
		// The shared-id check is reached only when reserveBlock returns false, and its longValue
		// call requires a non-null shared block id.
		return super.isAlreadyRestored() || jobContext.isSharedBlockDone("tmpStore", file.getSharedBlockId().longValue());
	}

	@Override
	public String toString()
	{
		return "[BlockFileRestoreTask.SharedBlock][" + hashCode() + "][tid=" + Thread.currentThread().getId() + "] "
				+ describeFile(file);
	}
}
