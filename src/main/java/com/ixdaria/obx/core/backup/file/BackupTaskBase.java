package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.TaskListener;
import com.ixdaria.ani.util.NativeFileInfo;
import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.CbfsException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.TaskType;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.PackException;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.VmBackupFile;

import java.io.File;

/**
 * Syncs one local path against the RemoteBDB headers. An unchanged entry gets only a permission
 * sync, a changed file is updated, and a missing one is backed up as new after its parent
 * directories are made.
 */
public class BackupTaskBase extends BaseFileBackup implements TaskListener {
	private RemoteBDB fileNodes;
	/**
	 * Notified in onTaskDone. It may be null.
	 */
	private BackupOptions waitLock;

	public BackupTaskBase(BackupJob source, VmBackupFile file,
			CloudBasic basicSource, ReplayStats rpStats, RemoteBDB fileNodes, BackupOptions sharedLock) {
		super(source, file, basicSource, null, rpStats, null, null);
		this.fileNodes = fileNodes;
		this.waitLock = sharedLock;
	}

	@Override
	public void run() {
		String rmtFile = currentFile.getRemotePath();
		String locFile = currentFile.getLocalPath();
		try {
			File fLocFile = new File(locFile);
			// A local path that has already vanished is skipped silently and nothing is marked.
			if (!FileUtil.exists(fLocFile))
				return;
			boolean bIsDir = FileUtil.isDirectory(fLocFile);

			// get backup node to see if anything for this object
			// is exist or not
			boolean successfulSynch = false;

			BackupFileEntry entry = fileNodes.findEntry("Current", rmtFile);
			boolean nodeExists = entry != null;

			if (nodeExists) { // is exist, synch entry to remote object
				successfulSynch = syncExistingFile(entry, locFile);
				if (successfulSynch)
					return;
			}

			// if not, check file type
			if (bIsDir) { // is dir
				// This creates a directory whose sync failed or that has no node, along with any
				// missing ancestors.
				makeRemoteDirs(locFile, rmtFile);
			} else { // file
				if (nodeExists) {
					// file exists but synch failed:
					// create update task
					makeRemoteDirs(FileUtil.getParent(locFile),
							FileUtil.getParent(rmtFile));
					NativeFileInfo lc = FileUtil.getNativeFile(locFile, true);
					VmBackupFile fd = source.getFileFactory().createFile(lc,
							rmtFile, null);
					fd.setAction(TaskType.UPDATE_FILE);
					fileTracker.markProcessed(fd, true);
					fd.setJobName(jobName);

					// Delta or block entries take their base job from the full entry. The header
					// alone is not used for that.
					if (fd.hasDeltaData() || fd.hasBlockData()) {
						// get the entry
						BackupFileEntry entryFull = fileNodes.resolveEntry(fileNodes.findEntry("Current", rmtFile));
						fd.setBaseJob(entryFull.getJobName());
					}
					fd.setInJob("Current");

					new BackupToLocalTask(source, fd, null, backupManager,
							null, replayStats, null, null).run();
				} else {
					// file does not exist:
					// create backup new file task
					makeRemoteDirs(FileUtil.getParent(locFile),
							FileUtil.getParent(rmtFile));
					NativeFileInfo lc = FileUtil.getNativeFile(locFile, true);
					VmBackupFile fd = source.getFileFactory().createFile(lc,
							rmtFile, null);
					if (fd.isDirectory())
						fd.setAction(TaskType.NEW_DIRECTORY);
					else
						fd.setAction(TaskType.NEW_FILE);

					fileTracker.markProcessed(fd, true);
					// The file is queued before this task runs it inline.
					source.queueFile(fd);

					new BaseFileBackup(source, fd, backupManager, null,
							replayStats, null, null).run();
				}
			}
		} catch (Exception ex) {
			String sErrMsg = ExceptionFormatter.format(ex, true);
			String sTmpErrMsg = formatMessage(Messages.bundle.getMessage(getMessageKey(1), settings.getLocale(),
					new Object[] { rmtFile, sErrMsg }));
			reporter.error(sTmpErrMsg);
		}
	}

	/**
	 * If the remote directory does not exist, create it
	 * 
	 * @param locFile
	 * @param rmtFile
	 * @throws CbfsException
	 */
	private void makeRemoteDirs(String locFile, String rmtFile) throws CbfsException {

		// Ancestors are created from the top down. Recursion stops at a path that already has a
		// header, or at one with no parent. In that case the remote path is also used as the local
		// path.
		String stldError = "[NewFileTask.mkdirs] ";
		try {
			if (rmtFile == null)
				return;

			// check if it already has a record,
			// if it has a record, that mean it is already handled
			BackupFileEntry entry = fileNodes.findEntry("Current", rmtFile);
			if (entry != null)
				return;

			// if it is not, check parent of it
			String rmtParentPath = FileUtil
					.getParent(rmtFile);
			// no remote parent path
			boolean bParentLocSys = rmtParentPath == null;
			boolean bParentExist = bParentLocSys;
			if (!bParentExist) {
				entry = fileNodes.findEntry("Current", rmtParentPath);
				bParentExist = entry != null;
			}

			if (!bParentExist) {
				makeRemoteDirs(
						FileUtil.getParent(locFile),
						rmtParentPath);
			}

			// then add this directory into filelist
			// it will make itself based on that
			String locDirPath = locFile;
			if (bParentLocSys)
				locDirPath = rmtFile;
			NativeFileInfo ncParent = FileUtil.getNativeFile(locDirPath, true);
			VmBackupFile fd = source.getFileFactory().createFile(ncParent,
					rmtFile, null);
			fd.setAction(TaskType.NEW_DIRECTORY);
			fileTracker.markProcessed(fd, true);

			new BaseFileBackup(source, fd, backupManager, null,
					replayStats, null, null).run();

		} catch (Exception ex) {
			// Any failure is wrapped with both paths. run catches it and reports it as an error
			// for the file.
			String sTmpErrMsg = stldError
					+ "Failed to mkdirs, sFilePath='" + locFile + "'  sRemotePath='" + rmtFile + "'";
			throw new CbfsException(sTmpErrMsg, ex);
		}
	}

	/**
	 * a simple version of synch procedure, only basic info is compared
	 * 
	 * @param entry
	 * @param localFile
	 * @return true if the entry is handled
	 * @throws SyncException
	 */
	private boolean syncExistingFile(BackupFileEntry entry, String localFile) throws SyncException {
		// check local is dir or file
		// and check remote is dir or file
		// if both are directories
		// return true
		NativeFileInfo ncf = FileUtil.getNativeFile(localFile, true);
		// Both directories: sync permission only and return true. Both files: true after a
		// permission sync or a queued update. A type mismatch, or a queue that refuses the file,
		// hands the entry to queueFileBackup and returns false, so the caller then does its own
		// handling as well.
		boolean locIsDir = ncf.isDir();
		boolean rmtIsDir = entry.isDirectory();
		if (locIsDir && rmtIsDir) {
			// directory synch
			syncFilePermission(entry, ncf);
			return true;
		}

		if (locIsDir == rmtIsDir) // both local and remote are files
		{
			// compare the last modified time
			BackupFileEntry node = entry;
			String rmtFile = node.getFullPath();

			BackupFileEntry headerOnly = fileNodes.findEntry("Current", rmtFile);
			// The times must match exactly. Any difference, even an older local time, counts as
			// changed.
			boolean bSynched = (ncf.getLastModified() == headerOnly.getLastModified());

			if (bSynched) {
				syncFilePermission(headerOnly, ncf);
				bSynched = true;
				return bSynched;
			}

			VmBackupFile fdn = source.getFileFactory().createFile(ncf,
					rmtFile, null);
			int sid;
			BackupFileEntry fullNode = null;

			// the sid of type 4 and 5 entries is taken from the full entry
			if (headerOnly.getTypeCode() != 4 && headerOnly.getTypeCode() != 5)
			{
				sid = headerOnly.getSid();
			} else {
				// The full entry is loaded at most once and only when needed.
				if (fullNode == null)
					fullNode = fileNodes.resolveEntry(fileNodes.findEntry("Current", rmtFile));
				sid = fullNode.getSid();
			}
			fdn.setSid(sid);

			if (!headerOnly.hasDeltaData() && !headerOnly.hasBlockData())
				fdn.setBaseJob(headerOnly.getBaseJob());
			else {
				if (fullNode == null)
					fullNode = fileNodes.resolveEntry(fileNodes.findEntry("Current", rmtFile));
				fdn.setBaseJob(fullNode.getBaseJob());
			}

			fdn.setFileType(headerOnly.getFileType());
			fdn.setJobName(headerOnly.getJobName());
			fdn.setLastModified(ncf.getLastModified());
			fdn.setCreateTime(headerOnly.getCreateTime());
			fdn.setAttributes(headerOnly.getAttributes());
			fdn.setInJob("Current");

			// create pack task
			boolean bTaskCreated = source.queueFile(fdn);
			// The size is added only when the queue accepted the file.
			if (bTaskCreated) {
				fileTracker.addSize(ncf.length());
				try {
					source.pack(fdn);
					// if entry is found, then create update
					// file
					fdn.setAction(TaskType.UPDATE_FILE);
					fileTracker.markProcessed(fdn, true);
					new BackupToLocalTask(source, fdn, null, backupManager,
							null, replayStats, null, null).run();
				} catch (PackException ex) {
					// packing failed, update the header only
					fdn.setFileType("F");
					fdn.setBackupJobId(source.getBackupJobId());
					fdn.setAction(TaskType.UPDATE_HEADER);
					new FileAttributeBackupTask(source, fdn, backupManager,
							null, replayStats, null, null).run();
				}
				bSynched = true;
				return bSynched;
			}
		}

		// hand the entry over to a queued task
		queueFileBackup(entry);
		return false;
	}

	private void queueFileBackup(BackupFileEntry entry) {
		FileTask sq = new EntryFileTask(source, new VmBackupFile(entry),
				backupManager, replayStats, fileNodes, null);
		((EntryFileTask) sq).setFromSync(true);
		sq.run();

	}

	private void syncFilePermission(BackupFileEntry node, NativeFileInfo local) {
		String sTmpPermission = local.getFilePermission();
		String sOldPermission = node.getFilePermission();

		// The local permission must not be null. A null stored permission, or any difference at
		// all, triggers a header update.
		if (!sTmpPermission.equals(sOldPermission)) {
			VmBackupFile file = new VmBackupFile(node);
			file.setFilePermission(sTmpPermission);
			file.setAction(TaskType.UPDATE_HEADER);
			fileTracker.markProcessed(file, true);
			FileAttributeBackupTask task = new FileAttributeBackupTask(source,
					file, backupManager, null, replayStats, null, null);
			task.run();
		}
	}

	@Override
	public void onTaskDone()
	{
		// Wakes one thread waiting on the shared lock. Without a lock this does nothing.
		if (waitLock != null)
		{
			synchronized (waitLock)
			{
				waitLock.notify();
			}
		}
	}
}
