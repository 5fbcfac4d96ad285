/*
 * A CloudIndex built from the same parent, sub-index name, destination and job settings as any
 * other index, which also keeps a reference to the index it migrates from. Callers get that source
 * back through getSource, and isMigrateIndex returns true so that code holding a plain CloudIndex
 * reference can tell this kind apart.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.ConfigException;
import com.ixdaria.restore.DestinationException;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.IndexStatistics;

/**
 * A new index opened in the "migrate" folder of an index (CloudIndex.migrate), which the source index's
 * records are moved into.
 */
public class MigrateIndex
	extends CloudIndex
{
	/**
	 * The index whose records move here; it is set once in the constructor and never replaced.
	 */
	private final CloudIndex source;

	public MigrateIndex(CloudIndex source, CloudIndex parentIndex, String subIndexName, CloudConnector projectInfo, BackupSet set,
						String destinationId, String indexDirPath, BackupLogger backupLogger, String backupJobId, String jobType,
						String jobLabel, EventMulticaster eventMulticaster, IndexStatistics indexInfo, IndexMode indexMode,
						boolean deltaEnabled, boolean retainLocalIndex, boolean backupInfoEnabled)
		throws ConfigException, DestinationException
	{
		super(parentIndex, subIndexName, projectInfo, set, destinationId, indexDirPath, backupLogger, backupJobId, jobType, jobLabel,
			eventMulticaster, indexInfo, indexMode, deltaEnabled, retainLocalIndex, backupInfoEnabled);
		this.source = source;
	}

	public CloudIndex getSource()
	{
		return source;
	}

	public boolean isMigrateIndex()
	{
		return true;
	}
}
