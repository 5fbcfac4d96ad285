/*
 * Restores files from backup index data that may be encrypted, gzipped or both, by first finding a
 * key that opens the index files and then rebuilding a backup set to restore against.
 * resolveDecryptKey probes each index file in the current file list, and prepareTmpIndex stores
 * its outcome in decryptKey, encrypted and gzipped before replacing storageList with a single
 * access under id 999, which getTmpAccess looks up again. After the inherited restore step,
 * loadBackupSet asks loadDecryptInfo for a backup set built from the index's job attributes and
 * the user profile, installs the key and a single destination, and rebuilds the storage list.
 * tmpIndexReady decides whether the temporary index directory survives openBackupFiles.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractApplicationSettings;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.CloudFileSettings;
import com.ixdaria.obx.cxp.cloud.DestinationSettings;
import com.ixdaria.obx.cxp.cloud.EncryptionSettings;
import com.ixdaria.obx.cxp.cloud.ProxySettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.BadPaddingException;

public class FileDecryptRestorer extends com.ixdaria.obx.core.backup.file.AbstractFileRestorer
{
	/**
	 * Read once at class load; only the value "true", in any letter case, turns the console trace
	 * on.
	 */
	private static final boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.backup.file.DecryptBDB.debug"));

	private AbstractDestination destination;

	private ProxySettings proxySettings;
	
	private String basePath;

	private boolean encrypted;

	private boolean gzipped;

	private String workingDir;

	private PasswordRequester passwordRequester;

	private boolean backupSetNotInProfile;

	private boolean unknownBackupType;

	/**
	 * Index files of the job being worked on; listFiles swaps in a fresh listing and endListing
	 * puts back the copy kept in savedFileList.
	 */
	private List currentFileList;

	private List savedFileList;

	private BackupSet decryptBackupSet;

	private String encryptionKey;

	/**
	 * When true, the temporary index directory is kept at the end of openBackupFiles and is not
	 * deleted by prepareTmpIndex; onStart sets it for multiple-host sets.
	 */
	private boolean tmpIndexReady;

	private boolean hasMetadata;

	private boolean hasSubIndex;

	private boolean listing;

	private BackupSet sourceBackupSet;

	private String decryptKey;

	private boolean multipleHostBackupSet;

	/**
	 * Job folder names collected by scanPath, each added once, and sorted in place by
	 * sortedFileNames.
	 */
	private ArrayList fileNames = new ArrayList();

	/**
	 * Never throws for a wrong key: failures come back as the error of the result, so the caller
	 * decides whether to throw. Files matching skipFilePattern are ignored, ".cgz" files are
	 * test-decrypted, ".gz" files are only gzip-checked, and any other name just counts as plain
	 * data.
	 */
	public static DecryptKeyResult resolveDecryptKey(String keyOrPasswordHash,
			com.ixdaria.obx.core.backup.file.FileBrowser fileBrowser,
			List touchNodeNames,
			TaskContext tmpIndexBucket,
			PasswordRequester passwordRequester)
	{
		String key = null;
		boolean encrypted = false;
		boolean gzipped = false;
		boolean foundNonGzipped = false;

		String passwordHash = keyOrPasswordHash;

		// A non-empty hash earns one retry with the empty hash. Trace for a failing "a\nb": try
		// "a\nb", then "", then restore "a\nb" and retry as "a b", and only then ask the password
		// requester or give up.
		boolean canResetKey = !"".equals(passwordHash);
		String givenHash = null;
		for (Iterator i = touchNodeNames.iterator(); i.hasNext();)
		{
			String encryptedFileName = (String)i.next();
			String normalizedName = normalizeName(encryptedFileName);
			if (IndexPatterns.skipFilePattern.matcher(normalizedName).matches())
			{
				continue;
			}
			if (encryptedFileName.endsWith(".cgz"))
			{
				if (debugEnabled)
				{
					System.out.println("[DecryptBDB.getEncryptingKey] With Encrypt, With GZip : " + encryptedFileName);
				}
				// An index-only browser skips the test decryption, but the file still marks the
				// data as encrypted.
				if (!(fileBrowser instanceof com.ixdaria.obx.core.backup.file.IndexOnlyFileBrowser))
				{
					for (;;)
					{
						try
						{
							verifyDecryption(encryptedFileName, true, true, passwordHash, tmpIndexBucket);
							key = passwordHash;
						}
						catch (Exception e)
						{
							// Once an earlier .cgz file has been accepted, a failure on a later
							// one ends the search with no retry, so every encrypted file must open
							// with the same key.
							if (encrypted)
							{
								return new DecryptKeyResult(key, encrypted, gzipped,
										new IncorrectKeyException(DecryptMessages.bundle.getMessage("INCORRECT_KEY")));
							}
							if (canResetKey)
							{
								givenHash = passwordHash;
								passwordHash = "";
								canResetKey = false;
								continue;
							}
							// back to the given hash for the newline retry
							if (givenHash != null)
							{
								passwordHash = givenHash;
								givenHash = null;
							}
							if (passwordHash != null && passwordHash.contains("\n"))
							{
								passwordHash = passwordHash.replaceAll("\n", " ");
								continue;
							}
							else if (passwordRequester != null)
							{
								passwordRequester.show(RestorerMessages.bundle.getMessage("RESTORER_INCORRECT_KEY")
										+ " ("
										+ encryptedFileName
										+ ")",
										RestorerMessages.bundle.getMessage("PWDREQUEST_INSTRUCTION"));
								// OK retries with the newly entered password, CANCEL ends with the
								// cancel exception, and any other result falls through to the
								// plain incorrect-key result.
								PasswordRequestResult result = passwordRequester.waitForResult();
								if (PasswordRequestResult.CANCEL == result)
								{
									return new DecryptKeyResult(key, encrypted, gzipped,
											new IncorrectKeyCancelException(DecryptMessages.bundle.getMessage("INCORRECT_KEY")));
								}
								else if (PasswordRequestResult.OK == result)
								{
									passwordHash = passwordRequester.getPassword();
									continue;
								}
							}
							return new DecryptKeyResult(key, encrypted, gzipped,
									new IncorrectKeyException(DecryptMessages.bundle.getMessage("INCORRECT_KEY")));
						}
						// Leaves the retry loop only after a successful verification or when
						// verification was skipped.
						break;
					}
				}
				encrypted = true;
			}
			else if (encryptedFileName.endsWith(".gz"))
			{
				if (debugEnabled)
				{
					System.out.println("[DecryptBDB.getEncryptingKey] No Encrypt, With GZip : " + encryptedFileName);
				}
				// Set before the check so that an error result still reports the data as gzipped.
				gzipped = true;

				// Pre-validate decryption of files with no encryption :
				if (!(fileBrowser instanceof com.ixdaria.obx.core.backup.file.IndexOnlyFileBrowser))
				{
					try
					{
						// Only an IOException is turned into an error result; any other exception
						// leaves this method.
						verifyDecryption(encryptedFileName, true, false, "", tmpIndexBucket);
					}
					catch (IOException e)
					{
						return new DecryptKeyResult(key, encrypted, gzipped, e);
					}
				}
			}
			else
			{
				if (debugEnabled)
				{
					System.out.println("[DecryptBDB.getEncryptingKey] No Encrypt, No GZip : " + encryptedFileName);
				}
				foundNonGzipped = true;
			}
		}
		// An empty list, or one whose entries all matched the skip pattern, counts as nothing to
		// decrypt.
		if (!foundNonGzipped && !gzipped && !encrypted)
		{
			return new DecryptKeyResult(key, encrypted, gzipped,
					new IOException(DecryptMessages.bundle.getMessage("INVALID_DATA_TO_DECRYPT")));
		}
		// The returned key is the last hash tried, even when no .cgz file was verified; the error
		// returns above carry key instead, which is null until a verification succeeds.
		return new DecryptKeyResult(passwordHash, encrypted, gzipped, null);
	}

	/**
	 * Runs prepare() only while the temporary index is not yet marked ready; for multiple-host
	 * sets it marks it ready first, so it is kept.
	 */
	@Override
	protected void onStart()
	{
		if (!tmpIndexReady)
		{
			if (isMultipleHost())
			{
				tmpIndexReady = true;
			}
			prepare();
		}
	}

	/**
	 * Key order: the explicit encryptionKey, else the source set's plain key, else "". The key is
	 * resolved only while decryptKey is null; later calls just rebuild the temporary storage list.
	 */
	private void prepareTmpIndex(com.ixdaria.obx.core.backup.file.FileBrowser fileBrowser)
	{
		try
		{
			String passwordHash = this.encryptionKey != null? this.encryptionKey
					: this.sourceBackupSet.getPlainTextEncryptionKey();

			passwordHash = passwordHash != null? passwordHash : "";

			if (this.decryptKey == null)
			{
				DecryptKeyResult decryptKeyResult = resolveDecryptKey(passwordHash,
						fileBrowser,
						this.currentFileList,
						this.getTmpAccess(),
						this.passwordRequester);

				// A null key, when nothing was verified, leaves decryptKey null, so the next call
				// resolves again.
				if (decryptKeyResult.key != null)
				{
					this.decryptKey = decryptKeyResult.key;
				}
				// Copied before the error is thrown so the flags reflect the files seen even when
				// the key is rejected.
				this.encrypted = decryptKeyResult.encrypted;
				this.gzipped = decryptKeyResult.gzipped;

				if (decryptKeyResult.error != null)
				{
					throw decryptKeyResult.error;
				}
			}

			ConfigBase ci = this.destination.getAccessInfo(this.decryptKey, proxySettings);
			TaskContext tmpIndexAccess = environment.createAccess(ci,
					this.accessContext,
					null,
					this.tmpIndexDir.getAbsolutePath(),
					null);

			// Every access in the old list is closed before it is replaced by the single
			// temporary-index access.
			if (storageList != null)
			{
				for (int i = 0; i < storageList.size(); i++)
				{
					storageList.get(i).close();
				}
			}
			ArrayList tmpIndexStorageIdList = new ArrayList();
			ArrayList tmpIndexAccessList = new ArrayList();
			// This id must match the one that getTmpAccess searches for.
			tmpIndexStorageIdList.add(Long.valueOf(999L));
			tmpIndexAccessList.add(tmpIndexAccess);
			this.storageList = new StorageAccessList(tmpIndexStorageIdList, tmpIndexAccessList, 0L);
			if (debugEnabled)
			{
				System.out.println("[DecryptBDB.download] Prepare tmp index");
			}
			// For a single-host set whose index is not marked ready, the temporary index directory
			// is deleted after the new access has been created.
			if (!this.isMultipleHost())
			{
				if (!tmpIndexReady)
				{
					com.ixdaria.afc.util.FileUtil.deleteDir(tmpIndexDir);
				}
			}
		}
		catch (Throwable t)
		{
			// rethrow passes the throwable on unchanged, including checked ones such as the key
			// exceptions; the throw in front satisfies the compiler, since rethrow never returns
			// normally.
			throw rethrow(t);
		}
	}

	/**
	 * Builds the backup set used for the real restore once the index has been read, then rebuilds
	 * storageList from it through createStorageList.
	 */
	private void loadBackupSet() throws IOException
	{
		String backupSetType = this.sourceBackupSet.getType();
		String mailMode = null;
		// Only this one backup-set type string passes a mail mode as the sub-type; every other
		// type passes null.
		if ("Microsoft Exchange Mail (MAPI)".equals(backupSetType))
		{
			mailMode = this.sourceBackupSet.getExchangeServerMailMode();
		}
		this.decryptBackupSet = resolveBackupSet(loadDecryptInfo(this.sourceBackupSet.getID(),
				this.sourceBackupSet.getName(),
				backupSetType,
				this.sourceBackupSet.getApplicationVersion(),
				mailMode));

		this.backupSet = this.decryptBackupSet;
		this.resolveBackupSet(this.backupSet);
		BackupSet bSet = this.backupSet;
		final EncryptionSettings encryptionSettings = bSet.getEncryptionSettings();

		// setup decryption key
		if (!"".equals(this.decryptKey))
		{
			encryptionSettings.setPlainTextKey(this.decryptKey);
		}

		if (bSet.getPlainTextEncryptionKey() == null)
		{
			encryptionSettings.setPlainTextKey("");
		}
		encryptionSettings.removeValue("key");
		encryptionSettings.setKey(BackupSet.encodeEncryptionKey(encryptionSettings.getKeyType(),
				bSet.getPlainTextEncryptionKey()));

		// ensure only 1 backup destination is selected
		this.backupDestination = (AbstractDestination)bSet.getDestinationSettings().getDestinationList().get(0);

		// The destination list was cleared by cloneDestination and given one clone, so when
		// resolveBackupSet returns the set unchanged, index 0 is that clone.
		if (this.backupDestination != null)
		{
			this.backupDestination.setTopDir(this.backupDestination.getTopDir());
		}
		// create backup access object
		if (this.backupAccess == null)
		{
			// Created only when none exists, so later calls reuse the first backup access.
			String backupSetID = this.backupSet.getID();
			String destinationID = this.backupDestination.getID();
			this.backupAccess = environment.createBackupAccess(this.tempDir, backupSetID, destinationID, this.accessOptions, "decrypt");
		}
		// Closing first matters because this replaces the temporary-index list built by
		// prepareTmpIndex.
		if (this.storageList != null)
		{
			for (int i = 0; i < this.storageList.size(); i++)
			{
				this.storageList.get(i).close();
			}
		}
		this.storageList = this.createStorageList();

		if (this.environment instanceof DecryptEnvironment)
		{
			((DecryptEnvironment)this.environment).registerBackupSet(decryptBackupSet);
		}
	}

	/**
	 * Makes sure the temporary index storage exists before inherited verification; the null
	 * browser means the index-only skip never applies here.
	 */
	@Override
	protected boolean verifyFile(String pathN) throws VerifyIndexException
	{
		prepareTmpIndex(null);
		return super.verifyFile(pathN);
	}

	/**
	 * The backup set is loaded after the inherited finish so that it sees the index state the
	 * finish leaves.
	 */
	@Override
	protected boolean finishRestore(boolean isConfirmOverwrite,
			boolean warnOverwriteCounter,
			String logDir,
			com.ixdaria.obx.core.backup.file.FileBrowser fileBrowser)
			throws IOException
	{
		boolean restoreSuccess = super.finishRestore(isConfirmOverwrite, warnOverwriteCounter, logDir, fileBrowser);

		loadBackupSet();

		return restoreSuccess;
	}

	/**
	 * The caller's two flags are replaced: encrypted or gzipped is passed as the first and
	 * encrypted as the second. loadBackupSet is skipped for an index-only browser.
	 */
	@Override
	protected boolean processBackup(boolean isConfirmOverwrite,
			boolean warnOverwriteCounter,
			String logDir,
			com.ixdaria.obx.core.backup.file.FileBrowser fileBrowser)
			throws IOException, InterruptedException
	{
		prepareTmpIndex(fileBrowser);

		boolean restoreSuccess = super.processBackup(encrypted | gzipped, encrypted, logDir, fileBrowser);

		if (!(fileBrowser instanceof com.ixdaria.obx.core.backup.file.IndexOnlyFileBrowser))
		{
			loadBackupSet();
		}

		return restoreSuccess;
	}

	/**
	 * Hook that returns the set unchanged; subclasses may substitute another set.
	 */
	protected BackupSet resolveBackupSet(BackupSet bSet)
	{
		return bSet;
	}

	/**
	 * The restore id comes from the number part of basePath's name; when that is empty the user's
	 * id is used, while a null basePath passes a null id on.
	 */
	@Override
	protected void startRestore(boolean flag, boolean flag1, boolean flag2)
	{
		String id = decodeNumber(basePath);
		if ("".equals(id))
		{
			id = this.environment.getUser().getID();
		}
		this.beginRestore(id, flag, flag1, flag2);
	}

	/**
	 * The caller's flags are replaced by fixed values. The cleanup in finally also runs when the
	 * inherited call throws, as long as the temporary index is not marked ready.
	 */
	@Override
	public synchronized com.ixdaria.obx.core.backup.file.RestoreResult openBackupFiles(boolean isConfirmOverwrite,
			boolean warnOverwriteCounter,
			boolean flag1,
			boolean flag2,
			com.ixdaria.obx.core.backup.file.RestoreFilter fileFilter,
			List backupCreationDate)
	{
		com.ixdaria.obx.core.backup.file.RestoreResult result;
		try
		{
			result = super.openBackupFiles(false, false, false, true, fileFilter, backupCreationDate);
		}
		finally
		{
			if (!tmpIndexReady) // Cleanup tmp index
			{
				com.ixdaria.afc.util.FileUtil.deleteDir(tmpIndexDir);
				if (this.environment instanceof DecryptEnvironment)
				{
					((DecryptEnvironment)this.environment).unregisterBackupSet(decryptBackupSet);
				}
				decryptBackupSet = null;
				backupSet = null;
			}
		}
		return result;
	}

	/**
	 * The node id is the name of basePath's parent, or of basePath itself when it has no parent;
	 * it is encoded by BlockPathCodec and resolved in the given context. decryptName does the same
	 * with the decoding direction.
	 */
	@Override
	public String encryptName(TaskContext taskContext)
	{
		String nodeID = decodeName(basePath);
		nodeID = nodeID != null? nodeID : "";
		String encryptedNodePath = BlockPathCodec.encryptPath(nodeID);
		return taskContext.getPath((String)null, encryptedNodePath);
	}

	@Override
	public String decryptName(TaskContext taskContext)
	{
		String nodeID = decodeName(basePath);
		nodeID = nodeID != null? nodeID : "";
		String decryptedNodePath = BlockPathCodec.decryptPath(nodeID);
		return taskContext.getPath((String)null, decryptedNodePath);
	}

	@Override
	protected boolean supportsDecrypt()
	{
		return true;
	}

	public static String normalizeName(String s)
	{
		return com.ixdaria.afc.util.FileUtil.getName(s);
	}

	/**
	 * Falls back to the whole path when the parent is null or empty.
	 */
	private static String resolveName(String pathName)
	{
		String resolved = com.ixdaria.afc.util.FileUtil.getParent(pathName);
		return resolved != null && !"".equals(resolved)? resolved : pathName;
	}

	private static String decodeName(String pathName)
	{
		if (pathName == null)
		{
			return null;
		}
		return normalizeName(resolveName(pathName));
	}

	private static String decodeFolder(String pathName)
	{
		if (pathName == null)
		{
			return null;
		}
		String name = decodeName(pathName);
		return BlockPathCodec.getFolder(name != null? name : "");
	}

	/**
	 * Null only for a null path; otherwise the codec's number part of the decoded name, which may
	 * be empty.
	 */
	private static String decodeNumber(String pathName)
	{
		if (pathName == null)
		{
			return null;
		}
		String name = decodeName(pathName);
		return BlockPathCodec.getNumber(name != null? name : "");
	}

	@Override
	public boolean isNotInProfile()
	{
		return backupSetNotInProfile;
	}

	/**
	 * True only when the path has a parent, its last name is exactly "blocks", the number part is
	 * empty or numeric, the folder part is non-empty and numeric, and the parent's name equals the
	 * one BlockPathCodec builds from those parts.
	 */
	private static boolean isBlocksPath(String pathName)
	{
		String resolved = com.ixdaria.afc.util.FileUtil.getParent(pathName);
		if (resolved == null)
		{
			return false;
		}

		String normalized = normalizeName(pathName);
		if (!"blocks".equals(normalized))
		{
			return false;
		}

		normalized = normalizeName(resolved);

		String number = decodeNumber(pathName);
		String folder = decodeFolder(pathName);

		if (!"".equals(number) && !isNumeric(number))
		{
			return false;
		}
		if (!"".equals(folder) && isNumeric(folder))
		{
			return normalized.equals(BlockPathCodec.buildParentName(number, folder, !"".equals(number)));
		}
		return false;
	}

	/**
	 * Null until a storage list exists; 999 is the id prepareTmpIndex gives the temporary-index
	 * access.
	 */
	private TaskContext getTmpAccess()
	{
		return this.storageList != null? this.storageList.find(999L) : null;
	}

	/**
	 * Copies the scan's job name and flags back into the fields so the next scan starts from them.
	 */
	private List listDecryptFiles(String decryptPth, boolean forceList) throws InvalidDecryptPathException
	{
		DecryptPathResult result = scanPath(decryptPth,
				forceList,
				getTmpAccess(),
				fileNames,
				currentJob,
				hasSubIndex,
				hasMetadata);

		currentJob = result.jobName;
		hasSubIndex = result.hasSubIndex;
		hasMetadata = result.hasMetadata;

		return result.files;
	}

	/**
	 * Without forceList the path must be a blocks path: the highest-numbered job folder below it
	 * is chosen and then listed. With forceList the path itself is listed. Every case that finds
	 * no job folder or no entries ends in InvalidDecryptPathException.
	 */
	public static DecryptPathResult scanPath(String decryptPth,
			boolean forceList,
			TaskContext tmpBucket,
			ArrayList fileNames,
			String currentJob,
			boolean hasSubIndex,
			boolean hasMetadata) throws InvalidDecryptPathException
	{
		DecryptPathResult result = new DecryptPathResult(currentJob, hasSubIndex, hasMetadata);
		if (tmpBucket != null && (isBlocksPath(decryptPth) || forceList))
		{
			String encryptedPth = decryptPth;
			ListRequest dir = tmpBucket.list(encryptedPth);
			if (!dir.hasNext())
			{
				dir.close();
			}
			else
			{
				Entry bestChild = null;
				if (!forceList)
				{
					try
					{
						for (; dir.hasNext();)
						{
							Entry child = (Entry)dir.next();
							if (!IndexPatterns.jobFolderPattern.matcher(child.getName()).matches())
							{
								continue;
							}
							if (!fileNames.contains(child.getName()))
							{
								fileNames.add(child.getName());
							}

							if (bestChild == null)
							{
								bestChild = child;
							}
							else
							{
								// Strictly greater, so among folders with equal numbers the first
								// one listed is kept.
								if (JobNameUtil.toNumber(child.getName()) > JobNameUtil.toNumber(bestChild.getName()))
								{
									bestChild = child;
								}
							}
						}
					}
					finally
					{
						dir.close();
					}
				}
				if (forceList || bestChild != null)
				{
					if (!forceList)
					{
						result.jobName = bestChild.getName();
						dir.close();
						encryptedPth += tmpBucket.getSeparator() + bestChild.getName();
						dir = tmpBucket.list(encryptedPth);
					}
					if (dir.hasNext())
					{
						List files = new LinkedList();
						try
						{
							while (dir.hasNext())
							{
								Entry child = (Entry)dir.next();
								String entryName = child.getName();
								// Checked before the file filter so that a subindex directory
								// still sets the flag.
								if ("subindex".equals(entryName))
								{
									result.hasSubIndex = true;
								}
								if (!child.getInfo().isFile())
								{
									continue;
								}
								if ("index.metadata.cgz".equals(entryName)
										|| "index.metadata.json".equals(entryName))
								{
									result.hasMetadata = true;
								}
								// A job folder whose entries match none of these patterns yields
								// an empty list rather than an exception.
								if (indexFilePattern.matcher(entryName).matches()
										|| indexDataPattern.matcher(entryName).matches()
										|| indexListPattern.matcher(entryName).matches()
										|| indexStatePattern.matcher(entryName).matches()
										|| indexMetadataPattern.matcher(entryName).matches())
								{
									files.add(encryptedPth + tmpBucket.getSeparator() + child.getName());
								}
							}

							result.files = files;

							// Returning inside try still closes the listing in finally.
							return result;
						}
						finally
						{
							dir.close();
						}
					}
					dir.close();
				}
			}
		}
		throw new InvalidDecryptPathException(DecryptMessages.bundle.getMessage("INVALID_PATH_TO_DECRYPT"));
	}

	private static boolean isNumeric(String s)
	{
		// Optional leading minus and then digits: "-12" passes, while "12a" and "" fail.
		return s.matches("^-?\\d+");
	}

	/**
	 * Sorts the shared field in place; only when includeCurrentIndex is set is a new list
	 * returned, with "" put first to stand for the current index.
	 */
	protected ArrayList sortedFileNames()
	{
		Collections.sort(fileNames, IndexComparators.jobNameOrder);
		if (includeCurrentIndex)
		{
			ArrayList retFileNames = new ArrayList(fileNames.size() + 1);
			retFileNames.add("");
			retFileNames.addAll(fileNames);
			return retFileNames;
		}
		else
		{
			return fileNames;
		}
	}

	/**
	 * The index is prepared before the inherited restore; the caller's flags are dropped and
	 * tmpIndexReady is passed as the last one.
	 */
	@Override
	public void restoreFiles(List list, boolean flag, boolean flag1, boolean flag2)
			throws com.ixdaria.obx.core.backup.file.RestoreException, IOException, InterruptedException
	{
		prepareIndexForRestore();
		super.restoreFiles(list, false, false, tmpIndexReady);
	}

	@Override
	protected boolean hasMetadataIndex()
	{
		return hasMetadata;
	}

	@Override
	protected boolean isLegacyFormat()
	{
		return false;
	}

	/**
	 * Saves the outer list only on the first nested call, so endListing puts back the list from
	 * before listing began even after repeated calls.
	 */
	@Override
	protected boolean listFiles(String s) throws IOException
	{
		boolean result = super.listFiles(s);
		if (!listing)
		{
			savedFileList = currentFileList;
		}
		listing = true;
		currentFileList = listDecryptFiles(buildPath(basePath, currentJob, indexDirName, "/"), true);
		return result;
	}

	@Override
	protected void endListing() throws ListingException
	{
		super.endListing();
		currentFileList = savedFileList;
		listing = false;
	}

	/**
	 * The source set is a FILE-type set whose id is the folder part of basePath. Only when the
	 * profile holds a set with that id are its encryption settings copied, the temporary storage
	 * rebuilt, and currentJob chosen through findNextFile.
	 */
	protected void prepareIndexForRestore() throws RestoreIndexException
	{
		sourceBackupSet = createBackupSet((ProfileEnvironment)this.environment,
				decodeFolder(basePath),
				"Backup Set",
				"FILE",
				"",
				workingDir,
				false);
		BackupSet pSet = getProfileBackupSet((ProfileEnvironment)this.environment, sourceBackupSet.getID());
		if (pSet != null)
		{
			EncryptionSettings encryptionSettings = pSet.getEncryptionSettings();
			sourceBackupSet.setEncryptionSettings(encryptionSettings);
			ConfigBase ci = this.destination.getAccessInfo(this.decryptKey, proxySettings);
			TaskContext tmpIndexAccess = environment.createAccess(ci,
					this.accessContext,
					null,
					this.tmpIndexDir.getAbsolutePath(),
					null);

			if (storageList != null)
			{
				for (int i = 0; i < storageList.size(); i++)
				{
					storageList.get(i).close();
				}
			}
			ArrayList tmpIndexStorageIdList = new ArrayList();
			ArrayList tmpIndexAccessList = new ArrayList();
			tmpIndexStorageIdList.add(Long.valueOf(999L));
			tmpIndexAccessList.add(tmpIndexAccess);
			storageList = new StorageAccessList(tmpIndexStorageIdList, tmpIndexAccessList, 0L);
			currentJob = findNextFile(null);
		}
	}

	/**
	 * With a null or empty preScanFile every sorted name is tried; otherwise only names that sort
	 * before it. The first name that tryRestoreFile accepts is returned, or null when none is
	 * accepted.
	 */
	@Override
	protected String findNextFile(String preScanFile) throws RestoreIndexException
	{
		int searchCount = Integer.MAX_VALUE;
		String foundFile = null;

		ArrayList tmpList = sortedFileNames();
		if (tmpList.isEmpty())
		{
			return null;
		}

		for (int i = 0, preScanFileCount = Math.min(tmpList.size(), searchCount); i < preScanFileCount; ++i)
		{
			String breadCrumb = (String)tmpList.get(i);
			if (preScanFile == null || "".equals(preScanFile) || breadCrumb.compareTo(preScanFile) < 0)
			{
				if (tryRestoreFile(breadCrumb))
				{
					foundFile = breadCrumb;
					break;
				}
			}
		}

		return foundFile;
	}

	@Override
	protected boolean tryRestoreFile(String path) throws RestoreIndexException
	{
		// With a metadata index and verification on, a candidate is accepted only if verifyFile
		// succeeds; any throwable counts as a rejection, and the loaded caches are cleared after
		// each attempt.
		if (hasMetadataIndex() && !isSkipVerify())
		{
			try
			{
				if (verifyFile(path))
				{
					return true;
				}
			}
			catch (NotFoundException e)
			{
				return false;
			}
			catch (Throwable e)
			{
				return false;
			}
			finally
			{
				loadedIndexes.clear();
				loadedNodes.clear();
			}
			return false;
		}
		else
		{
			// Otherwise each storage is checked in order for the candidate's index directory;
			// running past the end of the list returns false, so an empty list accepts nothing.
			for (int i = 0;; i++)
			{
				TaskContext tmpBucket;
				try
				{
					tmpBucket = this.storageList.get(i);
				}
				catch (IndexOutOfBoundsException e)
				{
					return false;
				}
				if (tmpBucket.exists(buildPath(encryptName(tmpBucket), path, indexDirName, tmpBucket.getSeparator())))
				{
					return true;
				}
			}
		}
	}

	/**
	 * Temporary-index cleanup is done in the finally block of openBackupFiles instead.
	 */
	@Override
	protected void cleanupTmp()
	{
		// noOp
	}

	@Override
	public void onClose()
	{
		// noOp
	}

	@Override
	protected List getFileNames()
	{
		return sortedFileNames();
	}

	@Override
	public boolean isMultipleHost()
	{
		return multipleHostBackupSet;
	}

	/**
	 * Both flags start out pessimistic and are cleared only by what the index and the profile
	 * prove. Any failure while reading job attributes is swallowed, so the caller's id, name, type
	 * and version are then used unchanged.
	 */
	protected BackupSet loadDecryptInfo(String sBackupSetId,
			String sBackupSetName,
			String sBackupSetType,
			String sAppVersion,
			String sSubType)
	{
		boolean isLegacy = isLegacyIndex();

		String sBackupSetInProfileSearchID = null;
		this.backupSetNotInProfile = true;
		this.unknownBackupType = true;

		// Step 1.1 : Load JobAttributes information
		try
		{
			Object dbConnection = null;

			IndexLoader bdbLoader = new DecryptBackupSetLoader(this,
					null,
					"",
					sBackupSetId,
					sBackupSetName,
					false,
					this.indexHome,
					(multipleHostBackupSet? "rw" : "r"),
					this.tempDir,
					this.storageList,
					null,
					-1,
					true,
					false,
					false,
					isLegacy,
					new IndexTypeInfo(sBackupSetType,
							sSubType,
							"",
							BackupSet.isSubIndexType(sBackupSetType, sSubType),
							this.environment.getIndexOption(),
							this.indexOwner),
					isLegacy);

			Collection result;
			try
			{
				// multipleHostBackupSet is assigned only further down in this method, so on a
				// first call it is still false here and no lock is taken.
				if (multipleHostBackupSet && indexOwner == null && indexLock.isAvailable())
				{
					indexLock.acquire();
					indexLocked = true;
				}
				result = bdbLoader.loadJobAttributes();
			}
			finally
			{
				bdbLoader.close();
			}

			// Only the first job attributes entry is used; empty strings leave the caller's values
			// in place, except the application version, where only null is ignored.
			if (result != null && result.size() > 0)
			{
				JobAttributes au = (JobAttributes)result.iterator().next();

				if (this.debugEnabled)
				{
					System.out.println("[DecryptBDB.loadDecryptInfo] JobAttributes found in index : " + au.toString());
				}

				String jobAtt_BSetID = au.getBackupSetID();
				if (jobAtt_BSetID != null && !"".equals(jobAtt_BSetID))
				{
					sBackupSetInProfileSearchID = jobAtt_BSetID;
				}

				String jobAtt_BSetName = au.getBackupSetName();
				if (jobAtt_BSetName != null && !"".equals(jobAtt_BSetName))
				{
					sBackupSetName = jobAtt_BSetName;
				}

				String jobAtt_BSetType = au.getBackupSetType();
				if (jobAtt_BSetType != null && !"".equals(jobAtt_BSetType))
				{
					sBackupSetType = jobAtt_BSetType;
					this.unknownBackupType = false;
				}

				String jobAtt_BSetAppVer = au.getApplicationVersion();
				if (jobAtt_BSetAppVer != null)
				{
					sAppVersion = jobAtt_BSetAppVer;
				}
			}
		}
		catch (Throwable e)
		{
		}

		BackupSet bs = getProfileBackupSet((ProfileEnvironment)this.environment, sBackupSetInProfileSearchID);

		// A profile set is used only when both its type and its application version match;
		// otherwise a new set is created with type validation.
		if (bs != null)
		{
			if (StringUtil.isEqual(bs.getType(), sBackupSetType)
					&& StringUtil.isEqual(bs.getApplicationVersion(), sAppVersion))
			{
				this.backupSetNotInProfile = false;
				this.multipleHostBackupSet = bs.isMultipleHostBackupSet();
			}
			else
			{
				bs = null;
			}
		}

		if (bs != null)
		{
			// A matched profile set keeps its own settings but takes the caller's id and working
			// directory.
			bs.setID(sBackupSetId);
			bs.setWorkingDir(this.workingDir);
		}
		else
		{
			bs = createBackupSet((ProfileEnvironment)this.environment,
					sBackupSetId,
					sBackupSetName,
					sBackupSetType,
					sAppVersion,
					this.workingDir,
					true);
		}

		// The destination gets the same numeric id as the temporary-index storage.
		String destinationId = String.valueOf(999L);

		// Clear destination in bs and prepare for decrypt
		AbstractDestination ad = cloneDestination(bs, destinationId);
		AbstractApplicationSettings applicationSettings = bs.getApplicationSettings();
		if (applicationSettings instanceof CloudFileSettings)
		{
			((CloudFileSettings)applicationSettings).setRunOnServer(false);
			((CloudFileSettings)applicationSettings).setDestination(ad);
		}

		String nodeID = decodeNumber(this.basePath);
		// A non-empty number part in basePath makes the set read-only.
		if (nodeID != null && !"".equals(nodeID))
		{
			bs.setReadOnly(true);
		}

		// Attempt to correct BSet encryption plain text key type to encrypted type if not valid
		EncryptionSettings encryptionSettings = bs.getEncryptionSettings();
		// A plain-text key type is changed to the set's default key type.
		if (encryptionSettings != null
				&& com.ixdaria.obx.cxp.cloud.EncryptionKeyType.PLAIN_TEXT.getValue().equals(encryptionSettings.getKeyType()))
		{
			encryptionSettings.setKeyType(bs.getDefaultEncryptionKeyType());
			bs.setEncryptionSettings(encryptionSettings);
		}

		if (this.debugEnabled)
		{
			System.out.println("[DecryptBDB.loadDecryptInfo] sBackupSetInProfileSearchID : " + sBackupSetInProfileSearchID);
			System.out.println("[DecryptBDB.loadDecryptInfo] BackupSetID : " + bs.getID());
			System.out.println("[DecryptBDB.loadDecryptInfo] BSetName : " + bs.getName());
			System.out.println("[DecryptBDB.loadDecryptInfo] BSetType : " + bs.getType());
			System.out.println("[DecryptBDB.loadDecryptInfo] BSetAppVersion : " + bs.getApplicationVersion());
			System.out.println("[DecryptBDB.loadDecryptInfo] IsUnknownBackupType : " + this.unknownBackupType);
			System.out.println("[DecryptBDB.loadDecryptInfo] IsBackupSetNotExistInProfile : " + backupSetNotInProfile);
		}
		return bs;
	}

	/**
	 * Clones the configured destination, names it after its type, and leaves it as the only entry
	 * in the set's destination settings.
	 */
	private AbstractDestination cloneDestination(BackupSet bs, String destinationId)
	{
		// Create Destination
		AbstractDestination ad = this.destination.clone();
		ad.setID(destinationId);
		ad.setName(ad.getType());
		// Clear destination in bs and prepare for decrypt
		DestinationSettings ds = bs.getDestinationSettings();
		ds.clear();
		ds.addDestination(ad);
		return ad;
	}

	/**
	 * Works on the clone() result rather than on the instance held by the profile, so the id and
	 * working-directory changes above act on that result.
	 */
	private BackupSet getProfileBackupSet(ProfileEnvironment ue, String sBackupSetInProfileSearchID)
	{
		BackupSet bs = ue.getProfile().getBackupSet(sBackupSetInProfileSearchID);

		if (bs != null)
		{
			bs = (BackupSet)bs.clone();
		}

		return bs;
	}

	/**
	 * An unsupported type fails at once; when validation is requested, any failure is rethrown as
	 * a RuntimeException carrying only its message.
	 */
	private BackupSet createBackupSet(ProfileEnvironment ue,
			String backupSetId,
			String name,
			String sBackupSetType,
			String appVersion,
			String workingDir,
			boolean validateType)
	{
		BackupSet bs = ue.newBackupSet(sBackupSetType);
		if (bs == null)
		{
			throw new RuntimeException("Un-supported backup set type '" + sBackupSetType + "'");
		}
		if (validateType)
		{
			try
			{
				BackupSet.validateBackupSetTypeForDecrypt(sBackupSetType);
			}
			catch (Throwable t)
			{
				throw new RuntimeException(t.getMessage());
			}
		}

		bs.setID(backupSetId);
		bs.setName(name);
		bs.setApplicationVersion(appVersion);
		bs.setWorkingDir(workingDir);

		EncryptionSettings encryptionSettings = bs.getEncryptionSettings();
		com.ixdaria.afc.io.EncryptionConfig defaultEncryptionSettings = com.ixdaria.afc.io.EncryptionConfig.getDefault();
		encryptionSettings.setAlgorithm(defaultEncryptionSettings.getAlgorithm());
		encryptionSettings.setMode(defaultEncryptionSettings.getMode());
		encryptionSettings.setPlainTextKey(defaultEncryptionSettings.getKey());
		encryptionSettings.setKeyLength(defaultEncryptionSettings.getKeyLength());
		return bs;
	}

	/**
	 * Throws IOException when the file cannot be opened. With gzip checking, reading one byte
	 * through the optional decrypt layer and the gzip check makes a wrong key or non-gzip data
	 * fail here; without it the file is only opened and closed.
	 */
	public static void verifyDecryption(String filePath, boolean isGZipChecking, boolean isDecrypting, String hash,
			TaskContext tmpIndex) throws IOException
	{
		InputStream in = tmpIndex != null? tmpIndex.openInputStream(filePath) : null;

		if (in != null)
		{
			try
			{
				if (isGZipChecking)
				{
					if (isDecrypting)
					{
						in = new com.ixdaria.afc.io.DecryptInputStream(in, hash, CipherDefaults.keyLength);
					}
					in = new com.ixdaria.afc.io.GzipCheckInputStream(in); // validate GZIP
					in.read(new byte[1], 0, 1);
				}
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException ignored)
				{
					// Errors while closing are dropped, except on object storage when their cause
					// is not a padding failure.
					if (tmpIndex instanceof ObjectStorageAccess && !(ignored.getCause() instanceof BadPaddingException))
					{
						throw ignored;
					}
				}
			}
		}
		else
		{
			throw new IOException("Fail to open '" + filePath + "'");
		}
	}

	/**
	 * The unchecked cast lets any throwable, checked or not, leave a method that declares no
	 * checked exceptions.
	 */
	private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}

}
