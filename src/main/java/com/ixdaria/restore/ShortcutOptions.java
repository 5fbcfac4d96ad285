package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineSettings;

import java.util.Set;

/**
 * The shortcuts a Microsoft 365 set includes for each user (the backup server's names: outlook,
 * outlookArchive, oneDrive, personalSite, publicFolders, siteCollections, teamsChat).
 */
public class ShortcutOptions
{
	public static boolean hasChats(Set shortcuts)
	{
		return shortcuts.contains("teamsChat");
	}

	public static boolean hasPersonalSites(Set shortcuts)
	{
		return shortcuts.contains("personalSite");
	}

	public static boolean hasPersonalSites(Office365ExchangeOnlineSettings settings)
	{
		// Missing settings count as no personal sites rather than an error.
		return settings != null && hasPersonalSites(settings.getIncludeShortcuts());
	}

	/** Any shortcut of a user's own: mail, archive, drive, personal site or chats. */
	public static boolean hasUserShortcuts(Set shortcuts)
	{
		// publicFolders and siteCollections are not a user's own, so a set with only those gives
		// false.
		return shortcuts.contains("outlook") || shortcuts.contains("outlookArchive") || shortcuts.contains("oneDrive") || hasPersonalSites(shortcuts) || hasChats(shortcuts);
	}
}
