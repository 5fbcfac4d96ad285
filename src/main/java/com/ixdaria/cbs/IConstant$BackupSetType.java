/*
 * Lists the backup module types shown in the UI and gives each a one-character id plus on and off
 * icon paths. Static helpers build id strings and id-to-icon maps from these constants, and map
 * module display names to ids or icons. getIDs and getOnImages walk values() in declaration order.
 * getImageId and getOnImageURL match fixed display names, and the two getImageMap overloads list
 * the modules one by one. A new constant therefore needs a matching entry in each of those four
 * methods.
 */
package com.ixdaria.cbs;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModulesBean;
import com.ixdaria.obx.cxp.cpf.IConstant$Module;

import java.util.HashMap;

public enum IConstant$BackupSetType
{

	/**
	 * Every id is a single distinct character, which lets getIDs join ids with no separator.
	 * Declaration order is not alphabetical by id, so results that walk values() follow this
	 * order.
	 */
	FILE("a", "images/ico_modules_s_file_on.png","images/ico_modules_s_file_off.png"),
	LOTUS_DOMINO("b", "images/ico_modules_s_lotusdom_on.png","images/ico_modules_s_lotusdom_off.png"),
	LOTUS_NOTES("c", "images/ico_modules_s_lotusnote_on.png","images/ico_modules_s_lotusnote_off.png"),
	MS_EXCHANGE_SERVER("d", "images/ico_modules_s_exchangedb_on.png","images/ico_modules_s_exchangedb_off.png"),
	MS_EXCHANGE_MAIL("e", "images/ico_modules_s_exchangemail_on.png","images/ico_modules_s_exchangemail_off.png"),
	MSSQL("f", "images/ico_modules_s_mssql_on.png","images/ico_modules_s_mssql_off.png"),
	MYSQL("g", "images/ico_modules_s_mysql_on.png", "images/ico_modules_s_mysql_off.png"),
	MARIADB("q", "images/ico_modules_s_mariadb_on.png", "images/ico_modules_s_mariadb_off.png"),
	LINUX_BARE_METAL("r", "images/ico_modules_s_linuxbaremetal_on.png", "images/ico_modules_s_linuxbaremetal_off.png"),
	ORACLE("h", "images/ico_modules_s_orcale_on.png","images/ico_modules_s_orcale_off.png"),
	TIBERO("s", "images/ico_modules_s_tibero_on.png","images/ico_modules_s_tibero_off.png"),
	POSTGRESQL("t", "images/ico_modules_s_postgresql_on.png","images/ico_modules_s_postgresql_off.png"),
	SHADOW_PROTECT("i", "images/ico_modules_s_shadow_on.png", "images/ico_modules_s_shadow_off.png"),
	MS_SYSTEM("j", "images/ico_modules_s_winsys_on.png","images/ico_modules_s_winsys_off.png"),
	MS_SYSTEM_STATE("k", "images/ico_modules_s_sysstate_on.png", "images/ico_modules_s_sysstate_off.png"),
	VMWARE("l", "images/ico_modules_s_vmware_on.png","images/ico_modules_s_vmware_off.png"),
	MS_HYPER_V("m", "images/ico_modules_s_win_virtual_on.png","images/ico_modules_s_win_virtual_off.png"),
	PROXMOX_VE("v", "images/ico_modules_s_proxmox_on.png","images/ico_modules_s_proxmox_off.png"),
	MOBILE("n", "images/ico_modules_s_mobile_on.png","images/ico_modules_s_mobile_off.png"),
	CLOUD_FILE("o", "images/ico_modules_s_cloudfile_on.png", "images/ico_modules_s_cloudfile_off.png"),
	OFFICE365_EXCHANGE_ONLINE("p", "images/ico_modules_s_365mail_on.png", "images/ico_modules_s_365mail_off.png"),
	GOOGLE_WORKSPACE("u", "images/ico_modules_s_gws_on.png", "images/ico_modules_s_gws_off.png");

	/**
	 * The one-character key used in every map and id string these helpers return.
	 */
	private String sId;
	/**
	 * Relative image paths; the on image marks a module as present or enabled, and the off image
	 * as absent or disabled.
	 */
	private String sOnImageURL;
	private String sOffImageURL;

	private IConstant$BackupSetType(String sId, String sOnImageURL, String sOffImageURL)
	{
		this.sId = sId;
		this.sOnImageURL = sOnImageURL;
		this.sOffImageURL = sOffImageURL;
	}

	public String getId()
	{
		return sId;
	}
	
	public String getOnImageURL()
	{
		return sOnImageURL;
	}
	
	public String getOffImageURL()
	{
		return sOffImageURL;
	}
	
	
	// ids of all modules not listed in sHavingModuleIDs
	public static String getIDs(String[] sHavingModuleIDs)
	{
		String sIDs = "";
		
		// Example: for {"a","g"}, FILE and MYSQL are skipped and the other ids join in declaration
		// order, giving "bcdefqrhstijklmvnopu".
		for(IConstant$BackupSetType oModule : IConstant$BackupSetType.values())
		{
			boolean blnHaving = false;
			// When the list is null or empty, nothing is excluded and all 22 ids are returned,
			// "abcdefgqrhstijklmvnopu".
			if(sHavingModuleIDs != null && sHavingModuleIDs.length > 0)
			{
				for(String sId : sHavingModuleIDs)
				{
					// Matching is exact and case-sensitive, so "A" does not exclude FILE.
					if(oModule.getId().equals(sId))
					{
						blnHaving = true;
						break;
					}
				}
			}
			
			if(!blnHaving)
			{
				sIDs += oModule.getId();
			}
		}
		
		return sIDs;
	}
	
	/**
	 * Maps each id to its on image. Because the ids are distinct, the map always has 22 entries,
	 * one per constant.
	 */
	public static HashMap<String, String> getOnImages()
	{
		HashMap<String, String> oImgMap = new HashMap<String, String>();
		
		for(IConstant$BackupSetType oModule : IConstant$BackupSetType.values())
		{
			oImgMap.put(oModule.getId(), oModule.getOnImageURL());
		}
		
		return oImgMap;
	}
	
	/**
	 * Maps a module display name to its id through an exact, case-sensitive match. The names do
	 * not overlap, so the order of the checks does not change the result. For example, "MySQL"
	 * gives "g", while "mysql" falls through to "". The FILE module is matched by the upper-case
	 * "FILE", unlike the other display names.
	 */
	public static String getImageId(String sAppliedModule)
	{
		if("FILE".equals(sAppliedModule))
		{
			return FILE.getId();
		}
		
		if("Lotus Domino".equals(sAppliedModule))
		{
			return LOTUS_DOMINO.getId();
		}
		
		if("Lotus Notes".equals(sAppliedModule))
		{
			return LOTUS_NOTES.getId();
		}
		
		if("Microsoft Exchange Server".equals(sAppliedModule))
		{
			return MS_EXCHANGE_SERVER.getId();
		}

		if("Microsoft Exchange Mail (MAPI)".equals(sAppliedModule))
		{
			return MS_EXCHANGE_MAIL.getId();
		}
		
		if("Microsoft SQL Server".equals(sAppliedModule))
		{
			return MSSQL.getId();
		}
		
		if("MySQL".equals(sAppliedModule))
		{
			return MYSQL.getId();
		}

		if("MariaDB".equals(sAppliedModule))
		{
			return MARIADB.getId();
		}

		if("Linux Bare Metal".equals(sAppliedModule))
		{
			return LINUX_BARE_METAL.getId();
		}

		if("Oracle Database Server".equals(sAppliedModule))
		{
			return ORACLE.getId();
		}
		
		if("ShadowProtect Bare Metal".equals(sAppliedModule))
		{
			return SHADOW_PROTECT.getId();
		}
		
		if("Microsoft Windows System Backup".equals(sAppliedModule))
		{
			return MS_SYSTEM.getId();
		}
		
		if("System State".equals(sAppliedModule))
		{
			return MS_SYSTEM_STATE.getId();
		}
		
		if("VMware Virtualization".equals(sAppliedModule))
		{
			return VMWARE.getId();
		}
		
		if("Microsoft Windows Virtualization".equals(sAppliedModule))
		{
			return MS_HYPER_V.getId();
		}
		
		if("Mobile".equals(sAppliedModule))
		{
			return MOBILE.getId();
		}
		
		if("Cloud File".equals(sAppliedModule))
		{
			return CLOUD_FILE.getId();
		}
				
		if("Office 365 Exchange Online".equals(sAppliedModule))
		{
			return OFFICE365_EXCHANGE_ONLINE.getId();
		}

		if("Google Workspace".equals(sAppliedModule))
		{
			return GOOGLE_WORKSPACE.getId();
		}
		
		
		if("PostgreSQL".equals(sAppliedModule))
		{
			return POSTGRESQL.getId();
		}

		if("ProxmoxVE".equals(sAppliedModule))
		{
			return PROXMOX_VE.getId();
		}

		if("Tibero Database Server".equals(sAppliedModule))
		{
			return TIBERO.getId();
		}
		
		// An unmatched or null name ends here, because a literal's equals(null) is false.
		return "";
	}
	
	/**
	 * Uses the same display names as getImageId but returns the on image path, so the two lists
	 * must stay in step. The checks are in a different order, which is harmless since no two names
	 * overlap.
	 */
	public static String getOnImageURL(String sAppliedModule)
	{
		if("FILE".equals(sAppliedModule))
		{
			return FILE.getOnImageURL();
		}
		
		if("Lotus Domino".equals(sAppliedModule))
		{
			return LOTUS_DOMINO.getOnImageURL();
		}
		
		if("Lotus Notes".equals(sAppliedModule))
		{
			return LOTUS_NOTES.getOnImageURL();
		}
		
		if("Microsoft Exchange Server".equals(sAppliedModule))
		{
			return MS_EXCHANGE_SERVER.getOnImageURL();
		}

		if("Microsoft Exchange Mail (MAPI)".equals(sAppliedModule))
		{
			return MS_EXCHANGE_MAIL.getOnImageURL();
		}
		
		if("Microsoft SQL Server".equals(sAppliedModule))
		{
			return MSSQL.getOnImageURL();
		}
		
		if("MySQL".equals(sAppliedModule))
		{
			return MYSQL.getOnImageURL();
		}

		if("MariaDB".equals(sAppliedModule))
		{
			return MARIADB.getOnImageURL();
		}

		if("Linux Bare Metal".equals(sAppliedModule))
		{
			return LINUX_BARE_METAL.getOnImageURL();
		}
		
		if("Oracle Database Server".equals(sAppliedModule))
		{
			return ORACLE.getOnImageURL();
		}
		
		if("ShadowProtect Bare Metal".equals(sAppliedModule))
		{
			return SHADOW_PROTECT.getOnImageURL();
		}
		
		if("Microsoft Windows System Backup".equals(sAppliedModule))
		{
			return MS_SYSTEM.getOnImageURL();
		}
		
		if("System State".equals(sAppliedModule))
		{
			return MS_SYSTEM_STATE.getOnImageURL();
		}
		
		if("VMware Virtualization".equals(sAppliedModule))
		{
			return VMWARE.getOnImageURL();
		}
		
		if("Microsoft Windows Virtualization".equals(sAppliedModule))
		{
			return MS_HYPER_V.getOnImageURL();
		}
		
		if("Mobile".equals(sAppliedModule))
		{
			return MOBILE.getOnImageURL();
		}
		
		if("Cloud File".equals(sAppliedModule))
		{
			return CLOUD_FILE.getOnImageURL();
		}
				
		if("Office 365 Exchange Online".equals(sAppliedModule))
		{
			return OFFICE365_EXCHANGE_ONLINE.getOnImageURL();
		}
		
		if("Google Workspace".equals(sAppliedModule))
		{
			return GOOGLE_WORKSPACE.getOnImageURL();
		}

		if("Tibero Database Server".equals(sAppliedModule))
		{
			return TIBERO.getOnImageURL();
		}

		if("PostgreSQL".equals(sAppliedModule))
		{
			return POSTGRESQL.getOnImageURL();
		}
		
		if("ProxmoxVE".equals(sAppliedModule))
		{
			return PROXMOX_VE.getOnImageURL();
		}

		// Unknown or null names give an empty path rather than a default icon.
		return "";
	}
	
	/**
	 * Picks the on or off image for one constant; each getImageMap overload calls this once per
	 * module it lists.
	 */
	public static String getImageURL(boolean blnEnabled, IConstant$BackupSetType oMod)
	{
		return blnEnabled ? oMod.getOnImageURL() : oMod.getOffImageURL();
	}
	
	/**
	 * Builds an id-to-image map from the enable flag of each module bean. For example, if only
	 * getMysql() is enabled, "g" maps to the MySQL on image and the other keys map to off images.
	 * The map holds 21 entries: every constant except MOBILE.
	 */
	public static HashMap<String, String> getImageMap(AppliedModulesBean oModulesBean)
	{
		HashMap<String, String> oImgMap = new HashMap<String, String>();
		
		oImgMap.put(FILE.getId(), getImageURL(oModulesBean.getFile().isEnable(), FILE));
		oImgMap.put(LOTUS_DOMINO.getId(), getImageURL(oModulesBean.getDomino().isEnable(), LOTUS_DOMINO));
		oImgMap.put(LOTUS_NOTES.getId(), getImageURL(oModulesBean.getNotes().isEnable(), LOTUS_NOTES));
		oImgMap.put(MS_EXCHANGE_SERVER.getId(), getImageURL(oModulesBean.getMsExServer().isEnable(), MS_EXCHANGE_SERVER));
		oImgMap.put(MS_EXCHANGE_MAIL.getId(), getImageURL(oModulesBean.getMsExMail().isEnable(), MS_EXCHANGE_MAIL));
		oImgMap.put(MSSQL.getId(), getImageURL(oModulesBean.getMssql().isEnable(), MSSQL));
		oImgMap.put(MYSQL.getId(), getImageURL(oModulesBean.getMysql().isEnable(), MYSQL));
		oImgMap.put(MARIADB.getId(), getImageURL(oModulesBean.getMariaDB().isEnable(), MARIADB));
		oImgMap.put(LINUX_BARE_METAL.getId(), getImageURL(oModulesBean.getLinuxBareMetal().isEnable(), LINUX_BARE_METAL));
		oImgMap.put(ORACLE.getId(), getImageURL(oModulesBean.getOracle().isEnable(), ORACLE));
		oImgMap.put(POSTGRESQL.getId(), getImageURL(oModulesBean.getPostgresql().isEnable(), POSTGRESQL));
		oImgMap.put(PROXMOX_VE.getId(), getImageURL(oModulesBean.getProxmoxVE().isEnable(), PROXMOX_VE));
		oImgMap.put(TIBERO.getId(), getImageURL(oModulesBean.getTibero().isEnable(), TIBERO));
		oImgMap.put(SHADOW_PROTECT.getId(), getImageURL(oModulesBean.getShadowProtect().isEnable(), SHADOW_PROTECT));
		oImgMap.put(MS_SYSTEM.getId(), getImageURL(oModulesBean.getMsSysBkp().isEnable(), MS_SYSTEM));
		oImgMap.put(MS_SYSTEM_STATE.getId(), getImageURL(oModulesBean.getMsSysStateBkp().isEnable(), MS_SYSTEM_STATE));
		oImgMap.put(VMWARE.getId(), getImageURL(oModulesBean.getVmware().isEnable(), VMWARE));
		oImgMap.put(MS_HYPER_V.getId(), getImageURL(oModulesBean.getMsHyperV().isEnable(), MS_HYPER_V));
		oImgMap.put(CLOUD_FILE.getId(), getImageURL(oModulesBean.getCloudFile().isEnable(), CLOUD_FILE));
		oImgMap.put(OFFICE365_EXCHANGE_ONLINE.getId(), getImageURL(oModulesBean.getOffice365ExchangeOnline().isEnable(), OFFICE365_EXCHANGE_ONLINE));
		oImgMap.put(GOOGLE_WORKSPACE.getId(), getImageURL(oModulesBean.getGoogleWorkspace().isEnable(), GOOGLE_WORKSPACE));		
	
		return oImgMap;
	}
	
	/**
	 * Marks only the module whose IConstant$Module name equals this bean's applied module as on;
	 * every other key gets its off image. For example, if the applied module equals
	 * IConstant$Module.MYSQL's name, "g" gets the MySQL on image. Like the other overload, it has
	 * no MOBILE entry.
	 */
	public static HashMap<String, String> getImageMap(AppliedModuleBean oAppliedModule)
	{
		// A name that matches no IConstant$Module entry, or a null one, leaves every image off.
		String sAppliedModule = oAppliedModule.getAppliedModule();
		
		HashMap<String, String> oImgMap = new HashMap<String, String>();

		oImgMap.put(FILE.getId(), getImageURL(IConstant$Module.FILE.getName().equals(sAppliedModule), FILE));
		oImgMap.put(LOTUS_DOMINO.getId(), getImageURL(IConstant$Module.DOMINO.getName().equals(sAppliedModule), LOTUS_DOMINO));
		oImgMap.put(LOTUS_NOTES.getId(), getImageURL(IConstant$Module.NOTES.getName().equals(sAppliedModule), LOTUS_NOTES));
		oImgMap.put(MS_EXCHANGE_SERVER.getId(), getImageURL(IConstant$Module.MSEXCHANGE.getName().equals(sAppliedModule), MS_EXCHANGE_SERVER));
		oImgMap.put(MS_EXCHANGE_MAIL.getId(), getImageURL(IConstant$Module.MSEXCHANGE_MAIL.getName().equals(sAppliedModule), MS_EXCHANGE_MAIL));
		oImgMap.put(MSSQL.getId(), getImageURL(IConstant$Module.MSSQL.getName().equals(sAppliedModule), MSSQL));
		oImgMap.put(MYSQL.getId(), getImageURL(IConstant$Module.MYSQL.getName().equals(sAppliedModule), MYSQL));
		oImgMap.put(MARIADB.getId(), getImageURL(IConstant$Module.MARIADB.getName().equals(sAppliedModule), MARIADB));
		oImgMap.put(LINUX_BARE_METAL.getId(), getImageURL(IConstant$Module.LINUX_BARE_METAL.getName().equals(sAppliedModule), LINUX_BARE_METAL));
		oImgMap.put(ORACLE.getId(), getImageURL(IConstant$Module.ORACLE_DB.getName().equals(sAppliedModule), ORACLE));
		oImgMap.put(POSTGRESQL.getId(), getImageURL(IConstant$Module.POSTGRESQL.getName().equals(sAppliedModule), POSTGRESQL));
		oImgMap.put(PROXMOX_VE.getId(), getImageURL(IConstant$Module.PROXMOX_VE.getName().equals(sAppliedModule), PROXMOX_VE));
		oImgMap.put(TIBERO.getId(), getImageURL(IConstant$Module.TIBERO_DB.getName().equals(sAppliedModule), TIBERO));
		oImgMap.put(SHADOW_PROTECT.getId(), getImageURL(IConstant$Module.SHADOWPROTECT_BARE_METAL.getName().equals(sAppliedModule), SHADOW_PROTECT));
		oImgMap.put(MS_SYSTEM.getId(), getImageURL(IConstant$Module.MSWINSERVER2008_BARE_METAL.getName().equals(sAppliedModule), MS_SYSTEM));
		oImgMap.put(MS_SYSTEM_STATE.getId(), getImageURL(IConstant$Module.SYS_STATE.getName().equals(sAppliedModule), MS_SYSTEM_STATE));
		oImgMap.put(VMWARE.getId(), getImageURL(IConstant$Module.VMWARE.getName().equals(sAppliedModule), VMWARE));
		oImgMap.put(MS_HYPER_V.getId(), getImageURL(IConstant$Module.MSVM.getName().equals(sAppliedModule), MS_HYPER_V));
		oImgMap.put(CLOUD_FILE.getId(), getImageURL(IConstant$Module.CLOUD_FILE.getName().equals(sAppliedModule), CLOUD_FILE));
		oImgMap.put(OFFICE365_EXCHANGE_ONLINE.getId(), getImageURL(IConstant$Module.OFFICE365_EXCHANGE_ONLINE.getName().equals(sAppliedModule), OFFICE365_EXCHANGE_ONLINE));
		oImgMap.put(GOOGLE_WORKSPACE.getId(), getImageURL(IConstant$Module.GOOGLE_WORKSPACE.getName().equals(sAppliedModule), GOOGLE_WORKSPACE));
		
		return oImgMap;
	}	
}
