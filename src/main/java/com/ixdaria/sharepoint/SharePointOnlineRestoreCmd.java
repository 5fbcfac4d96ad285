/*
 * Restores SharePoint Online backup items. runRestore logs the selected and deselected sources and
 * the user options, then restoreEntities walks the restore job list. When restoring to a local or
 * alternate location, that walk downloads folders and raw files into the cache, and it registers
 * entity folders with per-path handlers. Each handler then restores its entities, and the command
 * waits for the file set rfsV2 to go idle. Files are fetched by submitting
 * SharePointOnlineRestoreWaiter objects to rfsV2, which exists only while restoreEntities runs,
 * and blocking until each finishes. Encrypted streams use a lazily resolved key shared across
 * calls, and handleError prompts for a new key under context.keyLock.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ixdaria.afc.io.StreamDecoder;
import com.ixdaria.afc.util.FileNameUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.WorkerControl;
import com.ixdaria.restore.DialogResult;
import com.ixdaria.restore.IncorrectKeyException;
import com.ixdaria.ani.util.UserCancelledException;
import com.ixdaria.backup.StorageException;
import com.ixdaria.obx.core.backup.file.BackupFile;

public abstract class SharePointOnlineRestoreCmd extends AbstractRestoreCmd implements ItemSessionContext
{
	private static final boolean restoreAllBackedUpFiles = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.action.RestoreOffice365SharePointOnlineCmd.restoreAllBackedUpFiles"));
	
	private static final String resolveLookup = System.getProperty("com.ixdaria.obx.core.action.RestoreOffice365SharePointOnlineCmd.resolveLookup");

	/**
	 * Item types passed to Office365Connector.excludeFolders when downloadFile prepares the
	 * wrapper path.
	 */
	private static final List folderTypes = Arrays.asList(new FileFilterConstants[] {FileFilterConstants.LIST_ITEM, FileFilterConstants.META_FOLDER});

	/**
	 * Marked cancelled by stop() after the base class stop has run.
	 */
	private WorkerControl workerControl;

	private SharePointBackupFile session;
	private EntityRestoreSession fileSet;
	private Map pathMappings;
	private Map folderMappings;
	/**
	 * Key cached once context.resolveEncryptingKey returns one. openFileStream and getOptions fill
	 * it lazily. handleError replaces it with a resolved or entered key, or clears it when
	 * applying an entered key returns no files.
	 */
	private UploadSession encryptingKey;
	/**
	 * Set when the user picks skip-all. From then on, handleError and promptForKey skip every key
	 * request without showing a dialog.
	 */
	private boolean skipAllKeys;
	private Map fileMappings;
		
	private RestoreTarget scopeChecker;

    /**
     * Sequential file set that performs the downloads. restoreEntities creates it at its start and
     * destroys and nulls it in its finally, so downloadFile and exportFile throw outside that
     * window and pending waiters stop polling once it is null.
     */
    SharePointOnlineRestoreFileSet rfsV2;

    /**
     * Output path of the last listing written by writeListing; a later call with the same path
     * appends rows instead of rewriting the file and its header.
     */
    private String lastOutputPath;

	protected SharePointOnlineRestoreCmd(RestoreCmdContext context, SharePointBackupFile session, EntityRestoreSession fileSet, RestoreTarget scopeChecker)
	{
		super(context, session);
		this.session = session;
		this.fileSet = fileSet;
		this.scopeChecker = scopeChecker;
		this.workerControl = new WorkerControl();
	}

    /**
     * Returns the one backup file given at construction whatever the path; getBackupFile delegates
     * here.
     */
    protected SharePointBackupFile getSession(String restorePath) {
		return session;
	}

	@Override
	protected String getRestorePath(RestoreBlock rfi) { return null; }

	@Override
	protected void runRestore(RestoreJobListUtil rjl) throws RestoreFailedException, IOException, InterruptedException, SQLException
	{
		UserRestoreOptions userOptions = context.getUserOptions();
	
		logMessage("---- Selected Source ----");
		for (FileEntry fi : new LinkedList<FileEntry>(context.restoreSession.getSelectedItems())) {
			logMessage("[S] " + fi.getPath());
		}

		for (FileEntry fi : new LinkedList<FileEntry>(context.restoreSession.getDeselectedItems())) {
			logMessage("[D] " + fi.getPath());
		}

		logMessage("------ User Options ------");

		logMessage(userOptions.toString());
		if (userOptions.getDocumentOptions() != null) {
			logMessage(userOptions.getDocumentOptions().toString());
		}
		if (userOptions.getEntityOptions() != null) {
			logMessage(userOptions.getEntityOptions().toString());
		}
		logMessage("--------------------------");

		// All selection and option logging is done before any restore work starts.
		restoreEntities(rjl);
	}

	@Override
    public void stop() {
		super.stop();
		this.workerControl.setCancelled(true);
    }

	protected void restoreEntities(RestoreJobListUtil rjl) throws RestoreFailedException, IOException, InterruptedException, SQLException
	{
		// Created before the walk because downloadFile and exportFile submit their work to it and
		// fail while it is null.
		rfsV2 = new SharePointOnlineRestoreFileSet(this);
		
	    try {
            rjl.start();

            UserRestoreOptions userOptions = context.getUserOptions();

            // Stops early once aborted; isCancelled reports the same isAborted state to item
            // tasks.
            while(rjl.hasNextItem() && !isAborted())
            {
                RestoreFileRecord fileRecord = rjl.nextItem();

                // A directory is downloaded to the cache for local or alternate restores. If its
                // ext type is an entity type, its path is also registered with a handler so the
                // entity is restored in the second phase.
                if(fileRecord.isDir())
                {
                    if(userOptions.isRestoreToLocal() || userOptions.isRestoreToAlternate()) {
                        FileDetail dfs = new FileDetail();

                        dfs.setRoot(new FileEntry(fileRecord));
                        dfs.addEntry(new FileEntry(fileRecord));

                        // itemPath is null, so buildLocalPath keeps the wrapper path unchanged for
                        // a folder.
                        downloadFile(dfs, dfs.getPath(), null);
                    }

                    if(fileSet.isEntityType(fileRecord.getExtType()))
                    {
                        String restorePath = fileRecord.getPath();

                        // getFileHandler returns the cached handler for the parent/name key or
                        // creates one, so several paths with the same key share one handler; a
                        // null handler means the path is skipped.
                        EntityHandler fileHandle = getFileHandler(restorePath);

                        if(fileHandle != null) {
                            fileHandle.addPath(restorePath);
                        }
                    }
                }
                else
                {
                    String extType = fileRecord.getExtType();

                    // Among non-directory records only raw files are acted on, and only for local
                    // or alternate restores that are not to the original location.
                    if(RefType.RAW_FILE.name().equals(extType)) {
                        if((userOptions.isRestoreToLocal() || userOptions.isRestoreToAlternate()) && !scopeChecker.isOriginalLocation()) {
                            FileDetail dfs = new FileDetail();

                            dfs.setRoot(new FileEntry(fileRecord));
                            dfs.addEntry(new FileEntry(fileRecord));

                            downloadFile(dfs, dfs.getPath(), null);
                        }
                    }
                }
            }

            logListingStart();

			// Iterates a copy of the handler collection. A failure in one handler is logged as a
			// warning and the remaining handlers still run.
			for(EntityHandler fileHandle : new ArrayList<EntityHandler>(fileSet.getHandlers())) {
				if (isAborted())
					break;

				try {
					fileHandle.restore(fileSet);
				}
				catch(Throwable e) {
					logWarning("Failed to restore entities for '" + fileHandle.getKey() + "'", e);
				}
			}

            // Waits for queued downloads only when this run could have queued them, that is for
            // local or alternate restores.
            if(userOptions.isRestoreToLocal() || userOptions.isRestoreToAlternate()) {
                rfsV2.waitForIdle();
            }
        }
        finally {
	        // Runs even on failure, so any later downloadFile or exportFile call throws and
	        // waiters see a null file set and stop polling.
	        rfsV2.destroy();

            rfsV2 = null;
        }
	}

	@Override
	public boolean isCancelled() { return isAborted(); }

	@Override
	public ChangeFlags getChangeFlags(String restorePath)
	{
		// Any failure while looking up the entry yields default ChangeFlags instead of an
		// exception.
		try {
			return getChangeFlagsFor(context.restoreSession.getFileEntry(restorePath));
		}
		catch(Throwable e) {
			return new ChangeFlags();
		}
	}

	@Override
	public ChangeFlags getChangeFlagsFor(FileEntry fileEntry)
	{
		// A null entry or any thrown error leaves the flags at their defaults. Otherwise enabled
		// and overwrite come from the restore session, and verbose comes from a change checker
		// built from the entry's type, path and properties. That checker is given the name,
		// whether the scope is USERS, and the restore-to-local option.
		ChangeFlags changeFlags = new ChangeFlags();

		try {
			if(fileEntry != null) {
				changeFlags.setEnabled(context.restoreSession.isEnabled(fileEntry));
				changeFlags.setOverwrite(context.restoreSession.isOverwrite(fileEntry));
				changeFlags.setVerbose(Office365Connector.createChangeChecker(fileEntry.isDir(), fileEntry.getExtType(), fileEntry.getPath(), fileEntry.getProperties()).isChanged(new ChangeCheckContext(fileEntry.getName(), context.restoreSession.getScope() == SharePointScope.USERS, context.getUserOptions().isRestoreToLocal(), false, "RestoreOffice365SharePointOnlineCmd")));
			}
		}
		catch(Throwable e) {
		}

		return changeFlags;
	}

	@Override
	public Locale getLocale() { return settings.getLocale(); }
	
	@Override
	public void logInfo(String msg)
	{
		context.log.info(msg);
		// Each info message goes both to the log and to the report.
		context.log.report(msg, "", -1);
	}
	
	@Override
	public void logError(String msg, Throwable tx)
	{
		// The throwable's message is appended as the reason only when it exists; otherwise the
		// plain message is logged.
		if ((tx != null) && (tx.getMessage() != null)) {
			msg = Messages.bundle.getMessage("MSG_WITH_REASON", settings.getLocale(), new Object[] { msg, tx.getMessage() });
		}
		context.log.error(msg);
		context.log.report(msg, "", -1);
	}
	
	@Override
	public void logWarning(String msg, Throwable tx)
	{
		// Warnings are dropped once the restore is aborted, so failures that follow a cancel are
		// not reported.
		if (isAborted()) {
			return;
		}

		if (tx != null) {
			if (tx.getMessage() != null) {
				msg = Messages.bundle.getMessage("MSG_WITH_REASON", settings.getLocale(), new Object[] { msg, tx.getMessage() });
			}
			else {
				// Without a message, the reason comes from ErrorUtil.getDetails instead.
				String details = ErrorUtil.getDetails(tx, true);
				msg = Messages.bundle.getMessage("MSG_WITH_REASON", settings.getLocale(), new Object[] { msg, details });
			}
		}

		context.log.warning(msg);
		context.log.report(msg, "", -1);
	}

	@Override
	public void logMessage(String msg) { context.log.message(msg); }

	@Override
	protected RestoreFileTarget createRestoreFileTarget(FileDetail ist, File file, String rpath, BlockHandler blockHandler, BlockHandler blockVerifier)
	{
		return new RestoreFileTarget(context, ist, file, rpath, blockHandler, blockVerifier);
	}

	private AbstractLoggingTask createEntityTask(SpoSession spoSession, OwnerProfile owp, String dirPath, String itemPath)
	{
		// suffix stays null unless document conversion is on and the options are DocumentOptions.
		// In that case a SuffixRewriter is cached on the session per item path and gives the
		// rewritten item name.
		String suffix = null;

		UserRestoreOptions userOptions = context.getUserOptions();

		if(userOptions.isConvertDocuments() && userOptions.getDocumentOptions() instanceof DocumentOptions) {
			String targetVersion = ((DocumentOptions)userOptions.getDocumentOptions()).getTargetVersion();
			SuffixRewriter suffixRewriter = spoSession.getSuffixRewriter(itemPath);

			if(suffixRewriter == null) {
				suffixRewriter = new SuffixRewriter(FileFilterConstants.decode(itemPath), targetVersion);
				spoSession.putSuffixRewriter(itemPath, suffixRewriter);
			}

			suffix = suffixRewriter.rewriteSuffix(itemPath);
		}

		// The prefix rewriter maps dirPath/itemPath to dirPath/suffix, for example "Docs/x" to
		// "Docs/s" when the rewriter returns "s". With no conversion it is given null as the
		// replacement.
		return new SpoEntityRestoreTask(this,
							 settings.getLocale(),
							 owp,
							 new PrefixRewriter(dirPath + "/" + itemPath, suffix != null ? dirPath + "/" + suffix : null, "/", "/"));
	}

	@Override
	public EntityHandler getFileHandler(String restorePath) {
		String dirPath = FileUtil.getParentPath(restorePath);
		String itemPath = FileUtil.getFileName(restorePath);
		String key = dirPath + "/" + itemPath;
		// A handler is created once per key and cached in the file set. The task it wraps depends
		// on the file set's runtime type, and a file set of neither type yields null.
		EntityHandler handler = fileSet.getHandler(key);

		if(handler == null) {
			AbstractLoggingTask task = null;

			if(fileSet instanceof SharePointHelper) {
				task = new SharePointSession(this);
			}
			else
			if(fileSet instanceof SpoSession) {
				// The owner profile is taken from the source backup file.
				OwnerProfile owp = ((SharePointBackupFile)source).getOwnerProfile();

				task = createEntityTask((SpoSession)fileSet, owp, dirPath, itemPath);
			}

			if(task == null) {
				return null;
			}

			handler = new EntityHandler(key, task, context.getUserOptions().getEntityOptions());
			fileSet.putHandler(key, handler);
		}

		return handler;
	}

	@Override
	public FileDetail getBackupSet(FileEntry restoreBlock) {
		// Collects every record listed for the entry's file id, name and backup job, with the
		// entry as root; the iterator is closed even if reading fails.
		if (restoreBlock == null) {
			return null;
		}

		FileDetail dfs = new FileDetail();
		dfs.setRoot(restoreBlock);

		BackupFileIterator bfIt = context.restoreSession.listFiles(restoreBlock.getFileId(), restoreBlock.getName(), restoreBlock.getBackupJob());

		try {
			while (bfIt.hasNext()) {
				RestoreFileRecord rfr = bfIt.nextRecord();
				dfs.addEntry(new FileEntry(rfr));
			}
		}
		finally {
			bfIt.close();
		}

		return dfs;
	}

	@Override
	public File exportFile(FileEntry itemInfo, File dfsToRestore) throws RestoreFailedException, IOException, InterruptedException, SQLException
	{
		// The output name is the entry's name, falling back to the cached source file's name when
		// the entry has none.
		String outFileName = itemInfo.getName();
		File srcFile =
			RestoreFileTarget.getLocalFile(itemInfo.getPath(),
				context.restoreLocation,
				context.restoreSession.getCachePath());

		String destName;

		if(outFileName != null) {
			destName = outFileName;
		}
		else
		{
			destName = srcFile.getName();
		}

		File outFolder;

		// With a target folder, the name is made safe for the local file system; otherwise the
		// file goes to the session temp folder under the unchanged name.
		if(dfsToRestore != null) {
			outFolder = dfsToRestore;

			destName = FileNameUtil.toSafeFileName(destName);
		}
		else
		{
			String path = context.restoreSession.getTempFolder().getPath();

			outFolder = new File(path, "");
		}

		File destFile = new File(outFolder, destName);

		// An existing destination is returned as it is, with no copy and no restore.
		if(FileUtil.exists(destFile)) {
			return destFile;
		}

		FileUtil.mkdirs(outFolder);

		// The cached file is copied first; the destination is then restored through rfsV2 while
		// this thread blocks.
		FileUtil.copyFile(srcFile, destFile, false, true);

		String pathToGet = itemInfo.getOriginalPath();

		// When the original path is empty, getPath is used instead.
		if("".equals(pathToGet)) {
			pathToGet = itemInfo.getPath();
		}

		RestoreFileTarget waitForRestore = createRestoreFileTarget(getBackupSet(itemInfo), destFile, pathToGet, null, null);

		// rfsV2 is only non-null during restoreEntities, so exports outside that window fail here.
		if(rfsV2 == null) {
			throw new RuntimeException("[RestoreOffice365SharePointOnlineCmd.downloadFileToLocal] rfsV2 is NULL");
		}

		final SharePointOnlineRestoreWaiter rfi = new SharePointOnlineRestoreWaiter(this, itemInfo, waitForRestore);

		rfsV2.restore(rfi);

		// Blocks until the file set reports completion. It throws if the restore is aborted, or if
		// the file set becomes idle or null before reporting.
		rfi.awaitCompletion();

		return destFile;
	}

	@Override
	public InputStream openStream(FileEntry itemInfo, File dfsToRestore) throws IOException, InterruptedException
	{
		return openFileStream(itemInfo);
	}

	public InputStream openFileStream(FileEntry itemInfo) throws IOException, InterruptedException
	{
		RestoreSession session = context.restoreSession;

		FileSource2 sitf = context.restoreSession.getFileSource();

		String fileId = itemInfo.getFileId();
		String fileName = itemInfo.getName();
		String fileHash = itemInfo.getFileHash();
		String revisionName = itemInfo.getRevisionName();
		String encryptionKey = session.getBackupSetConfig().getPlainTextEncryptionKey();

		// A multi-block item is read through a block stream provider over just this entry, using
		// the backup set's plain-text key. Other items are decoded below with the cached key.
		if(itemInfo.isMultiBlock()) {
			List<RestoreBlock> restoreBlocks = new ArrayList<RestoreBlock>(1);

			restoreBlocks.add(itemInfo);

			return sitf.openBlockStream(fileId, fileName, fileHash, revisionName,
					new BlockStreamProvider(sitf, restoreBlocks, encryptionKey, session.getTempFolder().getAbsolutePath(), true, context.downloadOptions, context.downloadSettings, true));
		}

		// Wrapped so the raw stream can be closed if building the decoder fails.
		AutoCloseInputStream autoCloseInputStream = new AutoCloseInputStream(sitf.openStream(fileId, fileName, fileHash, revisionName));

		String hash = itemInfo.getCompressMethod();

		// The key is resolved once and cached; a null result means the stream is decoded without a
		// key.
		if(encryptingKey == null)
        {
            encryptingKey =
                context.resolveEncryptingKey(null, null);
		}

		try {
			return decryptStream(autoCloseInputStream, hash,
				encryptingKey != null ? encryptingKey.getKey() : null);
		}
		catch(IOException e) {
			autoCloseInputStream.close();

			throw e;
		}
	}

	@Override
	public void setProgress(int percentage) {
		context.setProgress(percentage);
	}

	protected InputStream decryptStream(InputStream encryptedStream, String CompressMethod, String encryptionKey)
		throws IOException, InterruptedException {
		StreamDecoder decodedStream = new StreamDecoder();

		decodedStream.setCompressMethod(CompressMethod);

		if (encryptionKey != null) {
			decodedStream.setEncryptionKey(encryptionKey);
		}  

		return decodedStream.createStream(encryptedStream, 64 * 1024);
	}

	@Override
	public List handleError(FileEntry restoreBlock, List retryFileList, UploadSession password, Exception e)
			throws UserCancelledException, RestoreSkippedException {

		// Builds the error text. For example, message "read failed" with cause "bad key" gives
		// "read failed (bad key)", and an empty cause message is replaced by the exception's
		// simple class name.
		String errorMsg = e.getMessage();

		Throwable cause = e.getCause();
		String causeMsg = cause != null ? cause.getMessage() : null;

		if (causeMsg != null) {
			if ("".equals(causeMsg)) { // an empty cause message is replaced by the class simple name
				causeMsg = e.getClass().getSimpleName();
			}

			errorMsg += " (" + causeMsg + ")";
		}

		// First tries to resolve a key without prompting. If one resolves, it becomes the cached
		// key and the retry list is returned unchanged.
		UploadSession currPassword = context.resolveEncryptingKey(encryptingKey, password);

		if (currPassword == null) {
			// After skip-all, every later key failure is skipped without asking.
			if (skipAllKeys) {
				throw new RestoreSkippedException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", settings.getLocale()));
			}

			// An IncorrectKeyException keeps its own text; other errors show the generic
			// incorrect-key message with the item's display path.
			String message = (e instanceof IncorrectKeyException) ? errorMsg
					: (Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", settings.getLocale()) + " ("
							+ restoreBlock.getDisplayPath() + ")");
			String instruction = Messages.bundle.getMessage("PWDREQUEST_INSTRUCTION", settings.getLocale());

			// Loops until a key is available or the user skips or cancels. Each pass holds keyLock
			// so one thread prompts at a time, and it resolves again first in case another thread
			// has supplied a key meanwhile.
			while (true) {
				context.keyLock.lock();

				try {
					currPassword = context.resolveEncryptingKey(encryptingKey, password);

					if (currPassword == null) {
						if (retryFileList != null) {
							// Files waiting on a key are put back in the queue before the user is
							// prompted.
							context.requeueFiles(retryFileList);
						}

						String keySelect = promptForKey(message, instruction);

						if ("EncryptingKeyRequestDialogController.SKIP_TYPE".equals(keySelect)) {
							throw new RestoreSkippedException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", settings.getLocale()));
						}
						else if ("EncryptingKeyRequestDialogController.CANCEL_TYPE".equals(keySelect)) {
							throw new UserCancelledException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", settings.getLocale()));
						}
						else if ("EncryptingKeyRequestDialogController.SKIP_ALL_TYPE".equals(keySelect)) {
							skipAllKeys = true;
							throw new RestoreSkippedException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", settings.getLocale()));
						}
						else {
							// Any other choice is the entered key. Applying it returns the files
							// to retry, and the first element becomes the cached key. An empty
							// list clears the key, and a null first element leaves the loop to
							// prompt again.
							retryFileList = context.applyEncryptingKey(keySelect);

							if (retryFileList.isEmpty()) {
								encryptingKey = null;
							}
							else {
								encryptingKey = ((UploadSession) retryFileList.get(0));

								if (encryptingKey != null) {
									return retryFileList; // retry the restore with new key
								}
							}
						}
					}
					else {
						encryptingKey = currPassword;
						return retryFileList; // retry the restore with new key
					}
				}
				finally {
					context.keyLock.unlock();
				}
			}
		}
		else {
			encryptingKey = currPassword;
		}

		return retryFileList;
	}

	/**
	 * Turns the dialog outcome into the choice strings handleError compares. Skip-all returns at
	 * once, a missing dialog means skip, and OK returns the typed input. Any result other than OK,
	 * SKIP or SKIP_ALL means cancel.
	 */
	private String promptForKey(String message, String instruction) {
		if (skipAllKeys) {
			return "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE";
		}

		if (context.keyDialog == null) {
			context.log.info("No Input Dialog Show");
			return "EncryptingKeyRequestDialogController.SKIP_TYPE";
		}

		context.showKeyRequest(message, instruction);

		DialogResult cmd = context.getKeyRequestResult();

		if (cmd == DialogResult.OK) {
			return context.keyDialog.getInput();
		}
		else if (cmd == DialogResult.SKIP) {
			return "EncryptingKeyRequestDialogController.SKIP_TYPE";
		}
		else if (cmd == DialogResult.SKIP_ALL) {
			return "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE";
		}

		return "EncryptingKeyRequestDialogController.CANCEL_TYPE";
	}

	// Looks up the longest mapped parent of the path and appends the unmapped rest
	private String findMapping(Map mappings, String mappedPath)
	{
		// A null or empty map gives null. Otherwise the loop walks up through getParent until a
		// key maps or getParent returns null. Example: with {"/a" -> "/x"} and path "/a/b/c",
		// "/a/b/c" and "/a/b" miss and "/a" hits, giving "/x" + "/b/c" = "/x/b/c".
		if((mappings != null) && (mappings.size() > 0)) {
			String key = mappedPath;

			while(key != null) {
				String val = (String)mappings.get(key);

				if(val != null ) {
					val += mappedPath.substring(key.length());
					return val;
				}

				key = FileUtil.getParent(key);
			}
		}

		return null;
	}

	private String buildLocalPath(FileDetail dfs, String wrapperPath, String itemPath)
	{
		// Replaces the last segment of wrapperPath with itemPath, or with the detail's source name
		// when itemPath is null. Example: "a/b/old" with item "new" gives "a/b/new".
		String localPath;

		// Without a file detail (or for a folder) and without an item name the path stays as it is
		if(((dfs == null) || dfs.isFolder()) && (itemPath == null)) {
			return wrapperPath;
		}
	
		String cp = FileUtil.getParent(wrapperPath);

		// A path without a parent yields just the name, with no leading separator.
		if(cp == null) cp = "";

		if(!"".equals(cp)) {
			cp += FileUtil.getSeparator(wrapperPath);
		}

		if(itemPath != null) {
			localPath = cp + itemPath;
		}
		else
		{
			String fname = dfs.getSourcePath();
			String decodedName = FileUtil.getName(fname);

			// The name is decoded with RefType only when the detail's path equals its source path;
			// a failed decode keeps the raw name.
			if(dfs.getPath().equals(fname)) {
				try {
					decodedName = RefType.decode(decodedName);
				}
				catch(Exception e) {
				}
			}

			localPath = cp + decodedName;
		}

		return localPath;
	}

	private String resolveLocalPath(String wrapperPath, String  itemPath)
	{
		return resolveMappedPath(null, wrapperPath, itemPath);
	}

	private String resolveMappedPath(FileDetail dfs, String wrapperPath, String itemPath)
	{
		wrapperPath = buildLocalPath(dfs, wrapperPath, itemPath);

		// Outside USERS scope, the built path is used directly. In USERS scope it must match the
		// path, folder or file mappings, checked in that order, and no match returns null so
		// callers skip the item.
		if(context.restoreSession.getScope() != SharePointScope.USERS) {
			return wrapperPath;
		}

		String mappedPath = findMapping(pathMappings, wrapperPath);

		if(mappedPath != null) {
			return mappedPath;
		}

		mappedPath = findMapping(folderMappings, wrapperPath);

		if(mappedPath != null) {
			return mappedPath;
		}

		mappedPath = findMapping(fileMappings, wrapperPath);

		if(mappedPath != null) {
			return mappedPath;
		}

		return null;
	}

	@Override
	public File downloadFile(FileDetail dfs, String wrapperPath, String itemPath) throws RestoreFailedException, IOException, InterruptedException, SQLException
	{
		String _m = "[RestoreOffice365SharePointOnlineCmd.downloadFileToLocalRaw] ";
		// dfs is file hierarchy for restore
		if(dfs == null) {
			throw new IllegalArgumentException(_m + "dfs is null");
		}

		String extType = dfs.getExtType();

		// List items, meta folders, hidden meta folders and dependency links are not downloaded
		// and return null.
		if (		FileFilterConstants.LIST_ITEM.name().equals(extType) ||
					FileFilterConstants.META_FOLDER.name().equals(extType) ||	
					FileFilterConstants.META_HIDDEN_FOLDER.name().equals(extType) ||
					FileFilterConstants.DEPENDENCY_LINK.name().equals(extType) ||
					RefType.DEPENDENCY_LINK.name().equals(extType)) {
			return null;
		}
	
		try {
			// A StorageException from excludeFolders is rethrown unchecked, with the path in the
			// message.
			wrapperPath = Office365Connector.excludeFolders(wrapperPath, null, null, folderTypes, false);
		}
		catch(StorageException x) {
			throw new RuntimeException(_m + "Failed to exclude folders from path '" + wrapperPath + "'. Reason=" + x.getMessage(), x);
		}
	
		// Both paths are decoded segment by segment before mapping, so mappings are matched on
		// decoded names.
		wrapperPath = toSharePointPath(wrapperPath);

		itemPath = toSharePointPath(itemPath);

		String restorePath = resolveMappedPath(dfs, wrapperPath, itemPath);

		// Unmapped USERS-scope items are not downloaded.
		if(restorePath == null) {
			return null;
		}

		String cachePath = resolveCachePath(false, true);
		File cacheFile = RestoreFileTarget.getLocalFile(restorePath, context.restoreLocation, cachePath);
		
		// A file already in the cache is reused without downloading it again.
		if(FileUtil.exists(cacheFile)) {
			return cacheFile;
		}

		// A folder is only created. A file is queued on rfsV2 and the caller blocks until it
		// completes, so each caller downloads one file at a time.
		if(dfs.isFolder()) {

			FileUtil.mkdirs(cacheFile);

		} else {
			RestoreFileTarget rfi = createRestoreFileTarget(dfs, cacheFile, restorePath, null, null);

			if(rfsV2 == null) {
				throw new RuntimeException("[RestoreOffice365SharePointOnlineCmd.downloadFileToLocal] rfsV2 is NULL");
			}

			final SharePointOnlineRestoreWaiter callback = new SharePointOnlineRestoreWaiter(this, dfs.getRoot(), rfi);

			rfsV2.restore(callback);

			callback.awaitCompletion();
		}

		return cacheFile;
	}

	@Override
	public File zipFiles(String rootPath, String zipPath, List entries) throws IOException
	{
		// At the original location with an empty root, zipPath is kept as given. Otherwise it is
		// resolved as an item named zipPath under rootPath, so in USERS scope it must match a
		// mapping.
		rootPath = toSharePointPath(rootPath);
		zipPath = toSharePointPath(zipPath);

		if("".equals(rootPath) && isOriginalLocation()) {
			zipPath = zipPath;
		} else {
			zipPath = resolveLocalPath(rootPath + "/" + zipPath, zipPath);
		}

		// A null path, meaning no mapping was found in USERS scope, writes nothing.
		if(zipPath == null) {
			return null;
		}

		String cachePath = resolveCachePath(false, true);

		File outFile = RestoreFileTarget.getLocalFile(zipPath, context.restoreLocation, cachePath);

		FileUtil.prepare(outFile);

		writeListing(outFile, entries, zipPath);

		return outFile;
	}
	
	// The header line is written only when starting a new output file; later calls append to it
	private void writeListing(File outFile, List entries, String zipPath) throws IOException
	{
		// entries must hold at least the header row, and its first element is removed from the
		// caller's list in both branches. The header is therefore written only when a new file is
		// started. In each row, the last cell goes through writeSafely and the others through
		// writeEntry.
		FileWriter out = null;
		CsvWriter postFileList = null;

		try {
			// Example: two calls for "r.csv" in a row; the first truncates the file and writes
			// header and rows, the second appends rows only.
			if((lastOutputPath != null) && lastOutputPath.equals(zipPath)) {
				out = new FileWriter(outFile, true);

				postFileList = new CsvWriter(out);
			}
			else
			{
				lastOutputPath = zipPath;

				out = new FileWriter(outFile);

				postFileList = new CsvWriter(out);

				List header = (List)entries.get(0);

				for(int i = 0; i < header.size(); ++i) {
					if(i < header.size() - 1) {
						postFileList.writeEntry((String)header.get(i));
					} else {
						postFileList.writeSafely((String)header.get(i));
					}
				}
			}
			
			entries.remove(0);

			for(Object e : entries) {
				List postLine = (List)e;

				for(int i = 0; i < postLine.size(); ++i)
				{
					if(i < postLine.size() - 1) {
						postFileList.writeEntry((String)postLine.get(i));
					} else {
						postFileList.writeSafely((String)postLine.get(i));
					}
				}
			}
		} finally {
			// The CSV writer is closed before the file writer, and both are closed even if a write
			// fails.
			if (postFileList != null) {
                postFileList.close();
			}
			
			if (out != null) {
				out.close();
			}
		}
	}

	@Override
	public SpoSession getConfig()
    {
		try {
			// Only an SpoSession file set is accepted. Any other type raises a checked exception
			// that rethrow passes on undeclared.
			if(fileSet instanceof SpoSession) {
				return (SpoSession)fileSet;
			}
			else {
                throw new Exception("SPO session is required");
            }
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
    public File getTempFile(String fileName) {
        String path = context.restoreSession.getTempFolder().getPath();

        // The temp file is named from KeyUtil.toKey(fileName) rather than the raw name.
        return new File(path, String.valueOf(KeyUtil.toKey(fileName)));
    }

	@Override
	public boolean isOriginalLocation() { return scopeChecker.isOriginalLocation(); }

	@Override
	public boolean isRoot() { return context.getUserOptions().isRestoreToLocal(); }

	@Override
	public void close() throws CommandException, RestoreFailedException, IOException, InterruptedException, SQLException
	{
		try {
			super.close();
		}
		finally {
			// The SPO session is closed even when the base close throws.
			if(fileSet instanceof SpoSession) {
				((SpoSession)fileSet).close();
			}
		}
	}
	
	@Override
	protected void logListingStart() {
		String subMsg = Messages.bundle.getMessage("DECRYPT_CMD_DOWNLOADING_FILELIST_MSG");
		subMsg = Messages.bundle.getMessage("BS_GENERAL_MSG", context.getSettings().getLocale(), new Object[] { subMsg, Messages.bundle.getMessage("BS_COMPLETE", context.getSettings().getLocale()) });
		context.log.info(subMsg);
		context.log.report(subMsg, "", -1);
	}
	
	@Override
	protected void onRestoreDone() {
	}

	@Override
	public Collection listItems(String path, ItemFilter filter) {
		RestoreSession rs = context.restoreSession;

		// Lists everything under path from the session index. The visitor is told whether the
		// scope is site collections, and it applies the given filter.
		ListingVisitor visitor = ListingVisitor.create(context.listingConfig, rs.getScope() == SharePointScope.SITE_COLLECTIONS, false, new ListingFilter());

		visitor.setFilter(filter);

		return rs.getIndex().list(rs.getBackupSetId(), path, path, "ALL", visitor, "");
	}

	/**
	 * The name as a local file may be named (see FileNameUtil.toSafeFileName).
	 */
	public static String formatFileName(String name) {
		return FileNameUtil.toSafeFileName(name);
	}

	public static String toSharePointPath(String path) {
		// Null or empty input is returned as is. Each "/" segment is decoded by
		// FileFilterConstants if it parses as one, else by RefType (twice for METADATA), else
		// kept. Segments are then rejoined with "/", and any exception returns the input
		// unchanged.
		if ((path == null) || ("".equals(path))){
			return path;
		}

        StringBuilder sb = new StringBuilder();

		try {
			String[] folders = path.split("/");

			for (String folder : folders) {
				FileFilterConstants fileFilterConstants = FileFilterConstants.parse(folder);
				RefType refType = RefType.parse(folder);

				if (fileFilterConstants != FileFilterConstants.UNKNOWN ){
					sb.append(FileFilterConstants.decode(folder));
				}
				else if (refType != RefType.UNKNOWN){
					String decodedFolder = RefType.decode(folder);

					if (refType == RefType.METADATA) {
						decodedFolder = RefType.decode(decodedFolder);
					}

					sb.append(decodedFolder);
				}
				else {
					sb.append(folder);
				}
                sb.append("/");
			}

			// split drops trailing empty segments, so "a/b/" becomes "a/b". For "/" the split is
			// empty, deleteCharAt throws, and the catch returns "/" unchanged.
			sb.deleteCharAt(sb.length() - 1); // remove the last "/"
		} catch (Exception e) {
			return path;
		}

		return sb.toString();
	}

	@Override
	protected FileListing createFileListing(RandomAccessFileCache pages)
	{
		return new SharePointOnlineFileSet(this, context.restoreSession.getListingFolder(), pages, new ListingRatio(75, 55));
	}

	@Override
	public UploadSession getOptions() {
		// Same lazy, cached key resolution as openFileStream; the result may be null.
		if(encryptingKey == null) {
			encryptingKey = context.resolveEncryptingKey(null, null);
		}

		return encryptingKey;
	}

	@Override
	protected BackupFile getBackupFile(String backupPath) {
		return getSession(backupPath);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable propagates unchanged; the
		// return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
