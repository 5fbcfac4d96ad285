package com.ixdaria.obx.cxp.cpf;

/**
 * The backup modules a policy value or a backup set applies to, each by the name the client and
 * the policy pages use for it.
 */
public enum IConstant$Module
{
	/**
	 * Code compares the constant; getName gives the display name, which may differ entirely, as
	 * MSWINSERVER2008_BARE_METAL shows "Microsoft Windows System Backup".
	 */
	FILE("FILE"),
	DOMINO("Lotus Domino"),
	NOTES("Lotus Notes"),
	MSEXCHANGE("Microsoft Exchange Server"),
	MSEXCHANGE_MAIL("Microsoft Exchange Mail (MAPI)"),
	MSSQL("Microsoft SQL Server"),
	MYSQL("MySQL"),
	MARIADB("MariaDB"),
	LINUX_BARE_METAL("Linux Bare Metal"),
	ORACLE_DB("Oracle Database Server"),
	POSTGRESQL("PostgreSQL"),
	PROXMOX_VE("ProxmoxVE"),
	TIBERO_DB("Tibero Database Server"),
	SHADOWPROTECT_BARE_METAL("ShadowProtect Bare Metal"),
	MSWINSERVER2008_BARE_METAL("Microsoft Windows System Backup"),
	SYS_STATE("System State"),
	VMWARE("VMware Virtualization"),
	MSVM("Microsoft Windows Virtualization"),
	CLOUD_FILE("Cloud File"),
	OFFICE365_EXCHANGE_ONLINE("Office 365 Exchange Online"),
	GOOGLE_WORKSPACE("Google Workspace");

	private final String name;

	private IConstant$Module(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
