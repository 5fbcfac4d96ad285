package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.AbstractCloudBackupManager;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * The public folders of a Microsoft 365 account ("Office 365/Public Folders/&lt;folder&gt;/..."), as
 * a job of a backup reads them (the folders it selects). This build's Microsoft 365 source reads
 * them in its one job (no public folder source); the path rules hold for every set.
 */
public abstract class PublicFolderSource extends AbstractCloudBackupManager
{
	static final String ROOT = Office365Users.PUBLIC_FOLDERS;

	protected PublicFolderSource(BackupSet set, CloudManager manager)
	{
		super(set, manager);
	}

	public abstract FolderSelector getFolderSelector();

	public static boolean isRoot(String path)
	{
		return ROOT.equals(path);
	}

	/** A top folder: "Office 365/Public Folders/&lt;folder&gt;". */
	public static boolean isTopFolder(String path)
	{
		// A trailing "/" adds no part to split, so "Office 365/Public Folders/Sales/" also counts
		// as a top folder.
		return path.startsWith(ROOT + "/") && path.split("/").length == 3;
	}

	/** A public folder at any depth. */
	public static boolean isPublicFolder(String path)
	{
		return path.startsWith(ROOT + "/");
	}

	/** An item below a top folder. */
	public static boolean isFolderItem(String path)
	{
		// More than three parts. For example, "Office 365/Public Folders/Sales/Item" has four.
		return path.startsWith(ROOT + "/") && path.split("/").length > 3;
	}

	/** A folder given with its trailing separator: the folder's own setting, not its items. */
	public static boolean isFolderSetting(String path)
	{
		// Any public folder path ending in "/" counts, at any depth.
		return path.startsWith(ROOT + "/") && path.endsWith("/");
	}
}
