/*
 * Keeps a backup set's local index folder in step with its copies on one or more cloud
 * destinations. Opening checks a local lock file, downloads the newest remote index into the local
 * folder, builds a CloudIndexSession over it, then validates or rebuilds it and starts a
 * keep-alive thread. If opening fails, it retries from dated folders left by previous jobs, then
 * falls back to a fresh or re-downloaded index. Committing closes sub indexes first, stops the
 * keep-alive, commits the session, mirrors the local folder up to every destination and syncs
 * logs. Sub indexes are instances with a parent: they share the parent's DestinationManager,
 * register in its map and store under a "subindex" folder.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.PooledDestination;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudIndexManager extends BaseIndexManager implements IndexManagerListener
{
	/**
	 * Ordered destination managers. Every loop here walks it by position until getDestinationAt
	 * throws IndexOutOfBoundsException, which marks the end of the list. Sub indexes hold the
	 * parent's instance rather than their own.
	 */
	protected DestinationManager destinationSet;

	/**
	 * Session over the local index folder, created by createCloudIndex. It stays null until the
	 * first initIndex, and a failed open attempt releases it.
	 */
	protected CloudIndex cloudIndex;

	/**
	 * Profile picked in the constructor. updateStatistics and addStatistics also use it as their
	 * lock.
	 */
	protected IndexProfile indexProfile;

	protected AbstractDestination destination;

	/**
	 * Built with a 1000 ms interval in the constructor. Each successful path through openIndex
	 * starts it on its own thread, and closeKeepAlive stops it and sets it to null.
	 */
	protected com.ixdaria.afc.util.IntervalTask keepAliveTask;

	protected BackupSettings backupSettings;

	/**
	 * NONE skips validateIndex entirely; FULL adds a full validation after the empty check.
	 */
	protected IndexCheckMode indexCheckMode;

	/**
	 * Keeps the doNotDownloadIdx choice so that sub indexes opened later by getOrCreateSubIndex
	 * download, or skip downloading, the same way.
	 */
	protected boolean skipDownload;
	
	/**
	 * Path relative to the base folder: "index" for the main index, or index/subindex/<normalized
	 * id> for a sub index.
	 */
	protected String indexFileName;
	
	// A sub index may itself host further sub indexes
	protected CloudIndexManager parentManager = null; 
	
	/**
	 * Key under which this instance sits in the parent's subIndexes map; null for the main index.
	 */
	protected String subIndexId = null;
	
	/**
	 * Appended as a last path segment to remote index paths whenever it is not null.
	 */
	protected String subIndexFolder = null;
	
	/**
	 * Direct children only, keyed by sub index id. Every access synchronizes on the map itself.
	 */
	protected final HashMap subIndexes = new HashMap();
	
	/**
	 * When set, mirrorIndexFiles makes a second upload under a folder named after
	 * defaultIndexFileName, but only when the first upload's result is not complete.
	 */
	protected boolean uploadSubIndex = false;
	
	// By default a sub index is a regular index
	protected boolean sharedIndex = false;
	
	// Set once the index has been closed
	protected volatile boolean closed = false;

	/**
	 * Constructor for the main index: it passes no parent and no sub index id.
	 */
	public CloudIndexManager(ProjectInfo projectInfo, BackupSet backupSet, String destinationId,
			String baseFolderPath, BackupSetListener progressListener, String defaultIndexFileName, String suffix,
			BackupSettings backupSettings, IndexProfile indexProfile, IndexCheckMode indexCheckMode,
			boolean uploadSubIndex, boolean sharedIndex) throws CloudException
	{
		// A null subIndexId means the main index
		this(null, null, projectInfo, backupSet, destinationId, baseFolderPath, progressListener, defaultIndexFileName, 
				suffix, backupSettings, indexProfile, indexCheckMode, uploadSubIndex, sharedIndex);
	}

	public CloudIndexManager(CloudIndexManager parent, String subIndexId, ProjectInfo projectInfo, BackupSet backupSet, String destinationId,
			String baseFolderPath, BackupSetListener progressListener, String defaultIndexFileName, String suffix,
			BackupSettings backupSettings, IndexProfile indexProfile, IndexCheckMode indexCheckMode, 
			boolean uploadSubIndex, boolean sharedIndex) throws CloudException
	{
		super(projectInfo, backupSet, baseFolderPath, progressListener, defaultIndexFileName, suffix);
		
		this.parentManager = parent;
		this.subIndexId = subIndexId;

		// Created here but started only by openIndex, so that a failed open leaves no thread
		// running.
		this.keepAliveTask = new KeepAliveTask(this, 1000L);
		this.backupSettings = backupSettings;
		this.destination = backupSet.getDestination(destinationId);
		IndexProfile refIndexProfile = projectInfo.getIndexProfile(destinationId);
		// A new profile is created and stored only when none was passed in and the stored one is
		// missing or has a different index name. Otherwise the stored profile is used, even when a
		// profile was passed in, and the passed profile is used only when none is stored.
		if (indexProfile == null
				&& (refIndexProfile == null || !refIndexProfile.getIndexName().equals(defaultIndexFileName)))
		{
			this.indexProfile = new IndexProfile(backupSet.getID(), destinationId, defaultIndexFileName);
			projectInfo.setIndexProfile(destinationId, this.indexProfile);
		}
		else
		{
			// Example: with a stored profile whose name matches defaultIndexFileName, that stored
			// profile is used even when the caller passed a different one.
			this.indexProfile = refIndexProfile != null ? refIndexProfile : indexProfile;
		}

		this.indexCheckMode = indexCheckMode;
		
		this.uploadSubIndex = uploadSubIndex;

		this.sharedIndex = sharedIndex;
		
		// Example: sub index id "docs" gives index/subindex/docs, built with the platform file
		// separator from the normalized id.
		this.indexFileName = subIndexId != null ? getSubIndexPath(FileEntry.normalizeName(subIndexId)) : "index";
		
		this.subIndexFolder = FileEntry.normalizeName(subIndexId);
		
		// Must follow the assignment of indexFileName, because getIndexFilePath resolves that name
		// against the base folder.
		this.indexFolder = new File(getIndexFilePath());

		// Sub indexes share the destinations of their parent
		this.destinationSet = parent != null ? parent.getDestinationSet() : createDestinationSet();
		
		// A child registers itself with the parent before it is opened. getOrCreateSubIndex puts
		// the same instance under the same key again.
		if (parent != null && subIndexId != null)
		{
			parent.addSubIndex(subIndexId, this);
		}
	}

	/**
	 * Builds one CloudManager per physical destination. A pooled destination expands into one
	 * manager per member, and anything else gives a single manager. The id list and the manager
	 * list run in parallel, so position n in one matches position n in the other. Ids are parsed
	 * as long, so a non-numeric id throws NumberFormatException. The prepool id stays 0 when the
	 * destination is not pooled.
	 */
	protected DestinationManager createDestinationSet() throws CloudException
	{
		String destId = destination.getID();
		long destIdForPrepool = 0L;
		ArrayList destIdList = new ArrayList(16);
		ArrayList managerList = new ArrayList(16);

		if (destination instanceof PooledDestination)
		{
			PooledDestination pDest = (PooledDestination) destination;
			destIdForPrepool = pDest.getPrePoolableDestID();
			for (AbstractDestination dest : (List<AbstractDestination>) pDest.getDestinationList())
			{
				String id = dest.getID();
				CloudManager manager;
				manager = projectInfo.createCloudManager(backupSet, backupSet.getAccessInfo(id), dest.getName(),
						backupSettings, baseFolder.getAbsolutePath(), indexProfile);
				destIdList.add(Long.valueOf(Long.parseLong(id)));
				managerList.add(manager);
			}
		}
		else
		{
			CloudManager manager;
			manager = projectInfo.createCloudManager(backupSet, backupSet.getAccessInfo(destId), destination.getName(),
					backupSettings, baseFolder.getAbsolutePath(), indexProfile);
			destIdList.add(Long.valueOf(Long.parseLong(destId)));
			managerList.add(manager);
		}

		return new DestinationManager(destIdList, managerList, destIdForPrepool);
	}

	@Override
	public void open()
			throws IndexIOException, CloudBackupException, CloudException, IndexLockException, 
				RemoteIndexInUseException, IndexRebuildException, InterruptedException
	{
		// Defaults: no forced open, validation instead of rebuild, and the remote index is
		// downloaded.
		openIndex(false, false, false);
	}

	/**
	 * Recovery runs in this order: first the latest remote copy, then each dated copy from a
	 * previous job, then failure-specific fallbacks, then rethrow. On any escaping failure, the
	 * outer catch closes the index without uploading.
	 */
	public void openIndex(boolean forceOpen, boolean keepOpenIntegrity, boolean doNotDownloadIdx)
			throws IndexIOException, CloudBackupException, CloudException, IndexLockException,
				RemoteIndexInUseException, IndexRebuildException, InterruptedException
	{
		this.skipDownload = doNotDownloadIdx;
		try
		{
			// Make sure the local index is not already in use
			File projectLockFile = new File(indexFolder, getIndexFileName("index"));
			LockFile lockFile = new LockFile(FileResolver.resolve(projectLockFile), 1000L);
			// A held lock aborts before anything is downloaded. The outer catch still runs
			// commitIndex, which marks this instance closed.
			if (lockFile.isLocked())
			{
				String message = MessageBundle.instance.getMessage("REMOTE_LIST_IN_USE", projectInfo.getLocale(), 
						new Object[] {projectLockFile.getAbsolutePath()});
				throw new RemoteIndexInUseException(message);
			}
			try
			{
				if (!doNotDownloadIdx)
				{
					downloadLatestIndex();
				}
				// Sub indexes are fetched only for multi-host backup sets on this first attempt.
				initIndex(backupSet.isMultipleHostBackupSet(), forceOpen);
				// A full rebuild replaces validation when integrity must be kept or the base class
				// requests a local copy.
				if (keepOpenIntegrity || useLocalCopy)
				{
					rebuildIndex();
				}
				else
				{
					validateIndex();
				}
				new Thread(keepAliveTask, "[RemoteBDB.KeepAlive]").start();
			}
			catch (Throwable ex)
			{
				// Releases the half-opened session so the next attempt can create a new one over
				// the same folder.
				if (cloudIndex != null)
				{
					cloudIndex.release();
				}

				// An abort skips the previous-job retries, but still reaches the rebuild,
				// destination-file and empty checks below before being rethrown.
				if (!(ex instanceof IndexAbortException))
				{
					ArrayList previousJobDates = listPreviousJobDates();
					if (previousJobDates != null && !previousJobDates.isEmpty())
					{
						// Dates arrive sorted by CloudPaths.COMPARATOR. The first date that
						// downloads, initializes and checks cleanly wins, is reported as a status,
						// a log line and a settings message, and ends the method.
						for (String prevJobDate : (ArrayList<String>) previousJobDates)
						{
							try
							{
								if (!doNotDownloadIdx)
								{
									downloadIndexFrom(prevJobDate);
								}
								initIndex(backupSet.isMultipleHostBackupSet(), forceOpen);
								if (keepOpenIntegrity || useLocalCopy)
								{
									rebuildIndex();
								}
								else
								{
									validateIndex();
								}
								new Thread(keepAliveTask, "[RemoteBDB.KeepAlive]").start();
								String message = MessageBundle.instance.getMessage("DOWNLOAD_IDX_FROM_PREV_JOB", projectInfo.getLocale(), new Object[] {
									prevJobDate
								});

								StatusMessage status = new StatusMessage();
								status.text = message;
								status.category = "";
								status.priority = -1;
								progressListener.publishStatus(status);

								progressListener.log(message);
								backupSettings.reportMessage(message);
								return;
							}
							catch (Throwable ex2)
							{
								if (cloudIndex != null)
								{
									cloudIndex.release();
								}

								// An abort stops trying older copies; any other failure moves on
								// to the next date.
								if (ex2 instanceof IndexAbortException)
								{
									break;
								}
							}
						}
					}
				}

				// A rebuild or destination-file failure discards the local folder and starts an
				// empty session with sub index fetching forced on, with no validation.
				if (ex instanceof IndexRebuildException || ex instanceof DestinationFileException)
				{
					clearLocalIndex();
					initIndex(true, forceOpen);
					new Thread(keepAliveTask, "[RemoteBDB.KeepAlive]").start();
					return;
				}

				// An empty index is downloaded again (unless downloads are skipped) and opened
				// without validation, so a second empty result does not loop.
				if (ex instanceof IndexEmptyException)
				{
					if (!doNotDownloadIdx)
					{
						downloadLatestIndex();
					}
					initIndex(backupSet.isMultipleHostBackupSet(), forceOpen);
					new Thread(keepAliveTask, "[RemoteBDB.KeepAlive]").start();
					return;
				}

				throw ex;
			}
		}
		catch (Throwable ex)
		{
			// Clear index details when open fails
			commitIndex(false, false, true, parentManager == null);
			throw ex;
		}
	}

	/**
	 * Collects, across every destination, the names of folders under the remote index path shaped
	 * as four digits followed by five groups of a dash and two digits. A name found on several
	 * destinations is kept once. A CloudException from one destination drops only that
	 * destination's names. Returns the names sorted when the destination list runs out.
	 */
	private ArrayList listPreviousJobDates()
	{
		ArrayList tmp = new ArrayList();
		for (int n = 0;; n++)
		{
			CloudManager cm;
			try
			{
				cm = destinationSet.getDestinationAt(n);
			}
			catch (IndexOutOfBoundsException ex)
			{
				Collections.sort(tmp, CloudPaths.COMPARATOR);
				return tmp;
			}

			try
			{
				FolderIterator iter = cm.openFolder(getIndexPath(cm));
				if (iter != null)
				{
					try
					{
						while (iter.hasNext())
						{
							CloudEntry ce = (CloudEntry) iter.next();
							if (ce.getType() != EntryType.DIRECTORY)
							{
								continue;
							}

							// Folders named after the date and time of a previous job
							String name = ce.getName();
							if (name != null
									&& name.matches("\\d{4}(-\\d{2}){5}")
									&& !tmp.contains(name))
							{
								tmp.add(name);
							}
						}
					}
					finally
					{
						iter.close();
					}
				}
			}
			catch (CloudException ex)
			{

			}
		}
	}

	public BackupSettings getBackupSettings()
	{
		return backupSettings;
	}

	public AbstractDestination getDestination()
	{
		return destination;
	}

	/**
	 * Pooled destinations report the Pooled name; otherwise the type comes from the first
	 * manager's configuration.
	 */
	public String getDestinationType()
	{
		if (destination instanceof PooledDestination)
		{
			return CloudType.Pooled.name();
		}
		else
		{
			return destinationSet.getDestinationAt(0).getConfig().getType();
		}
	}

	/**
	 * Despite its name, this copies index data down. For each destination it first seeds the
	 * remote index folder through downloadFiles, then mirrors the remote folder into the local
	 * index folder. Example: prefix "P" on a sub index "s" gives <indexPath>/P/subindex/s, using
	 * the manager's separator. The first exception that is not handled ends the loop, so later
	 * destinations are skipped.
	 */
	protected void uploadIndexFiles(boolean direction, boolean isDir, String prefix)
			throws CloudException, InterruptedException
	{
		int n = 0;
		for (;; n++)
		{
			CloudManager cm;
			try
			{
				cm = destinationSet.getDestinationAt(n);
			}
			catch (IndexOutOfBoundsException ex)
			{
				break;
			}

			downloadFiles(cm);

			// An empty prefix reads the latest index straight under the index path; a non-empty
			// one selects a dated folder from a previous job.
			String dateFilter = "";
			if (prefix != null && !"".equals(prefix))
			{
				dateFilter = cm.getPathSeparator() + prefix;
			}

			String s = getIndexPath(cm) + dateFilter;
			
			// Set destination for subindex
			if (parentManager != null)
			{
				s += cm.getPathSeparator() + "subindex";
			}
			
			if (subIndexFolder != null)
			{
				s += cm.getPathSeparator() + subIndexFolder;
			}

			try
			{
				cm.mirrorDown(s, true, true, indexFolder.getAbsolutePath(), false, isDirectUpload());
			}
			catch (DestinationFileException dfe)
			{
				// A retry with the NAS encryption key happens only when NAS support is on, the
				// cause is an EncryptionException and the key is non-empty; every other failure is
				// rethrown.
				if (EnvUtil.nasEnabled && dfe.getCause() instanceof com.ixdaria.ani.util.EncryptionException)
				{
					String encryptionKey = backupSet != null ? backupSet.getNasEncryptionKey() : null;
					if (encryptionKey != null && !"".equals(encryptionKey))
					{
						cm.mirrorDown(s, true, true, indexFolder.getAbsolutePath(), false, isDirectUpload(), encryptionKey);
					}
					else
					{
						throw dfe;
					}
				}
				else
				{
					throw dfe;
				}
			}
		}
	}

	protected boolean isDirectUpload()
	{
		// Direct transfer only for single-host backup sets on a destination set that is not
		// pooled.
		return !backupSet.isMultipleHostBackupSet() && !destinationSet.isPooled();
	}

	@Override
	protected void downloadLatestIndex() throws CloudException, InterruptedException
	{
		downloadIndexFrom("");
	}

	protected void downloadIndexFrom(String prefix) throws CloudException, InterruptedException
	{
		uploadIndexFiles(true, true, prefix);
	}

	/**
	 * Appends each name that is non-null, non-empty and not already present, in order. A null or
	 * empty array returns lst untouched, even when lst is null. Example: [A] with {B, A, ""} gives
	 * [A, B].
	 */
	public static ArrayList mergeNames(ArrayList lst, String[] names)
	{
		if (names == null || names.length == 0)
		{
			return lst;
		}

		if (lst == null)
		{
			lst = new ArrayList();
		}

		for (String s : names)
		{
			if (s != null && !"".equals(s) && !lst.contains(s))
			{
				lst.add(s);
			}
		}
		return lst;
	}

	/**
	 * Returns this computer's 1-based position among the union of CDP and schedule host names,
	 * sorted case-sensitively but compared case-insensitively. Example: names {hostB, hostA} on
	 * computer HOSTB sort to [hostA, hostB] and give 2. It returns -1 unless the backup set is
	 * multi-host and the feature flag is on. It throws when the host is absent or the list is
	 * empty.
	 */
	public int getHostSequence()
	{
		if (backupSet.isMultipleHostBackupSet() && HostFeatureFlags.multiHostEnabled)
		{
			// Get schedule host list
			ArrayList lst = new ArrayList();

			lst = mergeNames(lst, backupSet.getCdpComputerNames());
			lst = mergeNames(lst, backupSet.getScheduleComputerNames());

			if (!lst.isEmpty())
			{
				// Find the current host in the sorted list
				String[] sch_namelist = (String[]) lst.toArray(new String[lst.size()]);
				Arrays.sort(sch_namelist);
				for (int i = 0; i < sch_namelist.length; i++)
				{
					String schHost = sch_namelist[i];
					if (schHost != null && schHost.equalsIgnoreCase(EnvUtil.getComputerName()))
					{
						return i + 1;
					}
				}
			}

			throw new RuntimeException(
					"[RemoteBDB.getHostSeq] Host name of this computer cannot be found in the schedule host list.");
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Reinitializes with sub index fetching on and no forced open.
	 */
	@Override
	protected void reopen()
			throws CloudBackupException, IndexLockException, RemoteIndexInUseException, IndexRebuildException
	{
		initIndex(true, false);
	}

	protected void initIndex(boolean fetchSubIndex, boolean forceOpen)
			throws CloudBackupException, IndexLockException, RemoteIndexInUseException, IndexRebuildException
	{
		String loginName = projectInfo.getOwner().getID();

		createCloudIndex(loginName, fetchSubIndex, forceOpen);
	}

	/**
	 * A forced open passes an empty mode instead of "rw". getHostSequence is evaluated here, so a
	 * missing host in a multi-host set makes the open fail. Only multi-host sets get prepare
	 * called.
	 */
	protected void createCloudIndex(String loginName, boolean fetchSubIndex, boolean forceOpen)
			throws CloudBackupException, IndexLockException, RemoteIndexInUseException, IndexRebuildException
	{
		String backupSetId = backupSet.getID();
		String backupSetName = backupSet.getName();
		boolean readonly = backupSet.isReadOnly();
		String mode = forceOpen ? "" : "rw";
		this.cloudIndex = new CloudIndexSession(this, this, loginName, backupSetId, backupSetName, readonly,
				indexFolder, mode, progressListener, destinationSet, null, getHostSequence(), fetchSubIndex, 
				backupSet.isMultipleHostBackupSet(), this.sharedIndex);
		if (backupSet.isMultipleHostBackupSet())
		{
			cloudIndex.prepare();
		}

		if (debug)
		{
			cloudIndex.enableDebug();
		}
	}

	/**
	 * An empty index raises IndexEmptyException, which openIndex handles by downloading again.
	 * FULL mode then runs the session's full validation.
	 */
	protected void validateIndex() throws IndexEmptyException, IndexAbortException
	{
		if (indexCheckMode == IndexCheckMode.NONE)
		{
			return;
		}

		if (cloudIndex.isIndexEmpty())
		{
			String prefix = "[RemoteBDB.cloud.validateIndex] ";
			String s = prefix + "Index file is empty. " + cloudIndex.toString();
			throw new IndexEmptyException(s);
		}

		if (indexCheckMode == IndexCheckMode.FULL)
		{
			cloudIndex.fullValidate();
		}
	}

	protected void clearLocalIndex()
	{
		// Deletes the whole local index folder, sub index folders included, since they sit beneath
		// it.
		com.ixdaria.afc.util.FileUtil.deleteFolder(indexFolder);
	}

	/**
	 * Releases the session, announces the rebuild, rebuilds, announces completion, then finishes
	 * the rebuild. Any IOException along the way is wrapped in IndexIOException naming the
	 * session.
	 */
	@Override
	protected void rebuildIndex() throws IndexIOException, InterruptedException
	{
		try
		{
			cloudIndex.release();

			String s = MessageBundle.instance.getMessage("BS_REBUILD_INDEX", projectInfo.getLocale());
			String msg = MessageBundle.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", projectInfo.getLocale(),
					new Object[] { s });

			StatusMessage status = new StatusMessage();
			status.text = msg;
			status.category = "";
			status.priority = -1;
			progressListener.publishStatus(status);
			progressListener.log(new ProgressMessage(msg, true, false));

			cloudIndex.rebuild(progressListener);

			String COMPLETE = MessageBundle.instance.getMessage("BS_COMPLETE", projectInfo.getLocale());
			// Completion text is built from the start message followed by the completion word.
			msg = MessageBundle.instance.getMessage("BS_GENERAL_MSG", projectInfo.getLocale(), new Object[] {
					msg, COMPLETE
			});

			status = new StatusMessage();
			status.text = msg;
			status.category = "";
			status.priority = -1;
			progressListener.publishStatus(status);
			progressListener.log(new ProgressMessage(msg, true, false));

			cloudIndex.finishRebuild();
		}
		catch (IOException ex)
		{
			String prefix = "[RemoteBDB.cloud.rebuild] ";
			String s = prefix + "Failed to rebuild index file " + cloudIndex.toString();
			throw new IndexIOException(s, ex);
		}
	}

	@Override
	protected FileIterator createFileIterator(FileFilter filter, Iterator iter, String basePath, String selectedDate)
	{
		// Retry count and delay from the base class are passed through to the iterator.
		return new CloudFileIterator(projectInfo, basePath, false, filter, cloudIndex, iter, selectedDate, retryCount,
				retryDelay, progressListener);
	}

	@Override
	public Iterator listFiles(String sourcePath)
	{
		// "Current" names the latest session throughout this class. Only this index is listed
		// here; sub indexes are left out.
		return cloudIndex.list("Current", sourcePath, null);
	}

	@Override
	public IndexFileInfo getFileInfo(String sourcePath)
	{
		return cloudIndex.getInfo("Current", sourcePath);
	}

	@Override
	public FileEntry getEntry(FileEntry entry) throws CloudBackupException
	{
		String path = entry.getFilePath();
		return cloudIndex.getEntry(path);
	}

	@Override
	@SneakyThrows
	public boolean isEmpty()
	{
		try
		{
			return cloudIndex.isEmptyFor("Current", "");
		}
		catch (CloudBackupException ex)
		{
			String prefix = debug ? "[RemoteBDB.cloud.isEmpty] " : "";
			String s = MessageBundle.instance.getMessage("REMOTEBDB_DETERMINE_CLOUD_FILE_FAILED", projectInfo
					.getLocale(), new Object[] {
					cloudIndex.toString()
			});

			throw new CloudIndexException(prefix + s, ex);
		}
	}

	@Override
	@SneakyThrows
	protected java.util.Iterator listAllFiles(String basePath)
	{
		try
		{
			ArrayList idxLst = new ArrayList();
			idxLst.add(cloudIndex.listAll(basePath, null));
			// Include the content of sub indexes
			for (Map.Entry entry : (Set<Map.Entry>) getAllSubIndexes().entrySet())
			{
				CloudIndexManager id = (CloudIndexManager) entry.getValue();
				if (id == null)
				{
					continue;
				}
				idxLst.add(id.getCloudIndex().listAll(basePath, null));
			}
			
			return new CloudIndexIterator((ArrayList) idxLst);
		}
		catch (CloudBackupException ex)
		{
			String prefix = debug ? "[RemoteBDB.cloud.listAll] " : "";
			String s = MessageBundle.instance.getMessage("REMOTEBDB_LIST_ALL_FILES_FAILED", projectInfo.getLocale(),
					new Object[] {
							basePath, cloudIndex.toString()
					});

			IOException ex2 = new IOException(prefix + s);
			ex2.initCause(ex);
			throw ex2;
		}
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	public void closeKeepAlive()
	{
		if (keepAliveTask != null)
		{
			keepAliveTask.stop();
			keepAliveTask = null;
		}
	}

	/**
	 * Stages the given files, prepares the session, then flushes with liteZip off and the mirror
	 * flag passed as localCopy.
	 */
	public IndexSyncResult commitList(ArrayList files, boolean commit, boolean mirror)
			throws IndexListException, IndexAbortException
	{
		cloudIndex.setPending(files);
		cloudIndex.prepareCommit();
		return flushIndex(commit, false, mirror);
	}

	public IndexSyncResult uploadAll() throws IndexAbortException
	{
		return uploadIndex(true);
	}

	public IndexSyncResult uploadIndex(boolean mirror) throws IndexAbortException
	{
		// The mirror flag becomes the commit flag, so uploadIndex(false) commits the session with
		// false and uploads nothing; uploadAll therefore always uploads.
		return flushIndex(mirror, false, true);
	}

	public synchronized IndexSyncResult flushIndex(boolean commit, boolean liteZip, boolean localCopy)
			throws IndexAbortException
	{
		// Always shuts down the destination managers afterwards, so it suits only a final close.
		return commitIndex(commit, liteZip, localCopy, true);
	}

	/**
	 * Runs at most once: closed is set in the finally block even when something fails, and a later
	 * call returns null. Sub indexes are committed first with liteZip on, localCopy off and no
	 * manager shutdown, because they share this instance's managers. The keep-alive stops before
	 * the session commits. The upload runs only when commit is true, and logs are uploaded only
	 * when localCopy is set and log upload is enabled.
	 */
	public synchronized IndexSyncResult commitIndex(boolean commit, boolean liteZip, boolean localCopy, boolean closeSubIndex)
			throws IndexAbortException
	{
		
		IndexSyncResult result = null;
		// Nothing to do once closed
		if (closed)
		{
			return result;
		}
		
		// Close sub indexes first
		closeSubIndexes(commit, true, false, false);
		
		closeKeepAlive();

		try
		{
			if (cloudIndex != null)
			{
				cloudIndex.commit(commit);
			}
			if (commit)
			{
				result = uploadToDestinations(liteZip);
				
				if (localCopy && projectInfo.isLogUploadEnabled())
				{
					uploadAllLogs(projectInfo, backupSet, progressListener);
				}	
			}
			
			if (isSubIndex())
			{
				// The parent has already cleared its map in closeSubIndexes, so this removal
				// matters only when a sub index is committed on its own.
				this.parentManager.removeSubIndex(subIndexId);
			}
		}
		finally
		{
			lockManager.release(lockToken);
			closed = true;

			if (closeSubIndex)
			{
				// Shuts down every manager except local destination folders. A null destination
				// set ends the loop at once.
				for (int n = 0;; n++)
				{
					if (destinationSet == null)
					{
						break;
					}

					CloudManager cm;
					try
					{
						cm = destinationSet.getDestinationAt(n);
	
					}
					catch (IndexOutOfBoundsException ex)
					{
						break;
					}
					if (!(cm instanceof LocalDestinationFolder))
					{
						cm.shutdown();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Mirrors the index to each destination in order. A mirror run, or a complete result, moves
	 * straight on without a log sync. In a destination set that is not pooled, a non-retryable
	 * result on any destination but the last is skipped. Otherwise logs are synced unless syncing
	 * is disabled or not needed; OBS destinations are silently left out. Returns only the last
	 * processed destination's result.
	 */
	private IndexSyncResult uploadToDestinations(boolean isMirror)
	{
		String prefix = "[RemoteBDB.cloud.uploadFilesToDestination]";
		IndexSyncResult result = null;

		for (int idx = 0;; idx++)
		{
			CloudManager cm;
			try
			{
				cm = destinationSet.getDestinationAt(idx);
			}
			catch (IndexOutOfBoundsException ex)
			{
				break;
			}

			// The destination id at the same position is used to look up the display name and
			// type.
			long id = destinationSet.getDestinationId(idx);
			AbstractDestination dest = backupSet.getDestination(Long.toString(id));
			String name = dest.getName();
			String type = dest.getType();
			result = mirrorIndexFiles(cm, name);
			if (isMirror || result.isComplete())
			{
				continue;
			}
			if (!destinationSet.isPooled())
			{
				if (!cm.equals(destinationSet.getDestinationAt(destinationSet.size() - 1)))
				{
					if (!result.isRetryable())
					{
						continue;
					}
				}
			}

			boolean syncLog = projectInfo.isLogSyncNeeded(this, cm, name);
			String localLogFolder = getLocalLogFolder();
			String path = getStatisticsPath(cm);
			if (!syncDisabled && syncLog)
			{
				if (!CloudType.OBS.name().equals(type))
				{
					syncLogFiles(cm, name, localLogFolder, path);

					if (!destinationSet.isPooled())
					{
						// Has log uploaded, no need to do again
						if (!backupSet.isMultipleHostBackupSet())
						{
							// For single-host, non-pooled sets, the first log sync ends the loop,
							// so later destinations are not mirrored in that pass.
							break;
						}
					}
				}
			}
			else
			{
				String sKey = "SKIP_SYNC_LOG_FILES_TO_DEST";
				Object[] args = new Object[] { name, localLogFolder, path };
				String msg = MessageBundle.instance.getMessage(sKey, projectInfo.getLocale(), args);
				projectInfo.getReportLogger().logInfo(prefix, "Report", msg);
			}
		}
		return result;
	}

	/**
	 * Example: sub index "s" uploads to <indexPath>/subindex/s. When that result is complete it is
	 * returned at once.
	 */
	private IndexSyncResult mirrorIndexFiles(CloudManager cm, String name)
	{
		String path;
		IndexSyncResult result;
		
		path = getIndexPath(cm);
		
		// Set destination for subindex
		if (parentManager != null)
		{
			path += cm.getPathSeparator() + "subindex";
		}
		
		// Each sub index uses its own folder
		if (subIndexFolder != null)
		{
			path += cm.getPathSeparator() + subIndexFolder;
		}
			
		result = mirrorIndexFile(cm, name, path);
		if (result.isComplete())
		{
			return result;
		}
		
		if (uploadSubIndex)
		{
			// Also mirror the index into its own folder below the index path
			path = getIndexPath(cm) + cm.getPathSeparator() + defaultIndexFileName;
			
			// Set destination for subindex
			if (parentManager != null)
			{
				path += cm.getPathSeparator() + "subindex";
			}
			
			// Each sub index uses its own folder
			if (subIndexFolder != null)
			{
				path += cm.getPathSeparator() + subIndexFolder;
			}
			
			mirrorIndexFile(cm, name, path);
		}
		
		return result;
	}

	/*
	 * Mirrors the local index folder up to the given destination path.
	 */
	private IndexSyncResult mirrorIndexFile(CloudManager cm, String name, String dstPath)
	{
		String srcPath = indexFolder.getAbsolutePath();
		
		IndexSyncResult result = null;
		try
		{
			if (!cm.exists(dstPath))
			{
				cm.makeDirectory(dstPath);
			}
			String sKey = "START_MIRROR_INDEX_FILES_TO_DEST";
			Object[] args = new Object[] { name, srcPath, dstPath };
			String msg = MessageBundle.instance.getMessage(sKey, projectInfo.getLocale(), args);

			StatusMessage status = new StatusMessage();
			status.text = msg;
			status.category = "";
			status.priority = -1;
			progressListener.publishStatus(status);

			progressListener.log(new ProgressMessage(msg, true, false));

			if (backupSet.isMultipleHostBackupSet())
			{
				cm.mirrorUp(srcPath, dstPath, true, true, false, true);
			}
			else
			{
				cm.mirrorUp(srcPath, dstPath, true, true, false);
			}
			result = new IndexSyncResult(null);
		}
		catch (Throwable ex)
		{
			String prefix = debug ? "[RemoteBDB.cloud.uploadIndexFilesToDestination] " : "";
			String sKey = "REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED";
			Object[] args = new Object[] { srcPath, dstPath, cm.toString() };
			String s = MessageBundle.instance.getMessage(sKey, projectInfo.getLocale(), args);
			String msg = prefix + MessageBundle.instance.getMessage("MSG_WITH_REASON", s, ex.getMessage());

			StatusMessage status = new StatusMessage();
			status.text = msg;
			status.category = "";
			status.priority = -1;
			progressListener.publishStatus(status);
			if (destinationSet.isPooled()
					|| cm.equals(destinationSet.getDestinationAt(destinationSet.size() - 1)))
			{
				progressListener.logFailure(msg);
			}
			result = new IndexSyncResult(ex);
		}
		return result;
	}

	/*
	 * Creates the index folder on first use and copies the index files found in the log path into it.
	 */
	private void downloadFiles(CloudManager cm) throws CloudException
	{
		String indexPath = getIndexPath(cm);
		if (cm.exists(indexPath))
		{
			return;
		}

		cm.makeDirectory(indexPath);

		String logPath = getLogPath(cm);
		FolderIterator iter = cm.openFolder(logPath);
		if (iter != null)
		{
			try
			{
				while (iter.hasNext())
				{
					CloudEntry ce = (CloudEntry) iter.next();
					if (ce.getType() != EntryType.FILE)
					{
						continue;
					}

					String name = ce.getName();
					if (!name.startsWith("index"))
					{
						continue;
					}

					cm.copyFile(logPath, name, indexPath, name);
				}
			}
			finally
			{
				iter.close();
			}
		}
	}

	/**
	 * Writes the project profile to <profile root>/<computer>-<yyyy-MM-dd>.xml.cgz on the given
	 * destination, creating the parent folder first. Failures are reported as status and log text
	 * only, never thrown.
	 */
	public void saveProfile(CloudManager cm, String name, String localLogFolder)
	{
		String path = getProfilePath(cm);
		String folderPath = com.ixdaria.afc.util.FileUtil.getParentPath(path);

		try
		{
			String sKey = "START_SAVE_PROFILE_TO_DEST";
			Object[] args = new Object[] { name, path };
			String msg = MessageBundle.instance.getMessage(sKey, projectInfo.getLocale(), args);

			StatusMessage status = new StatusMessage();
			status.text = msg;
			status.category = "";
			status.priority = -1;
			progressListener.publishStatus(status);

			progressListener.log(msg);

			// Create the profile folder if it does not exist
			if (!cm.exists(folderPath))
			{
				cm.makeDirectory(folderPath);
			}

			path += ".cgz";
			OutputStream os = cm.getOutputStream(path, true, true, localLogFolder, true);
			try
			{
				projectInfo.writeTo(os);
			}
			finally
			{
				os.close();
			}
		}
		catch (Throwable ex)
		{
			String prefix = debug ? "[RemoteBDB.cloud.saveProfileToDestination] " : "";
			String sKey = "REMOTEBDB_SAVE_PROFILE_FAILED";
			Object[] args = new Object[] { path, cm.toString() };
			String msg = MessageBundle.instance.getMessage(sKey, projectInfo.getLocale(), args) + " "
					+ ex.getMessage();

			StatusMessage status = new StatusMessage();
			status.text = msg;
			status.category = "";
			status.priority = -1;
			progressListener.publishStatus(status);

			progressListener.log(msg);
		}
	}

	/**
	 * Releases the handles held by every IndexSyncTask, while holding the listener's task
	 * collection lock, before mirroring the local log folder up. Any failure is only written to
	 * the report log.
	 */
	private void syncLogFiles(CloudManager cm, String name, String localLogFolder, String path)
	{
		String prefix = "[RemoteBDB.cloud.uploadLogFilesToDestination]";
		ReportLogger reportLogger = projectInfo.getReportLogger();
		try
		{
			String sKey = "START_SYNC_LOG_FILES_TO_DEST";
			Object[] args = new Object[] { name, localLogFolder, path };
			String msg = MessageBundle.instance.getMessage(sKey, projectInfo.getLocale(), args);
			reportLogger.logInfo(prefix, "Report", msg);

			if (progressListener != null)
			{
				Collection c = progressListener.getTasks();
				synchronized (c)
				{
					for (Object o : c)
					{
						if (o instanceof IndexSyncTask)
						{
							IndexTaskHandle h = ((IndexSyncTask) o).getHandle();
							if (h != null)
							{
								h.release();
							}
						}
					}
				}
			}

			cm.mirrorUp(localLogFolder, path, true, true, true);
		}
		catch (Throwable ex)
		{
			String sKey = "REMOTEBDB_SYNC_LOG_FILES_FAILED";
			Object[] args = new Object[] { localLogFolder, path, cm.toString() };
			String msg = MessageBundle.instance.getMessage(sKey, projectInfo.getLocale(), args);
			reportLogger.logError(prefix, "Report", msg + ex.getMessage());
		}
	}

	/**
	 * Runs four syncs in a fixed order. Each one catches its own failures, except that a null
	 * project info, or a null backup set in the first step, throws before the remaining steps run.
	 */
	public static void uploadAllLogs(ProjectInfo projectInfo, BackupSet backupSet,
			BackupSetListener progressListener)
	{
		uploadLogFilesToServer(projectInfo, backupSet, progressListener);
		uploadStatisticsToServer(projectInfo);
		uploadSystemLogs(projectInfo);
		uploadServiceLogs(projectInfo);
	}

	/**
	 * Syncs each sub-folder of the local log folder, then the folder itself, called once more with
	 * no folder name and false. Sub-folders named by an optionally negative integer belong to
	 * backup sets, and only the one matching this set's id is synced; non-numeric folders are
	 * always synced.
	 */
	private static void uploadLogFilesToServer(ProjectInfo projectInfo, BackupSet backupSet,
			BackupSetListener progressListener)
	{
		String prefix = "[RemoteBDB.cloud.uploadLogFilesToServer]";
		if (projectInfo == null)
		{
			throw new RuntimeException(prefix + " Project info cannot be NULL.");
		}
		if (backupSet == null)
		{
			throw new RuntimeException(prefix + " Backup set cannot be NULL.");
		}

		ReportLogger reportLogger = projectInfo.getReportLogger();
		try
		{
			reportLogger.logInfo(prefix, "Report", MessageBundle.instance.getMessage("START_SYNC_LOG_FILES_TO_SERVER",
					projectInfo.getLocale()));

			if (progressListener != null)
			{
				Collection c = progressListener.getTasks();
				synchronized (c)
				{
					for (Object o : c)
					{
						if (o instanceof IndexSyncTask)
						{
							IndexTaskHandle h = ((IndexSyncTask) o).getHandle();
							if (h != null)
							{
								h.release();
							}
						}
					}
				}
			}

			LogSyncer logSyncer = projectInfo.getLogSyncer();

			String localLogFolder = projectInfo.getLogFolder().getPath();
			String projectLogFolder = ProjectInfo.getSyncId();

			FolderIterator it = FolderIterator.getInstance(localLogFolder);
			try
			{
				while (it.hasNext())
				{
					String folderName = (String) it.next();
					File folder = new File(localLogFolder, folderName);

					if (!folder.isDirectory())
					{
						continue;
					}

					// Skip the folders of other backup sets
					if (folderName.matches("[\\-]?\\d+")
							&& !folderName.equals(backupSet.getID()))
					{
						continue;
					}

					logSyncer.syncFolder(localLogFolder, projectLogFolder, "log", folderName, true);
				}
			}
			finally
			{
				it.close();
			}

			logSyncer.syncFolder(localLogFolder, projectLogFolder, "log", null, false);
		}
		catch (Throwable ex)
		{
			reportLogger.logError(prefix, "Report", MessageBundle.instance
					.getMessage("FAILED_TO_SYNC_LOG_FILES_TO_SERVER_FAILED", projectInfo.getLocale())
					+ ex.getMessage());
		}
	}

	/**
	 * Syncs the whole statistics folder under the "statistics" category.
	 */
	private static void uploadStatisticsToServer(ProjectInfo projectInfo)
	{
		String prefix = "[RemoteBDB.cloud.uploadStatisticsFilesToServer]";
		if (projectInfo == null)
		{
			throw new RuntimeException(prefix + " Project info cannot be NULL.");
		}

		ReportLogger reportLogger = projectInfo.getReportLogger();
		try
		{
			reportLogger.logInfo(prefix, "Report", MessageBundle.instance.getMessage(
					"START_SYNC_STATISTICS_FILES_TO_SERVER", projectInfo.getLocale()));

			projectInfo.getLogSyncer().syncFolder(projectInfo.getStatisticsFolder().getPath(),
					ProjectInfo.getSyncId(), "statistics");
		}
		catch (Throwable ex)
		{
			reportLogger.logError(prefix, "Report", MessageBundle.instance
					.getMessage("FAILED_TO_SYNC_STATISTICS_FILES_TO_SERVER_FAILED", projectInfo.getLocale())
					+ ex.getMessage());
		}
	}

	/**
	 * Only the IntegrityCheck and SpaceFreeUp sub-folders are synced; other entries are ignored.
	 */
	public static void uploadSystemLogs(ProjectInfo projectInfo)
	{
		String prefix = "[RemoteBDB.cloud.uploadSystemLogFilesToServer]";
		if (projectInfo == null)
		{
			throw new RuntimeException(prefix + " Project info cannot be NULL.");
		}

		ReportLogger reportLogger = projectInfo.getReportLogger();
		try
		{
			reportLogger.logInfo(prefix, "Report",
					MessageBundle.instance.getMessage("START_SYNC_SYSTEM_LOG_FILES_TO_SERVER", projectInfo.getLocale()));

			LogSyncer logSyncer = projectInfo.getLogSyncer();
			String localLogFolder = projectInfo.getSystemLogFolder().getPath();
			String projectLogFolder = ProjectInfo.getSyncId();

			FolderIterator it = FolderIterator.getInstance(localLogFolder);
			try
			{
				while (it.hasNext())
				{
					String folderName = (String) it.next();
					File folder = new File(localLogFolder, folderName);

					if (!folder.isDirectory())
					{
						continue;
					}

					if (folderName.equals("IntegrityCheck")
							|| (folderName.equals("SpaceFreeUp")))
					{
						logSyncer.syncFolder(localLogFolder, projectLogFolder,
								"system", folderName, true);
					}
				}
			}
			finally
			{
				it.close();
			}
		}
		catch (Throwable ex)
		{
			reportLogger.logError(prefix, "Report", MessageBundle.instance
					.getMessage("FAILED_TO_SYNC_SYSTEM_LOG_FILES_TO_SERVER", projectInfo.getLocale())
					+ ex.getMessage());
		}
	}

	/**
	 * Does nothing unless the log syncer is a ServiceLogSyncer and a service log folder exists.
	 * The "log" directory is synced by name. A file named exactly home.txt triggers a sync
	 * filtered by ".+home\.txt$", which needs at least one character before "home.txt".
	 */
	private static void uploadServiceLogs(ProjectInfo projectInfo)
	{
		String prefix = "[RemoteBDB.cloud.uploadServiceLogFilesToServer]";
		if (projectInfo == null)
		{
			throw new RuntimeException(prefix + " Project info cannot be NULL.");
		}

		ReportLogger reportLogger = projectInfo.getReportLogger();
		try
		{
			LogSyncer logSyncer = projectInfo.getLogSyncer();
			if (!(logSyncer instanceof ServiceLogSyncer))
			{
				return;
			}

			ServiceLogSyncer serviceLogSyncer = (ServiceLogSyncer) logSyncer;

			File serviceLogFolder = projectInfo.getServiceLogFolder();
			if (serviceLogFolder == null)
			{
				return;
			}

			String localServiceLogFolder = serviceLogFolder.getPath();
			reportLogger.logInfo(prefix, "Report",
					MessageBundle.instance.getMessage("START_SYNC_SERVICE_LOG_FILES_TO_SERVER", projectInfo.getLocale()));

			String projectLogFolder = ProjectInfo.getSyncId();

			FolderIterator it = FolderIterator.getInstance(localServiceLogFolder);
			try
			{
				while (it.hasNext())
				{
					String fileName = (String) it.next();
					File file = new File(localServiceLogFolder, fileName);
					if (file.isDirectory())
					{
						if (fileName.equals("log"))
						{
							serviceLogSyncer.syncFolder(localServiceLogFolder, projectLogFolder,
									"service", fileName, true);
						}

						continue;
					}
					// Only sync logs named like {number}home.txt
					else if (fileName.equals("home.txt"))
					{
						serviceLogSyncer.syncFolder(localServiceLogFolder, projectLogFolder,
								"service", "", false, false, true,
								null, ".+home\\.txt$");
					}
				}
			}
			finally
			{
				it.close();
			}
		}
		catch (Throwable ex)
		{
			reportLogger.logError(prefix, "Report", MessageBundle.instance
					.getMessage("FAILED_TO_SYNC_SERVICE_LOG_FILES_TO_SERVER", projectInfo.getLocale())
					+ ex.getMessage());
		}
	}

	/**
	 * Sends a snapshot carrying the new label and six statistics, so the shared profile's values
	 * are not overwritten. Only CloudAbortException propagates. The last-updated time is stamped
	 * either way, and the profile lock stays held during the sync, so addStatistics waits for it.
	 */
	public void updateStatistics(String backupSetName, long localTotalSize, long localTotalFile,
			long remoteTotalSize, long remoteTotalFile, long oneDriveShardSize, long oneDriveShardFile)
			throws CloudAbortException
	{
		// Work on a snapshot of the profile
		synchronized (indexProfile)
		{
			IndexProfile tempProfile = indexProfile.snapshot();
			tempProfile.setLabel(backupSetName);
			tempProfile.setStat1(localTotalSize);
			tempProfile.setStat2(localTotalFile);

			tempProfile.setStat3(remoteTotalSize);
			tempProfile.setStat4(remoteTotalFile);

			tempProfile.setStat5(oneDriveShardSize);
			tempProfile.setStat6(oneDriveShardFile);

			try
			{
				projectInfo.getLogSyncer().syncProfile(tempProfile);
			}
			catch (CloudAbortException ex)
			{
				throw ex;
			}
			catch (Throwable ex)
			{
				// other failures are ignored
			}
			finally
			{
				// Record the time of the sync attempt
				indexProfile.setLastUpdated(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Each total is set to the stored statistic plus the given delta; the statistics themselves do
	 * not change. Example: stat1 100 and localFileSize 5 give total1 105, and a second identical
	 * call still gives 105.
	 */
	final void addStatistics(String backupSetName, long localFileSize, long localFileCount, long remoteFileSize,
			long remoteFileCount, long oneDriveShardSize, long oneDriveShardFile)
	{
		synchronized (indexProfile)
		{
			indexProfile.setLabel(backupSetName);
			indexProfile.setTotal1(indexProfile.getStat1() + localFileSize);
			indexProfile.setTotal2(indexProfile.getStat2() + localFileCount);

			indexProfile.setTotal3(indexProfile.getStat3() + remoteFileSize);
			indexProfile.setTotal4(indexProfile.getStat4() + remoteFileCount);

			indexProfile.setTotal5(indexProfile.getStat5() + oneDriveShardSize);
			indexProfile.setTotal6(indexProfile.getStat6() + oneDriveShardFile);
		}
	}

	public DestinationManager getDestinationSet()
	{
		return destinationSet;
	}

	public CloudIndex getCloudIndex()
	{
		return cloudIndex;
	}

	/**
	 * Built from owner id, backup set id and read-only flag, joined with no root by the manager.
	 */
	public String getLogPath(CloudManager cm)
	{
		String loginName = projectInfo.getOwner().getID();
		String backupSetId = backupSet.getID();
		boolean readonly = backupSet.isReadOnly();

		String dest = CloudPathBuilder.getLogFolder(loginName, backupSetId, readonly);
		return cm.joinPath(null, dest);
	}

	public String getIndexPath(CloudManager cm)
	{
		String loginName = projectInfo.getOwner().getID();
		String backupSetId = backupSet.getID();
		boolean readonly = backupSet.isReadOnly();
		String dest = CloudPathBuilder.getIndexFolder(loginName, backupSetId, readonly);

		return cm.joinPath(null, dest);
	}

	private String getStatisticsPath(CloudManager cm)
	{
		String obxOwner = projectInfo.getOwner().getID();
		String backupSetId = backupSet.getID();
		boolean readonly = backupSet.isReadOnly();

		String dest = CloudPaths.getStatisticsFolder(obxOwner, backupSetId, readonly);
		return cm.joinPath(null, dest);
	}

	/**
	 * The file name is the computer name plus the current day, formatted as -yyyy-MM-dd, with
	 * ".xml"; saveProfile appends ".cgz".
	 */
	private String getProfilePath(CloudManager cm)
	{
		String obxOwner = CloudPaths.getProfileRoot();

		String computerName = EnvUtil.getComputerName();
		Date now = new Date();
		String dateTime = com.ixdaria.afc.util.DateUtil.format(now, "-yyyy-MM-dd");

		String dest = computerName + dateTime + ".xml";
		return cm.joinPath(obxOwner, dest);
	}

	protected String getIndexFilePath()
	{
		return resolveFile(this.baseFolder.getAbsolutePath(), indexFileName);
	}

	/**
	 * Resolves the backup set's temporary folder for the destination, under <working dir>/<set
	 * id>, then appends "index".
	 */
	public static String getIndexFolder(BackupSet backupSet, AbstractDestination dest)
	{
		String path = backupSet.getRelativeTempFolder(dest, new File(backupSet.getWorkingDir(), backupSet.getID())
				.getAbsolutePath());
		return getIndexFile(path);
	}

	public static String getIndexFile(String basePath)
	{
		final String INDEX_FILE = "index";
		return resolveFile(basePath, INDEX_FILE);
	}

	/**
	 * A null name falls back to "index"; the result is always absolute.
	 */
	public static String resolveFile(String basePath, String indexFileName)
	{
		if (indexFileName == null)
		{
			indexFileName = "index";
		}

		return new File(basePath, indexFileName).getAbsolutePath();
	}

	private String getLocalLogFolder()
	{
		return new File(projectInfo.getLogFolder(), backupSet.getID()).getPath();
	}

	@Override
	public String toString()
	{
		return "Cloud{" + "dest2Cloud=" + destinationSet + ", cldbsc=" + cloudIndex + '}';
	}

	/**
	 * Without index.xml the extension is ".b2b". A parse failure also keeps ".b2b", so a lock path
	 * is always produced.
	 */
	private String getIndexFileName(String fileName)
	{
		File indexFileXmlFile = new File(indexFolder, fileName + ".xml");
		if (!indexFileXmlFile.exists())
		{
			return fileName + ".b2b";
		}

		String extension = ".b2b";
		IndexXmlReader reader;
		try
		{
			reader = new IndexXmlReader(indexFileXmlFile.getAbsolutePath());
			extension = reader.getExtension();
		}
		catch (IndexXmlException e)
		{}

		return fileName + extension;
	}

	/**
	 * Shares the monitor with flushIndex and commitIndex, so it cannot interleave with a commit.
	 */
	public synchronized int getRecordCount()
	{
		return cloudIndex.getRecordCount();
	}
	
	public CloudIndexManager getParent()
	{
		return parentManager;
	}
	
	/**
	 * Returns a flattened copy of the map, with children of children at any depth. A key repeated
	 * lower in the tree replaces the upper entry. While recursing, this map's lock is held as each
	 * child's lock is taken.
	 */
	public HashMap getAllSubIndexes()
	{
		HashMap result = null;
		synchronized (subIndexes)
		{
			result = new HashMap();
			result.putAll(subIndexes);
			
			// Include sub indexes of sub indexes
			for (Map.Entry entry : (Set<Map.Entry>) subIndexes.entrySet())
			{
				CloudIndexManager id = (CloudIndexManager) entry.getValue();
				if (id == null || id.subIndexes.size() <= 0)
				{
					continue;
				}
				
				result.putAll(id.getAllSubIndexes());
			}
		}
		
		return result;
	}
	
	/**
	 * Example: "docs" gives index/subindex/docs with the platform separator.
	 */
	public static String getSubIndexPath(String subIndexId)
	{
		return "index" + File.separator + "subindex" + File.separator + subIndexId;
	}
	
	/**
	 * Null ids are ignored, and an existing id is replaced.
	 */
	public void addSubIndex(String subIndexId, CloudIndexManager inst)
	{
		if (subIndexId == null)
		{
			return;
		}
		
		synchronized (subIndexes)
		{
			subIndexes.put(subIndexId, inst);
		}
	}
	
	public void removeSubIndex(String subIndexId)
	{
		if (subIndexId == null)
		{
			return;
		}
		
		synchronized (subIndexes)
		{
			subIndexes.remove(subIndexId);
		}
	}
	
	/**
	 * Iterates a copy of the values, because each child's commitIndex calls removeSubIndex on this
	 * same map from the same thread. A child's IOException is recorded as a failed result. The map
	 * is cleared at the end.
	 */
	private ArrayList closeSubIndexes(boolean commit, boolean liteZip, boolean localCopy, boolean closeSubIndex)
	{
		synchronized (subIndexes)
		{
			ArrayList result = new ArrayList();
			ArrayList<CloudIndexManager> subIndexList = new ArrayList<CloudIndexManager>(subIndexes.values());
			for (CloudIndexManager inst : subIndexList)
			{
				if (inst == null)
				{
					continue;
				}
				
				try
				{
					result.add(inst.commitIndex(commit, liteZip, localCopy, closeSubIndex));
				}
				catch (IOException ex)
				{
					result.add(new IndexSyncResult(ex));
				}
			}
			
			subIndexes.clear();
			
			return result;
		}
		
	}
	
	public CloudIndexManager getSubIndex(String subIndexId, BackupSetListener listener)
	{	
		// A true flag means a missing sub index is created and opened.
		boolean throwOnNull = true;
		return getOrCreateSubIndex(subIndexId, listener, throwOnNull);
	}
	
	/**
	 * Reuses a known sub index from any depth only when its session is open, and then switches it
	 * to the given listener. Otherwise, with the flag false it returns null; with the flag true it
	 * builds a child of this instance with an empty suffix and the canonical base folder, and
	 * opens it with the remembered download choice. Any failure yields null.
	 */
	public CloudIndexManager getOrCreateSubIndex(String subIndexId, BackupSetListener listener, boolean throwOnNull)
	{
		if (subIndexId == null)
		{
			return null;
		}
		
		synchronized (subIndexes)
		{
			HashMap map = getAllSubIndexes();
			if (map != null && map.containsKey(subIndexId))
			{
				CloudIndexManager subIndex = (CloudIndexManager) map.get(subIndexId);
				if (subIndex != null && subIndex.getCloudIndex() != null)
				{
					subIndex.setListener(listener);
					return subIndex;
				}
			}
			
			if (!throwOnNull)
			{
				return null;
			}
			
			CloudIndexManager inst;
			try
			{
				inst = new CloudIndexManager(this, subIndexId, projectInfo, backupSet, destination.getID(),
						baseFolder.getCanonicalPath(), listener, defaultIndexFileName, "",
						backupSettings, indexProfile, indexCheckMode, uploadSubIndex, sharedIndex);
				inst.openIndex(false, false, skipDownload);
				
				addSubIndex(subIndexId, inst);
				return inst;
			} catch (Throwable e)
			{
				return null;
			}
		}
	}
	
	/**
	 * A null path returns this, and an empty session id means "Current". The directory entry's
	 * relative path is tried first as a sub index id, skipping empty and "ROOT", and may create
	 * that sub index. Then the longest known id that prefixes the path wins: for ids "a" and
	 * "a/b", path "a/b/c" picks "a/b". The prefix test is plain string matching, so "a/bc" also
	 * matches "a/b".
	 */
	public CloudIndexManager findSubIndex(String sessionId, String inputPath)
	{
		if (inputPath == null)
		{
			return this;
		}
		
		// Default root folder name
		if (sessionId == null || "".equals(sessionId))
		{
			sessionId = "Current";
		}
		
		CloudIndexManager resultIdx = null;

		try
		{
			FileEntry entry = cloudIndex.findEntry(sessionId, inputPath, IndexEntryType.DIR, null, false, false, false);
			if (entry != null)
			{
				String subIndexId = entry.getRelativePath();
				if (entry.isDirectory() && subIndexId != null && !"".equals(subIndexId)
						&& !"ROOT".equals(subIndexId))
				{
					resultIdx = getSubIndex(subIndexId, progressListener);
					if (resultIdx != null)
					{
						return resultIdx;
					}
				}
			}
		}
		catch (CloudBackupException e1)
		{}
		
		// Fall back to the sub index with the longest matching path
		String match = null;
		HashMap subIndexes = getAllSubIndexes();
		for (String path : (Set<String>) subIndexes.keySet())
		{
			if (inputPath.startsWith(path))
			{
				if (match == null || path.length() > match.length())
				{
					match = path;
				}
			}
		}
		
		if (match != null)
		{
			CloudIndexManager inst = (CloudIndexManager) subIndexes.get(match);
			if (inst != null && inst.getCloudIndex() != null)
			{
				resultIdx = inst;
			}
		}
		
		if (resultIdx != null)
		{
			return resultIdx;
		}
		else
		{
			// If there is no match return this as is
			return this;
		}
	}
	
	public String getSubIndexId()
	{
		return subIndexId;
	}
	
	public boolean isSubIndex()
	{
		// Needs both a parent and an id.
		return parentManager != null && subIndexId != null;
	}
}
