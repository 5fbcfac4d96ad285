package com.ixdaria.exchange;

/**
 * A DebugFlag whose separator is always a forward slash.
 */
public class SlashSeparatedFileSystem extends DebugFlag
{

	public SlashSeparatedFileSystem(BackupSession session, BackupChangeFileBase changeFileDevice, BackupOptions backupOption, BackupListener listener) throws EmptyCheckException
	{
		super(session, changeFileDevice, backupOption, listener);
	}

	/**
	 * Always uses a forward slash as separator.
	 *
	 * @param path String
	 * @return String
	 */
	@Override
	protected String getSeparator(String path)
	{
		// The path is ignored, so SortedPathSet pads every path with "/".
		return "/";
	}
}
