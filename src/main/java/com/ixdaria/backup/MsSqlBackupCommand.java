package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.SqlDatabaseNode;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.BackupFileList;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.IndexEntry;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.sharepoint.BackupFileRecord;
import com.ixdaria.sharepoint.BackupReporter;
import com.ixdaria.sharepoint.BackupType;
import com.ixdaria.sharepoint.MssqlBackupManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The backup command of a "Microsoft SQL Server" backup set backed up through ODBC (any
 * MSSQLBackupMode but "1", which is VSS): MssqlBackupManager (this computer's SQL
 * Server, logged on with the set's application settings server, user and password) runs BACKUP
 * DATABASE / BACKUP LOG of each database the set selects into the spool folder "mssql" of the
 * set's working folder; each backup file there is stored through the file engine under its path
 * in the folder, and the job's index is committed, as a backup job named by its start time. The
 * job's backup type is its SQL Server one when it is one (DATABASE, DIFFERENTIAL, LOG), else the
 * set's application setting dbType, else a full database backup. Each job keeps the list of the
 * databases it backed up (BackupFileList.json, a file of the job): a differential or log job hands
 * the last job's list to the manager, which backs up in full each database the list does not hold
 * (or whose files moved), and the job carries the files of the last job (the full backups it
 * refers to). A database the manager cannot back up ends the job with its warning. The user must
 * have the set's module.
 */
public class MsSqlBackupCommand extends StandardBackupCommand
{
	private static final String LIST_FILE = "BackupFileList.json";

	public MsSqlBackupCommand(MsSqlContext appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		checkModules("BS_MSSQL_MODULE_NOT_ENABLED", backupSet.getType());
		// This one time is handed to the manager's backup run and to the run info, so the two
		// match.
		long time = System.currentTimeMillis();
		nameJob();
		File spool = new File(backupSet.getWorkingDir(), "mssql");
		MssqlBackupManager manager = MssqlBackupManager.getInstance(backupSet, spool.getPath());
		// A job type the manager lists is kept; for example, LOG stays LOG. Otherwise the setting
		// dbType is used, and an unlisted dbType becomes DATABASE on the next line.
		String sqlType = BackupType.indexOf(MssqlBackupManager.getBackupTypes(), backupType) >= 0 ? backupType : backupSet.getAppSettings().getProperty("dbType", "DATABASE");
		sqlType = BackupType.indexOf(MssqlBackupManager.getBackupTypes(), sqlType) >= 0 ? sqlType : "DATABASE";
		// The last argument is true for every type except DATABASE. Such a job carries the last
		// job's files, which hold the full backups it builds on.
		CloudFileBackupEngine engine = new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), !"DATABASE".equals(sqlType));
		// Null when the destination has no job, or when its last job has no list.
		manager.setLastBackupList(lastBackupList(engine));
		manager.clearBackupTypes();
		StringBuilder warnings = new StringBuilder();
		BackupReporter reporter = new BackupReporter()
		{
			public void logInfo(String message)
			{
				info(message);
			}

			// Warnings are joined with "; ". Any warning fails the job once the manager returns,
			// before anything is stored.
			public void logWarning(String message)
			{
				warnings.append(warnings.length() == 0 ? "" : "; ").append(message);
				fireBackupError(message);
			}

			public void logError(String message)
			{
				// An error is handled as a warning, so it also fails the job.
				logWarning(message);
			}
		};
		manager.backupToDirectory(spool, sqlType, time, reporter);
		if (warnings.length() > 0)
		{
			throw new BackupException(warnings.toString());
		}
		BackupFileList list = new BackupFileList();
		for (Object o : manager.getAllDatabases())
		{
			SqlDatabaseNode db = (SqlDatabaseNode) o;
			// Only databases the manager backed up in this run, which means a backup type is
			// recorded for their path, go into the list.
			if (manager.getDatabaseBackupType(db.getPath()) != null)
			{
				// The last field keeps the data and log file paths, so the next job can tell
				// whether a database's files moved.
				list.addRecord(new BackupFileRecord(db.getPath(), db.getName(), db.getPath(), "<files data=\"" + db.getDataPath() + "\" log=\"" + db.getLogPath() + "\"/>"));
			}
		}
		// Written into the spool, so the walk below stores it as a file of the job. lastBackupList
		// looks for it there in the next job.
		Files.writeString(new File(spool, LIST_FILE).toPath(), list.toJson());
		BackupRunInfo run = new BackupRunInfo(backupSet.getBackupJobName(), time);
		List<Path> files;
		try (Stream<Path> s = Files.walk(spool.toPath()))
		{
			files = s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path f : files)
		{
			// Stored paths use backslashes whatever the platform separator; for example,
			// "db1/full.bak" becomes "db1\full.bak".
			String path = spool.toPath().relativize(f).toString().replace(File.separatorChar, '\\');
			engine.backupFile(run, new BackupFile(f.toFile(), path));
			info(path);
		}
		engine.commit(run);
	}

	/** The list of the set's last job on the destination; null when there is none. */
	private static BackupFileList lastBackupList(CloudFileBackupEngine engine) throws Exception
	{
		List<String> jobs = engine.listJobs();
		// The last job the destination lists is taken as the previous one.
		IndexEntry entry = jobs.isEmpty() ? null : engine.listFiles(jobs.get(jobs.size() - 1)).get(LIST_FILE);
		if (entry == null)
		{
			return null;
		}
		try (InputStream in = engine.openFile(entry, LIST_FILE))
		{
			return new BackupFileList(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
