package com.ixdaria.obx.core.backup.file;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.ConfigException;
import com.ixdaria.restore.DestinationException;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.IndexStatistics;

/**
 * A sub-index of a cloud index (a host of a multiple-host set, a mailbox ...): an index of its own in
 * its folder under the parent's, registered with the parent (CloudIndex.createSubIndex); root is the
 * top index of the set.
 */
public class SubCloudIndex
	extends CloudIndex
{
	private final CloudIndex root;

	public SubCloudIndex(CloudIndex root, CloudIndex parentIndex, String subIndexName, CloudConnector projectInfo, BackupSet set,
						 String destinationId, String indexDirPath, BackupLogger backupLogger, String backupJobId, String jobType,
						 String jobLabel, EventMulticaster eventMulticaster, IndexStatistics indexInfo, IndexMode indexMode,
						 boolean deltaEnabled, boolean retainLocalIndex, boolean backupInfoEnabled)
		throws ConfigException, DestinationException
	{
		// The parent, not the root, goes to CloudIndex, so the folder and registration follow the
		// parent; the root is only kept for getRoot.
		super(parentIndex, subIndexName, projectInfo, set, destinationId, indexDirPath, backupLogger, backupJobId, jobType, jobLabel,
			eventMulticaster, indexInfo, indexMode, deltaEnabled, retainLocalIndex, backupInfoEnabled);
		this.root = root;
	}

	/**
	 * The top index of the set; for a sub-index directly under it, this is the same object as the
	 * parent.
	 */
	public CloudIndex getRoot()
	{
		return root;
	}
}
