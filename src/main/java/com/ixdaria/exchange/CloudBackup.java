/*
 * Runs the cloud side of a backup job. It builds a DestinationMap with one CloudManager per
 * destination, or one per pool member, downloads each destination's index files into a local temp
 * folder, then opens and validates a BackupIndexSession over them. runBackup drives that order.
 * When it fails, runBackup tries older index folders found on the destinations, then falls back to
 * a rebuild or a fresh fetch. Files are listed and committed through the index session.
 * closeSession then closes it, mirrors the index and log folders back to the destinations, syncs
 * logs and statistics to the server and closes the managers. The closed flag makes that work run
 * at most once.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.PooledDestination;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class CloudBackup extends RemoteBDB implements IndexProvider
{
  /**
   * The destination picked by ID in the constructor; when it is pooled, its member list supplies
   * the actual managers.
   */
  protected AbstractDestination destination;
  protected JobReporter reporter;
  /**
   * Shared progress record. It is created and registered with the session under the destination ID
   * when the caller passes null, and it is locked in saveStatistics while a copy is sent.
   */
  protected ProgressInfo statistics;
  /**
   * When true, mirrorIndex uploads the index a second time into a subfolder named per manager and
   * per job.
   */
  protected boolean dualIndex = false;
  /**
   * Set by closeSession on both success and failure; volatile so other threads see it, while
   * closeSession itself is synchronized.
   */
  protected volatile boolean closed = false;
  /**
   * Parallel lists of destination IDs and CloudManagers indexed from zero; the loops here walk it
   * until getManager throws IndexOutOfBoundsException.
   */
  protected DestinationMap destinationMap;
  protected IndexSession indexSession;
  protected ValidationLevel validationLevel;

  /**
   * paramString1 selects the destination within the set. destination and statistics are assigned
   * before initDestinations, which reads both.
   */
  public CloudBackup(BackupSession paramBackupSession, BackupSet paramBackupSet, String paramString1, String paramString2, BackupListener paramBackupListener, String paramString3, String paramString4, JobReporter paramJobReporter, ProgressInfo paramProgressInfo, ValidationLevel paramValidationLevel, boolean paramBoolean)
    throws StorageException
  {
    super(paramBackupSession, paramBackupSet, paramString2, paramBackupListener, paramString3, paramString4);
    this.reporter = paramJobReporter;
    this.destination = paramBackupSet.getDestination(paramString1);
    this.statistics = paramProgressInfo;
    this.dualIndex = paramBoolean;
    this.validationLevel = paramValidationLevel;
    initDestinations();
  }

  /**
   * Builds the destination map. For a pooled destination, each member gets a CloudManager created
   * with its own access info and name, and the pool's pre-poolable ID is passed along. Otherwise a
   * single manager is created and that ID is 0. IDs must parse as long, or NumberFormatException
   * escapes. Example: a pool with members "11" and "12" gives IDs [11, 12] and two managers in the
   * same order.
   */
  protected void initDestinations()
    throws StorageException
  {
    long l;
    ArrayList localArrayList = new ArrayList(16);
    ArrayList localArrayList1 = new ArrayList(16);
    String str = this.destination.getID();
    // Filling statistics before any manager is created means every manager receives the same
    // ProgressInfo instance.
    if (this.statistics == null)
    {
      this.statistics = new ProgressInfo(this.backupSet.getID(), str, this.jobId);
      this.session.putStatistics(str, this.statistics);
    }
    if ((this.destination instanceof PooledDestination))
    {
      PooledDestination localPooledDestination = (PooledDestination)this.destination;
      l = localPooledDestination.getPrePoolableDestID();
      Iterator localIterator = localPooledDestination.getDestinationList().iterator();
      while (localIterator.hasNext())
      {
        AbstractDestination localAbstractDestination = (AbstractDestination)localIterator.next();
        String str1 = localAbstractDestination.getID();
        CloudManager localCloudManager = this.session.createCloudManager(this.backupSet, this.backupSet.getAccessInfo(str1), localAbstractDestination.getName(), this.reporter, this.workingDir.getAbsolutePath(), this.statistics);
        localArrayList.add(Long.valueOf(Long.parseLong(str1)));
        localArrayList1.add(localCloudManager);
      }
    }
    else
    {
      CloudManager localCloudManager = this.session.createCloudManager(this.backupSet, this.backupSet.getAccessInfo(str), this.destination.getName(), this.reporter, this.workingDir.getAbsolutePath(), this.statistics);
      l = 0L;
      localArrayList.add(Long.valueOf(Long.parseLong(str)));
      localArrayList1.add(localCloudManager);
    }
    this.destinationMap = new DestinationMap(localArrayList, localArrayList1, l);
  }

  @Override
  public void run()
    throws InvalidIndexException, DestinationException, StorageException, IndexInitException, IndexOpenException, IndexStateException, InterruptedException
  {
    runBackup(false);
  }

  /**
   * paramBoolean is passed to syncIndex as its second flag, which makes openIndexSession use an
   * empty mode string instead of "rw".
   */
  public void runBackup(boolean paramBoolean)
    throws InvalidIndexException, DestinationException, StorageException, IndexInitException, IndexOpenException, IndexStateException, InterruptedException
  {
    try
    {
      try
      {
        fetchIndex();
        syncIndex(this.backupSet.isMultipleHostBackupSet(), paramBoolean);
        validateIndex();
      }
      catch (Throwable localThrowable1)
      {
        // Discarding the half-opened session before any retry keeps a failed index from being
        // reused.
        if (this.indexSession != null)
          this.indexSession.discard();
        // fall back to the index folders left by previous jobs
        if (!(localThrowable1 instanceof AbortException))
        {
          // Folder names are tried in their sorted order. The first that fetches, opens and
          // validates wins, is logged to the listener and reporter, and ends the method. An
          // AbortException, whether original or raised during a retry, stops this search.
          ArrayList localArrayList = listIndexFolders();
          if ((localArrayList != null) && (!localArrayList.isEmpty()))
          {
            Iterator localIterator = localArrayList.iterator();
            while (localIterator.hasNext())
            {
              String str1 = (String)localIterator.next();
              try
              {
                fetchIndex(str1);
                syncIndex(this.backupSet.isMultipleHostBackupSet(), paramBoolean);
                validateIndex();
                String str2 = MessageBundle.messages.getMessage("DOWNLOAD_IDX_FROM_PREV_JOB", this.session.getLocale(), new Object[] { str1 });
                LogEntry2 localLogEntry2 = new LogEntry2();
                localLogEntry2.message = str2;
                localLogEntry2.category = "";
                localLogEntry2.code = -1;
                this.listener.addLogEntry(localLogEntry2);
                this.listener.reportMessage(str2);
                this.reporter.logMessage(str2);
                return;
              }
              catch (Throwable localThrowable2)
              {
                if (this.indexSession != null)
                  this.indexSession.discard();
                if ((localThrowable2 instanceof AbortException))
                  break;
              }
            }
          }
        }
        // Reached when no earlier folder worked. A state error deletes the temp index and reopens
        // with the first flag forced true. An invalid index gets one more fresh fetch and open.
        // Neither path validates again, and any other error is rethrown.
        if (((localThrowable1 instanceof IndexStateException)) || ((localThrowable1 instanceof CacheStateException)))
        {
          deleteTempFiles();
          syncIndex(true, paramBoolean);
          return;
        }
        if ((localThrowable1 instanceof InvalidIndexException))
        {
          fetchIndex();
          syncIndex(this.backupSet.isMultipleHostBackupSet(), paramBoolean);
          return;
        }
        throw localThrowable1;
      }
    }
    catch (Throwable localThrowable3)
    {
      // Any failure, including one from the recovery steps, closes without upload (first flag
      // false) and is rethrown.
      closeSession(false, false, true);
      throw localThrowable3;
    }
  }

  /**
   * Collects the distinct subdirectory names under each manager's local index folder and skips
   * managers whose listing throws StorageException. Once getManager runs past the last index, it
   * sorts them with PathResolver.NAME_COMPARATOR. Example: managers listing {a, b} and {b, c}
   * collect a, b, c.
   */
  private ArrayList listIndexFolders()
  {
    ArrayList localArrayList = new ArrayList();
    int i = 0;
    while (true)
    {
      CloudManager localCloudManager;
      try
      {
        localCloudManager = this.destinationMap.getManager(i);
      }
      catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
      {
        Collections.sort(localArrayList, PathResolver.NAME_COMPARATOR);
        return localArrayList;
      }
      try
      {
        FolderIterator localFolderIterator = localCloudManager.listFolder(getLocalIndexFolder(localCloudManager));
        while (localFolderIterator.hasNext())
        {
          FileAttribute localFileAttribute = (FileAttribute)localFolderIterator.next();
          if ((localFileAttribute.getFileType() == FileType.DIRECTORY) && (!localArrayList.contains(localFileAttribute.getName())))
            localArrayList.add(localFileAttribute.getName());
        }
      }
      catch (StorageException localStorageException)
      {
      }
      i++;
    }
  }

  public JobReporter getReporter()
  {
    return this.reporter;
  }

  public AbstractDestination getDestination()
  {
    return this.destination;
  }

  /**
   * Pooled destinations report the Pooled enum name. Otherwise the type comes from the first
   * manager's destination, so the map must hold at least one manager.
   */
  public String getDestinationType()
  {
    if ((this.destination instanceof PooledDestination))
      return DestinationType.Pooled.name();
    return this.destinationMap.getManager(0).getDestination().getType();
  }

  /**
   * Downloads each destination's index folder into the temp index dir. A non-empty folder name
   * picks the subfolder of that name. The two boolean parameters are not
   * read here.
   */
  protected void fetchIndexFiles(boolean paramBoolean1, boolean paramBoolean2, String paramString)
    throws StorageException, InterruptedException
  {
    String str3 = getTempIndexPath();
    this.tempIndexDir = new File(str3);
    int i = 0;
    while (true)
    {
      CloudManager localCloudManager;
      try
      {
        localCloudManager = this.destinationMap.getManager(i);
      }
      catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
      {
        return;
      }
      // Runs before each download: when the manager's local index folder is missing, it is created
      // and filled from the cloud index folder.
      copyIndexFiles(localCloudManager);
      String str1 = "";
      if ((paramString != null) && (!"".equals(paramString)))
        str1 = paramString;
      // The folder name is appended to the local index folder path as given; an empty or null name
      // downloads the folder itself.
      String str2 = getLocalIndexFolder(localCloudManager) + str1;
      // Every manager downloads into the same temp index path.
      localCloudManager.downloadFolder(str2, true, true, str3, false, needsUpload());
      i++;
    }
  }

  /**
   * True only for a single-host set whose map is not single-destination; a multi-host set always
   * gives false.
   */
  protected boolean needsUpload()
  {
    return (!this.backupSet.isMultipleHostBackupSet()) && (!this.destinationMap.isSingleDestination());
  }

  @Override
  protected void fetchIndex()
    throws StorageException, InterruptedException
  {
    fetchIndex("");
  }

  protected void fetchIndex(String paramString)
    throws StorageException, InterruptedException
  {
    fetchIndexFiles(true, true, paramString);
  }

  /**
   * Appends each non-null, non-empty name the list lacks, keeping first-seen order, and returns
   * the same list, or a new one when the list is null. A null or empty array returns the list
   * unchanged, even if it is null. Example: [a] with {b, "", a, c} gives [a, b, c].
   */
  public static ArrayList mergeUniqueNames(ArrayList paramArrayList, String[] paramArrayOfString)
  {
    if ((paramArrayOfString == null) || (paramArrayOfString.length == 0))
      return paramArrayList;
    if (paramArrayList == null)
      paramArrayList = new ArrayList();
    String[] arrayOfString = paramArrayOfString;
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      String str = arrayOfString[j];
      if ((str == null) || ("".equals(str)))
        continue;
      if (!paramArrayList.contains(str))
        paramArrayList.add(str);
    }
    return paramArrayList;
  }

  /**
   * For a multi-host set with RuntimeSettings.multiHostEnabled, merges the CDP and schedule
   * computer names, sorts them and returns the 1-based position of this computer's name, compared
   * without case. Example: {pc-b, pc-a} sorts to [pc-a, pc-b], so pc-b gets 2. If this computer is
   * absent, it throws RuntimeException; other sets get -1.
   */
  public int getHostSequence()
  {
    if ((this.backupSet.isMultipleHostBackupSet()) && (RuntimeSettings.multiHostEnabled))
    {
      ArrayList localArrayList = new ArrayList();
      String[] arrayOfString1 = this.backupSet.getCdpComputerNames();
      localArrayList = mergeUniqueNames(localArrayList, arrayOfString1);
      String[] arrayOfString2 = this.backupSet.getScheduleComputerNames();
      localArrayList = mergeUniqueNames(localArrayList, arrayOfString2);
      if (!localArrayList.isEmpty())
      {
        String[] arrayOfString3 = (String[])localArrayList.toArray(new String[localArrayList.size()]);
        Arrays.sort(arrayOfString3);
        for (int i = 0; i < arrayOfString3.length; i++)
        {
          String str = arrayOfString3[i];
          if ((str != null) && (str.equalsIgnoreCase(AppConfig.getComputerName())))
            return i + 1;
        }
      }
      throw new RuntimeException("[RemoteBDB.getHostSeq] Host name of this computer cannot be found in the schedule host list.");
    }
    return -1;
  }

  /**
   * Opens a session over whatever temp index is already on disk, with the first flag true and mode
   * "rw".
   */
  @Override
  protected void openIndex()
    throws DestinationException, IndexInitException, IndexOpenException, IndexStateException
  {
    syncIndex(true, false);
  }

  protected void syncIndex(boolean paramBoolean1, boolean paramBoolean2)
    throws DestinationException, IndexInitException, IndexOpenException, IndexStateException
  {
    openIndexSession(this.session.getProjectInfo().getID(), paramBoolean1, paramBoolean2);
  }

  /**
   * Replaces indexSession with a new BackupIndexSession over tempIndexDir, so fetchIndexFiles must
   * have set that directory first. The second flag picks an empty mode string when true and "rw"
   * when false. Multi-host sets also get prepareHosts. getHostSequence may throw RuntimeException
   * here.
   */
  protected void openIndexSession(String paramString, boolean paramBoolean1, boolean paramBoolean2)
    throws DestinationException, IndexInitException, IndexOpenException, IndexStateException
  {
    String str1 = this.backupSet.getID();
    String str2 = this.backupSet.getName();
    boolean bool = this.backupSet.isReadOnly();
    String str3 = paramBoolean2 ? "" : "rw";
    this.indexSession = new BackupIndexSession(this, paramString, str1, str2, bool, this.tempIndexDir, str3, this.listener, this.destinationMap, null, getHostSequence(), paramBoolean1, this.backupSet.isMultipleHostBackupSet());
    if (this.backupSet.isMultipleHostBackupSet())
      this.indexSession.prepareHosts();
  }

  /**
   * NONE skips all checks. BASIC and FULL reject an empty session with InvalidIndexException, and
   * FULL also runs the session's own validate. runBackup relies on that exception to try older
   * index folders.
   */
  protected void validateIndex()
    throws InvalidIndexException, AbortException
  {
    if (this.validationLevel == ValidationLevel.NONE)
      return;
    String str;
    if (this.indexSession.isEmpty())
    {
      str = "[RemoteBDB.cloud.validateIndex] ";
      str = "[RemoteBDB.cloud.validateIndex] Index file is empty. " + this.indexSession.toString();
      throw new InvalidIndexException(str);
    }
    if (this.validationLevel == ValidationLevel.FULL)
      this.indexSession.validate();
  }

  /**
   * Removes the whole temp index folder so the next open in runBackup starts without those files.
   */
  protected void deleteTempFiles()
  {
    FileUtil.delete(this.tempIndexDir);
  }

  /**
   * Hands the shared indexSession and the retry count and delay to a CloudTask, which serves as
   * the iterator.
   */
  @Override
  protected FileIterator createIterator(SearchCriteria paramSearchCriteria, Iterator paramIterator, String paramString1, String paramString2)
  {
    return new CloudTask(this.session, paramString1, false, paramSearchCriteria, this.indexSession, paramIterator, paramString2, this.retryCount, this.retryDelay, this.listener);
  }

  /**
   * Lists the given path in the "Current" view of the index with no filter.
   */
  @Override
  public Iterator listFiles(String paramString)
    throws IndexIOException, AbortException
  {
    return this.indexSession.list("Current", paramString, (ListFilter) null);
  }

  /**
   * A DestinationException is wrapped in IndexAccessException with a localized message, prefixed
   * by the method tag only when RemoteBDB.debug is set.
   */
  @Override
  public boolean isEmpty()
    throws IndexAccessException
  {
    try
    {
      return this.indexSession.checkEmpty("Current", "");
    }
    catch (DestinationException localDestinationException)
    {
      String str1 = RemoteBDB.debug ? "[RemoteBDB.cloud.isEmpty] " : "";
      String str2 = str1 + MessageBundle.messages.getMessage("REMOTEBDB_DETERMINE_CLOUD_FILE_FAILED", this.session.getLocale(), new Object[] { this.indexSession.toString() });
      throw new IndexAccessException(str2, localDestinationException);
    }
  }

  /**
   * Adds and flushes the files, then closes with upload on; paramBoolean decides whether logs and
   * statistics are also synced to the server.
   */
  @Override
  public void commitFiles(ArrayList paramArrayList, boolean paramBoolean)
    throws IndexIOException, AbortException
  {
    this.indexSession.addFiles(paramArrayList);
    this.indexSession.flush();
    closeSession(true, false, paramBoolean);
  }

  public void close()
    throws AbortException
  {
    closeIndex(true);
  }

  public void closeIndex(boolean paramBoolean)
    throws AbortException
  {
    closeSession(paramBoolean, false, true);
  }

  /**
   * The first flag goes to the index session's close and, when true, triggers uploadFiles. The
   * second is passed to uploadFiles, where true skips log handling. The third, with statistics
   * enabled, syncs logs and statistics to the server. On both success and failure, the task leaves
   * the queue, closed is set and each manager that is not an ExternalDestination is closed; a
   * failure is then rethrown.
   */
  @Override
  public synchronized void closeSession(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
    throws AbortException
  {
    if (this.closed)
      return;
    try
    {
      if (this.indexSession != null)
        this.indexSession.close(paramBoolean1);
      if (paramBoolean1)
      {
        uploadFiles(paramBoolean2);
        if ((paramBoolean3) && (this.session.isStatisticsEnabled()))
          syncToServer(this.session, this.backupSet, this.listener);
      }
    }
    catch (Throwable localThrowable)
    {
      this.taskQueue.remove(this.task);
      this.closed = true;
      int i = 0;
      CloudManager localCloudManager;
      // The loop ends when getManager runs past the last index; a null map skips it.
      while (this.destinationMap != null)
      {
        try
        {
          localCloudManager = this.destinationMap.getManager(i);
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException1)
        {
          break;
        }
        if (!(localCloudManager instanceof ExternalDestination))
          localCloudManager.close();
        i++;
      }
      throw localThrowable;
    }
    this.taskQueue.remove(this.task);
    this.closed = true;
    int j = 0;
    CloudManager localCloudManager;
    while (this.destinationMap != null)
    {
      try
      {
        localCloudManager = this.destinationMap.getManager(j);
      }
      catch (IndexOutOfBoundsException localIndexOutOfBoundsException2)
      {
        return;
      }
      if (!(localCloudManager instanceof ExternalDestination))
        localCloudManager.close();
      j++;
    }
  }

  /**
   * Acts only when the local index folder does not exist yet. It creates the folder and copies
   * each plain file whose name starts with "index" from the cloud index folder, within the same
   * manager. An existing folder, even an empty one, is left as is.
   */
  private void copyIndexFiles(CloudManager paramCloudManager)
    throws StorageException
  {
    String str1 = getLocalIndexFolder(paramCloudManager);
    if (paramCloudManager.exists(str1))
      return;
    paramCloudManager.createFolder(str1);
    String str2 = getCloudIndexFolder(paramCloudManager);
    FolderIterator localFolderIterator = paramCloudManager.listFolder(str2);
    while (localFolderIterator.hasNext())
    {
      FileAttribute localFileAttribute = (FileAttribute)localFolderIterator.next();
      if (localFileAttribute.getFileType() != FileType.FILE)
        continue;
      String str3 = localFileAttribute.getName();
      if (!str3.startsWith("index"))
        continue;
      paramCloudManager.copyFile(str2, str3, str1, str3);
    }
  }

  /**
   * For each manager in order, mirrors the index, then handles logs when paramBoolean is false and
   * the map is single-destination or the mirror succeeded. Logs are skipped with a report line
   * when log sync is disabled or the session reports no sync needed, and are not uploaded to OBS
   * destinations. On a multi-destination map, the method returns after the first log upload.
   * Example: with managers A and B and A mirroring fine, A gets index and logs, and B is not
   * visited.
   */
  private void uploadFiles(boolean paramBoolean)
  {
    String str1 = "[RemoteBDB.cloud.uploadFilesToDestination]";
    int i = 0;
    String str5;
    String str8;
    while (true)
    {
      CloudManager localCloudManager;
      try
      {
        localCloudManager = this.destinationMap.getManager(i);
      }
      catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
      {
        return;
      }
      long l = this.destinationMap.getDestinationId(i);
      // Names and types come from the backup set by map ID, so each ID in the map must exist in
      // the set.
      AbstractDestination localAbstractDestination = this.backupSet.getDestination(Long.toString(l));
      String str3 = localAbstractDestination.getName();
      str5 = localAbstractDestination.getType();
      boolean bool = mirrorIndex(localCloudManager, str3);
      if ((!paramBoolean) && ((this.destinationMap.isSingleDestination()) || (bool)))
      {
        String str7 = null;
        boolean bool2 = this.session.needsSync(this, localCloudManager, str3);
        str8 = getWorkingPath();
        String str9 = getLogFolder(localCloudManager);
        if ((this.logSyncDisabled) || (!bool2))
        {
          str7 = MessageBundle.messages.getMessage("SKIP_SYNC_LOG_FILES_TO_DEST", this.session.getLocale(), new Object[] { str3, str8, str9 });
          this.session.getLogWriter().write(str1, "Report", str7);
        }
        else if (!DestinationType.OBS.name().equals(str5))
        {
          uploadLogFiles(localCloudManager, str3, str8, str9);
          if ((!this.destinationMap.isSingleDestination()) && (bool))
            return;
        }
      }
      i++;
    }
  }

  /**
   * Uploads the temp index into the local index folder and, with dualIndex, also into that path
   * followed by the manager name and job ID. Both uploads run even if the first fails, and the
   * result is true only when every upload succeeded.
   */
  private boolean mirrorIndex(CloudManager paramCloudManager, String paramString)
  {
    String str1 = getLocalIndexFolder(paramCloudManager);
    boolean bool = uploadIndexFiles(paramCloudManager, paramString, str1);
    if (this.dualIndex)
    {
      String str2 = paramCloudManager.getName();
      bool &= uploadIndexFiles(paramCloudManager, paramString, str1 + str2 + this.jobId);
    }
    return bool;
  }

  /**
   * Creates the target folder if missing, logs the start and uploads the temp index path;
   * multi-host sets pass one extra true flag. Any failure is logged and returns false. It is
   * reported as an error only on a single-destination map or for the last manager, so failures on
   * earlier pool members are only logged.
   */
  private boolean uploadIndexFiles(CloudManager paramCloudManager, String paramString1, String paramString2)
  {
    String str1 = getTempIndexPath();
    try
    {
      if (!paramCloudManager.exists(paramString2))
        paramCloudManager.createFolder(paramString2);
      String str3 = MessageBundle.messages.getMessage("START_MIRROR_INDEX_FILES_TO_DEST", this.session.getLocale(), new Object[] { paramString1, str1, paramString2 });
      LogEntry2 localLogEntry2 = new LogEntry2();
      localLogEntry2.message = str3;
      localLogEntry2.category = "";
      localLogEntry2.code = -1;
      this.listener.addLogEntry(localLogEntry2);
      this.listener.reportMessage(new ProgressMessage(str3, true, false));
      if (this.backupSet.isMultipleHostBackupSet())
        paramCloudManager.uploadFolder(str1, paramString2, true, true, false, true);
      else
        paramCloudManager.uploadFolder(str1, paramString2, true, true, false);
      return true;
    }
    catch (Throwable localThrowable)
    {
      String str2 = RemoteBDB.debug ? "[RemoteBDB.cloud.uploadIndexFilesToDestination] " : "";
      str2 = str2 + MessageBundle.messages.getMessage("MSG_WITH_REASON", MessageBundle.messages.getMessage("REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED", this.session.getLocale(), new Object[] { str1, paramString2, paramCloudManager.toString() }), localThrowable.getMessage());
      LogEntry2 localLogEntry1 = new LogEntry2();
      localLogEntry1.message = str2;
      localLogEntry1.category = "";
      localLogEntry1.code = -1;
      this.listener.addLogEntry(localLogEntry1);
      if ((this.destinationMap.isSingleDestination()) || (paramCloudManager.equals(this.destinationMap.getManager(this.destinationMap.size() - 1))))
        this.listener.reportError(str2);
    }
    return false;
  }

  /**
   * Writes the session profile through the manager to a file named after this computer and the
   * current date, under the profile root, with ".cgz" appended. The parent folder is created
   * first. Example: host PC1 gives PC1-<year>-<month>-<day>.xml.cgz. paramString1 only appears in
   * the start message, and paramString2 goes to openOutputStream. Failures are logged and
   * reported, not thrown.
   */
  public void saveProfile(CloudManager paramCloudManager, String paramString1, String paramString2)
  {
    String str1 = getProfilePath(paramCloudManager);
    String str2 = FileUtil.getParentPath(str1);
    try
    {
      String str3 = MessageBundle.messages.getMessage("START_SAVE_PROFILE_TO_DEST", this.session.getLocale(), new Object[] { paramString1, str1 });
      LogEntry2 localLogEntry2 = new LogEntry2();
      localLogEntry2.message = str3;
      localLogEntry2.category = "";
      localLogEntry2.code = -1;
      this.listener.addLogEntry(localLogEntry2);
      this.listener.reportMessage(str3);
      if (!paramCloudManager.exists(str2))
        paramCloudManager.createFolder(str2);
      str1 = str1 + ".cgz";
      OutputStream localOutputStream = paramCloudManager.openOutputStream(str1, true, true, paramString2);
      try
      {
        this.session.writeProfile(localOutputStream);
      }
      finally
      {
        // Closes the stream even when writeProfile throws.
        localOutputStream.close();
      }
    }
    catch (Throwable localThrowable)
    {
      String str4 = RemoteBDB.debug ? "[RemoteBDB.cloud.saveProfileToDestination] " : "";
      String str5 = str4 + MessageBundle.messages.getMessage("REMOTEBDB_SAVE_PROFILE_FAILED", this.session.getLocale(), new Object[] { str1, paramCloudManager.toString() }) + " " + localThrowable.getMessage();
      LogEntry2 localLogEntry1 = new LogEntry2();
      localLogEntry1.message = str5;
      localLogEntry1.category = "";
      localLogEntry1.code = -1;
      this.listener.addLogEntry(localLogEntry1);
      this.listener.reportMessage(str5);
    }
  }

  /**
   * Flushes every LogListener's flusher while holding the listener collection's lock, so pending
   * log output is written before the working log folder is uploaded. Failures go to the log writer
   * and are not thrown.
   */
  private void uploadLogFiles(CloudManager paramCloudManager, String paramString1, String paramString2, String paramString3)
  {
    String str1 = "[RemoteBDB.cloud.uploadLogFilesToDestination]";
    LogWriter localLogWriter = this.session.getLogWriter();
    try
    {
      localLogWriter.write(str1, "Report", MessageBundle.messages.getMessage("START_SYNC_LOG_FILES_TO_DEST", this.session.getLocale(), new Object[] { paramString1, paramString2, paramString3 }));
      if (this.listener != null)
      {
        Collection localCollection = this.listener.getLogListeners();
        synchronized (localCollection)
        {
          Iterator localIterator = localCollection.iterator();
          while (localIterator.hasNext())
          {
            Object localObject2 = localIterator.next();
            if (!(localObject2 instanceof LogListener))
              continue;
            LogFlusher localLogFlusher = ((LogListener)localObject2).getFlusher();
            if (localLogFlusher == null)
              continue;
            localLogFlusher.flush();
          }
        }
      }
      paramCloudManager.uploadFolder(paramString2, paramString3, true, true, true);
    }
    catch (Throwable localThrowable)
    {
      localLogWriter.writeError(str1, "Report", MessageBundle.messages.getMessage("REMOTEBDB_SYNC_LOG_FILES_FAILED", this.session.getLocale(), new Object[] { paramString2, paramString3, paramCloudManager.toString() }) + localThrowable.getMessage());
    }
  }

  /**
   * Failures inside each step are logged rather than thrown, so statistics still upload after a
   * failed log sync; a null session or set throws RuntimeException first.
   */
  public static void syncToServer(BackupSession paramBackupSession, BackupSet paramBackupSet, BackupListener paramBackupListener)
  {
    uploadLogFilesToServer(paramBackupSession, paramBackupSet, paramBackupListener);
    uploadStatisticsFilesToServer(paramBackupSession);
  }

  /**
   * Flushes the log listeners, then syncs each subfolder of the server log root except numeric
   * folders of other backup sets, and finally syncs the root itself with a null folder and a false
   * flag. Example: folders "12", "-3" and "system" with set ID "12" sync only "12" and "system".
   */
  private static void uploadLogFilesToServer(BackupSession paramBackupSession, BackupSet paramBackupSet, BackupListener paramBackupListener)
  {
    String str1 = "[RemoteBDB.cloud.uploadLogFilesToServer]";
    if (paramBackupSession == null)
      throw new RuntimeException(str1 + " Project info cannot be NULL.");
    if (paramBackupSet == null)
      throw new RuntimeException(str1 + " Backup set cannot be NULL.");
    LogWriter localLogWriter = paramBackupSession.getLogWriter();
    try
    {
      localLogWriter.write(str1, "Report", MessageBundle.messages.getMessage("START_SYNC_LOG_FILES_TO_SERVER", paramBackupSession.getLocale()));
      if (paramBackupListener != null)
      {
        Collection localCollection = paramBackupListener.getLogListeners();
        synchronized (localCollection)
        {
          Iterator localIterator = localCollection.iterator();
          while (localIterator.hasNext())
          {
            Object localObject2 = localIterator.next();
            if (!(localObject2 instanceof LogListener))
              continue;
            LogFlusher localLogFlusher = ((LogListener)localObject2).getFlusher();
            if (localLogFlusher == null)
              continue;
            localLogFlusher.flush();
          }
        }
      }
      IndexSyncer localIndexSyncer = paramBackupSession.getIndexSyncer();
      String str2 = paramBackupSession.getServerLogRoot().getPath();
      String str3 = BackupSession.getLogFolderName();
      FolderIterator localFolderIterator = FolderIterator.getInstance(str2);
      // Closes the iterator even when a folder sync throws.
      try
      {
        while (localFolderIterator.hasNext())
        {
          String str4 = (String)localFolderIterator.next();
          if (!new File(str2, str4).isDirectory())
            continue;
          // numeric folders belong to backup sets; only this set's one is synced
          if ((str4.matches("[\\-]?\\d+")) && (!str4.equals(paramBackupSet.getID())))
            continue;
          localIndexSyncer.syncFolder(str2, str3, str4, true);
        }
      }
      finally
      {
        localFolderIterator.close();
      }
      localIndexSyncer.syncFolder(str2, str3, null, false);
    }
    catch (Throwable localThrowable)
    {
      localLogWriter.writeError(str1, "Report", MessageBundle.messages.getMessage("FAILED_TO_SYNC_LOG_FILES_TO_SERVER_FAILED", paramBackupSession.getLocale()) + localThrowable.getMessage());
    }
  }

  /**
   * Hands the statistics root and the log folder name to the index syncer; failures are written to
   * the log writer, not thrown.
   */
  private static void uploadStatisticsFilesToServer(BackupSession paramBackupSession)
  {
    String str = "[RemoteBDB.cloud.uploadStatisticsFilesToServer]";
    if (paramBackupSession == null)
      throw new RuntimeException(str + " Project info cannot be NULL.");
    LogWriter localLogWriter = paramBackupSession.getLogWriter();
    try
    {
      localLogWriter.write(str, "Report", MessageBundle.messages.getMessage("START_SYNC_STATISTICS_FILES_TO_SERVER", paramBackupSession.getLocale()));
      paramBackupSession.getIndexSyncer().syncStatisticsFiles(paramBackupSession.getStatisticsRoot().getPath(), BackupSession.getLogFolderName());
    }
    catch (Throwable localThrowable)
    {
      localLogWriter.writeError(str, "Report", MessageBundle.messages.getMessage("FAILED_TO_SYNC_STATISTICS_FILES_TO_SERVER_FAILED", paramBackupSession.getLocale()) + localThrowable.getMessage());
    }
  }

  /**
   * Sends a clone of the shared statistics that carries the given label and the data-area and
   * retention-area figures, so the shared record keeps its own values. Only the shared record's
   * last-update time changes, and it changes even when the send fails. Holding the lock stops
   * concurrent callers from cloning during an update. ServerSyncException propagates; other
   * failures are not passed on.
   */
  public void saveStatistics(String paramString, long paramLong1, long paramLong2, long paramLong3, long paramLong4, long paramLong5, long paramLong6)
    throws ServerSyncException
  {
    synchronized (this.statistics)
    {
      ProgressInfo localProgressInfo = this.statistics.clone();
      localProgressInfo.setBackupSetId(paramString);
      localProgressInfo.setDataAreaCompressedSize(paramLong1);
      localProgressInfo.setDataAreaUncompressedSize(paramLong2);
      localProgressInfo.setDataAreaFileCount(paramLong3);
      localProgressInfo.setRetentionAreaCompressedSize(paramLong4);
      localProgressInfo.setRetentionAreaUncompressedSize(paramLong5);
      localProgressInfo.setRetentionAreaFileCount(paramLong6);
      try
      {
        this.session.getIndexSyncer().updateProgress(localProgressInfo);
      }
      catch (ServerSyncException localServerSyncException)
      {
        throw localServerSyncException;
      }
      catch (Throwable localThrowable)
      {
      }
      finally
      {
        this.statistics.setLastUpdateTime(System.currentTimeMillis());
      }
    }
  }

  public DestinationMap getDestinationMap()
  {
    return this.destinationMap;
  }

  public IndexSession getIndexSession()
  {
    return this.indexSession;
  }

  /**
   * Builds the path from the project ID, set ID and read-only flag, then resolves it through the
   * manager. This cloud folder is copyIndexFiles' source; the local folder below is the target for
   * downloads and uploads.
   */
  public String getCloudIndexFolder(CloudManager paramCloudManager)
  {
    String str = IndexPathUtils.getCloudIndexPath(this.session.getProjectInfo().getID(), this.backupSet.getID(), this.backupSet.isReadOnly());
    return paramCloudManager.resolvePath(null, str);
  }

  public String getLocalIndexFolder(CloudManager paramCloudManager)
  {
    String str = IndexPathUtils.getLocalIndexPath(this.session.getProjectInfo().getID(), this.backupSet.getID(), this.backupSet.isReadOnly());
    return paramCloudManager.resolvePath(null, str);
  }

  private String getLogFolder(CloudManager paramCloudManager)
  {
    String str = PathResolver.getLogPath(this.session.getProjectInfo().getID(), this.backupSet.getID(), this.backupSet.isReadOnly());
    return paramCloudManager.resolvePath(null, str);
  }

  private String getProfilePath(CloudManager paramCloudManager)
  {
    String str1 = PathResolver.getProfileRoot();
    String str2 = AppConfig.getComputerName() + DateUtil.format(new Date(), "-yyyy-MM-dd") + ".xml";
    return paramCloudManager.resolvePath(str1, str2);
  }

  /**
   * The temp index lives in the "index" subfolder of the working dir; fetchIndexFiles and
   * uploadIndexFiles both use it.
   */
  protected String getTempIndexPath()
  {
    return getIndexPath(this.workingDir.getAbsolutePath());
  }

  /**
   * Builds the same "index" subfolder for a set and destination without an instance, from the
   * set's relative temp folder under the working dir plus the set ID.
   */
  public static String getRelativeIndexPath(BackupSet paramBackupSet, AbstractDestination paramAbstractDestination)
  {
    return getIndexPath(paramBackupSet.getRelativeTempFolder(paramAbstractDestination, new File(paramBackupSet.getWorkingDir(), paramBackupSet.getID()).getAbsolutePath()));
  }

  public static String getIndexPath(String paramString)
  {
    return new File(paramString, "index").getAbsolutePath();
  }

  /**
   * Server log root plus the set ID; uploadFiles sends this local folder as the logs.
   */
  private String getWorkingPath()
  {
    return new File(this.session.getServerLogRoot(), this.backupSet.getID()).getPath();
  }

  @Override
  public String toString()
  {
    return "Cloud{dest2Cloud=" + this.destinationMap + ", cldbsc=" + this.indexSession + '}';
  }
}
