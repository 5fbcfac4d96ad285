package com.ixdaria.outlook;

/**
 * The kind of a folder of the Microsoft 365 tree: the service, the users, groups, chats, teams and
 * public folder roots, a user or group, and the areas under them.
 */
public enum ItemType implements com.ixdaria.restore.ItemType
{
	/**
	 * The roots and the user and group folders.
	 */
	OFFICE365, USERS, USER, USER_GROUPS, USER_GROUP, GROUPS, GROUP, CHATS, TEAMS, PUBLIC_FOLDER_STORE,
	/**
	 * The areas under a user or group, then plain folders and items.
	 */
	OUTLOOK, OUTLOOK_ARCHIVE, ONEDRIVE, PERSONAL_SITE, TEAMS_CHAT, CHANNELS, CHANNEL, GROUP_SITE, PRIVATE_CHANNEL_SITES, FOLDER, ITEM
}
