package com.ixdaria.backup;

import com.ixdaria.cloud.VMHost;
import com.ixdaria.cloud.VMHostException;
import com.ixdaria.cloud.VMHostType;
import com.ixdaria.cloud.VMSnapshot;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.restore.BackupSetException;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The backup command of a "VMware Virtualization" backup set. Each selected source is a VM's
 * folder, the VM its .vmx file there. The command connects the set's VM host (its type from the
 * set's application version, e.g. APPVERSION_WORKSTATION; host, user, password, port and sshPort
 * from its application settings), takes the backup snapshot of each VM, backs the VMs' folders up
 * as a file backup does, and removes the snapshots again. The user must have the set's module.
 */
public class VMwareBackupCommand extends FileBackupCommand
{
	public VMwareBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		if (commandEnv == null || !commandEnv.getUser().isModuleEnabled(backupSet.getType()))
		{
			throw new BackupSetException(Messages.get("BS_VMWARE_MODULE_NOT_ENABLED"));
		}
		Properties o = backupSet.getAppSettings();
		VMHost host = VMHost.create(o.getProperty("host", "127.0.0.1"), o.getProperty("user", ""), o.getProperty("password", ""),
				o.getProperty("port", ""), o.getProperty("sshPort", ""), VMHostType.fromAppVersion(backupSet.getApplicationVersion()), null);
		List snapshots = new ArrayList();
		try
		{
			for (Iterator it = selectionFilter.getSelectedList().iterator(); it.hasNext();)
			{
				VMSnapshot vm = new VMSnapshot(host, findVmx(new File((String) it.next())));
				host.takeBackupSnapshot(vm);
				snapshots.add(vm);
				info(MessageFormat.format(Messages.get("VMWARE_SNAPSHOT_CREATED"), vm.getPath()));
			}
			super.execute();
		}
		finally
		{
			for (Iterator it = snapshots.iterator(); it.hasNext();)
			{
				VMSnapshot vm = (VMSnapshot) it.next();
				try
				{
					host.removeSnapshot(vm);
					info(MessageFormat.format(Messages.get("VMWARE_SNAPSHOT_REMOVED"), vm.getPath()));
				}
				catch (VMHostException e)
				{
					backupResult.addError(e.getMessage());
				}
			}
			host.release();
		}
	}

	/** The VM's .vmx file in its folder. */
	private static String findVmx(File folder) throws VMHostException
	{
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".vmx"));
		if (files == null || files.length == 0)
		{
			throw new VMHostException(MessageFormat.format(Messages.get("VMWARE_VM_NOT_FOUND"), folder.getPath()));
		}
		return files[0].getPath();
	}

	private void info(String message)
	{
		if (statusListener != null)
		{
			statusListener.onInfo(backupSet.getID(), message);
		}
	}
}
