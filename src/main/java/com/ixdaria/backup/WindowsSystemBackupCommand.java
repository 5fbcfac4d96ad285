package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;

/**
 * The backup command of a "Microsoft Windows System Backup" backup set: Windows Server Backup's
 * command line (wbadmin.exe, found on the client's search path) writes the system backup of the
 * volumes the set selects (its sources) into the set's spool area (wbadmin start backup
 * -backupTarget:&lt;folder&gt; -include:&lt;volume&gt;,... -allCritical -quiet); what it wrote there
 * (WindowsImageBackup/&lt;computer&gt;/...) is stored through the file engine under its path in the
 * folder, as a backup job named by its start time. The user must have the set's module.
 */
public class WindowsSystemBackupCommand extends ItemBackupCommand
{
	public WindowsSystemBackupCommand(WindowsSystemBackupContext appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The module check runs first, so a user without the module fails before wbadmin is looked
		// up or run.
		checkModules("BS_WINSYSTEM_MODULE_NOT_ENABLED", backupSet.getType());
		// This is null when wbadmin.exe is not on the search path, and the job then fails instead
		// of storing an empty backup.
		File tool = EnvUtil.findProgram("wbadmin.exe");
		if (tool == null)
		{
			throw new BackupException("wbadmin.exe does not exist");
		}
		// The sources are joined into one argument: sources C: and D: give "-include:C:,D:". An
		// empty selection gives a bare "-include:".
		storeSpooled("WindowsSystemBackup", out -> runTool(tool.getPath(), "start", "backup", "-backupTarget:" + out.getPath(),
			"-include:" + String.join(",", backupSet.getSelectedSourceList()), "-allCritical", "-quiet"));
	}
}
