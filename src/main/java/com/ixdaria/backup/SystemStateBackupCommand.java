package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.SystemStateNotSupportedException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;

/**
 * The backup command of a "System State" backup set: the host's backup tool of the Windows
 * releases that have this backup (NTBackup, ntbackup.exe, found on the client's search path;
 * without it this computer does not support System State backup:
 * SystemStateNotSupportedException) writes the system state into a backup file in the set's spool
 * area (ntbackup backup systemstate /J &lt;job&gt; /F &lt;file&gt;), which is stored through the file
 * engine as "SystemState.bkf", as a backup job named by its start time. The user must have the
 * set's module.
 */
public class SystemStateBackupCommand extends ItemBackupCommand
{
	public SystemStateBackupCommand(Object appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The module is checked before the tool is looked for.
		checkModules("BS_SYSSTATE_MODULE_NOT_ENABLED", backupSet.getType());
		File tool = EnvUtil.findProgram("ntbackup.exe");
		if (tool == null)
		{
			throw new SystemStateNotSupportedException();
		}
		// The tool is given the set's job name and writes its file into the spool folder it is
		// handed.
		storeSpooled("SystemState", out -> runTool(tool.getPath(), "backup", "systemstate", "/J", backupSet.getBackupJobName(), "/F",
			new File(out, "SystemState.bkf").getPath()));
	}
}
