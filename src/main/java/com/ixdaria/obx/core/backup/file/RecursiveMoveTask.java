/*
 * Moves a whole tree in the backup index by walking, depth first, the indexed entry found at the
 * operation's original path. Each file is moved by rewriting the inherited operation and reusing
 * MoveTask.run in sync mode. Each directory is created at the destination, its children are moved,
 * and the source directory is then deleted through DeleteTask. Any destination entry already in
 * the index is deleted before its path is reused. wakeUp notifies the shared monitor, and any
 * exception escaping the walk is logged once as an error.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Notifiable;
import com.ixdaria.ani.util.FileObject;
import com.ixdaria.constants.BackupFile;
import com.ixdaria.constants.BackupFileIterator;
import com.ixdaria.constants.DiffComparator;
import com.ixdaria.constants.ErrorFormatter;
import com.ixdaria.constants.FileOperation;
import com.ixdaria.constants.JobReport;
import com.ixdaria.constants.MessageBundle;
import com.ixdaria.constants.OperationType;

import java.io.FileNotFoundException;

public class RecursiveMoveTask extends MoveTask implements Notifiable {
	private FileIndex fileIndex;
	private TaskMonitor waitLock;
	/**
	 * Set in run from the source path and used to join child names at both ends.
	 */
	private String separator;

	public RecursiveMoveTask(SessionInfo sessionInfo, FileOperation fileOp, JobReport jobReport, DiffComparator diffComparator, FileIndex fileIndex, TaskMonitor waitLock) {
		super(sessionInfo, fileOp, jobReport, diffComparator, null);
		this.fileIndex = fileIndex;
		this.waitLock = waitLock;
	}

	@Override
	protected boolean isSyncMode() {
		return true;
	}

	@Override
	public void wakeUp() {
		if (waitLock != null) {
			synchronized(waitLock) {
				waitLock.notify();
			}
		}
	}

	@Override
	public void run() {
		String destFullPathStr = operation.getFullPath();
		String sourceFullPathStr = operation.getOldFullPath();
		String originalsPathStr = operation.getOriginalPath();
		// Nothing to move when the original path already equals the destination.
		if (originalsPathStr.equals(destFullPathStr)) return;
		try {
			separator = FileUtil.getSeparator(sourceFullPathStr);
			BackupFile originals = fileIndex.findFile(originalsPathStr);
			// No indexed entry at the original path means nothing is moved and nothing is logged.
			if (originals == null) return;
			// When the original is a file, its destination parent directory is created first.
			if (!originals.isDir()) createDirectory(FileUtil.getParentPath(sourceFullPathStr), FileUtil.getParentPath(destFullPathStr));
			moveRecursive(originals, destFullPathStr, sourceFullPathStr);
		} catch (Exception e) {
			String err = ErrorFormatter.getMessage(e);
			String details = MessageBundle.INSTANCE.getMessage(getErrorKey(9), settings.getLocale(), new Object[] { originalsPathStr + " -> " + destFullPathStr, err });
			details = formatError(details);
			report.logError(details);
		}
	}

	private void moveRecursive(BackupFile originals, String destFullPathStr, String sourceFullPathStr) {
		// Checked at each entry, so a cancel stops the walk before the next entry.
		if (cancelled) return;
		if (originals == null) return;
		try {
			moveFile(originals, destFullPathStr, sourceFullPathStr);
		} catch (FileNotFoundException fnfe) {
		}
		if (!originals.isDir()) return;
		String originalsPathStr = originals.getFullPath();
		BackupFileIterator iterator = backupIndex.listChildren("Current", originalsPathStr);
		try {
			while (iterator.hasNext()) {
				BackupFile ori = iterator.nextFile();
				String childName = ori.getName();
				// A separator is added only when one is missing, e.g. "/a/b" and "c" give
				// "/a/b/c", while "/a/" and "c" give "/a/c".
				moveRecursive(ori,
					  destFullPathStr + (destFullPathStr.endsWith(separator)? "": separator) + childName,
					  sourceFullPathStr + (sourceFullPathStr.endsWith(separator)? "": separator) + childName);
			}
		} finally {
			// The iterator is closed even when moving a child throws.
			iterator.close();
		}
		// remove the directory itself once its children have been moved
		FileOperation op = new FileOperation(originals);
		String old = originals.getFullPath();
		op.setOldFullPath(old);
		// All three paths are set to the old location so the delete targets the source directory,
		// not the destination.
		op.setFullPath(old);
		op.setTargetPath(old);
		op.setType(OperationType.DELETE_DIRECTORY);
		new DeleteTask(session, op, backupIndex, taskContext, fileIndex, null).run();
	}

	private void moveFile(BackupFile original, String destFullPathStr, String sourceFullPathStr) throws FileNotFoundException {
		// Delete the destination if it is in Backup table
		BackupFileIterator destIterator = backupIndex.listFiles("Current", destFullPathStr);
		try {
			// Only the first matching destination entry is deleted.
			if (destIterator.hasNext()) {
				BackupFile destOriginal = destIterator.nextFile();
				FileOperation op = new FileOperation(destOriginal);
				new DeleteTask(session, op, backupIndex, taskContext, fileIndex, null).run();
			}
		} finally {
			destIterator.close();
		}
		if (original.isDir()) {
			// Skip directories. Just create them at the destination
			createDirectory(sourceFullPathStr, destFullPathStr);
			return;
		}
		// Move the current file
		String fileName = original.getFullPath();
		// super.run reads the operation field, so it is replaced for each file; after the walk it
		// holds the last file moved.
		operation = new FileOperation(original);
		operation.setOldFullPath(fileName);
		operation.setFullPath(destFullPathStr);
		operation.setPreviousPath(null);
		operation.setType(OperationType.MOVE_FILE);
		// The operation is updated with true before the move; MoveTask.run updates it with false
		// if the move fails.
		fileListDb.update(operation, true);
		super.run();
	}

	private void createDirectory(String sourceFullPathStr, String destFullPathStr) {
		FileObject sourceFile = FileUtil.getFile(sourceFullPathStr, true);
		// The operation is built by the session's factory from the source file object and aimed at
		// the destination path.
		FileOperation op = session.getOperationFactory().createOperation(sourceFile, destFullPathStr, null, report);
		op.setType(OperationType.NEW_DIRECTORY);
		new NewDirectoryTask(session, op, backupIndex, taskContext, fileIndex, null).run();
	}
}
