/*
 * Adds nothing to SlashSeparatedFileSystem and only passes the constructor arguments through, so
 * paths still use '/'.
 */
package com.ixdaria.exchange;

public class SlashSeparatedFileSystemAlt
		extends SlashSeparatedFileSystem
{

	public SlashSeparatedFileSystemAlt(BackupSession session, BackupChangeFileBase changeFileDevice, BackupOptions backupOption, BackupListener listener) throws EmptyCheckException
	{
		super(session, changeFileDevice, backupOption, listener);
	}
}
