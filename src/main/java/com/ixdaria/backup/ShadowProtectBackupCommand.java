package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.util.Iterator;

/**
 * The backup command of a "ShadowProtect Bare Metal" backup set: ShadowProtect's command line
 * (sbrun.exe, found on the client's search path) writes an image file of each volume the set
 * selects (its sources) into the set's spool area (sbrun -mdn sbvol -f &lt;volume&gt; : sbfile -wd
 * &lt;image file&gt;, the image named &lt;volume&gt;_VOL-b001.spf); each image is stored through the file
 * engine under its name, as a backup job named by its start time. The user must have the set's
 * module.
 */
public class ShadowProtectBackupCommand extends ItemBackupCommand
{
	public ShadowProtectBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The module is checked before the tool is looked for.
		checkModules("BS_SHADOWPROTECT_MODULE_NOT_ENABLED", backupSet.getType());
		File tool = EnvUtil.findProgram("sbrun.exe");
		if (tool == null)
		{
			throw new BackupException("sbrun.exe does not exist");
		}
		storeSpooled("ShadowProtect", out -> {
			// A stop request is seen only between volumes; an image already being written runs to
			// its end.
			for (Iterator volumes = backupSet.getSelectedSourceList().iterator(); volumes.hasNext() && !isStopRequested();)
			{
				String volume = (String) volumes.next();
				// Trailing colons and slashes are cut before the last name is taken: "C:\" gives
				// "C_VOL-b001.spf", "D:\Data\" gives "Data_VOL-b001.spf".
				String image = new File(volume.replace('\\', '/').replaceAll("[:/]+$", "")).getName() + "_VOL-b001.spf";
				runTool(tool.getPath(), "-mdn", "sbvol", "-f", volume, ":", "sbfile", "-wd",
					new File(out, image).getPath());
			}
		});
	}
}
