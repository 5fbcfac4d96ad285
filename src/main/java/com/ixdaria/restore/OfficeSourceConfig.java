package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.AbstractCloudBackupManager;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The site collections of a Microsoft 365 account ("Office 365/Site Collections/&lt;site&gt;..."),
 * as a backup reads them: its sites by scope and its groups' sites. This build's Microsoft 365
 * source has none (site collections are backed up by the SharePoint set command); the path rules
 * hold for every set.
 */
public abstract class OfficeSourceConfig extends AbstractCloudBackupManager
{
	static final String SITE_COLLECTIONS = "Office 365/Site Collections";

	protected OfficeSourceConfig(BackupSet set, CloudManager manager)
	{
		super(set, manager);
	}

	public abstract SiteDriveConfig getSiteDriveConfig();

	/** The sites of the scope (DriveFile). */
	public abstract ArrayList getSites(ScopeType scope);

	/** The sites of the groups (DriveFile). */
	public abstract ArrayList getGroupSites(List groupIds) throws ServiceException;

	/** Below the site collections. */
	public static boolean isSitePath(String path)
	{
		// The trailing "/" keeps the root itself out, as well as names like "Office 365/Site
		// Collections X".
		return path.startsWith(SITE_COLLECTIONS + "/");
	}

	/** A site collection itself: "Office 365/Site Collections/&lt;site&gt;". */
	public static boolean isSiteCollectionKey(String key)
	{
		// "Office 365/Site Collections/hr" has three parts and is a key, and so is ".../hr/"
		// because split drops the empty tail. ".../hr/Docs" has four parts.
		return isSitePath(key) && key.split("/").length == 3;
	}
}
