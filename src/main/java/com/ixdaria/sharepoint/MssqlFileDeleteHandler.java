/*
 * Applies SQL Server rules on top of the inherited change-file logic to decide which stored
 * entries are equivalent, which records are skipped with a warning, and which files go into the
 * delete table. Every check about instances and databases goes through the shared backup manager
 * passed in at construction. Mode "0" deletion is left wholly to the superclass; other modes read
 * the SQL backup type from the file's base name.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.microsoft.SQLDatabase;
import com.ixdaria.afc.microsoft.SQLServerHelper;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupSession;
import com.ixdaria.obx.core.backup.file.FileRecord;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSettings;

import java.sql.SQLException;
import java.util.ArrayList;

// Prepare the file delete table.
public class MssqlFileDeleteHandler extends BackupSetChangeFile
{
	private BaseBackupManager manager = null;
	
	public MssqlFileDeleteHandler(BackupSet backupSet, FileRecord fileRecord, FileResultSet resultSet, String root_path, BackupSession session, String schemaName, BaseBackupManager manager)
    {
		super(backupSet, fileRecord, resultSet, root_path, true, session, schemaName);
		this.manager = manager;
    }
	
	@Override
	protected boolean isEquivalent(FileEntry db, FileEntry cloud)
	{
		// Two directories always match, whatever their other attributes.
		if (db.isDir() && cloud.isDir())
		{
    		return true;
    	}
		
		// While deleting by lookup, or for a lookup file, entries never match, so the superclass
		// comparison is used only for plain entries.
		if (!isLookupDelete() && !db.isLookupFile())
		{
			return super.isEquivalent(db, cloud);
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public boolean shouldBackupFile(FileEntry file)
	{
		if (SQLServerHelper.DATA_FILE_EXT_TYPE.equals(file.getExtType()) || SQLServerHelper.LOG_FILE_EXT_TYPE.equals(file.getExtType()))
		{
			return true;
		}

		// A recognised backup file name qualifies unless it names a full backup; any other name
		// qualifies only if its path contains "DIFFERENTIAL_".
		if(VssBackupManager.isBackupFileName(PathUtil.getFileName(file.getFilePath())))
		{
			if (!VssBackupManager.isFullBackupFileName(PathUtil.getFileName(file.getFilePath())))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return (file.getPath().indexOf("DIFFERENTIAL_") > -1) ? true : false;
		}
	}

	@Override
	public boolean shouldBackupObject(RestoreFileRecord rfr)
	{
		// A false result from the superclass ends the check early, and no SQL warning is added.
		boolean result = super.shouldBackupObject(rfr);
		
		if (!result)
		{
			return false;
		}
		
		String extType = rfr.getExtType();
		
		if ("INSTANCE_TYPE".equals(extType)) // instance
		{
			String instanceName = rfr.getDisplayName();
			String instancePath = rfr.getPath();
			
			// Each branch that returns true here first adds a skip warning to the report.
			if (manager.isOfflineInstance(instancePath))
			{
				backupReport.addWarning(BackupMessages.instance.getMessage("SQL_SKIP_BACKUP_OFFLINE_INSTANCE", instanceName));
				return true;
			}
			else
			{
				// The record's path is decoded first, because the manager matches it
				// case-insensitively against the databases' parent paths.
				String instanceFilePath = StringUtil2.decode(instancePath);

				if (manager.listDatabasesOnServer(instanceFilePath).isEmpty())
				{
					backupReport.addWarning(BackupMessages.instance.getMessage("SQL_SKIP_BACKUP_INSTANCE_NOT_EXIST", instanceName));
					return true;
				}
			}
		}
		else if ("DATABASE_TYPE".equals(extType)) // database
		{
			String dbName = rfr.getDisplayName();
			String dbPath = rfr.getPath();
			
    		if (manager.isExcludedDatabase(dbPath))
    		{
    			return true;
    		}
    		else
    		{
    			SQLDatabase d = manager.findDatabase(dbPath);
    			
    			if (d == null)
    			{
    				// A missing database is skipped only for records older than version 10050;
    				// newer records go on to the full-backup check.
    				if (rfr.getVersion() < 10050)
    				{
        				backupReport.addWarning(BackupMessages.instance.getMessage("SQL_SKIP_BACKUP_DB_NOT_EXIST", dbName));
        				return true;
    				}
    			}
    			else if (d.isOffline())
    			{
    				backupReport.addWarning(BackupMessages.instance.getMessage("SQL_SKIP_BACKUP_OFFLINE_DB", dbName));
    				return true;
    			}
    			
    			if (manager.needsFullBackup(dbPath))
    			{
    				// The flag tells the rest of the job that the next backup of this database
    				// must be full.
    				backupReport.addWarning(BackupMessages.instance.getMessage("MSSQL_DB_NEXT_FULL_BACKUP_DATA_UPGRADE", dbName, "DATABASE"));
    				backupReport.addFlag("DB_NEXT_FULL_BACKUP");
    				return true;
    			}
    		}
		}
		
		return false;
	}
	
	@Override
	protected boolean needsUpgrade(RestoreFileRecord rfr)
	{
		return VssBackupManager.isDatabaseFilesPath(rfr.getPath());
	}

	@Override
	public boolean addToDelete(FileEntry file, ArrayList faultlessFileList) throws SQLException
    {
		String backupMode = backupSet.getMSSQLBackupMode();
		if("0".equals(backupMode))
		{
			return super.addToDelete(file, faultlessFileList);
		}
		
		String fileName = PathUtil.getBaseName(file.getPath());
		
		// Only a "DIFFERENTIAL" type can still reach the delete table, and only if
		// shouldBackupFile accepts the file; "LOG" and "INCREMENTAL" are always kept, and any
		// other type is deleted.
		String sqlBackupType =  ((MssqlBackupManager)manager).getDatabaseBackupType(fileName);
		
		if ("DIFFERENTIAL".equals(sqlBackupType))
		{
			if (!shouldBackupFile(file))
			{
				if(HotUploadSettings.debug)
				{
					ErrorUtil.log("BackupSetChangeFile", "addToDelete", "Skip " + "DELETE: " + file.getPath() + " because is not deletable File");
				}
				
				return false;
			}
		}
		else if ("LOG".equals(sqlBackupType))
		{
			return false;
		}
		else if ("INCREMENTAL".equals(sqlBackupType))
		{
			return false;
		}
		
		if(HotUploadSettings.debug)
		{
			ErrorUtil.log("BackupSetChangeFile", "addToDelete", "DELETE " + (file.isFile()?"File":"Directory") + ": " + file.getPath());
		}
		
		// The entry is added with the caller's faultless list, and the method reports true once it
		// has been queued for deletion.
		deleteTable.addFileToDelete(file, faultlessFileList);
		
		return true;
    }
}
