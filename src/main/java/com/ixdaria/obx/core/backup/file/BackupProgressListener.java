/*
 * Builds the progress line shown for one backup item. The constructor passes the request through
 * init and initialize, which copy the request's type label, destination path, modified time, sizes
 * and status into the inherited ProgressStatus fields. setMessage prefixes a bracketed tag only
 * for the five listed type codes.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.backup.ProgressStatus;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.obx.cxp.cloud.BackupSet;

public class BackupProgressListener extends ProgressStatus
{
	protected BackupProgressListener(String procMode, VmBackupFile request, BackupSet bset, MAPIExMessageBackupManager mapiManager, AbstractCloudBackupMgr srcMgr)
	{
		super(procMode);
		init(request, bset, mapiManager, srcMgr);
	}

	public void init(VmBackupFile request, BackupSet bset, MAPIExMessageBackupManager mapiManager, AbstractCloudBackupMgr srcMgr)
	{
		initialize(request.getType(), request, bset, mapiManager, srcMgr);
	}

	protected void initialize(String type, VmBackupFile request, BackupSet bset, MAPIExMessageBackupManager mapiManager, AbstractCloudBackupMgr srcMgr)
	{
		// Do not show the type label if delete
		setMessage("del".equals(procMode) ? "" : type, BackupTask2.getFilePath(request, PathSide.TO_PATH, bset, mapiManager, srcMgr));

		modifiedTime = request.getModifiedTime();

		setSizes( request.getLength(),  request.getStoredLength());

		setStatus(request.getStatus());
	}

	public void setMessage(String type, String path)
	{
		String label = "";

		// Any other type gives a bare path, including the empty string used in delete mode; for
		// example type "CD" with path "a/b" yields "[CD] a/b".
		if ("D".equals(type) || "I".equals(type) ||
			"C".equals(type) || "CD".equals(type) || "DC".equals(type))
		{
			label = "[" + type + "] ";
		}

		message = label + path;
	}
}
