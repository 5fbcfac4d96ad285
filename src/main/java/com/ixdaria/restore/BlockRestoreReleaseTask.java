/*
 * Block restore task that gives each chunk output back by releasing it to the host and then
 * finishing it.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class BlockRestoreReleaseTask extends BlockRestoreTask
{
	public BlockRestoreReleaseTask(FileEntry file, long blockId, RestoreTaskHost context, BackupSetInfo store)
	{
		super(file, blockId, context, store);
	}

	protected void closeChunkOutput(OutputFileWriter output)
	throws IOException
	{
		context.releaseOutput(output);	// return opened output to buffer
		output.finish();
	}
}
