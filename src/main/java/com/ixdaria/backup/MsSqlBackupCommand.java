package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.sharepoint.BackupReporter;
import com.ixdaria.sharepoint.BackupType;
import com.ixdaria.sharepoint.MssqlBackupManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The backup command of a "Microsoft SQL Server" backup set backed up through ODBC (any
 * MSSQLBackupMode but "1", which is VSS): part 014's MssqlBackupManager (this computer's SQL
 * Server, logged on with the set's application settings server, user and password) runs BACKUP
 * DATABASE / BACKUP LOG of each database the set selects into the spool folder "mssql" of the
 * set's working folder; each backup file there is stored through the file engine under its path
 * in the folder, and the job's index is committed, as a backup job named by its start time. The
 * job's backup type is its SQL Server one when it is one (DATABASE, DIFFERENTIAL, LOG), else a
 * full database backup. A database the manager cannot back up ends the job with its warning. The
 * user must have the set's module.
 */
public class MsSqlBackupCommand extends StandardBackupCommand
{
	public MsSqlBackupCommand(MsSqlContext appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		User user = taskFactory.userProfile == null ? null : taskFactory.userProfile.getUser();
		if (user == null || !user.isModuleEnabled(backupSet.getType()))
		{
			throw new BackupException(Messages.get("BS_MSSQL_MODULE_NOT_ENABLED"));
		}
		long time = System.currentTimeMillis();
		backupSet.setBackupJobName(com.ixdaria.afc.util.TimeFormatter.format(time, backupSet.getTimeZone()));
		File spool = new File(backupSet.getWorkingDir(), "mssql");
		MssqlBackupManager manager = MssqlBackupManager.getInstance(backupSet, spool.getPath());
		String sqlType = BackupType.indexOf(MssqlBackupManager.getBackupTypes(), backupType) >= 0 ? backupType : "DATABASE";
		StringBuilder warnings = new StringBuilder();
		BackupReporter reporter = new BackupReporter()
		{
			public void logInfo(String message)
			{
				info(message);
			}

			public void logWarning(String message)
			{
				warnings.append(warnings.length() == 0 ? "" : "; ").append(message);
				fireBackupError(message);
			}

			public void logError(String message)
			{
				logWarning(message);
			}
		};
		manager.backupToDirectory(spool, sqlType, time, reporter);
		if (warnings.length() > 0)
		{
			throw new BackupException(warnings.toString());
		}
		CloudFileBackupEngine engine = new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), false);
		BackupRunInfo run = new BackupRunInfo(backupSet.getBackupJobName(), time);
		List<Path> files;
		try (Stream<Path> s = Files.walk(spool.toPath()))
		{
			files = s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path f : files)
		{
			String path = spool.toPath().relativize(f).toString().replace(File.separatorChar, '\\');
			engine.backupFile(run, new BackupFile(f.toFile(), path));
			info(path);
		}
		engine.commit(run);
	}
}
