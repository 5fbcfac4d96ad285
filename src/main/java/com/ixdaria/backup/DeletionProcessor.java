package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.hotUpload.HotUploadManager;

import java.sql.SQLException;

/**
 * Takes the deletions found before the job into the job, as far as the hot upload allows.
 */
public interface DeletionProcessor
{
	void processDeletions(HotUploadManager hotUploadManager) throws OperationAbortedException, IxdariaException, SQLException;
}
