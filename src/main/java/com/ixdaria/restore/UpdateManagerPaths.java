/*
 * Holds a patch path from a system property and a relative BackupSet folder.
 */
package com.ixdaria.restore;

public class UpdateManagerPaths
{
	private static final String debugPatchPath = System.getProperty("internal.UpdateManager.debug.patch.path");
	private static final String backupSetDirectory = "ipc" + java.io.File.separator + "BackupSet";

}
