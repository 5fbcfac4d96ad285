package com.ixdaria.cloud;

import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.NodeTree;
import com.ixdaria.obx.core.backup.hotUpload.UploadOptions;
import com.ixdaria.obx.core.backup.hotUpload.UploadStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores the files of a VM backup through the file backup engine ({@code <set>/blocks/<job>/<node
 * path>}, the job's index at commit) and the run's node tree in the set's working folder. Nothing
 * is stored unless the user has the VMware module.
 */
public class VMwareUploadStore implements UploadStore
{
	protected final com.ixdaria.obx.cxp.cloud.BackupSet backupSet;

	protected final BackupProgressLog progress;

	protected final String workingDir;

	protected final long backupTime;

	protected final boolean moduleEnabled;

	private CloudFileBackupEngine engine;

	private BackupRunInfo run;

	/**
	 * Replaced by setNodeMap; commit saves whichever map is set last.
	 */
	private Map nodeMap = new HashMap();

	public VMwareUploadStore(com.ixdaria.obx.cxp.cloud.BackupSet backupSet, BackupProgressLog progress, String workingDir, long backupTime, boolean moduleEnabled)
	{
		this.backupSet = backupSet;
		this.progress = progress;
		this.workingDir = workingDir;
		this.backupTime = backupTime;
		this.moduleEnabled = moduleEnabled;
	}

	public void setNodeMap(Map nodeMap)
	{
		this.nodeMap = nodeMap;
	}

	public void open(UploadOptions options) throws Exception
	{
		// A backup without the VMware module fails here, before any engine or run is made.
		if (!moduleEnabled)
		{
			throw new VMwareException(VMwareMessages.bundle.getMessage("BS_VMWARE_MODULE_NOT_ENABLED"));
		}
		engine = new CloudFileBackupEngine(options.getDestination(), workingDir, backupSet.getID(), false);
		run = new BackupRunInfo(options.getJob(), backupTime);
	}

	public void upload(FileNode node, File data) throws Exception
	{
		// Folders and nodes without data are kept only in the node tree; only file content is
		// stored.
		if (data != null && !node.isDir())
		{
			engine.backupFile(run, new BackupFile(data, node.getPath()));
		}
	}

	public void commit() throws Exception
	{
		// The job's index is committed before the node tree is saved.
		engine.commit(run);
		NodeTree.save(NodeTree.fileOf(workingDir, backupSet.getID()), nodeMap);
	}
}
