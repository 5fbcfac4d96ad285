/*
 * Fixed table of the two parent shortcut kinds, users and shared drives. Each carries five
 * strings: a display name, an HTML element id, an icon path, an "all" display name and a suffix
 * for other HTML ids. USERS passes an empty string as its display name. The fields are public and
 * final, so callers read them directly, and each constant's values are set once when the enum
 * loads.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

public enum EditSourceBean$GWSSourceShortcutBean$ParentShortcutType
{
	// @formatter:off
	// Local name							Display name							HTML ID									Icon														All Display Name						Other HTML ID suffix
	USERS(									"",										"checkbox_gws-shortcut-users",			"/cbs/getImages/images/rcmdsrc_GWS_User_24.png",			"GWS_BACKUP_ALL_USERS",					"-users"),
	SHARED_DRIVES(							"GWS_DATA_TYPE_SHARED_DRIVES",			"checkbox_gws-shortcut-shared-drives",	"/cbs/getImages/images/rcmdsrc_GWS_SharedDrives_24.png",	"GWS_BACKUP_ALL_SHARED_DRIVES",			"-shared-drives");
	// @formatter:on

	public final String sDisplayName;
	public final String sHtmlId;
	public final String sIcon;
	public final String sAllDisplayName;
	public final String sOtherHtmlIdSuffix;

	private EditSourceBean$GWSSourceShortcutBean$ParentShortcutType(String sDisplayName, String sHtmlId, String sIcon, String sAllDisplayName, String sOtherHtmlIdSuffix)
	{
		this.sDisplayName = sDisplayName;
		this.sHtmlId = sHtmlId;
		this.sIcon = sIcon;
		this.sAllDisplayName = sAllDisplayName;
		this.sOtherHtmlIdSuffix = sOtherHtmlIdSuffix;
	}
}
