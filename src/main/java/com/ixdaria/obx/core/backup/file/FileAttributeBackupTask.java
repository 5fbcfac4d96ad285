/*
 * Records one item's metadata in the file index and reports it as completed without transferring
 * any content. The constructor chooses the message label and error-code base from the backup
 * manager type and the global resource mode. run shows an update status, then calls
 * recordBackupFile to write the attributes of currentFile as a "Current" record. It then registers
 * a completed entry and a fixed-size transfer and marks the item completed. A failure at any step
 * is logged, and the item is left unmarked.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.SizeUtil;
import com.ixdaria.backup.TransferInfo;
import com.ixdaria.backup.BackupCryptoManager;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.Global;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.CompletedEntry;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.backup.MigrationException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CbfsException;
import com.ixdaria.backup.ReplayStats;

import java.sql.SQLException;

public class FileAttributeBackupTask extends BackupTask
// ===========================================================================
{
	/**
	 * Base for the error-message key that run builds with errorCodeBase + 1: 15 by default, 31 for
	 * MAPI mail and 17 in resource mode.
	 */
	protected int errorCodeBase = 14;
	/**
	 * Message key shown after "UPDATE" in the status line, so the user sees which kind of
	 * attribute update is running.
	 */
	protected String attributeLabel = "ATTRIBUTE";

	/**
	 * Constructor for FileAttributeBackupTask.
	 *
	 * @param abr - the &lt;BackupJob&gt; of the backup procedure
	 * @param abf - the &lt;VmBackupFile&gt; to be backup.
	 * @param eobs  - an instance of &lt;CloudBasic&gt;
	 * @param amsem - an instance of &lt;MAPIExMessageBackupManager&gt;
	 * @param rs  - the &lt;ReplayStats&gt; of the backup process.
	 * @param abcm  - an instance of &lt;BackupCryptoManager&gt;
	 * @param bmi   - The backup manager instance of the backup
	 */
	public FileAttributeBackupTask(BackupJob abr, VmBackupFile abf, CloudBasic eobs, MAPIExMessageBackupManager amsem, ReplayStats rs, BackupCryptoManager abcm, AbstractCloudBackupMgr bmi)
	// -----------------------------------------------------------------------
	{
		super(abr, abf, eobs, amsem, rs, abcm, bmi);

		// The MAPI check comes first, so a MAPI manager gets code base 30 even when
		// Global.resourceMode is also set.
		if ("Microsoft Exchange Mail (MAPI)".equals(backupManager.getType()))
		{
			errorCodeBase = 30;
			attributeLabel = "MAIL_PROPERTY";
		}
		else if (Global.resourceMode)
		{
			errorCodeBase = 16;
			attributeLabel = "RESOURCE";
		}
	}

	protected void recordBackupFile() throws CbfsException, SQLException
	// -----------------------------------------------------------------------
	{
		String src = currentFile.getSourcePath();
		String path = currentFile.getPath();
		// The index stores the directory flag as the text "T" or "F" rather than as a boolean.
		String isdir = currentFile.isDirectory() ? "T" : "F";
		String lmt = currentFile.getLastModified();
		String attr = currentFile.getAttributes();
		String sms = currentFile.getSms();
		String ems = currentFile.getEms();
		String spl = currentFile.getSpl();
		String epl = currentFile.getEpl();
		String dms = currentFile.getDms();
		String dsh = currentFile.getDsh();
		String sne = currentFile.getSne();
		String sho = currentFile.getSho();
		String fhd = currentFile.getFhd();
		String ufid = currentFile.getUfid();
		String linkpath = currentFile.getLinkPath(); // linkpath
		String upath = currentFile.getUpath();
		String checksum = currentFile.getChecksum();
		byte checksumtype = currentFile.getChecksumType();
		byte giveninfo = currentFile.getGivenInfo();
		String pa = currentFile.getPa();
		String ga = currentFile.getGa();
		String appt = currentFile.getAppt();
		String apps = currentFile.getApps();
		String appe = currentFile.getAppe();
		String freebusystatus = currentFile.getFreeBusyStatus();
		long mailsize = currentFile.getMailSize();

		// Every attribute is copied field by field from currentFile. sourceId and pathContext come
		// from the task, and the record is tagged "hdt" with the flag false. A CbfsException or
		// SQLException here stops run before anything is reported as completed.
		fileIndex.addRecord("Current", src, isdir, path, lmt, attr, sms, ems, spl, epl, dms, dsh, sne, sho, fhd, ufid, linkpath, sourceId, upath, checksum, checksumtype, giveninfo, pa, ga, appt, apps, appe, freebusystatus, pathContext, "hdt", false, mailsize);
	}

	/**
	 * Records the attributes of the current item by calling <code>recordBackupFile()</code> and reports
	 * the item as a {@link CompletedEntry}.
	 *
	 * @see BackupTask#run()
	 */
	public void run()
	// -----------------------------------------------------------------------
	{
		String phyPath = getPhysicalPath(currentFile);

		// Both parts are localized separately and joined with a space, for example the "UPDATE"
		// text followed by the "MAIL_PROPERTY" text.
		String filename = Messages.INSTANCE.getMessage("UPDATE", settings.getLocale()) + " " + Messages.INSTANCE.getMessage(attributeLabel, settings.getLocale());

		// The status is created at 100 from the start, because the update is a single index write
		// with no progress to report.
		BackupStatus bstm = new BackupStatus("hdt", filename, phyPath, "", 100);

		reporter.setCurrentFile(currentFile);

		reporter.updateStatus(bstm);

		try
		{
			recordBackupFile();

			BackupProgressListener pl = new BackupProgressListener("pmt", currentFile, backupSet, progressContext, taskManager);

			// Path mapping is added only when the source and target roots differ, so that the
			// listener reports target paths.
			if (!pathContext.getSourceRoot().equals(pathContext.getTargetRoot()))
			{
				pl.setPathMapping(pathContext.getSourceRoot(), pathContext.getTargetRoot());
			}

			reporter.addCompletedEntry(new CompletedEntry(pl, false, true));

			TransferInfo ir = new TransferInfo();

			// A fixed 1536 is counted as the transferred size for each attribute update, whatever
			// the item's real size.
			ir.size = 1536;

			reporter.addTransfer(ir);

			// Reached only after the record and the reports all succeed; both catch branches skip
			// it.
			resultTracker.markCompleted(currentFile);
		}
		catch (MigrationException te)
		{
			// The required space is formatted with zero decimals and given a "B" suffix, then
			// shown with the display form of the directory.
			String exErrMsg = Messages.INSTANCE.getMessage("TEMP_DIR_NOT_ENOUGH_DISK_SPACE", settings.getLocale(), new Object[]
			{
			PathUtil.toDisplayPath(te.getDirectory()), SizeUtil.formatSize(te.getRequiredSpace(), 0) + "B"
			});
			reporter.logFatal(exErrMsg);
		}
		catch (Throwable t)
		{
			String stackTrace = ExceptionFormatter.format(t);

			// Any other failure, including Errors, is logged with the physical path and the full
			// stack trace, and run goes on without rethrowing.
			String errMsg = Messages.INSTANCE.getMessage(getErrorMessageKey(errorCodeBase + 1), settings.getLocale(), new Object[]
			{ phyPath, stackTrace });

			reporter.logError(errMsg);
		}
	}
}
