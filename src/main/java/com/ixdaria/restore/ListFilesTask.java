package com.ixdaria.restore;

import java.util.LinkedList;

/**
 * <font style=font-style:times-roman>List file task implementation.</font>
 */
public class ListFilesTask
extends Object 
implements com.ixdaria.afc.util.CancellableTask, TableIterator
{
  /** Pending file duplicates. */
  private LinkedList pendingDuplicates = null;

  /**
   * Whether the list files task has completed whether successful or not. This
   * is not to be confused with whether the listing completed successfully.
   */
  private volatile boolean completed = false;

  /**
   * Whether an error has occurred.
   */
  private volatile boolean error = false;

  /**
   * Whether the task has been cancelled.
   */
  private volatile boolean cancelled = false;

  /**
   * Failure description if the listing did not complete successfully.
   */
  private volatile Throwable failure = null;

  /**
   * Reset again in the constructor; nothing shown here increments it.
   */
  private int count = 0;

  /**
   * Path to list for.
   */
  private String path = null;

  /**
   * Cached files.
   */
  private volatile FileDatabase database = null;

  /**
   * Cloud to list files from.
   */
  private CloudManager cloudManager = null;

  /**
   * Multicaster to log events to.
   */
  private EventMulticaster listeners = null;

  /**
   * Include sub-directories in the listing.
   */
  private boolean recursive = false;

  /**
   * Include hidden files in the listing.
   */
  private boolean includeHidden = false;

  /**
   * List previous versions for each file.
   */
  private boolean includeVersions = false;

  /**
   * Partial list of files.
   */
  private FileList currentList = null;

  /**
   * Live pending entry.
   */
  private FileEntry pendingEntry = null;

  /**
   * Object to control the list result.
   */
  private ListFilter filter = null;

  final CloudManager context;

  /**
   * Create list files task
   *
   * @param context       Owning cloud manager.
   * @param cldmgr        Cloud object to list files from.
   * @param sPath         Path to list for.
   * @param sCachePath    Cache path.
   * @param bRecursive    Whether to include sub-directories.
   * @param bIncHidden    Whether to include hidden files in the list.
   */
  public ListFilesTask(CloudManager context, CloudManager cldmgr,
                       String sPath,
                       String sCachePath,
                       boolean bRecursive, boolean bIncHidden)
  {
    this(context, cldmgr, sPath, sCachePath, bRecursive, bIncHidden, null);
  }

  /**
   * Create list files task
   *
   * @param context       Owning cloud manager.
   * @param cldmgr        Cloud object to list files from.
   * @param sPath         Path to list for.
   * @param sCachePath    Cache path.
   * @param bRecursive    Whether to include sub-directories.
   * @param bIncHidden    Whether to include hidden files in the list.
   * @param filter        Object to filter the set of files being returned.
   */
  public ListFilesTask(CloudManager context, CloudManager cldmgr, String sPath, String sCachePath,
                       boolean bRecursive, boolean bIncHidden, ListFilter filter)
  {
    this(context, cldmgr, sPath, sCachePath, bRecursive, bIncHidden, filter, false);
  }

  /**
   * Create list files task.
   * 
   * @param context Owning cloud manager.
   * @param cldmgr Cloud object to list files from.
   * @param sPath Path to list for.
   * @param sCachePath Cache path.
   * @param bRecursive Whether to include sub-directories.
   * @param bIncHidden Whether to include hidden files in the list.
   * @param filter Object to filter the set of files being returned.
   * @param enumerateVersions Whether to list previous versions.
   */
  public ListFilesTask(final CloudManager context, CloudManager cldmgr, String sPath, String sCachePath, boolean bRecursive,
    boolean bIncHidden, ListFilter filter, boolean enumerateVersions)
  {
    this.context = context;
    // Entries that match the pending entry's name and type are collected here instead of being
    // returned.
    this.pendingDuplicates = new LinkedList();
    this.completed = false;
    this.error = false;
    this.cancelled = false;
    this.failure = null;
    this.count = 0;
    // Cleared here and assigned the real filter at the end of the constructor.
    this.filter = null;

    cloudManager = cldmgr;

    // Some cloud managers map the path before listing.
    if (cloudManager instanceof MappedCloudManager)
    {
      MappedCloudManager cldMgr = (MappedCloudManager) cloudManager;
      PathMapper dbCloud = cldMgr.getPathMapper();
      // The mapped path, not sPath, is what gets listed and reported.
      this.path = dbCloud.mapPath(sPath);
    }
    else
    {
      this.path = sPath;
    }

    // The logger of cldmgr is used for events, not the logger of context.
    listeners = cldmgr.getLogger();
    this.recursive = bRecursive;
    this.includeHidden = bIncHidden;
    this.includeVersions = enumerateVersions;
    this.filter = filter;
  }

  /**
   * Method to wake up the task.
   */
  @Override
  public synchronized void wakeUp()
  {
    // Interrupt the listeners unless already interrupted.
    if (!listeners.isInterrupted())
      listeners.interrupt();

    // Wakes a thread waiting on this monitor; both methods are synchronized, so this runs only
    // after run has released the lock.
    notify();
  }

  /** Do the work. */
  @Override
  public synchronized void run()
  {
    final String FUNC_CODE = "[CloudManager.ListFilesTask.run] ";

    if (CloudManager.debug) listeners.fireDebug(FUNC_CODE + "Listing " + path);

    // Upper sleep limit is given in minutes and converted to milliseconds, e.g. 5 becomes 300000.
    com.ixdaria.afc.util.RetrySleeper sleeper = new com.ixdaria.afc.util.RetrySleeper(com.ixdaria.afc.util.RetrySleeper.DEFAULT_INTERVAL,
                             (2), (CloudManager.retryCount),
                             (CloudManager.upperSleepLimit * 60) * 1000);

    try
    {
      // When already interrupted the listing is skipped, currentList stays null and hasNext later
      // returns false.
      if (!listeners.isInterrupted())
      {
        listeners.fireEvent3(path);

        currentList = (FileList) cloudManager.listFiles(this.path, recursive, includeHidden, false, "",
            this.filter == null ? new ListFilter(!this.recursive, !this.recursive, ".*") : filter);
        if (currentList != null)
        {
          // The cache is cleared on the result as soon as it is listed.
          currentList.setCache(null);
        }
      }
    }
    catch (Throwable error)
    {
      this.error = true;
      this.failure = error;

      // Log the message of every exception in the cause chain.
      Throwable expt = error;
      // A do-while is used because the first throwable is always non-null and must be logged.
      do
      {
        listeners.logError(expt.getMessage());
        expt = expt.getCause();
      } while (expt != null);
      // Interrupting the multicaster makes other work sharing it, such as resumable reads, stop.
      listeners.interrupt();
      listeners.fireEvent4(error);
    }
    finally
    {
      try
      {
        // Any failure cancels the partial list before completion is signalled.
        if (failure != null)
          this.cancel();
      }
      finally
      {
        // Set in finally so hasNext never loops forever, even when cancel throws.
        completed = true;
        this.notify();
      }
    }
  }

  /**
   * Whether there is more file entries to be iterated over.
   *
   * @return True if there are more.
   */
  @Override
  public boolean hasNext()
  {
    // Wait for the task to complete.
    while (!completed)
    {
      try
      {
        // Polls every 100 ms rather than waiting on the monitor, since run holds the lock until it
        // finishes.
        Thread.sleep(100);
      }
      catch (InterruptedException expt)
      {
        // The interrupt status is lost and the cause is not attached.
        throw new RuntimeException();
      }
    }

    synchronized(this)
    {
      // The failure is rethrown on each call, so every caller sees it.
      if (error)
      {
        // Handle errors.
        String msg = "[CloudManager.ListFilesTask.run] Failed to list '" + path + "'";
        throw new RuntimeException(msg, failure);
      }

      // An entry peeked at earlier is still waiting to be taken.
      if (pendingEntry != null)
        return true;

      // Peek at the current list to see if there are more files.
      boolean pending = (currentList != null) && currentList.hasNext();
      if (!pending)
        return false;
  
      FileEntry current = currentList.nextEntry();
      // On Mac, .DS_Store entries are skipped by recursing; a long run of them deepens the stack.
      if (PlatformInfo.IS_MAC && ".DS_Store".equals(current.getName())) return hasNext();
      // Possible duplicate of the pending entry
      if ((pendingEntry != null) &&
          (current.getType() == pendingEntry.getType()) &&
           current.getName().equals(pendingEntry.getName()))
      {
        pendingDuplicates.add(current);
        return hasNext();
      }

      // The entry is held until next or takePending clears it, so repeated hasNext calls return
      // the same entry.
      pendingEntry = current;
      return true;
    }
  }

  /**
   * Return the file entry peeked at during <code>hasNext()</code>.
   *
   * @return Pending file entry.
   */
  public FileEntry takePending()
  {
    // Not synchronized, unlike hasNext; it is meant for the thread iterating.
    FileEntry entry = pendingEntry;
    pendingEntry = null;
    return entry;
  }

  /**
   * Remove the current entry from the underlying list.
   */
  @Override
  public void remove()
  {
    // Acts on the underlying list, not on the pending entry; throws NullPointerException when
    // nothing was listed.
    currentList.remove();
  }

  /**
   * Cancel the task.
   */
  @Override
  public synchronized void cancel()
  {
    // Repeated calls do nothing after the first.
    if (cancelled)
      return;

    cancelled = true;

    // Cancel the current list.
    if (currentList != null)
      currentList.cancel();

    this.notifyAll();
  }

  /**
   * Return the string representation of the object.
   *
   * @return Object string representation.
   */
  @Override
  public String toString()
  {
    return "ListFilesTask[" +
           "bCompleted=" + this.completed + ", " +
           "bError=" + this.error + ", " +
           "cldmgr=" + this.cloudManager + ", " +
           "sPath='" + this.path + "'" +
           ", bdbFiles=" +  this.database +
           ']';
  }

  @Override
  public Object next() {
    // Returns null when hasNext was not called first.
    return takePending();
  }
}
