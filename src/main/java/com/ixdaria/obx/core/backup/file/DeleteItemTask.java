package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.ChangeListener;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Settings;

/**
 * Marks its item deleted from the source: at the job's target, and in the job's token store.
 */
public class DeleteItemTask extends AbstractBackupTask
{
	public DeleteItemTask(FileBackupJob job, CloudPath path, Settings settings, TaskListener reporter)
	{
		// Only a job that is a ChangeListener lends its token store; for other jobs the item is
		// removed at the target and no record is kept.
		super(job, path, job instanceof ChangeListener ? ((ChangeListener) job).getStore() : null, settings, reporter);
	}

	@Override
	public void run()
	{
		try
		{
			job.target.remove(job.getTargetPath(path.getPath()));
			// The store is marked only after the target removal succeeds; if removal throws, the
			// store keeps its record and the failure is logged by path id.
			if (tokenStore != null) tokenStore.markDeleted(path.getPathId());
		}
		catch (Exception e)
		{
			logger.error("Failed to mark \"" + path.getPath() + "\" deleted, error = " + e.getMessage());
			logger.recordFailure(path.getPathId());
		}
	}
}
