package com.ixdaria.cbs.obs.policy.values;

/**
 * The setting pages a single applied module is chosen on, each by its name.
 */
public enum AppliedModuleBean$Page
{
	SOURCE("source"),
	SOURCE_FILTER("sourceFilter"),
	OFFICE365_SHORTCUT("office365Shortcut"),
	FOLLOW_LINK("followLink"),
	OPENDIRECT("openDirect"),
	FILE_PERMISSION("filePermission"),
	MYSQL("mysql"),
	MARIADB("mariadb"),
	TIBERO("tibero"),
	LINUX_BARE_METAL("linuxBareMetal");

	/**
	 * A lower camel case name, not the constant's own: SOURCE_FILTER gives "sourceFilter".
	 */
	private final String name;

	private AppliedModuleBean$Page(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
