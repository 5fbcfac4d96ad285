/*
 * Records a single move in the backup index and reports it. run logs a move event first. If the
 * current index entry at the old path is valid and standalone, it is replaced by a copy carrying
 * the new paths and job; otherwise the move is delegated to backupIndex.moveFile together with the
 * sync flag. It then adds a report record, sends a client request and saves the operation to the
 * file list database. On failure the operation is updated with false and a warning or error is
 * logged, and nothing is rethrown.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.NumberUtil;
import com.ixdaria.afc.util.QueuedTask;
import com.ixdaria.constants.BackupFile;
import com.ixdaria.constants.ClientRequest;
import com.ixdaria.constants.DiffComparator;
import com.ixdaria.constants.EntryType;
import com.ixdaria.constants.ErrorFormatter;
import com.ixdaria.constants.EventLogEntry;
import com.ixdaria.constants.FileOperation;
import com.ixdaria.constants.InsufficientDiskSpaceException;
import com.ixdaria.constants.JobReport;
import com.ixdaria.constants.MessageBundle;
import com.ixdaria.constants.ReportRecord;

public class MoveTask extends FileTask {
	public MoveTask(SessionInfo sessionInfo,
					FileOperation fileOp,
					JobReport jobReport,
					DiffComparator diffComparator,
					ChecksumLookup checksumLookup) {
		super(sessionInfo, fileOp, jobReport, diffComparator, checksumLookup);
	}
	
	/**
	 * Passed to backupIndex.moveFile; subclasses return true.
	 */
	protected boolean isSyncMode() { return false; }
	
	@Override
	public boolean isRedundantWith(QueuedTask task) {
		return MoveTaskRules.isRedundant(this, task);
	}
	
	@Override
	public void run() {
		String oldFullPathString = operation.getOldFullPath();
		String newFullPathString = operation.getFullPath();
		String oldFileName = getOldDisplayName(operation);
		String newFileName = getNewDisplayName(operation);
		try {
			// insert file into event log
			String moveType = MessageBundle.INSTANCE.getMessage("MOVE", settings.getLocale()) + " ";
			String moveMsg;
			// One backup-set type labels the event with the MAIL message; every other type uses
			// FILE.
			if ("Microsoft Exchange Mail (MAPI)".equals(backupSet.getType())) {
				moveMsg = moveType + MessageBundle.INSTANCE.getMessage("MAIL", settings.getLocale());
			} else {
				moveMsg = moveType + MessageBundle.INSTANCE.getMessage("FILE", settings.getLocale());
			}
			EventLogEntry event = new EventLogEntry("mov", moveMsg, oldFileName, newFileName, 100);
			report.logEvent(event);
			BackupFile oldbf = backupIndex.findFile("Current", oldFullPathString, EntryType.FILE);
			// A standalone entry is copied and replaced rather than moved, so the new entry keeps
			// the old data under the new paths and job.
			if (oldbf.isValid() && oldbf.isStandalone()) {
				BackupFile newbf = new BackupFile(oldbf);
				newbf.setLogicalPath(operation.getLogicalPath());  // overwrite logical directory path
				newbf.setFullPath(newFullPathString);
				newbf.setTargetPath(newFullPathString);
				newbf.setBackupJob(jobId);
				backupIndex.replaceFile(oldbf, newbf, jobId, indexContext);
				// The file id is refreshed from the index so later steps refer to the replacing
				// entry.
				operation.setFileId(backupIndex.getFileId(newbf));
			} else {
				backupIndex.moveFile(oldFullPathString, newFullPathString, jobId, operation, indexContext, isSyncMode());
			}
			EventFileInfo fileInfo = new EventFileInfo("mov", operation, backupSet, clientInfo, settings.getLocale());
			fileInfo.setPaths(operation.getOldFullPath(), operation.getFullPath());
			ReportRecord record = new ReportRecord(fileInfo, false, true);
			report.addRecord(record);
			ClientRequest op = new ClientRequest();
			op.type = 1536L;
			// The request counts exactly one item.
			op.count = 1;
			report.sendRequest(op);
			// save to file list database
			fileListDb.save(operation);
		} catch (InsufficientDiskSpaceException e) {
			// Reached when the move cannot finish for lack of temp space; the warning names the
			// parent directory and the size required.
			fileListDb.update(operation, false);
			String details = MessageBundle.INSTANCE.getMessage("TEMP_DIR_NOT_ENOUGH_DISK_SPACE", settings.getLocale(), new Object[] { FileUtil.getParentPath(e.getPath()), NumberUtil.formatSize(e.getRequiredSize(), 0) + "B" });
			report.logWarning(details);
		} catch (Throwable t) {
			fileListDb.update(operation, false);
			String err = ErrorFormatter.getMessage(t);
			// The error names both paths as old -> new, using the display names taken before the
			// move.
			String details = MessageBundle.INSTANCE.getMessage(getErrorKey(9), settings.getLocale(), new Object[] { oldFileName + " -> " + newFileName, err });
			details = formatError(details);
			report.logError(details);
		}
	}
}
