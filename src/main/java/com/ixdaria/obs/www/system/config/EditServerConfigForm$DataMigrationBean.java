/*
 * Struts form bean that carries data-migration settings and progress: an enable flag, the file
 * being migrated, a running file count, the migrating user and backup set, the last saved path and
 * a list of skip mappings. The file count and the recent throwable are read and written only
 * through synchronized methods, so they share the instance lock. resetValues clears the progress
 * fields back to empty or zero.
 */
package com.ixdaria.obs.www.system.config;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

public class EditServerConfigForm$DataMigrationBean extends ActionForm
{
	private boolean enableDataMigration;
	private String migratingFilePath;
	private long migratedFileCount;
	private String migratingUser;
	private String migratingBackupSetID;
	private String lastSavedFilePath;
	private ArrayList<EditServerConfigForm$SkipBSetMigrationMappingBean> skipBSetMigrationMappings;
	/**
	 * Last recorded error, or null when none has been recorded since the last
	 * resetRecentThrowable.
	 */
	private Throwable recentThrowable = null;

	public EditServerConfigForm$DataMigrationBean()
	{
		// Defaults: migration enabled, every string empty, count zero and a new empty mapping
		// list.
		this(true, "", 0, "", "", "", new ArrayList<EditServerConfigForm$SkipBSetMigrationMappingBean>());
	}

	public EditServerConfigForm$DataMigrationBean(boolean etl, String mfp, long mfc,
			String user, String bid, String lfp, ArrayList<EditServerConfigForm$SkipBSetMigrationMappingBean> skipBSetMigrationMappings)
	{
		enableDataMigration = etl;
		migratingFilePath = mfp;
		migratedFileCount = mfc;
		migratingUser = user;
		migratingBackupSetID = bid;
		lastSavedFilePath = lfp;
		// The list reference is kept as given, so later changes made by the caller show through
		// getSkipBSetMigrationMappings.
		this.skipBSetMigrationMappings = skipBSetMigrationMappings;
	}

	public boolean isEnableDataMigration()
	{
		return enableDataMigration;
	}

	public void setEnableDataMigration(boolean enableDataMigration)
	{
		this.enableDataMigration = enableDataMigration;
	}

	public String getMigratingFilePath()
	{
		return migratingFilePath;
	}

	public void setMigratingFilePath(String migratingFilePath)
	{
		this.migratingFilePath = migratingFilePath;
	}

	public synchronized long getMigratedFileCount()
	{
		return migratedFileCount;
	}

	public synchronized void setMigratedFileCount(long migratedFileCount)
	{
		this.migratedFileCount = migratedFileCount;
	}

	public synchronized void setRecentThrowable(Throwable t)
	{
		this.recentThrowable = t;
	}

	/**
	 * Reads and clears the error in one locked step, so a second call returns null until
	 * setRecentThrowable runs again.
	 */
	public synchronized Throwable resetRecentThrowable()
	{
		Throwable t = recentThrowable;
		recentThrowable = null;
		return t;
	}

	public String getMigratingUser()
	{
		return migratingUser;
	}

	public void setMigratingUser(String migratingUser)
	{
		this.migratingUser = migratingUser;
	}

	public String getMigratingBackupSetID()
	{
		return migratingBackupSetID;
	}

	public void setMigratingBackupSetID(String migratingBackupSetID)
	{
		this.migratingBackupSetID = migratingBackupSetID;
	}

	public String getLastSavedFilePath()
	{
		return lastSavedFilePath;
	}

	public void setLastSavedFilePath(String lastSavedFilePath)
	{
		this.lastSavedFilePath = lastSavedFilePath;
	}

	public ArrayList<EditServerConfigForm$SkipBSetMigrationMappingBean> getSkipBSetMigrationMappings()
	{
		return skipBSetMigrationMappings;
	}

	public void setSkipBSetMigrationMappings(
			ArrayList<EditServerConfigForm$SkipBSetMigrationMappingBean> skipBSetMigrationMappings)
	{
		this.skipBSetMigrationMappings = skipBSetMigrationMappings;
	}
	
	/**
	 * Leaves enableDataMigration, the skip mappings and recentThrowable untouched; the count goes
	 * through the synchronized setter.
	 */
	public void resetValues()
	{
		setMigratingUser("");
		setMigratingBackupSetID("");
		setMigratedFileCount(0);
		setMigratingFilePath("");
		setLastSavedFilePath("");
	}
}
