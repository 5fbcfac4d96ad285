/*
 * Backs up one file into a local backup set path, with run wrapping backupFile and logging
 * whatever escapes it. backupFile first refreshes the attributes of non-delta local files. For a
 * new path it records the change in cloudBasic, and a DELTA_DIFF change also rewrites older
 * entries. It then writes either a delta with a CD checksum and an optional DC info file, or the
 * full data with a C checksum. Every failure except an abort marks the file failed in changeTable
 * and is then warned, reported, skipped or passed to fail.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.DiskFullException;
import com.ixdaria.afc.io.SharingViolationException;
import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.ResourceForkInfo;
import com.ixdaria.ani.util.FileInfo;
import com.ixdaria.backup.AbortException;
import com.ixdaria.backup.BackupExtras;
import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.BackupPosition;
import com.ixdaria.backup.ChangeRecord;
import com.ixdaria.backup.ChangeType;
import com.ixdaria.backup.CheckConstants;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.DeltaPathUtil;
import com.ixdaria.backup.ErrorReporter;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.FileErrorInfo;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.MigrationException;
import com.ixdaria.backup.NonFatalDetailExpt;
import com.ixdaria.backup.ProgressEvent;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.TransferException;
import com.ixdaria.backup.TransferStatus;
import com.ixdaria.backup.VmBackupFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A BackupTask implementation that writes the backup of a file to a local backup set path.
 * 
 */
public class BackupToLocalTask extends BackupTask implements CheckConstants
{

	/** The backupsetPath. */
	protected String backupSetPath = null;

	/**
	 * Instantiates a new backup to local task.
	 * 
	 * @param job the backup job.
	 * @param vmFile the backup file.
	 * @param tempDir the destination path.
	 * @param cbasic the cloud basic store.
	 * @param mailMgr the MAPIEx email manager.
	 * @param replayStats the statistics.
	 * @param unknownChanges the Unknown changes.
	 * @param cloudPrefix the cloud backup manager.
	 */
	public BackupToLocalTask( BackupJob job, VmBackupFile vmFile, String tempDir, CloudBasic cbasic, MAPIExMessageBackupManager mailMgr, ReplayStats replayStats, BackupExtras unknownChanges, AbstractCloudBackupMgr cloudPrefix)
	{
		super( job, vmFile, cbasic, mailMgr, replayStats, unknownChanges, cloudPrefix);
		// tempDir is kept as backupSetPath and is later given to computeDelta as the base path for
		// delta files.
		backupSetPath = tempDir;
	}

	/**
	 * Executes this task. The backup of the file happens in this method.
	 */
	@Override
	public void run()
	{
		try
		{
			// run supplies no stream, so backupFile passes null on to writeBackupFile.
			backupFile( vmFile, ( InputStream) null);
		}
		catch ( Throwable e)
		{
			// Anything thrown out of backupFile, AbortException included, is logged here and never
			// rethrown, so a caller of run sees no exception.
			StringBuffer msgBuff = new StringBuffer();
			String err = ExceptionFormatter.format( e, true);
			msgBuff.append( Messages.instance.getMessage( messageKey( 3), jobContext.getName(), new Object[]{ backupPath, err}));
			listener.logError( msgBuff.toString());
		}
	}

	/**
	 * Generate the backup of the file specified by the given VmBackupFile object.
	 * 
	 * @param vmFile VmBackupFile object.
	 * @param inputStream input stream of the file data, may be null.
	 * @throws AbortException when the backup is aborted.
	 */
	protected void backupFile( VmBackupFile vmFile, InputStream inputStream) throws AbortException
	{
		// A stopped task returns before doing any work, so no change is recorded and nothing is
		// marked failed.
		if ( stopped)
		{
			return;
		}

		String p = vmFile.getPath();
		String displayName = backupDisplayName( vmFile);

		try
		{
			// prepareSource is called inside the try block, so its failures go through the same
			// handlers as the write itself.
			prepareSource( backupSource, listener);

			String localPath = vmFile.getLocalFile().getAbsolutePath();
			String changeType = vmFile.getChangeType();
			String type = backupSource.getType();

			if ( !vmFile.isDelta() && "FILE".equals( type)) // Only Local File update the changed file attribute during backup
			{
				FileInfo fa = FileUtil.getFileInfo( vmFile.getSourceFile(), true);
				vmFile.setLastModified( fa.getLastModified());
				vmFile.setActualSize( fa.getActualFileSize());
				vmFile.setSize( fa.getSize());
				vmFile.setFilePermission( fa.getFilePermission());
			}
			File backupDataFile = vmFile.getBackupFile();

			String action = Messages.instance.getMessage( "UPDATE", jobContext.getName()) + " ";

			// The change type is parsed once. DELTA_INC counts as incomplete and skips the
			// change-recording block below. The target name is read as the last backup time, for
			// the delta case.
			ChangeType ct = ChangeType.parse( changeType);
			boolean incomplete = ct == ChangeType.DELTA_INC;
			String lastBackupTime = vmFile.getTargetName(); // for delta check

			// A change is recorded only when it is not DELTA_INC and isKnown(p) is false; the path
			// is then handed to markProcessed.
			if ( !incomplete && !isKnown( p))
			{
				String newname = "";

				if ( vmFile.isDelta())
				{
					// For a delta file, the new name is the last backup time, or EMPTY_TEXT when
					// none is set; for a non-delta file it stays empty.
					newname = "".equals( lastBackupTime) ? EMPTY_TEXT : lastBackupTime;
				}

				cloudBasic.applyChange( vmFile, backupStream, EMPTY_TEXT, newname);

				markProcessed( p);
				// The change table sees the backup stream only for jobs with change tracking on.
				if ( jobContext.isChangeTracking())
				{
					changeTable.recordChanges( backupStream);
				}

				// For DELTA_DIFF, up to two older entries for p in "Current" are replaced by
				// copies with a fixed timestamp. The full backup found by findFullBackup is
				// replaced with p as the old pool id. The first incremental is replaced with p as
				// the new path. Each replacement is skipped when its entry is not found.
				if ( ct == ChangeType.DELTA_DIFF)
				{
					BackupFileEntry oldEntry = cloudBasic.findFullBackup( "Current", p);

					if ( oldEntry != null)
					{
						String oldPoolId = p;
						String newPath = EMPTY_TEXT;
						String replaceName = EMPTY_TEXT;
						ChangeRecord crec = new ChangeRecord();
						BackupFileEntry fake = oldEntry.copy();
						fake.setTimestamp( "9999-01-01-00-00-00");

						cloudBasic.replaceEntry( newPath, oldPoolId, oldEntry, replaceName, crec, fake);
					}

					BackupFileEntry oldIncEntry = cloudBasic.findBackupFile( "Current", p, BackupPosition.FIRST, null); // Find old incremental backup

					if ( oldIncEntry != null)
					{
						String oldPoolId = EMPTY_TEXT;
						String newPath = p;
						String replaceName = EMPTY_TEXT;
						ChangeRecord crec = new ChangeRecord();
						BackupFileEntry fake = oldIncEntry.copy();
						fake.setTimestamp( "9999-01-01-00-00-00");

						cloudBasic.replaceEntry( oldPoolId, newPath, oldIncEntry, replaceName, crec, fake); // Replace old incremental backup with
																																		// its fake change record.
					}
				}
			}

			vmFile.setRank( Integer.MAX_VALUE);
			long size = 0;

			try
			{
				// When resource fork info is available for a FILE source, the size becomes data
				// size plus resource size, while the size text keeps only the data size. For
				// example, data 1000 and resource 24 give size 1024 and size text "1000".
				if ( ResourceForkInfo.AVAILABLE && "FILE".equals( backupSource.getType()))
				{
					ResourceForkInfo jfa = JobContext.getFileMeta();
					if ( jfa != null)
					{
						long datasize = jfa.getDataSize( p);
						long resourcesize = jfa.getResourceSize( p);
						size = datasize + resourcesize;
						vmFile.setDataSize( datasize);
						vmFile.setSizeText( Long.toString( datasize));
						vmFile.setSize( size);
					}
				}

				BackupProgressListener progress = new BackupProgressListener( "upd", vmFile, backupSource, backupOptions, sessionState);
				// In the delta branch, computeDelta fills backupDataFile against backupSetPath. A
				// CD checksum is then recorded under the file's path and the data type is set to
				// CD.
				if ( vmFile.isDelta())
				{
					File localfile = new File( localPath);
					// compute the delta into the backup data file
					computeDelta( localfile, backupSetPath, backupDataFile, progress, vmFile.getDeltaSpec());
					listener.publish( new ProgressEvent( progress, false, true));
					String localPath_cd = vmFile.getPath();

					String detail_cd = Messages.instance.getMessage( "CHECKSUM", jobContext.getName());
					TransferStatus status_cd = new TransferStatus( "upd", detail_cd, displayName, "", 0);
					BackupProgressListener progress_cd = new BackupProgressListener( "upd", vmFile, backupSource, backupOptions, sessionState);
					recordChecksum( localPath_cd, backupDataFile, "CD", status_cd, EMPTY_TEXT, progress_cd);
					vmFile.setSizeText( Long.toString( backupDataFile.length()));
					vmFile.setDataType( "CD");
					listener.publish( new ProgressEvent( progress_cd, false, true));

					// The delta info file path is derived from the local file's absolute path. It
					// is written with data type DC only when it exists and is non-empty, then
					// deleted.
					File delta_di1 = new File( DeltaPathUtil.toDeltaPath( localfile.getAbsolutePath()));
					if ( FileUtil.exists( delta_di1) && delta_di1.length() > 0)
					{
						String detail_di2 = Messages.instance.getMessage( "DELTA_INFO_FILE", jobContext.getName());
						TransferStatus status_di2 = new TransferStatus( "upd", detail_di2, displayName, "", 0);
						BackupProgressListener progress_di2 = new BackupProgressListener( "upd", vmFile, backupSource, backupOptions, sessionState);
						writeFile( localPath_cd, delta_di1, status_di2, EMPTY_TEXT, progress_cd);
						vmFile.setSizeText( Long.toString( delta_di1.length()));
						vmFile.setDataType( "DC");
						listener.publish( new ProgressEvent( progress_di2, false, true));

						FileUtil.delete( delta_di1);
					}

					// After the delta branch, both the local copy and the delta data file are
					// deleted; the finally block below deletes backupDataFile again.
					FileUtil.delete( new File( localPath));
					FileUtil.delete( backupDataFile);
				}
				else
				{
					String detail2 = EMPTY_TEXT;

					// The progress text is the update action followed by DIRECTORY, by MAIL for
					// the mail source type, or by FILE.
					if ( vmFile.isDirectory())
					{
						detail2 = Messages.instance.getMessage( "DIRECTORY", jobContext.getName());
						detail2 = action + detail2;
					}
					else
					{
						if ( "Microsoft Exchange Mail (MAPI)".equals( backupSource.getType()))
						{
							ExceptionFormatter.log( "BackupToLocal", "seedBackupMAPIMail");
							detail2 = Messages.instance.getMessage( "MAIL", jobContext.getName());
							detail2 = action + detail2;
						}
						else
						{
							detail2 = Messages.instance.getMessage( "FILE", jobContext.getName());
							detail2 = action + detail2;
						}
					}

					if ( ExceptionFormatter.debugEnabled)
					{
						ExceptionFormatter.log( "BackupToLocal", "doNewFiles backupFile", vmFile.getLocalFile().getAbsolutePath());
					}

					writeBackupFile( backupDataFile, new TransferStatus( "upd", detail2, displayName, "", 0), progress, vmFile, inputStream);
					listener.publish( new ProgressEvent( progress, false, true));

					// The checksum and the C data type are recorded only when a backup data file
					// exists.
					if ( backupDataFile != null)
					{
						String detail_cd = Messages.instance.getMessage( "CHECKSUM", jobContext.getName());
						TransferStatus status_cd = new TransferStatus( "upd", detail_cd, displayName, "", 0);
						BackupProgressListener progress_cd = new BackupProgressListener( "upd", vmFile, backupSource, backupOptions, sessionState);

						recordChecksum( p, backupDataFile, "C", status_cd, EMPTY_TEXT, progress_cd);
						listener.publish( new ProgressEvent( progress_cd, false, true));

						// The size text is read before the delete, because File.length reports 0
						// once the file is gone.
						vmFile.setSizeText( Long.toString( backupDataFile.length()));
						vmFile.setDataType( "C");
						FileUtil.delete( backupDataFile);
					}
				}
			}
			finally
			{
				// The temporary data file is deleted on every exit from the write block, including
				// exceptions.
				if ( backupDataFile != null)
				{
					FileUtil.delete( backupDataFile);
				}
			}
		}
		catch ( AbortException ae)
		{
			// An abort is rethrown unchanged, so the file is not marked failed; run then logs it.
			throw ae;
		}
		catch ( TransferException te)
		{
			// A transfer failure marks the file failed. A disk-full cause becomes a warning. Any
			// other transfer failure is reported through ErrorReporter and answered with a
			// quota-exceeded reply.
			changeTable.markFailed( vmFile, false);
			if ( te.getCause() instanceof DiskFullException)
			{
				String detail = Messages.instance.getMessage( "DISK_FULL_ERROR", jobContext.getName());
				listener.warn( detail);
			}
			else
			{
				ErrorReporter.report( listener, te, jobContext.getName());
				listener.sendReply( "<Reply><QUOTA_EXCEEDED/></Reply>");
			}

		}
		catch ( DiskFullException e)
		{
			// A disk-full exception thrown directly gets the same warning as a disk-full cause
			// inside a TransferException.
			changeTable.markFailed( vmFile, false);

			String detail = Messages.instance.getMessage( "DISK_FULL_ERROR", jobContext.getName());
			listener.warn( detail);
		}
		catch ( MigrationException me)
		{
			// show a warning if the temp directory has not enough disk space
			changeTable.markFailed( vmFile, false);

			// The warning names the file and the required bytes, formatted by SizeFormatter with a
			// "B" suffix.
			String detail = Messages.instance.getMessage( "TEMP_DIR_NOT_ENOUGH_DISK_SPACE", jobContext.getName(), new Object[]{
					FileUtil.getName( me.getFile()),
					com.ixdaria.afc.util.SizeFormatter.format( me.getRequiredBytes(), 0) + "B"});

			listener.warn( detail);

		}
		catch ( FileNotFoundException fnf)
		{
			// A file that vanished after the backup started is reported as a file error with code
			// -1 and published as text; fail is not called.
			changeTable.markFailed( vmFile, false);
			String detail = decorate( Messages.instance.getMessage( "BS_FILE_REMOVED_AFTER_BACKUP_STARTED", jobContext.getName(), new Object[]{ displayName}));
			FileErrorInfo err = new FileErrorInfo();
			err.message = detail;
			err.detail = "";
			err.code = -1;
			listener.reportFileError( err);
			listener.publishText( detail);
		}
		catch ( SkipFileException e)
		{
			// no error logging for skipped files
			return;
		}
		catch ( Throwable e)
		{
			// Other failures mark the file failed first, even where the branches below then return
			// without a message.
			changeTable.markFailed( vmFile, false);

			// A NonFatalDetailExpt returns quietly only when the source file is not in the
			// selected source list. A selected file falls through to the failure message.
			if ( e instanceof NonFatalDetailExpt)
			{
				// It should be skipped when it is not selected
				if ( !backupSource.getSelectedSourceList().contains( vmFile.getSourceFile()))
				{
					return; // must skip
				}
			}
			else
			{
				// skip OneDrive files that cannot be accessed
				if ( e instanceof SharingViolationException)
				{
					// A sharing violation on a path that FileUtil's path check matches ends with a
					// warning that carries the reason. Other sharing violations go on to fail.
					if ( FileUtil.isOneDriveFile( vmFile.getPath()))
					{
						String warnMsg = Messages.instance.getMessage( "SKIP_BACKUP_ONEDRIVE_FILE", jobContext.getName(), new Object[]{ displayName});
						warnMsg = Messages.instance.getMessage( "MSG_WITH_REASON", jobContext.getName(), new Object[]{ warnMsg, e.getMessage()});
						listener.notifyWarning( warnMsg);
						return;
					}
				}
			}

			String err = ExceptionFormatter.format( e, true);
			String st = backupSource.getType();
			String detail = EMPTY_TEXT;
			// The message key is chosen in this order: skippable files first, then the mail source
			// type (with the actual path added when MailDebugFlags is enabled), then the general
			// key. The result is decorated and passed to fail.
			if ( vmFile.isSkippable())
			{
				detail = Messages.instance.getMessage( messageKey( 21), jobContext.getName(), new Object[]{ displayName, err});
			}
			else if ( "Microsoft Exchange Mail (MAPI)".equals( st))
			{
				detail = Messages.instance.getMessage( messageKey( 27), jobContext.getName(), new Object[]{ displayName, err});
				if ( MailDebugFlags.enabled)
				{
					detail += " Actual path=\"" + vmFile.getPath() + "\"";
				}
			}
			else
			{
				detail = Messages.instance.getMessage( messageKey( 3), jobContext.getName(), new Object[]{ displayName, err});
			}

			detail = decorate( detail);

			fail( ( Object) detail);
		}
	}
}
