package com.ixdaria.obx.cxp.cloud;

/**
 * Which add-on modules a user has (IUser.getModuleSettings), by the names the backup jobs ask for:
 * a backup set type such as "MySQL", or one of the names here.
 */
public class ModuleSettings
{
	public static final String MS_EXCHANGE_MAILBOX = "MSExchangeMailbox";

	public static final String MS_HYPERV = "Microsoft Windows Virtualization";

	public static final String VMWARE = "VMware Virtualization";

	public static final String ORACLE = "Oracle Database Server";

	public static final String OFFICE_365 = "Office 365 Exchange Online";

	public static final String GOOGLE_WORKSPACE = "Google Workspace";

	public static final String NAS_CLIENT = "NasClient";

	public static final String QNAP = "Qnap";

	public static final String MOBILE = "Mobile";

	public static final String MOBILE_V2 = "MobileV2";

	public static final String OPEN_DIRECT = "OpenDirect";

	public static final String DEDUPLICATION = "Deduplication";

	/**
	 * May be null, in which case isModuleEnabled answers false for every module.
	 */
	private final User user;

	public ModuleSettings(User user)
	{
		this.user = user;
	}

	/**
	 * A null user makes every module read as off rather than throwing.
	 */
	public boolean isModuleEnabled(String module)
	{
		return user != null && user.isModuleEnabled(module);
	}

	/**
	 * Gives the same answer as User.isMSHyperVBackupEnabled, but goes through the null-user check.
	 */
	public boolean isMSHyperVBackupEnabled()
	{
		return isModuleEnabled(MS_HYPERV);
	}

	public boolean isOracleBackupEnabled()
	{
		return isModuleEnabled(ORACLE);
	}
}
