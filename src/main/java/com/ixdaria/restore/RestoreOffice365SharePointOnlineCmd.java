package com.ixdaria.restore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.obx.core.backup.file.BackupManager;

public abstract class RestoreOffice365SharePointOnlineCmd extends BaseRestoreCmd implements RestoreCommand
{
	/**
	 * Read once at class load, so changing the system property later has no effect; only the text
	 * "true" in any letter case enables it.
	 */
	private static final boolean restoreAllFiles = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.action.RestoreOffice365SharePointOnlineCmd.restoreAllBackedUpFiles"));
	private static final String resolveLookupValue = System.getProperty("com.ixdaria.obx.core.action.RestoreOffice365SharePointOnlineCmd.resolveLookup");
	private com.ixdaria.afc.util.CancelFlag cancelToken;
	private OfficeSourceConfig sourceConfig;
	private RestoreSession restoreSession;
	private Map keyPrefixMap;
	private Map siteKeyMap;
	private RingNode cachedKey;
	private boolean skipAllKeys;
	private Map userPrefixMap;
	private FilterFactoryFileFilterHolder fileFilter;
	SharePointOnlineRestoreFileSetV2 restoreFileSet;
	private String lastListPath;

	/**
	 * @param metaPath (unused by this implementation)
	 */
	protected OfficeSourceConfig getSourceConfig(String metaPath)
	{
		return sourceConfig;
	}

	@Override
	protected BackupManager createBackupManager(String metaPath) {
		return getSourceConfig(metaPath);
	}


	/**
	 * This implementation always returns <code>null</code>.
	 */
	@Override
	protected String getItemPath(RestoreItem item)
	{
		return null;
	}

	/**
	 * Logs selected source &amp; user options before running the restore loop
	 *
	 * @param item
	 *            metadata
	 * @throws FileRestoreException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws SQLException
	 */
	@Override
	protected void logSelectionAndRestore(RestoreJobLister item) throws FileRestoreException, IOException, InterruptedException, SQLException
	{
		RestoreOptions options = context.getOptions();

		// log selected source
		logMessage("---- Selected Source ----");
		for (FileEntry entry : new LinkedList<FileEntry>(context.restoreSet.getRawBackupSets()))
		{
			logMessage("[S] " + entry.getPath());
		}
		for (FileEntry entry : new LinkedList<FileEntry>(context.restoreSet.getRawExtraBackupSets()))
		{
			logMessage("[D] " + entry.getPath());
		}
		logMessage("------ User Options ------");

		logMessage(options.toString());
		if (options.getSourceSettings() != null)
		{
			logMessage(options.getSourceSettings().toString());
		}
		if (options.getEntityOptions() != null)
		{
			logMessage(options.getEntityOptions().toString());
		}
		logMessage("--------------------------");

		runRestoreLoop(item);
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// Set after the base cancel so both the base state and the token report cancellation;
		// throws NullPointerException if the token was never assigned.
		cancelToken.set(true);
	}

	/**
	 * Runs the blocking restore loop for this class over the listed backup files
	 *
	 * @param item
	 *            the metadata
	 * @throws FileRestoreException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws SQLException
	 */
	protected void runRestoreLoop(RestoreJobLister item) throws FileRestoreException, IOException, InterruptedException, SQLException
	{
		// A fresh file set per run; downloadFile and getLocalFile throw while this field is null,
		// so they only work inside this loop.
		restoreFileSet = new SharePointOnlineRestoreFileSetV2(this);
		try
		{
			item.open();
			RestoreOptions options = context.getOptions();
			// Stops early on interruption, but the restorers below still start and then stop at
			// their own interruption check.
			while (item.hasNext() && !isInterrupted())
			{
				BackupFile file = item.next();

				if (file.isDirectory())
				{
					if (options.isRestoreFiles() || options.isExportFiles())
					{
						DownloadFileSet entry = new DownloadFileSet();
						entry.setMainFile(new FileEntry(file));
						entry.addFile(new FileEntry(file));

						// Directories are downloaded as folder entries, which only creates the
						// cache directory and does not wait on the file set.
						getLocalFile(entry, entry.getPath(), null);
					}

					if (restoreSession.isEntityType(file.getFileType()))
					{
						String entityPath = file.getPath();

						EntityRestorer er = getEntityRestorer(entityPath);

						if (er != null)
						{
							er.addEntity(entityPath);
						}
					}
				}
				else // File
				{
					// Raw files are skipped when the filter is files-only; entity handling is only
					// done for directories.
					if (FileKind.RAW_FILE.name().equals(file.getFileType()) &&
								(options.isRestoreFiles() || options.isExportFiles()) && !fileFilter.isFilesOnly())
					{
						DownloadFileSet entry = new DownloadFileSet();
						entry.setMainFile(new FileEntry(file));
						entry.addFile(new FileEntry(file));

						getLocalFile(entry, entry.getPath(), null);
					}
				}
			}

			logFileListDownload();

			// Iterates over a copy so restorers that register further restorers during restore do
			// not disturb the loop.
			for (EntityRestorer restorer : new ArrayList<EntityRestorer>(restoreSession.getRestorers()))
			{
				if (isInterrupted())
				{
					break;
				}

				try
				{
					restorer.restore(restoreSession);
				}
				catch (Throwable e)
				{
					// One failing restorer is logged and the remaining ones still run; logWarning
					// prints nothing once interrupted.
					logWarning("Failed to restore entities for '" + restorer.getName() + "'", e);
				}
			}

			if (options.isRestoreFiles() || options.isExportFiles())
			{
				// Waits for queued downloads only when files were requested, since nothing else
				// queues work on the file set.
				restoreFileSet.waitIdle();
			}
		}
		finally
		{
			// Always destroyed and cleared, so a waiter polling afterwards sees null and stops
			// waiting.
			restoreFileSet.destroy();
			restoreFileSet = null;
		}
	}

	/**
	 * Returns whether this command was interrupted
	 */
	@Override
	public boolean isCancelled()
	{
		return isInterrupted();
	}

	@Override
	public RestoreResult restoreByPath(String sPath)
	{
		try
		{
			return restoreByEntry(context.restoreSet.findByPath(sPath));
		}
		catch (Throwable t)
		{
			// Any failure, including a path that is not found, yields an empty result instead of
			// an exception.
			return new RestoreResult();
		}
	}

	@Override
	public RestoreResult restoreByEntry(FileEntry bsFile)
	{
		RestoreResult result = new RestoreResult();

		try
		{
			if (bsFile != null)
			{
				result.setSourcePath(context.restoreSet.getSourcePath(bsFile));
				result.setDestinationPath(context.restoreSet.getDestinationPath(bsFile));
				result.setFilterResult(
						FilterFactory.create(
								bsFile.isDirectory(),
								bsFile.getFileType(),
								bsFile.getPath(),
								bsFile.getSize()).evaluate(
								new FilterRequest(
										bsFile.getName(),
										context.restoreSet.getScope() == RestoreScope.USERS,
										context.getOptions().isRestoreFiles(),
										false,
										"RestoreOffice365SharePointOnlineCmd")));
			}
		}
		catch (Throwable t)
		{

		}
		return result;
	}

	@Override
	public Locale getLocale()
	{
		return localeSource.getLocale();
	}

	/**
	 * Log a debug status
	 *
	 * @param message
	 *            the debug message
	 */
	@Override
	public void logDebug(String message)
	{
		context.logger.debug(message);
		context.logger.report(message, "", -1);
	}

	@Override
	public void logError(String message, Throwable error)
	{
		if ((error != null) && (error.getMessage() != null))
		{
			message = Messages.messages.getMessage("MSG_WITH_REASON", localeSource.getLocale(), new Object[]
			{
				message, error.getMessage()
			});
		}

		context.logger.error(message);
		context.logger.report(message, "", -1);
	}

	@Override
	public void logWarning(String message, Throwable error)
	{
		if (isInterrupted())
		{
			return;
		}

		if (error != null)
		{
			if (error.getMessage() != null)
			{
				message = Messages.messages.getMessage("MSG_WITH_REASON", localeSource.getLocale(), new Object[]
				{
					message, error.getMessage()
				});
			}
			else
			{
				String s = ErrorFormatter.format(error, true);

				message = Messages.messages.getMessage("MSG_WITH_REASON", localeSource.getLocale(), new Object[]
				{
					message, s
				});
			}
		}

		context.logger.warn(message);
		context.logger.report(message, "", -1);
	}

	@Override
	public void logMessage(String message)
	{
		context.logger.info(message);
	}

	@Override
	protected RestoreFileSet createRestoreFileSet(DownloadFileSet item, File destinationFile, String restorePath, RestoreListener metadataListener, RestoreListener dataListener) {
		return new RestoreTask(context, item, destinationFile, restorePath, metadataListener, dataListener);
	}

	/**
	 * Creates the appropriate collection based on the backup scope
	 *
	 * @param session
	 *            the session to use
	 * @param siteInfo
	 *            the site collection
	 * @param scope
	 *            the restore scope
	 * @param listType
	 *            the list type
	 * @return the collection file set handler
	 */
	private FileSetHandler createSpoFileSet(SharePointOnlineSession session, SiteInfo siteInfo, String scope, String listType)
	{
		String userPrefix = null;
		RestoreOptions options = context.getOptions();

		if (options.isMapUsers() && (options.getSourceSettings() instanceof UserSourceConfig))
		{
			String userSource = ((UserSourceConfig) options.getSourceSettings()).getUserSource();
			UserLookupCache userCache = session.getUserCache(listType);

			if (userCache == null)
			{
				userCache = new UserLookupCache(ListType.decode(listType), userSource);
				session.putUserCache(listType, userCache);
			}

			// The user cache is created once per list type and reused by later calls in the same
			// session.
			userPrefix = userCache.resolve(listType);
		}

		// The key is "scope/listType", for example "sites/Documents" from scope "sites" and list
		// type "Documents"; the user prefix path is only set when a user mapping was resolved.
		return new SpoFileSetHandler(this, localeSource.getLocale(), siteInfo, new SpoPath(scope + "/" + listType, userPrefix != null ? scope + "/" + userPrefix : null, "/", "/"));
	}

	/**
	 * Gets an {@link EntityRestorer} for the fully qualified path. An {@link EntityRestorer} will be created as needed.
	 *
	 * @param fullPath
	 *            the path to the entity (see {@link BackupFile#getPath()}).
	 * @return the {@link EntityRestorer} for the fullPath or null if no file set handler applies to the session
	 */
	@Override
	public EntityRestorer getEntityRestorer(String fullPath)
	{
		String scope = SpoPathUtil.getScope(fullPath);
		String listType = SpoPathUtil.getListType(fullPath);
		// This key must match the one stored by putRestorer so each scope and list type gets
		// exactly one restorer.
		String pathKey = scope + "/" + listType;

		EntityRestorer er = restoreSession.getRestorer(pathKey);

		if (er == null)
		{
			FileSetHandler collectionFileSet = null;

			if (restoreSession instanceof PlainSession)
			{
				collectionFileSet = new PlainFileSetHandler(this);
			}
			else if (restoreSession instanceof SharePointOnlineSession)
			{
				SiteInfo site = ((OfficeSourceConfig) backupManager).getSite();
				collectionFileSet = createSpoFileSet((SharePointOnlineSession) restoreSession, site, scope, listType);
			}

			if (collectionFileSet == null)
			{
				// Unsupported session types are not cached, so each call for them tries again and
				// returns null.
				return null;
			}

			er = new EntityRestorer(pathKey, collectionFileSet, context.getOptions().getEntityOptions());
			restoreSession.putRestorer(pathKey, er);
		}

		return er;
	}

	@Override
	public DownloadFileSet createDownloadFileSet(FileEntry fileEntry)
	{
		if (fileEntry == null)
		{
			return null;
		}

		DownloadFileSet item = new DownloadFileSet();
		item.setMainFile(fileEntry);
		FileEntryIterator i = context.restoreSet.getBackupFiles(fileEntry.getEncryptedPath(), fileEntry.getName(), fileEntry.getBackupJob());

		try
		{
			while (i.hasNext())
			{
				item.addFile(new FileEntry(i.nextFile()));
			}
		}
		finally
		{
			// The iterator is closed even when reading a backup file fails.
			i.close();
		}

		return item;
	}

	/**
	 * Downloads the backup file to the destination directory, or to the restore set directory if no destination is given.
	 *
	 * @param bsFile the backup file
	 * @param destinationFile
	 *            the destination to which to write the file.
	 */
	@Override
	public File downloadFile(FileEntry bsFile, File destinationFile) throws FileRestoreException, IOException, InterruptedException, SQLException
	{
		String fileName = bsFile.getName();
		File restoreFile = RestoreFileSet.getRestoreFile(bsFile.getPath(),
												  context.cacheRoot, context.restoreSet.getCacheDir());
		File targetFile;
		File destDir;
		String name;

		if (fileName != null)
		{
			name = fileName;
		}
		else
		{
			name = restoreFile.getName();
		}

		if (destinationFile != null)
		{
			destDir = destinationFile;
			name = FileNameUtil.toSafeName(name);
		}
		else
		{
			destDir = new File(context.restoreSet.getRestoreSetDir().getPath(), "");
		}

		targetFile = new File(destDir, name);

		// An existing target is returned as is and is neither overwritten nor restored again.
		if ((FileOps.exists(targetFile)))
		{
			return targetFile;
		}

		FileOps.mkdirs(destDir);
		FileOps.copy(restoreFile, targetFile);

		String restorePath = bsFile.getRestorePath();

		// An empty restore path falls back to the backup path; a null one is passed on unchanged.
		if ("".equals(restorePath))
		{
			restorePath = bsFile.getPath();
		}

		RestoreFileSet restoreContainer = createRestoreFileSet(createDownloadFileSet(bsFile), targetFile, restorePath, null, null);

		if (restoreFileSet == null) throw new RuntimeException("[RestoreOffice365SharePointOnlineCmd.downloadFileToLocal] rfsV2 is NULL");
		RestoreFileWaiter waiter = new RestoreFileWaiter(this, bsFile, restoreContainer);
		restoreFileSet.restore((FileEntry) waiter);
		// Blocks until the file set creates the writer for this waiter, or throws on interruption
		// or when the file set goes idle.
		waiter.awaitCompletion();

		return targetFile;
	}

	/**
	 * Retrieves an InputStream to the decrypted data
	 * source.
	 *
	 * @param bsFile
	 *            the backup file
	 * @param targetDir
	 *            not used by this implementation
	 * @return an InputStream; must be closed by caller
	 */
	@Override
	public InputStream openStream(FileEntry bsFile, File targetDir) throws IOException, InterruptedException
	{
		return openRestoreStream(bsFile);
	}

	public InputStream openRestoreStream(FileEntry bsFile) throws IOException, InterruptedException
	{
		InputStream inputStream;
		RestoreSet restoreSet = context.restoreSet;
		FileIndex indexFileSource = context.restoreSet.getCloudBasic();
		String encryptedPath = bsFile.getEncryptedPath();
		String readableName = bsFile.getName();
		String fileVersion = bsFile.getFileVersion();
		String fullPath = bsFile.getFullPath();
		String encryptionKey = restoreSet.getBackupSet().getEncryptionKey();

		// Chunked files use the chunked stream, which takes the key from the backup set instead of
		// the cached ring key.
		if (bsFile.isChunked())
		{
			List restoreFileList = new ArrayList(1);
			restoreFileList.add(bsFile);
			return indexFileSource.openChunkedStream(encryptedPath, readableName, fileVersion, fullPath,
									 new CloudDownloadSpec(indexFileSource, restoreFileList, encryptionKey, restoreSet.getRestoreSetDir()
											 .getAbsolutePath(), true, context.transferSettings,
											 context.downloadListener, true));
		}

		inputStream = indexFileSource.openStream(encryptedPath, readableName, fileVersion, fullPath);
		ChecksumInputStream cis = new ChecksumInputStream(inputStream);
		String encryptionMode = bsFile.getEncryptionMode();

		if (cachedKey == null)
		{
			// Looked up lazily on first use and reused for later files until a decryption error
			// replaces it.
			cachedKey = context.findKey(null, null);
		}

		try
		{
			return wrapWithDecryption(cis, encryptionMode, cachedKey != null ? cachedKey.getKey() : null);
		}
		catch (RuntimeException e)
		{
			cis.close();
			throw e;
		}
		catch (IOException e)
		{
			// Closes the raw stream when wrapping fails so the handle is not leaked; the caller
			// owns it on success.
			cis.close();
			throw e;
		}
	}

	@Override
	public void setProgress(int progress)
	{
		context.setProgress(progress);
	}

	/**
	 * Wraps an input stream for decryption.
	 *
	 * @param source
	 *            the source input stream
	 * @param encryptionMode
	 *            the encryption mode to use
	 * @param encryptionKey
	 *            the encryption key to use
	 * @return an input stream which returns the decrypted data of input
	 */
	protected InputStream wrapWithDecryption(InputStream source, String encryptionMode, String encryptionKey) throws IOException, InterruptedException
	{
		com.ixdaria.afc.io.CipherStreamBuilder consumer = new com.ixdaria.afc.io.CipherStreamBuilder();
		consumer.setEncryptionMode(encryptionMode);

		if (encryptionKey != null)
		{
			consumer.setKey(encryptionKey);
		}

		// Decrypts through a 64 KiB buffer.
		return consumer.wrap(source, 65536);
	}

	@Override
	public List handleDecryptionError(FileEntry bsFile, List keys, RingNode key, Exception error) throws com.ixdaria.ani.util.RestoreCancelledException, RestoreSkippedException
	{
		//
		// Get a readable error message
		//
		String errorMessage = error.getMessage();
		Throwable t = error.getCause();
		String s = (t != null) ? t.getMessage() : null;

		// Need some verbosity here to identify error cause!
		if (s != null)
		{
			// An empty cause message is replaced by the error's class name so the log still shows
			// something.
			if ("".equals(s))
			{
				s = error.getClass().getSimpleName();
			}

			errorMessage += " (" + s + ")";
		}

		RingNode foundKey = this.context.findKey(cachedKey, key);

		if (foundKey == null)
		{
			if (skipAllKeys)
			{
				// Once the user chose skip all, every later key failure is skipped without
				// prompting.
				throw new RestoreSkippedException(Messages.messages.getMessage("RESTORER_INCORRECT_KEY", localeSource.getLocale()));
			}

			String formalErrorMessage;
			if (error instanceof com.ixdaria.ani.util.DecryptionException)
			{
				formalErrorMessage = errorMessage;
			}
			else
			{
				formalErrorMessage = Messages.messages.getMessage("RESTORER_INCORRECT_KEY", localeSource.getLocale()) + " (" + bsFile.getDisplayName() + ")";
			}

			String instruction = Messages.messages.getMessage("PWDREQUEST_INSTRUCTION", localeSource.getLocale());

			// Keeps prompting until a key is found or the user skips or cancels.
			do
			{
				// Checks again under the lock, because another thread may have loaded a matching
				// key while this one waited.
				this.context.keyLock.lock();

				try
				{
					foundKey = this.context.findKey(cachedKey, key);
					if (foundKey != null)
					{
						// Found a key - use it
						cachedKey = foundKey;
						return keys;
					}
					// Release the previously loaded keys
					if (keys != null)
					{
						this.context.releaseKeys(keys);
					}

					// Ask the user for a key
					String type = promptForKey(formalErrorMessage, instruction);

					if ("EncryptingKeyRequestDialogController.SKIP_TYPE".equals(type))
					{
						throw new RestoreSkippedException(Messages.messages.getMessage("RESTORER_INCORRECT_KEY", localeSource.getLocale()));
					}

					if ("EncryptingKeyRequestDialogController.CANCEL_TYPE".equals(type))
					{
						throw new com.ixdaria.ani.util.RestoreCancelledException(Messages.messages.getMessage("RESTORER_INCORRECT_KEY", localeSource.getLocale()));
					}

					if ("EncryptingKeyRequestDialogController.SKIP_ALL_TYPE".equals(type))
					{
						skipAllKeys = true;
						throw new RestoreSkippedException(Messages.messages.getMessage("RESTORER_INCORRECT_KEY", localeSource.getLocale()));
					}

					keys = this.context.loadKeys(type);

					if (keys.isEmpty())
					{
						// No keys were loaded, so the loop prompts again.
						cachedKey = null;
					}
					else
					{
						cachedKey = (RingNode) keys.get(0);

						if (cachedKey != null)
						{
							// Found the key - return
							return keys;
						}
					}
				}
				finally
				{
					this.context.keyLock.unlock();
				}
			}
			while (true);
		}

		cachedKey = foundKey;
		return keys;
	}

	/*
	 * Asks the user for an encryption key
	 */
	private String promptForKey(String errorMessage, String errorDetails)
	{
		if (this.skipAllKeys)
		{
			return "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE";
		}
		if (this.context.keyDialog == null)
		{
			// No dialog - skip
			context.logger.debug("No Input Dialog Show");
			// With no dialog available, the file is skipped instead of blocking for input.
			return "EncryptingKeyRequestDialogController.SKIP_TYPE";
		}
		else
		{
			this.context.showKeyPrompt(errorMessage, errorDetails);
			KeyDialogResult result = this.context.showKeyDialog();
			if (result == KeyDialogResult.OK)
			{
				return this.context.keyDialog.getInput();
			}

			if (result == KeyDialogResult.SKIP)
			{
				return "EncryptingKeyRequestDialogController.SKIP_TYPE";
			}

			if (result == KeyDialogResult.SKIP_ALL)
			{
				return "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE";
			}
			return "EncryptingKeyRequestDialogController.CANCEL_TYPE";
		}
	}

	/*
	 * Finds the mapped prefix based on the given source path if the source path starts with any value in 'sourceMap'.
	 *
	 * @param sourceMap the existing source map
	 * @param sourcePath the given source path
	 * @return The mapped path if found, null otherwise
	 */
	private String findMappedPrefix(Map sourceMap, String sourcePath)
	{
		if (sourceMap != null && sourceMap.size() > 0)
		{
			// Walks from the full path up through each parent, so the longest mapped prefix wins;
			// e.g. with "a/b" mapped to "x", "a/b/c" becomes "x/c".
			for (String prefix = sourcePath; prefix != null; prefix = FileOps.getParent(prefix))
			{
				String mapped = (String)sourceMap.get(prefix);
				if (mapped != null)
				{
					return mapped + sourcePath.substring(prefix.length());
				}
			}
		}
		return null;
	}

	/**
	 * Builds and returns the restore path from the given DownloadFileSet and the given rawPath
	 *
	 * @param rawPath
	 * @param DownloadFileSet
	 * @return the restore path from the given DownloadFileSet and the given rawPath
	 */
	private String buildRestorePath(DownloadFileSet DownloadFileSet, String rawPath, String alias)
	{
		// For files, the parent of rawPath is kept and the name comes from the alias or the
		// decoded display name.
		if (DownloadFileSet != null && !DownloadFileSet.isFolder())
		{
			String filePath = FileOps.getParent(rawPath);

			if (filePath == null)
			{
				filePath = "";
			}

			if (!"".equals(filePath))
			{
				filePath += FileOps.getSeparator(rawPath);
			}

			if (alias != null)
			{
				return filePath + alias;
			}
			else
			{
				String fileName = DownloadFileSet.getDisplayName();
				String itemName = FileOps.getName(fileName);

				// The name is decoded only when the display name equals the path; if decoding
				// fails the encoded name is kept.
				if (DownloadFileSet.getPath().equals(fileName))
				{
					try
					{
						itemName = FileKind.decode(itemName);
					}
					catch (Exception e)
					{
						// no-op
					}
				}

				return filePath + itemName;
			}
		}
		// Use the path as provided if empty or a folder
		else if (alias != null)
		{
			String filePath = FileOps.getParent(rawPath);

			if (filePath == null)
			{
				filePath = "";
			}

			if (!"".equals(filePath))
			{
				filePath += FileOps.getSeparator(rawPath);
			}

			return filePath + alias;
		}
		else
		{
			return rawPath;
		}
	}

	/**
	 * Resolves a subfolder path relative to this backup item.
	 *
	 * @param relativePath
	 *            the subfolder path relative to this backup item.
	 */
	private String resolveAlias(String path, String relativePath)
	{
		return resolveMappedPath(null, path, relativePath);
	}

	private String resolveMappedPath(DownloadFileSet downloadFileSet, String rawPath, String relativePath)
	{
		String path = buildRestorePath(downloadFileSet, rawPath, relativePath);

		// Only the users scope remaps paths; there, a path matching none of the three maps gives
		// null, meaning it is not restored.
		if (context.restoreSet.getScope() != RestoreScope.USERS)
		{
			return path;
		}

		// Maps are tried in a fixed order: key prefixes, then site keys, then user prefixes; the
		// first match wins.
		String mappedPrefix = findMappedPrefix(keyPrefixMap, path);

		if (mappedPrefix != null)
		{
			return mappedPrefix;
		}

		mappedPrefix = findMappedPrefix(siteKeyMap, path);

		if (mappedPrefix != null)
		{
			return mappedPrefix;
		}

		mappedPrefix = findMappedPrefix(userPrefixMap, path);

		if (mappedPrefix != null)
		{
			return mappedPrefix;
		}

		return null;
	}

	/**
	 * Gets a local File object from cache directory. Non null values imply that the requested file has been downloaded for export or file restore
	 *
	 * @param rawPath          the absolute path to list item parent folder
	 * @param relativePath     the relative path to item to download
	 * @return a temporary File or null
	 * @throws IOException
	 */
	@Override
	public File getLocalFile(DownloadFileSet downloadFileSet, String rawPath, String relativePath) throws FileRestoreException, IOException, InterruptedException, SQLException
	{
		rawPath = sanitizePath(rawPath);
		relativePath = sanitizePath(relativePath);

		String restorePath = resolveMappedPath(downloadFileSet, rawPath, relativePath);

		// No mapped path means the item is not restored, so no file is returned.
		if (restorePath == null)
		{
			return null;
		}

		String cachePath = CacheDirName(false, true);
		File restoreFile = RestoreFileSet.getRestoreFile(restorePath, context.cacheRoot, cachePath);

		// A file already in the cache is reused and not downloaded again.
		if ((FileOps.exists(restoreFile)))
		{
			return restoreFile;
		}

		if (downloadFileSet.isFolder())
		{
			FileOps.mkdirs(restoreFile);
		}
		else
		{
			RestoreFileSet restoreContainer = createRestoreFileSet(downloadFileSet, restoreFile, restorePath, null, null);

			if (restoreFileSet == null) throw new RuntimeException("[RestoreOffice365SharePointOnlineCmd.downloadFileToLocal] rfsV2 is NULL");
			RestoreFileWaiter waiter = new RestoreFileWaiter(this, downloadFileSet.getLastRestoreFile(), restoreContainer);
			restoreFileSet.restore((FileEntry) waiter);
			waiter.awaitCompletion();
		}

		return restoreFile;
	}

	/**
	 * Writes the given rows into a local file list.
	 *
	 * @param rawPath
	 *            the path of the list parent
	 * @param columnId
	 *            the column id
	 * @param columns
	 *            the rows to write; the first row holds the column names
	 * @return the written File or null
	 */
	@Override
	public File exportFileList(String rawPath, String columnId, List columns) throws IOException
	{
		rawPath = sanitizePath(rawPath);
		columnId = sanitizePath(columnId);

		String restorePath;

		// For files-only output with an empty parent path, the column id alone is the path, with
		// no mapping.
		if ("".equals(rawPath) && this.isFilesOnly())
		{
			restorePath = columnId;
		}
		else
		{
			restorePath = resolveAlias(rawPath + "/" + columnId, columnId);
		}

		if (restorePath == null)
		{
			return null;
		}

		String cachePath = CacheDirName(false, true);
		File restoreFile = RestoreFileSet.getRestoreFile(restorePath, context.cacheRoot, cachePath);

		FileOps.createParentDirs(restoreFile);

		writeFileList(restoreFile, columns, restorePath);

		return restoreFile;
	}

	private void writeFileList(File restoreFile, List columns, String restorePath) throws IOException
	{
		FileWriter fw = null;
		FileListWriter flw = null;

		try
		{
			// Consecutive writes to the same list path append rows without a header; any other
			// path starts a new file with the header row.
			if (lastListPath != null && lastListPath.equals(restorePath))
			{
				fw = new FileWriter(restoreFile, true);
				flw = new FileListWriter(fw);
			}
			else
			{
				lastListPath = restorePath;
				fw = new FileWriter(restoreFile);
				flw = new FileListWriter(fw);
				// The first row is always the header and is removed below even when appending, so
				// callers must always send it first; the caller's list is changed.
				List columnNames = (List)columns.get(0);

				for (int i = 0; i < columnNames.size(); i++)
				{
					if (i < (columnNames.size() - 1))
					{
						flw.writeColumn((String)columnNames.get(i));
					}
					else
					{
						flw.writeLastColumn((String)columnNames.get(i));
					}
				}
			}

			columns.remove(0);

			for (List innerList : (List<List>)columns)
			{
				for (int x = 0; x < innerList.size(); x++)
				{
					if (x < (innerList.size() - 1))
					{
						flw.writeColumn((String)innerList.get(x));
					}
					else
					{
						flw.writeLastColumn((String)innerList.get(x));
					}
				}
			}
		}
		finally
		{
			// Flushes and closes even when a write fails, so partial rows still reach the file.
			if (flw != null)
			{
				flw.flush();
			}

			if (fw != null)
			{
				fw.close();
			}
		}
	}

	@Override
	public SharePointOnlineSession getSession()
	{
		try
		{
			if (restoreSession instanceof SharePointOnlineSession)
			{
				return (SharePointOnlineSession)restoreSession;
			}

			throw new Exception("SPO session is required");
		}
		catch (Throwable t)
		{
			// Rethrows the checked exception without declaring it.
			throw sneakyThrow(t);
		}
	}

	@Override
	public File getTempFile(String path)
	{
		// Temporary files are named by a hash of the path, so the same path always maps to the
		// same file.
		return new File(context.restoreSet.getRestoreSetDir().getPath(), String.valueOf(HashUtil.hash(path)));
	}

	@Override
	public boolean isFilesOnly()
	{
		return fileFilter.isFilesOnly();
	}

	/**
	 * Releases the related resources
	 *
	 * @throws CommandException
	 * @throws FileRestoreException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws SQLException
	 */
	@Override
	public void close() throws CommandException, FileRestoreException, IOException, InterruptedException, SQLException
	{
		try
		{
			super.close();
		}
		finally
		{
			// The session is closed even when the base close throws.
			if (restoreSession instanceof SharePointOnlineSession)
			{
				((SharePointOnlineSession)restoreSession).close();
			}
		}
	}

	/**
	 * Logs that the file list download has completed
	 */
	@Override
	protected void logFileListDownload()
	{
		String logMsg = Messages.messages.getMessage("DECRYPT_CMD_DOWNLOADING_FILELIST_MSG");
		logMsg = Messages.messages.getMessage("BS_GENERAL_MSG", context.getLocaleSource().getLocale(), new Object[] {logMsg, Messages.messages.getMessage("BS_COMPLETE", context.getLocaleSource().getLocale()) });
		context.logger.debug(logMsg);
		context.logger.report(logMsg, "", -1);
	}

	@Override
	protected void onRestoreStart()
	{
		return;
	}

	@Override
	public Collection searchFiles(String searchJobId, SearchSetFilterBuilder queryFilters)
	{
		RestoreSet restoreSet = context.restoreSet;
		Office365FilterSet filters = Office365FilterSet.create(context.filterSettings,
				restoreSet.getScope() == RestoreScope.SITE_COLLECTIONS, false, new EffectiveRestoreFilter());
		filters.setSearchFilter(queryFilters);
		return restoreSet.getFileSource().search(restoreSet.getBackupSetId(), searchJobId, searchJobId, "ALL", filters, "");
	}

	/**
	 * Decodes the list type and file kind segments of the path
	 *
	 * @param path
	 *            the encoded path
	 * @return the decoded path, or the given path if it cannot be decoded
	 */
	public static String sanitizePath(String path)
	{
		if (path == null || "".equals(path))
		{
			return path;
		}

		StringBuilder sb = new StringBuilder();
		ListType listEnum;

		try
		{
			String[] segments = path.split("/");

			for (String s : segments)
			{
				// Each segment is tried as a list type first, then as a file kind; other segments
				// are kept as they are.
				listEnum = ListType.parse(s);
				FileKind kindEnum = FileKind.parse(s);

				if (listEnum != ListType.UNKNOWN)
				{
					sb.append(ListType.decode(s));
				}
				else if (kindEnum != FileKind.UNKNOWN)
				{
					String fileName = FileKind.decode(s);

					if (kindEnum == FileKind.METADATA)
					{
						// Metadata names are decoded twice.
						fileName = FileKind.decode(fileName);
					}

					sb.append(fileName);
				}
				else
				{
					sb.append(s);
				}

				sb.append("/");
			}

			// Removes the trailing separator added after the last segment.
			sb.deleteCharAt(sb.length() - 1);
		}
		catch (Exception e)
		{
			// On any decode failure the whole input path is returned unchanged rather than a
			// partly decoded one.
			return path;
		}

		return sb.toString();
	}

	/**
	 * Creates a customized file set
	 *
	 * @param fileSource
	 *            the file source
	 * @return ResumableRestoreSet implementation which accepts every file
	 */
	@Override
	protected ResumableRestoreSet createResumableSet(FileSource fileSource)
	{
		// Accepts every file; selection is done by this command, not by the set.
		return new AcceptAllFileSet(this, context.restoreSet.getWorkingDir(), fileSource, new RestoreTuningImpl(75, 55));
	}

	@Override
	public RingNode getCurrentKey()
	{
		// Get the encryption key
		if (cachedKey == null)
		{
			cachedKey = context.findKey(null, null);
		}
		return cachedKey;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
