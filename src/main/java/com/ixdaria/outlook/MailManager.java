/*
 * Maps file-style operations onto a mail service, with folders as directories and messages as
 * files. Lookups and deletes call CloudProvider directly, while listings go through the
 * MailCloudCache built in the constructor, which calls back into listPath. Writes hand the caller
 * a pipe whose input side a MailOutputStreamTask thread uploads, and deletes and folder creation
 * update or invalidate cached parent listings. When not in direct mode, a parent id of "notes" is
 * swapped for a real folder id that is resolved once and kept under notesIdLock.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.io.PipeOutputStream;
import com.ixdaria.afc.io.ProgressInputStream;
import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.afc.util.FileEventListener;
import lombok.SneakyThrows;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Manages mail folders and messages through the cloud mail API.
 */
public class MailManager extends BaseTaskManager {

	/**
	 * Computed once when the class loads; the same value goes to CloudProvider and is returned by
	 * isCacheEnabled.
	 */
	private static final boolean cacheEnabled = AppFlags.forceCache || listCacheEnabled || fileCacheEnabled;

	final CloudConfig settings;

	final OutlookManager session;

	final CloudProvider mailApi;

	/**
	 * Guards both notesFolderId and notesIdUnresolvable, so resolution runs for one caller at a
	 * time.
	 */
	private final Object notesIdLock = new Object();
	private String notesFolderId;
	/**
	 * Once set, every later resolution fails at once without calling the mail API again.
	 */
	private boolean notesIdUnresolvable;

	@SneakyThrows
	public MailManager(CloudConfig settings,
				AuthContext authContext,
				File procDir,
				FileEventListener progressMonitor,
				Executor executor,
				ProgressTracker linkFactory,
				boolean syncMode,
				String password,
				OutlookManager session) {

		super(procDir, progressMonitor, executor, linkFactory, new MailLogSettings(MailManager.class.getSimpleName()));

		// If any step below fails, release frees what the superclass constructor and
		// pathResolver.bind set up before the exception propagates.
		try {
			this.settings = settings;
			this.session = session;
			pathResolver.bind(this);
			// Sync is requested only when the manager is writable and syncMode is true.
			this.mailApi = new CloudProvider(authContext, settings, this, password, cacheEnabled, executor, !isReadOnly() && syncMode);
			this.cache = new MailCloudCache(this, this, OutlookEntry.class, 32);
		}
		catch (CloudException e) {
			// A CloudException is rethrown as is, while any other failure is wrapped below so
			// callers see one exception type.
			this.release();
			throw e;
		}
		catch (Throwable t) {
			this.release();
			throw new CloudException("Failed to create MailManager. Error=" + LogUtil.describe(t, true), t);
		}
	}

	protected CloudProvider getMailApi() {
		return this.mailApi;
	}

	/**
	 * Returns the cached id if there is one; otherwise it tries the first notes message's folder,
	 * then a probe folder. Holding the lock during these API calls means concurrent writers create
	 * at most one probe at a time. For example, if the first message reports folder X, X is stored
	 * and no probe folder is made.
	 */
	private String resolveNotesImportFolderId() throws CloudException {
		synchronized (notesIdLock) {
			if (notesIdUnresolvable) {
				throw new CloudException("[MailManager.resolveNotesImportFolderId] Failed to resolve Notes import folder id.");
			}
			if (notesFolderId != null && !notesFolderId.isEmpty()) {
				return notesFolderId;
			}

			String candidate = parentIdFromNotesMessages();
			if (candidate == null || candidate.isEmpty()) {
				candidate = parentIdFromNotesProbeFolder();
			}

			// A result equal to "notes" would just bring back the placeholder, so it counts as a
			// failure, and that failure is remembered permanently.
			if (candidate == null || candidate.isEmpty() || "notes".equals(candidate)) {
				notesIdUnresolvable = true;
				throw new CloudException("[MailManager.resolveNotesImportFolderId] Failed to resolve Notes import folder id.");
			}

			notesFolderId = candidate;
			return notesFolderId;
		}
	}

	private String parentIdFromNotesMessages() {
		try {
			MessageSet messages = this.mailApi.listMessages("notes", null);
			// An empty notes folder yields null, so the caller falls back to the probe folder.
			if (!messages.hasNext()) {
				return null;
			}

			MailMessage message = (MailMessage) messages.next();
			// The parent folder id of the first message in "notes" is taken as the parent id.
			String parentId = message != null ? message.getFolderId() : null;
			if (parentId == null || parentId.isEmpty() || "notes".equals(parentId)) {
				return null;
			}
			return parentId;
		}
		catch (Exception e) {
			logError("MailManager.parentIdFromNotesMessages", e.getMessage(), e);
			return null;
		}
	}

	private String parentIdFromNotesProbeFolder() throws CloudException {
		// The millisecond suffix gives each probe a name distinct from earlier probes.
		String dummyFolderName = "dummy" + System.currentTimeMillis();
		FileDetails temp = null;

		try {
			// The parent id of the folder created under "notes" is used as the parent id.
			temp = this.mailApi.createFolder("notes", dummyFolderName, true);
			return temp != null ? temp.getParentId() : null;
		}
		catch (CloudApiException e) {
			// Only CloudApiException is wrapped here; the finally block still runs on every path.
			throw new CloudException("[MailManager.parentIdFromNotesProbeFolder] " + e.getMessage(), e);
		}
		finally {
			// The probe folder is deleted even after its parent id has been read; a failed delete
			// is only logged, so it does not replace the returned id or the thrown exception.
			if (temp != null && temp.getPath() != null && !temp.getPath().isEmpty()) {
				try {
					this.mailApi.deleteFolder(temp.getPath());
				}
				catch (CloudApiException e) {
					logError("MailManager.parentIdFromNotesProbeFolder", "Failed to delete probe folder. " + e.getMessage(), e);
				}
			}
		}
	}

	@SneakyThrows
	protected OutlookExportSource2 listPath(String sPath, boolean bFiles, boolean bDirs, boolean b1, boolean bHidden, String sPathId, boolean b2, String sFilter, ListFilter filter) {
		if (debugEnabled) {
			System.out.println(LogUtil.format(sPath + " (" + sPathId + ")"));
		}
		long l = 0;
		if (timingEnabled) {
			l = System.nanoTime();
		}
		try {
			// Any failure while building the source, unchecked ones included, is rewrapped with
			// the path, and @SneakyThrows lets the CloudException escape without a throws clause.
			return new OutlookExportSource2(sPathId, sPath, sFilter, this);
		}
		catch (Throwable t) {
			final String errmsg = "Failed to list path: " + sPath + ". Error: " + t;
			throw new CloudException(LogUtil.format(errmsg), t);
		}
		finally {
			if (timingEnabled) {
				l = System.nanoTime() - l;
				// Integer division truncates, e.g. 2,999,999 ns prints as 2ms.
				System.out.println("[" + LogUtil.getCaller() + "] takes " + (l / 1000000L) + "ms to complete.");
			}
		}
	}

	/**
	 * Casts the id to String and returns null when the service finds nothing, except for the
	 * synthetic Notes folder.
	 */
	protected OutlookEntry getFileAttributeDirectFromCloud(Object oFileId, String sPath, boolean bIsDir) throws CloudApiException {

		if (oFileId == null) {
			// A null id is rejected with an unchecked exception rather than a CloudApiException.
			throw new IllegalArgumentException("[MailManager._getFileAttributeDirectFromCloud] oFileId is null. sPath=" + sPath + ", bIsDir=" + bIsDir);
		}

		if (bIsDir) {
			FileDetails folderDetails = this.mailApi.getFolderDetails((String) oFileId);
			// When no folder details come back for the "notes" id, a synthetic Notes directory
			// entry is returned instead, so the placeholder still resolves.
			if (folderDetails != null) {
				return new OutlookEntry(folderDetails);
			}
			else if ("notes".equals(oFileId)) {
				// Special handling for "notes"
				return new OutlookEntry("Notes", EntryType.DIRECTORY, "Notes", FolderCategory.NOTES);
			}
			return null;
		}
		else {
			MailMessage messageDetails = this.mailApi.getMessageDetails((String) oFileId);
			if (messageDetails != null) {
				// The second flag is true only outside direct mode, matching how
				// MailOutputStreamTask builds entries.
				return new OutlookEntry(messageDetails, !this.settings.isDirectMode());
			}
			return null;
		}
	}

	public CloudConfig getSettings() {
		return this.settings;
	}

	@Override
	public boolean delete(ItemHandle handle, String sDataParentDirPath, String sRelativeName, EntryType entryType) throws CloudException {
		final String methodId = "MailManager.delete";
		long l = 0;
		if (timingEnabled) {
			l = System.nanoTime();
		}

		String sFileName = pathResolver.join(sDataParentDirPath, sRelativeName);
		// A join giving null or an empty path is rejected before any lookup.
		if (sFileName == null || sFileName.isEmpty()) {
			String msg = "Invalid file name.";
			logWarning(methodId, msg);
			throw new CloudException(LogUtil.format(methodId, msg));
		}

		if (debugEnabled) {
			System.out.println(LogUtil.format(methodId, sFileName));
		}

		final OutlookEntry entry;
		final boolean bIsDir;

		try {
			entry = (OutlookEntry) this.getEntryByPath(sFileName);
			// A missing entry is reported as false rather than as an error.
			if (entry == null) {
				return false;
			}

			bIsDir = entry.getType().isDirectory();

			if (!this.deleteEntry((Object) entry.getId(), sFileName, bIsDir)) {
				return false;
			}

			// update cache!
			try {
				// This runs only after the cloud delete succeeded; a cache failure is logged but
				// the method still returns true.
				this.cache.remove(sDataParentDirPath, sRelativeName);
			}
			catch (CloudException e) {
				logError(methodId, "Failed to remove from cache: " + sDataParentDirPath + sRelativeName, e);
			}
			return true;
		}
		catch (Throwable t) {
			// Every failure, CloudException included, is reported to the listener, logged and
			// wrapped once more.
			this.listener.onFailure(sFileName);
			logError(methodId, "delete", t);
			throw new CloudException(LogUtil.format(methodId, t.getMessage()), t);
		}
		finally {
			if (timingEnabled) {
				l = System.nanoTime() - l;
				System.out.println(LogUtil.format(methodId, "Takes " + (l / 1000000L) + "ms to complete."));
			}
		}
	}

	@Override
	protected boolean deleteDirectFromCloud(Object oEntryId, String sPathName, boolean bDeleteDir) throws CloudApiException {
		// Returns true whenever the API call returns; failures arrive only as CloudApiException.
		if (bDeleteDir) {
			this.mailApi.deleteFolder((String) oEntryId);
		}
		else {
			this.mailApi.deleteMessage((String) oEntryId);
		}
		return true;
	}

	@Override
	protected boolean isCacheEnabled() {
		return cacheEnabled;
	}

	@Override
	public boolean isSymlinkSupported() {
		return false;
	}

	@Override
	public InputStream getInputStream(String dirPath, String fileName) throws CloudException {
		final OutlookEntry entry = (OutlookEntry) this.getEntry(dirPath, fileName);
		// A missing entry or a folder raises NotFoundException; it is thrown before the try, so it
		// is not rewrapped as a plain CloudException.
		if (entry == null || entry.getType() != EntryType.FILE) {
			String errmsg = "Target is not a file, sParent=" + dirPath + ", sName=" + fileName;
			throw new NotFoundException(errmsg);
		}

		try {
			InputStream in = this.mailApi.openMessage(entry.getId());

			// Buffered data is counted for usage first, then wrapped for progress, then read ahead
			// in 256 KiB (262144 byte) blocks.
			if (isBuffered()) {
				in = new ProgressInputStream(in, this.usage);
				// The buffer sits outside both progress wrappers, so whatever they record happens
				// when the buffer fills, up to 262144 bytes ahead of what the caller has read.
				return new java.io.BufferedInputStream(new ProgressInputStream(in, this.listener), 262144);
			}

			// Unbuffered reads are reported only to the listener, not to usage.
			return new ProgressInputStream(in, this.listener);
		}
		catch (Throwable t) {
			String errmsg = "Failed to getInputStream of file: " + getFullPath(dirPath, fileName) + "; Error: " + t;
			throw new CloudException(errmsg, t);
		}
	}

	public InputStream getExportItemsStream(Map request) throws CloudException {
		try {
			return this.mailApi.exportItems(request);
		}
		catch (CloudApiException e) {
			throw new CloudException("[MailManager.getExportItemsStream] Failed. Reason=" + e, e);
		}
	}

	@Override
	public OutputStream getOutputStream(String dirPath, String fileName) throws CloudException {

		final String METHODNAME = "MailManager.getOutputStream";
		long lStartTime = 0;
		if (timingEnabled) {
			lStartTime = System.nanoTime();
		}

		// A null normalized path becomes empty and is then rejected below as not being under a
		// mail folder.
		String targetDirPath = pathResolver.normalize(dirPath);
		if (targetDirPath == null) {
			targetDirPath = "";
		}
		String sTargetFilePath = pathResolver.join(targetDirPath, fileName);
		if (sTargetFilePath == null) {
			String msg = "Null target file name.";
			logWarning(METHODNAME, msg);
			throw new CloudException(LogUtil.format(METHODNAME, msg));
		}

		if ("".equals(sTargetFilePath)) {
			String msg = "Empty target file name.";
			logWarning(METHODNAME, msg);
			throw new CloudException(LogUtil.format(METHODNAME, msg));
		}

		if (targetDirPath.isEmpty()) {
			String msg = "Message must be created under a mail folder. sName: " + fileName;
			logWarning(METHODNAME, msg);
			throw new CloudException(LogUtil.format(METHODNAME, msg));
		}

		logDebug(METHODNAME, dirPath, fileName);

		if (debugEnabled) {
			logWarning(METHODNAME, sTargetFilePath);
		}

		try {
			// Creates any missing parent folders first, so the cache lookup below can find the
			// parent; a false result for an existing folder is fine.
			mkdirs(targetDirPath);
			final OutlookEntry targetDirAttr = (OutlookEntry) this.cache.get(targetDirPath);
			if (targetDirAttr == null || !targetDirAttr.isValid()) {
				String msg = "Failed to get parent attribute from cache, sTargetDir: " + targetDirPath;
				logWarning(METHODNAME, msg);
				throw new CloudException(LogUtil.format(METHODNAME, msg));
			}
			String parentId = targetDirAttr.getId();

			// On first use this may create and delete a probe folder, and it throws for good once
			// resolution has failed.
			if (!this.settings.isDirectMode() && "notes".equals(parentId)) {
				// Replace the "notes" placeholder id with a real parent folder id.
				parentId = resolveNotesImportFolderId();
			}

			final String finalParentId = parentId;
			final String finalName = sTargetFilePath;
			PipeOutputStream outputStream = new PipeOutputStream(true);
			// The task gets the raw dirPath for its cache update and the joined path as the
			// message name.
			MailOutputStreamTask mailTask = new MailOutputStreamTask(this, outputStream, finalParentId, dirPath, finalName);
			Thread worker = new Thread(mailTask, METHODNAME + ": " + finalName);
			// The worker starts before returning so it reads while the caller writes; upload
			// failures reach the caller through the pipe's error rather than as an exception here.
			worker.start();

			// The worker thread uploads whatever is written to this pipe
			return outputStream;
		}
		finally {
			if (timingEnabled) {
				long time = System.nanoTime() - lStartTime;
				System.out.println(LogUtil.format(METHODNAME, "Takes " + (time / 1000000L) + "ms to complete."));
			}
		}
	}

	@Override
	public boolean mkdirs(String sDirPath) throws CloudException {

		final String METHODNAME = "MailManager.mkdirs";
		final String METHODNAME_LOG_PREFIX = "[" + METHODNAME + "] ";
		if (debugEnabled) {
			System.out.println(METHODNAME_LOG_PREFIX + sDirPath);
		}

		long lStartTime = 0;
		if (timingEnabled) {
			lStartTime = System.nanoTime();
		}

		// Null is rejected before the try, so it is not logged as a mkdirs failure.
		if (sDirPath == null) {
			final String msg = "Directory cannot be null.";
			logWarning(METHODNAME, msg);
			throw new CloudException(METHODNAME_LOG_PREFIX + msg);
		}

		if ("".equals(sDirPath)) {
			return true;
		}

		final String sSeparator = getSeparator();
		String sDirPathTmp = pathResolver.normalize(sDirPath);
		if (sDirPathTmp == null) {
			sDirPathTmp = "";
		}
		// Only one trailing separator is stripped.
		if (sDirPathTmp.endsWith(sSeparator)) {
			sDirPathTmp = sDirPathTmp.substring(0, sDirPathTmp.length() - 1);
		}

		String sParentPath = PathResolver.parentOf(sDirPathTmp);
		String sRelativeName = PathResolver.nameOf(sDirPathTmp);

		if (sParentPath == null) {
			sParentPath = "";
		}

		boolean bSuccess = false, bNeedFlush = false;
		try {
			if (exists(sParentPath, sRelativeName)) {
				return false;
			}

			// The result is ignored; whether the parent really exists is checked through the cache
			// below.
			mkdirs(sParentPath);

			// The id stays null for a top-level folder, so the folder is created at the mailbox
			// root.
			String sParentId = null;
			if (!sParentPath.isEmpty()) {
				OutlookEntry oParentEntry = (OutlookEntry) this.cache.get(sParentPath);
				if (oParentEntry == null || !oParentEntry.isValid()) {
					throw new CloudException(METHODNAME_LOG_PREFIX + "Abnormal parent path not exists: " + sParentPath);
				}
				if (oParentEntry.getType() != EntryType.DIRECTORY) {
					throw new CloudException(METHODNAME_LOG_PREFIX + "Parent path is not directory, path: " + sParentPath);
				}

				sParentId = oParentEntry.getId();
			}

			final String sFolderName = toCloudName(sRelativeName);

			if (this.listener != null) {
				this.listener.onCreate(sDirPathTmp);
			}
			final FileDetails folderDetails = this.mailApi.createFolder(sParentId, sFolderName, false);
			// From here the folder exists in the cloud, so a later failure must invalidate the
			// parent's cached listing.
			bNeedFlush = true;

			final OutlookEntry oEntry = new OutlookEntry(folderDetails);

			// update cache with new directory!
			bSuccess = this.cache.add(sParentPath, oEntry, true);
			return true;
		}
		catch (CloudApiException cae) {
			// A folder that already exists counts as not created, and the parent listing is
			// invalidated because the cache did not know about it.
			if ("ErrorFolderExists".equals(cae.getErrorCode())) {
				bNeedFlush = true;
				logError(METHODNAME, "Folder exists :" + sDirPath, cae);
				return false;
			}
			String msg = "Failed to mkdirs: " + sDirPath + ". Reason= " + cae;
			logError(METHODNAME, msg, cae);
			throw new CloudException(METHODNAME_LOG_PREFIX + msg, cae);
		}
		catch (Throwable t) {
			String msg = "Failed to mkdirs, path: " + sDirPath + ", (" + t.getClass().getSimpleName() + ": " + t + ")";
			logError(METHODNAME, msg, t);
			throw new CloudException(METHODNAME_LOG_PREFIX + msg, t);
		}
		finally {
			// Invalidates only when the cloud may have changed but the cache was not updated.
			if (!bSuccess && bNeedFlush) {
				this.cache.invalidate(sParentPath);
			}
			
			if (timingEnabled) {
				long time = System.nanoTime() - lStartTime;
				System.out.println(METHODNAME_LOG_PREFIX + "takes " + (time / 1000000L) + "ms to complete.");
			}
		}
	}

	@Override
	public boolean renameTo(String s, String s1, String s2, String s3) {
		throw new UnsupportedOperationException("[MailManager.renameTo] Not supported");
	}

	@Override
	protected Entry getEntryDirect(Object oAttributeId, String sPathToAttribute, boolean bIsDir) throws CloudApiException {
		return this.getFileAttributeDirectFromCloud(oAttributeId, sPathToAttribute, bIsDir);
	}

	@Override
	protected ListResult listDirect(String sPathToDirectory, boolean bIncludeFiles, boolean bIncludeDirectories, boolean bIncludeDeleted, boolean bIncludeSymlinks, String sDirectoryId, boolean bUsePartialCache, String sFilterPattern, ListFilter filter) {
		// Parameters pass through in order, so bIncludeDeleted fills listPath's b1 slot and
		// bUsePartialCache fills its b2 slot.
		return this.listPath(sPathToDirectory, bIncludeFiles, bIncludeDirectories, bIncludeDeleted, bIncludeSymlinks, sDirectoryId, bUsePartialCache, sFilterPattern, filter);
	}

	@Override
	public CloudConfig getConfig() {
		return this.getSettings();
	}
}
