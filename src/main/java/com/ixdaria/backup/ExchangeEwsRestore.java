package com.ixdaria.backup;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Options;
import com.ixdaria.exchange.AbstractFileManager;
import com.ixdaria.exchange.AccessInfo;
import com.ixdaria.exchange.EwsManager;
import com.ixdaria.exchange.ExchangeVersion;
import com.ixdaria.exchange.Office365ExchangeOnlineBackupMgr;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupCmdFactory;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.BackupSetInfo;
import com.ixdaria.restore.CacheDatabaseFile;
import com.ixdaria.restore.ExchangeRestoreJob;
import com.ixdaria.restore.FileEntry;
import com.ixdaria.restore.ProgressMonitor;
import com.ixdaria.restore.RestoreContext;
import com.ixdaria.restore.RestoreDestinationType;
import com.ixdaria.restore.RestoreEvent;
import com.ixdaria.restore.RestoreFileWriter;
import com.ixdaria.restore.RestoreMode;
import com.ixdaria.restore.RestoreOption;
import com.ixdaria.restore.ServerContext;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The restore of an Exchange mail set read over EWS into a mailbox of the server: each item
 * ("&lt;address&gt;/&lt;folder path&gt;/&lt;item name&gt;") is made anew, through EwsManager
 * acting for the target mailbox (the one it was backed up from or another), in the folder it was
 * backed up from (made when missing). A Microsoft 365 set read over EWS (Office365EwsBackupCommand)
 * writes through the file system of Office365ExchangeOnlineBackupMgr, which reaches
 * every mailbox of the organisation.
 */
public class ExchangeEwsRestore extends ItemRestore
{
	private final AbstractFileManager mailbox;

	/** Where the target mailbox's folders are in the manager: "" when it acts for that mailbox. */
	private final String root;

	public ExchangeEwsRestore(BackupSet backupSet, String target) throws Exception
	{
		super(backupSet);
		Properties o = backupSet.getAppSettings();
		// Work area: "<working dir>/<set ID>/RestoreArea".
		File work = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "RestoreArea");
		if ("Office 365 Exchange Online".equals(backupSet.getType()))
		{
			mailbox = new Office365ExchangeOnlineBackupMgr(backupSet, work.getPath()).getConnection();
			// The Microsoft 365 manager reaches every mailbox, so the target's folders sit under
			// this prefix.
			root = "Office 365 Exchange Online/" + target + "/";
		}
		else
		{
			AccessInfo account = new AccessInfo(o.getProperty("user", ""), o.getProperty("password", ""), null, Arrays.asList("Mail"), null, null, false, false);
			mailbox = new EwsManager(o.getProperty("host", ""), ExchangeVersion.EXCHANGE_2013, account, target, work, new Options(), new BackupLogger(), null, null, false);
			root = "";
		}
	}

	/**
	 * The job's items go through the restore engine's Exchange restore (ExchangeRestoreJob):
	 * each item's data is restored into a temporary file of the restore (ExchangeTempFileSet),
	 * which is then written into the mailbox (write) and removed. Returns 0 when every item was
	 * restored.
	 */
	@Override
	public int run(String job) throws Exception
	{
		CloudFileBackupEngine engine = new CloudFileBackupEngine(getDestination(), backupSet.getWorkingDir(), backupSet.getID(), false);
		job = selectJob(engine, job);
		Map<String, ?> items = engine.listFiles(job);
		// Per path: "" when written, the error text when writing failed, absent when the engine
		// never wrote it. Filled by the restore job's writer.
		final Map<String, String> written = new java.util.concurrent.ConcurrentHashMap<String, String>();
		File work = Files.createTempDirectory("ews-restore").toFile();
		try
		{
			BackupSetInfo store = engine.openRestoreStore(job, work);
			CacheDatabaseFile cache = CacheDatabaseFile.open(new File(work, "restore.rcm"));
			try
			{
				ServerContext restoreSet = new ServerContext(backupSet, getDestination().getID(), store, new BackupCmdFactory("en", null, null, null),
					Collections.singletonList("/"), null, Collections.emptyList());
				restoreSet.setCacheDir(new File(work, "cache"));
				RestoreOption option = new RestoreOption(restoreSet, backupSet.getName(), new RestoreMode(RestoreDestinationType.ORIGINAL, null), false,
					null, null, null, new RestoreEvent(), null, false, "restore", backupSet.getName(), null, false);
				ExchangeRestoreJob restore = new ExchangeRestoreJob(null, new RestoreContext(option, cache, null, null))
				{
					protected RestoreFileWriter openSourceFile(final FileEntry item)
					{
						return new RestoreFileWriter()
						{
							protected void writeFile(ProgressMonitor source, InputStream in)
							{
								try
								{
									write(item.getFullPath(), in);
									written.put(item.getFullPath(), "");
								}
								catch (Exception e)
								{
									// String.valueOf turns a null message into "null", so a
									// failure is never read as the "" of success.
									written.put(item.getFullPath(), String.valueOf(e.getMessage()));
								}
							}
						};
					}
				};
				try
				{
					for (String path : items.keySet())
					{
						// A backed-up path may have several records in the store; each is restored
						// under the chosen job.
						for (Iterator records = store.listFiles(new FileEntry(path, 0)); records.hasNext();)
						{
							FileEntry entry = new FileEntry((com.ixdaria.restore.BackupFile) records.next());
							entry.setJobId(job);
							restore.restore(entry);
						}
					}
					// All writes must finish before the job is destroyed and written is read.
					restore.waitForIdle();
				}
				finally
				{
					restore.destroy();
				}
			}
			finally
			{
				cache.close();
				store.close();
			}
		}
		finally
		{
			// The temporary directory is removed whether or not the restore succeeded.
			close();
			FileUtil.deleteAll(work);
		}
		// Status is 1 when any listed item failed or was never written. Restored paths go to
		// stdout, the rest to stderr.
		int status = 0;
		for (String path : items.keySet())
		{
			String error = written.get(path);
			if ("".equals(error))
			{
				System.out.println(path);
			}
			else
			{
				System.err.println(path + ": " + (error == null ? "not restored" : error));
				status = 1;
			}
		}
		return status;
	}

	@Override
	protected void write(String path, InputStream in) throws Exception
	{
		String folder = path.substring(path.indexOf('/') + 1, path.lastIndexOf('/'));
		try (OutputStream out = mailbox.getOutputStream(root + folder, path.substring(path.lastIndexOf('/') + 1)))
		{
			in.transferTo(out);
		}
	}

	@Override
	protected void close()
	{
	}
}
