package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Uploads the files of a Hyper-V backup: each entry of the entry map that is read from a file
 * on the host (its full path) is stored under its path in the backup. Nothing is stored unless
 * the user has the Hyper-V module.
 */
public class HyperVHotUpload extends HotUploadTask
{
	private final BackupJobMonitor jobMonitor;
	private final JobBackupEngine engine;
	private final boolean moduleEnabled;
	/**
	 * Never null, because setEntryMap replaces a null map with an empty one. So upload can iterate
	 * without a check.
	 */
	private HashMap entryMap = new HashMap();

	public HyperVHotUpload(BackupSet backupSet, BackupJobMonitor jobMonitor, String workingDir, UploadContext context, boolean moduleEnabled)
	{
		this.jobMonitor = jobMonitor;
		this.engine = context.getEngine();
		this.moduleEnabled = moduleEnabled;
	}

	public void setEntryMap(HashMap entryMap)
	{
		this.entryMap = entryMap == null ? new HashMap() : entryMap;
	}

	@Override
	protected void upload() throws Exception
	{
		// The module check comes first, so without the module nothing is uploaded even when the
		// map has entries.
		if (!moduleEnabled)
		{
			throw new Exception(MessageBundle.instance.getMessage("BS_MSVM_MODULE_NOT_ENABLED"));
		}
		for (Iterator i = entryMap.entrySet().iterator(); i.hasNext();)
		{
			// Each map value is cast to a list of VmBackupFile. Any other type fails with a
			// ClassCastException.
			for (Object o : (ArrayList) ((Map.Entry) i.next()).getValue())
			{
				VmBackupFile f = (VmBackupFile) o;
				String source = f.getFullPath();
				// An entry with no full path, or one that is not a regular file on this host, is
				// skipped without failing the upload.
				if (source == null || source.length() == 0 || !new File(source).isFile())
				{
					continue;
				}
				jobMonitor.logInfo("Uploading " + f.getPath());
				engine.backupFile(f.getPath(), new File(source));
			}
		}
	}
}
