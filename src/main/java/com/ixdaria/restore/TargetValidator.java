package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Checks of where a restore writes.
 */
public class TargetValidator
{
	/**
	 * A file can be restored to the target: no folder stands there and its folder exists or can
	 * be made. The failure is the file's error.
	 */
	public static void validate(Object serviceContext, BackupSet backupSet, String target, RestoreEvent event) throws IOException
	{
		File f = new File(target);
		// A file cannot be written where a folder stands, so this fails before anything is
		// written.
		if (f.isDirectory())
			throw new IOException("Cannot restore to \"" + target + "\": a folder of that name is there");
		// The path is made absolute first, so a bare name like "a.txt" still gets the working
		// folder as its parent. The parent is null only for a root.
		File parent = f.getAbsoluteFile().getParentFile();
		// mkdirs returns false when another thread made the folder in the meantime, so the folder
		// is checked once more before this fails.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())
			throw new IOException("Cannot restore to \"" + target + "\": its folder cannot be made");
	}

	/**
	 * The restore's temporary folder exists and can be written (as Office365BackupUtil.checkTempDir
	 * of the Microsoft 365 backup, which is left out of the build).
	 */
	public static void checkTempDir(String tempDirPath, Locale locale) throws IOException
	{
		File dir = new File(tempDirPath);
		// Both messages come from the bundle in the caller's locale. The path follows as given.
		if (!dir.isDirectory())
			throw new IOException(MessageBundle.INSTANCE.getMessage("TEMP_DIR_NOT_EXIST", locale, new Object[0]) + " " + MessageBundle.INSTANCE.getMessage("TEMP_DIR", locale, new Object[0]) + " = \"" + tempDirPath + "\"");
		if (!dir.canWrite())
			throw new IOException(MessageBundle.INSTANCE.getMessage("TEMP_DIR_ACCESS_DENIED", locale, new Object[0]) + " " + MessageBundle.INSTANCE.getMessage("TEMP_DIR", locale, new Object[0]) + " = \"" + tempDirPath + "\"");
	}
}
