package com.ixdaria.backup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Tracks the side effects of a transfer run and defers most of them until commitPending. New files
 * are queued by destination and scheduled in batches. Finished transfers, skipped-file metadata
 * and deletions wait in concurrent queues. A per-path table of size and last-modified time lets a
 * scheduled transfer find that a newer version was already handled. commitPending flushes new
 * files, then runs either the completed records or the delete queue, then the skipped records, and
 * waits on the task group after each phase. attachSource must be called before findDestFile can
 * return an entry.
 */
public class SafeTransferFileController
	extends fb
{
	/**
	 * When false, newValidator returns null.
	 */
	private boolean enabled;

	/**
	 * Entry map of the attached listing, keyed by FileRecord.keyOf; it is null until attachSource
	 * is called.
	 */
	private Map destFiles = null;

	/**
	 * Records saved by checkAndRecord, keyed by entry key; commitPending runs the one matching
	 * each deleted FileRecord.
	 */
	private Map recordsByKey = new ConcurrentHashMap();

	/**
	 * Filled by markTransferEnd; commitPending runs these when a validator exists, and
	 * findFileByName searches them.
	 */
	private ConcurrentLinkedQueue completedFiles = new ConcurrentLinkedQueue();

	/**
	 * FileMetaRecords from queueSkipped, run in the last phase of commitPending.
	 */
	private ConcurrentLinkedQueue skippedFiles = new ConcurrentLinkedQueue();

	/**
	 * Deferred file and directory deletions, run by commitPending only when there is no validator.
	 */
	private ConcurrentLinkedQueue deleteQueue = new ConcurrentLinkedQueue();

	/**
	 * Maps a relative path to its FileTimestamp; every read and write synchronizes on this map so
	 * that compare and update happen together.
	 */
	private Map lastModifiedByPath = new ConcurrentHashMap();

	private PendingFileQueue newFileQueue = new PendingFileQueue();

	/**
	 * Passed to each FileValidator that newValidator creates.
	 */
	private boolean strict = false;

	public SafeTransferFileController(boolean enabled, boolean isStrict, String destType)
	{
		super(destType);
		this.strict = isStrict;
		this.enabled = enabled;
	}

	@Override
	protected String controllerName()
	{
		return "CloudManager.SafeTransferFileController";
	}

	@Override
	public void reset()
	{
		super.reset();

		recordsByKey.clear();
		completedFiles.clear();
		skippedFiles.clear();
		deleteQueue.clear();
		lastModifiedByPath.clear();
		// Pending new files are discarded without being scheduled, unlike flushPending.
		newFileQueue.clearPending();
	}

	public void attachSource(FileListing source)
	{
		// Keeps a reference to the listing's map, not a copy, so later changes to that map are
		// seen here.
		destFiles = source.entries;
	}

	@Override
	protected boolean isNotExisting(CloudManager source, String path, FileAttribute file,
											  TaskGroup gogroup)
	{
		// A path counts as not existing when validation finds no entry for it.
		return FileValidator.validate(source, path, file) == null;
	}

	@Override
	protected boolean checkAndRecord(CloudManager source, String path, FileAttribute file)
	{
		// Only paths that have an entry are recorded; the return value matches isNotExisting.
		FileEntry mode = FileValidator.validate(source, path, file);
		if (mode != null) {
			recordsByKey.put(mode.key, new FileRecord(source, path, file));
		}
		return mode ==  null;
	}

	protected FileValidator newValidator()
	{
		// Returns null when the controller was built disabled.
		return enabled ? new FileValidator(strict) : null;
	}

	protected FileEntry findDestFile(FileAttribute file)
	{
		// Looks up by FileRecord.keyOf and returns null before attachSource.
		return destFiles != null ? (FileEntry) destFiles.get(FileRecord.keyOf(file)) : null;
	}

	protected void commitPending(TaskGroup gogroup, com.ixdaria.afc.util.Timeout timeout)
	{
		try {
			// Each phase sits in a try with waitFor in finally, so the task group is waited on
			// even when a phase throws.
			newFileQueue.flushPending();
		}
		finally {
			gogroup.waitFor(timeout);
		}

		try {
			// With a validator, finished-transfer records run; without one, the queued deletions
			// run instead.
			if (validator != null) {
				for (Iterator i = completedFiles.iterator(); i.hasNext(); ) {
					PendingAction rec = (PendingAction) i.next();
					try {
						// A failing record is ignored so the remaining records still run.
						rec.execute();
					}
					catch (Throwable t) {
					}
				}
			}
			else {
				for (Iterator i = deleteQueue.iterator(); i.hasNext(); ) {
					PendingAction del2tag = (PendingAction)i.next();
					try {
						del2tag.execute();
					}
					catch (Throwable t) {
					}
					// After a file deletion, the matching record from checkAndRecord, if there is
					// one, runs as well.
					if (del2tag instanceof FileRecord) {
						PendingAction fileInfo = (PendingAction)recordsByKey.get(((FileRecord)del2tag).getKey());
						if (fileInfo != null) {
							try {
								fileInfo.execute();
							}
							catch (Throwable t) {
							}
						}
					}
				}
			}
		}
		finally {
			gogroup.waitFor(timeout);
		}

		try {
			// Skipped-file metadata runs last in both modes.
			for (Iterator i = skippedFiles.iterator(); i.hasNext(); ) {
				PendingAction rec = (PendingAction) i.next();
				try {
					rec.execute();
				}
				catch (Throwable t) {
				}
			}
		}
		finally {
			gogroup.waitFor(timeout);
		}
	}

	protected void onNewFile(TransferFile file, FileAction action)
	{
		if (debug) {	
			System.out.println("[" + controllerName() + ".newFile]" +
						" dest='" + file.dest + "'" +
						", id=" + file.hashCode() + " (" + action.name() + ")" +
						", from path='" + file.fromPath + "'" +
						" with name='" + FileRecord.keyOf(file.fromFile) + "'");
		}
		// A change of destination schedules the batch pending for the previous one.
		newFileQueue.addPending(file);
	}

	protected void onSkipFile(String srcPath, FileAttribute srcFile,
										  String destPath, FileAttribute destFile)
	{
		if (debug) {
			System.out.println("[" + controllerName() + ".skipFile]" +
						" dest='" + srcPath + "'" +
						", from path='" + destPath + "'" +
						" with name='" + FileRecord.keyOf(destFile) + "'");
		}
		// Records the skipped source's size and time under srcPath, so isValidToStart compares
		// against it.
		updateLastModified(srcPath, srcFile);
	}

	protected void queueSkipped(CloudManager source, String path, FileAttribute file,
											FileAttribute metaFile)
	{
		// A null file is ignored.
		if (file != null) {
			skippedFiles.add(new FileMetaRecord(source, path, file, metaFile));
		}
	}

	protected void prepareFile(CloudManager source, String path, FileAttribute file)
	{
	}

	protected void deleteFile(CloudManager source, String path, FileAttribute file, FileAction action)
		throws CloudManagerException
	{
		if (debug) {
			System.out.println("[" + controllerName() + ".deleteFile]" +
						" path='" + path + "'" +
						", name='" + FileRecord.keyOf(file) + "' (" + action.name() + ")");
		}
		FileRecord rec = new FileRecord(source, path, file);
		// An overwrite of a non-directory runs at once and lets CloudManagerException reach the
		// caller; directories and other actions wait in deleteQueue.
		if ((action == FileAction.Overwrite) && !file.isDirectory()) {
			rec.execute();
		}
		else {
			deleteQueue.add(rec);
		}
	}

	protected void deleteDir(CloudManager source, String path, FileAction action)
	{
		if (debug) {
			System.out.println("[" + controllerName() + ".deleteDir]" +
						" path='" + path + "'" +
						" (" + action.name() + ")");
		}
		// Directory deletions are always deferred to commitPending.
		deleteQueue.add(new DirRecord(source, path));
	}

	protected void markTransferBegin(CloudManager source, String path, FileAttribute file)
	{
		if (debug) {
			System.out.println("[" + controllerName() + ".markTransferFileBegin]" +
								" path='" + path + "'" +
								", name='" + FileRecord.keyOf(file) + "'");
		}
	}

	protected void markTransferEnd(CloudManager source, String path, FileAttribute file, FileAttribute srcFile)
	{
		if (debug) {
			System.out.println("[" + controllerName() + ".markTransferFileEnd]" +
								" path='" + path + "'" +
								", name='" + FileRecord.keyOf(file) + "'");
		}
		// Records the destination file and, when given, the source file; the timestamp table is
		// keyed by the destination's relative path.
		completedFiles.add(new FileRecord(source, path, file));
		updateLastModified(source.getRelativePath(path, file), file);
		if (srcFile != null) {
			if (debug) {
				System.out.println("[" + controllerName() + ".markTransferFileEnd] " +
										path + ", " + FileRecord.keyOf(srcFile));
			}
			completedFiles.add(new FileRecord(source, path, srcFile));
		}
	}

	private String formatTime(long t)
	{
		// A new formatter is made on each call; the pattern gives date, time to milliseconds and
		// zone offset.
		SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS Z");
		return format.format(new Date(t));
	}

	public FileAttribute findFileByName(String path)
	{
		// Scans in the order transfers finished and returns the first file whose name equals the
		// argument, or null.
		for (Iterator i = completedFiles.iterator(); i.hasNext(); ) {
			FileRecord fileInfo = (FileRecord)i.next();
			if (fileInfo.file.getName().equals(path)) {
				return fileInfo.file;
			}
		}
		return null;
	}

	// Keeps the newest size and last-modified time recorded for a path
	protected void updateLastModified(String relPath, FileAttribute file)
	{
		synchronized (lastModifiedByPath)
		{
			FileTimestamp fl = (FileTimestamp) lastModifiedByPath.get(relPath);
			long size = file.getSize();
			long lm = file.getLastModified();
			// Replaces the entry when none exists, the time is newer, or the time is equal but the
			// size differs; stored 1000/size 10 against new 1000/size 12 updates it, and new 900
			// leaves it unchanged.
			if ((fl == null) || (lm > fl.lastModified) ||
					((lm == fl.lastModified) && (size != fl.size))) {
				if (debug) {					System.out.println("[" + controllerName() + ".updateLastModified]" +
							" path='" + relPath + "'" +
							", lm=" + formatTime(lm));
				}
				// An existing FileTimestamp is changed in place, so the put just reinstalls the
				// same object.
				if (fl == null) {
					fl = new FileTimestamp(this, size, lm);
				}
				else {
					fl.size = size;
					fl.lastModified = lm;
				}
				lastModifiedByPath.put(relPath, fl);
			}
		}
	}

	// A transfer is valid only if the file is newer than, or differs in size from, the recorded one
	protected boolean isValidToStart(TransferFile gentask)
	{
		boolean valid;
		synchronized (lastModifiedByPath)
		{
			// The key is built like the one in markTransferEnd, from the task's manager, path and
			// file.
			Object fl = lastModifiedByPath.get(gentask.source.getManager().getRelativePath(gentask.path, gentask.file));
			long lm = gentask.file.getLastModified();
			// Same rule as updateLastModified: recorded time 2000 against a task time of 1500 is
			// Outdated, and task time 2000 with another size is Ready.
			valid = ((fl == null) || (lm > ((FileTimestamp) fl).lastModified) ||
					((lm == ((FileTimestamp) fl).lastModified) &&
					(gentask.file.getSize() != ((FileTimestamp) fl).size)));
			if (debug) {			System.out.println("[" + controllerName() + ".isValidToStartTransfer]" +
											" path='" + gentask.dest + "'" +
											", lm=" + formatTime(lm) +
											", id=" + gentask.hashCode() + " (" + gentask.index + "/" + gentask.total + ")" +
											" (" + (valid ? "Ready" : "Outdated") + ")");
			}
		}
		return valid;
	}
}
