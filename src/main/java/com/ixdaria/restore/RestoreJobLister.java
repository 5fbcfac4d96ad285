/*
 * Walks the backup index depth first from the selected entries and yields BackupFile entries one
 * at a time through hasNext and takeNext. prepareListing must run first: it resets state, opens
 * the temporary tables and pushes a node per selected entry. findNext then takes ListingNode
 * objects from a stack made of currentNode plus the pendingNodes deque. It expands containers into
 * matching index entries and directories into child nodes. Handled entries are recorded in the
 * restore-file table, keyed by a parent id from the name-id table, a name, a kind and, in windowed
 * mode, a size. That lets isRestored recognise pending nodes and containers already dealt with.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.StringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class RestoreJobLister
{
  /**
   * Enabled when the system property equals "true", ignoring case; takeNext then prints each entry
   * it returns.
   */
  private static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.restore.RestoreJobListUtil.debug"));
  /**
   * Used as a stack: offerLast pushes and pollLast pops, so the most recently queued node resumes
   * first. currentNode is the top element, kept outside the deque.
   */
  private ConcurrentLinkedDeque pendingNodes;
  private ListingNode currentNode;
  private RestoreSet fileSource;
  private boolean closed;
  /**
   * One-entry lookahead that hasNext fills and takeNext clears.
   */
  private BackupFile nextJob;
  private boolean ready;
  /**
   * Depth cap for listChildren; the value -1, which prepareListing sets, disables it.
   */
  private int limit;
  private FileIndex storageIndex;
  private List subindexNames;
  private FilterOptions filterOptions;
  private boolean filterEnabled;
  private TempTableFactory tableFactory;
  /**
   * Source of name-id table ids, advanced by nextId.
   */
  protected volatile long idCounter;
  private DbTable nameIdTable;
  private DbTable restoreFileTable;
  private DbTable keptFileTable;
  private DbTable equalTable;
  private boolean renameEnabled;
  private String jobType;
  private RestoreSet fileMatcher;
  private BackupFileQuery queryEngine;
  private boolean inheritFlag;
  private boolean tablesEnabled;
  private volatile boolean stopped;
  /**
   * Chooses the listing call in listChildren and whether restore-file keys use the real size or
   * -1. It also lets findMatchingEntries collect every same-named child instead of stopping at the
   * first.
   */
  private boolean windowed;
  private boolean childrenEnabled;
  private String filterPattern;
  
  /**
   * Closing first releases the nodes and tables of a previous run, and closed is then cleared so a
   * later close takes effect again. The name-id and restore-file tables exist only when
   * tablesEnabled. Without them recordJob, markRestored and recordFile do nothing, isRestored
   * returns false and getOrCreateId returns -1.
   */
  public void prepareListing()
    throws IOException, SQLException
  {
    boolean isLNO365 = "Office 365 Exchange Online".equals(this.jobType);
    
    close();
    this.closed = false;
    this.ready = false;
    this.filterEnabled = false;
    this.limit = -1;
    if (this.tablesEnabled)
    {
      this.nameIdTable = this.tableFactory.createTable(NameIdRecord.class, true);
      
      this.restoreFileTable = this.tableFactory.createTable(RestoreFileRecord.class, true);
    }
    this.keptFileTable = this.tableFactory.createTable(KeptFileRecord.class, true);
    
    if (isLNO365) {
      this.equalTable = this.tableFactory.createTable(NameIdRecord.class, true);
    }
    // Each selected entry becomes a root node at depth 0 with both flags true. The next push parks
    // the previous root on pendingNodes, so the last selected entry is processed first.
    for (FileEntry entry : (ArrayList<FileEntry>)this.fileSource.getSelectedEntries())
    {
      if ((entry.isVirtualPath()) || (entry.isMappedPath()) || (entry.isAliasPath()) || (entry.isRelativePath())) {
        entry.setFullPath(this.fileSource.resolveFullPath(entry));
      }
      pushNode(null, entry, 0, true, true);
      // In this mode the root is parked at once and keepAncestors queues its ancestors after it.
      // equalTable remembers ancestor paths already queued, so entries that share ancestors add
      // each one once.
      if (isLNO365)
      {
        if (this.currentNode != null) {
          this.pendingNodes.offerLast(this.currentNode);
        }
        this.currentNode = null;
        keepAncestors(entry.getParentPath(), this.fileSource.getBackupJob(), this.equalTable);
      }
    }
  }
  
  /**
   * Finds the index record for fullpath at jobTimestamp by listing under the value held as parent.
   * A child matches on name and, when entryOwner is non-null, on owner. Returns null for a null or
   * empty path or when nothing matches. When FileOps.d yields nothing, the whole path serves as
   * the name, but only if FileOps.c also yields null.
   */
  private FileEntry findBackupFile(String entryOwner, String fullpath, String jobTimestamp)
    throws ChunkException
  {
    if ((fullpath == null) || ("".equals(fullpath))) {
      return null;
    }
    String parent = FileOps.c(fullpath);
    String name = FileOps.d(fullpath);
    if ((name == null) || ("".equals(name)))
    {
      if (parent != null) {
        return null;
      }
      name = fullpath;
    }
    parent = parent != null ? parent : "";
    
    FileIndex index = this.storageIndex;
    // Only checks that the first subindex name that equals Current or sorts at or after
    // jobTimestamp resolves for this path; a null subindex aborts with RuntimeException, and the
    // index used below stays the same.
    if (this.subindexNames != null) {
      for (String fileId : (List<String>)this.subindexNames)
      {
        if (("Current".equals(fileId)) || (fileId.compareTo(jobTimestamp) >= 0))
        {
          if (index.getSubindex(fileId, fullpath) == null) {
            throw new RuntimeException("[RestoreJobListUtil.list] Subindex CloudBasic is NULL");
          }
          break;
        }
      }
    }
    ArrayList<FileEntry> children = new ArrayList();
    this.queryEngine.listFiles(jobTimestamp, children, parent, null, 0, -1, "ALL", null, "", jobTimestamp.equals("") ? "ALL" : "");
    // The first matching child in listing order is returned.
    for (FileEntry child : children) {
      if ((child.getName().equals(name)) && ((entryOwner == null) || (child.getOwner().equals(entryOwner)))) {
        return child;
      }
    }
    return null;
  }
  
  /**
   * Returns the index entries under parent's full path, or an EmptyIterator once depth reaches a
   * non-negative limit. For example, with limit 2, depth 2 yields nothing while depth 1 is listed.
   */
  private Iterator listChildren(FileEntry parent, int depth)
  {
    if ((this.limit > -1) && (depth >= this.limit)) {
      return new EmptyIterator(this);
    }
    FileIndex index = this.storageIndex;
    String timestamp = this.fileSource.getBackupJob();
    if (this.subindexNames != null) {
      // Takes the first name that is Current or not less than the backup job timestamp under
      // String.compareTo, so a name equal to the timestamp qualifies and list order decides among
      // candidates.
      for (String fileId : (List<String>)this.subindexNames)
      {
        if (("Current".equals(fileId)) || (fileId.compareTo(timestamp) >= 0))
        {
          index = index.getSubindex(fileId, parent.getFullPath());
          if (index == null) {
            throw new RuntimeException("[RestoreJobListUtil.list] Subindex CloudBasic is NULL");
          }
          break;
        }
      }
    }
    Iterator it;
    // Windowed listing ignores the job timestamp; otherwise entries are listed as of the backup
    // job.
    if (this.windowed) {
      it = index.listEntries(parent.getFullPath(), this.filterOptions, "", "", this.filterPattern);
    } else {
      it = index.listEntriesAtJob(timestamp, parent.getFullPath(), this.filterOptions, this.filterPattern);
    }
    return new ChildIterator(it, parent);
  }
  
  /**
   * Advances node by one child and returns a node for it, or null when no child is left or the
   * child is skipped. findNext treats null as "try again" and relies on hasMoreChildren to tell
   * exhaustion apart.
   */
  private ListingNode nextNode(ListingNode node)
    throws ChunkException, SQLException
  {
    Object o = null;
    FileEntry entry = node.nextChild();
    if (entry == null) {
      return null;
    }
    int depth = node.depth + 1;
    // Deleted, ignored and excluded entries are dropped before anything is recorded.
    if (entry.isDeleted()) {
      return null;
    }
    if (entry.isIgnored()) {
      return null;
    }
    if (entry.isExcluded()) {
      return null;
    }
    // Selected entries are recorded as restored. Unselected ones survive only when filtering is
    // enabled and fileMatcher accepts them.
    boolean active = shouldSkipUnchanged(entry);
    if (active)
    {
      recordJob((BackupFile)entry);
    }
    else
    {
      if ((!this.filterEnabled) || (!this.fileMatcher.matches(entry))) {
        return null;
      }
    }
    ListingNode next = new ListingNode(this, node, entry, depth, false, active);
    // A container is expanded at once into queued matching entries. A plain directory instead gets
    // its own node pushed as currentNode, so its children are listed next, depth first.
    if ((entry.isContainer()) || (entry.isVirtualContainer()))
    {
      addChildren(next, entry, depth, active);
    }
    else if (entry.isDirectory())
    {
      pushNode(node, entry, depth, false, active);
      return next;
    }
    return next;
  }
  
  /**
   * Makes the new node the top of the stack and parks the previous currentNode at the end of
   * pendingNodes.
   */
  private void pushNode(ListingNode parent, FileEntry entry, int depth, boolean inheritFlag, boolean selectedFlag)
  {
    ListingNode next = new ListingNode(this, parent, entry, depth, inheritFlag, selectedFlag);
    if (this.currentNode != null) {
      this.pendingNodes.offerLast(this.currentNode);
    }
    this.currentNode = next;
  }
  
  /**
   * Closes the current node and resumes the one most recently parked. currentNode is left null
   * when the deque is empty, and findNext takes that as the end of the listing.
   */
  private void popNode()
  {
    if (this.currentNode != null)
    {
      this.currentNode.close();
      this.currentNode = null;
    }
    this.currentNode = ((ListingNode)this.pendingNodes.pollLast());
  }
  
  /**
   * Checked at the start of each findNext pass, where true ends the listing; here it returns
   * false, so only an override can stop the walk this way.
   */
  protected boolean isAborted()
  {
    return false;
  }
  
  /**
   * Runs the traversal ahead by one entry only when nothing is cached, so repeated calls without
   * takeNext do not skip entries.
   */
  public boolean hasNext()
    throws ChunkException, SQLException
  {
    if (this.nextJob != null) {
      return true;
    }
    this.nextJob = findNext();
    return this.nextJob != null;
  }
  
  /**
   * Returns null rather than throwing once the listing is exhausted.
   */
  public BackupFile takeNext()
    throws ChunkException, SQLException
  {
    if (!hasNext()) {
      return null;
    }
    BackupFile next = this.nextJob;
    this.nextJob = null;
    if (debug) {
      System.out.println("list " + next + " job=" + next.getBackupJob());
    }
    return next;
  }
  
  /**
   * Loops once per skipped entry, so a long run of filtered entries takes many passes of the loop.
   */
  private BackupFile findNext()
    throws ChunkException, SQLException
  {
    // Each pass handles one stack step. A pending node yields its own entry before its children,
    // an exhausted node is popped, and otherwise one child is tried.
    for (;;)
    {
    if (isAborted()) {
      return null;
    }
    if (this.currentNode == null)
    {
      popNode();
      if (this.currentNode == null) {
        return null;
      }
    }
    // A pending node is handled once because the flag is cleared first. If the restore-file table
    // already marks its path, size and kind as restored, it is neither returned nor expanded
    // through addChildren, and only its remaining children are walked.
    if ((this.currentNode != null) && (this.currentNode.pending))
    {
      this.currentNode.pending = false;
      if (!isRestored(this.currentNode.entry.getFullPath(), this.currentNode.entry.getSize(), this.currentNode.entry.isDirectory()))
      {
        // The entry is recorded only when the source selects a copy of it, but it is returned
        // either way.
        if (this.fileSource.isSelected(new FileEntry(this.currentNode.entry))) {
          recordJob((BackupFile)this.currentNode.entry);
        }
        addChildren(this.currentNode, this.currentNode.entry, this.currentNode.depth, this.currentNode.selected);
        return this.currentNode.entry;
      }
    }
    if (!this.currentNode.hasMoreChildren())
    {
      popNode();
      if (this.currentNode == null) {
        return null;
      }
    }
    else
    {
      ListingNode next = nextNode(this.currentNode);
      if (next != null) {
        return next.entry;
      }
    }
    }
  }
  
  /**
   * Has no effect while closed is set, until prepareListing clears it. It pops and closes every
   * parked node, closes the current one, and releases the name-id, restore-file and equal tables.
   * The kept-file table stays open until closeKeptFileTable.
   */
  public void close()
    throws SQLException
  {
    if (this.closed) {
      return;
    }
    this.closed = true;
    this.renameEnabled = false;
    while (!this.pendingNodes.isEmpty()) {
      popNode();
    }
    if (this.currentNode != null)
    {
      this.currentNode.close();
      this.currentNode = null;
    }
    if (this.nameIdTable != null)
    {
      this.nameIdTable.close();
      this.nameIdTable = null;
    }
    if (this.restoreFileTable != null)
    {
      this.restoreFileTable.close();
      this.restoreFileTable = null;
    }
    if (this.equalTable != null)
    {
      this.equalTable.close();
      this.equalTable = null;
    }
  }
  
  /**
   * Only containers and virtual containers are expanded, and only when childrenEnabled. Matching
   * index entries are queued at the end of pendingNodes, so they come off the stack in reverse
   * order. When active, each child the source does not select is appended to the selected entries.
   */
  private void addChildren(ListingNode parent, FileEntry entry, int depth, boolean active)
    throws ChunkException, SQLException
  {
    if (((!entry.isContainer()) && (!entry.isVirtualContainer())) || (!this.childrenEnabled)) {
      return;
    }
    List<FileEntry> entryChildren = findMatchingEntries(entry, depth);
    // With filtering on, a matching child the source does not match is treated as a rename target
    // of entry, so selections under entry's path are copied to the child's path.
    if (this.filterEnabled) {
      for (FileEntry child : entryChildren) {
        if (!this.fileSource.matches(child)) {
          renameDescendants(entry, child);
        }
      }
    }
    ArrayList<FileEntry> changedEntries = new ArrayList(this.fileSource.getSelectedEntries());
    for (FileEntry child : entryChildren)
    {
      if ((!this.fileSource.isSelected(child)) && (active)) {
        changedEntries.add(child);
      }
      this.pendingNodes.offerLast(new ListingNode(this, parent, child, depth, this.inheritFlag, active));
    }
    this.fileSource.setSelectedEntries(changedEntries);
  }
  
  /**
   * Runs only when renameEnabled and fromEntry is a container. It copies selections from
   * fromEntry's path to toEntry's path, first in the selected list and then in the uncommitted
   * list. Original entries stay and renamed counterparts are appended. renamedPathList starts with
   * every path in both lists and grows as paths are added, so each new path enters once across
   * both passes.
   */
  private void renameDescendants(FileEntry fromEntry, FileEntry toEntry)
    throws ChunkException
  {
    if (!this.renameEnabled) {
      return;
    }
    if (!fromEntry.isContainer()) {
      return;
    }
    String fromFullpath = fromEntry.getFullPath();
    int fromFullpathLen = fromFullpath.length();
    FileType fromType = FileType.fromCode(fromEntry.getTypeCode());
    String fromJob = fromEntry.getBackupJob();
    String fromOwner = fromEntry.getOwner();
    

    ArrayList<String> renamedPathList = new ArrayList();
    for (FileEntry renamedEntry : (ArrayList<FileEntry>)this.fileSource.getSelectedEntries()) {
      renamedPathList.add(renamedEntry.getFullPath());
    }
    for (FileEntry renamedEntry : (ArrayList<FileEntry>)this.fileSource.getUncommittedEntries()) {
      renamedPathList.add(renamedEntry.getFullPath());
    }
    ArrayList<FileEntry> changedEntries = new ArrayList(this.fileSource.getSelectedEntries());
    for (FileEntry entry : (ArrayList<FileEntry>)this.fileSource.getSelectedEntries())
    {
      String fullpath = entry.getFullPath();
      int fullpathLen = fullpath.length();
      
      // An exact match adds toEntry itself. In windowed mode a non-directory must also agree with
      // fromEntry on type (per isCompatibleType), owner and job.
      if (fromFullpath.equals(fullpath))
      {
        if ((this.windowed) && (!entry.isDirectory()))
        {
          String entryOwner = entry.getOwner();
          String entryJob = entry.getBackupJob();
          FileType entryType = FileType.fromCode(entry.getTypeCode());
          if ((!isCompatibleType(fromType, entryType)) || (!fromOwner.equals(entryOwner)) || (!fromJob.equals(entryJob))) {
            continue;
          }
        }
        changedEntries.add(toEntry);
        continue;
      }
      if ((fullpathLen >= fromFullpathLen) && (fullpath.startsWith(fromFullpath)))
      {
        // only paths that really lie below the renamed folder
        boolean fromParent = false;
        // Follows repeated FileOps.c results until one is null; fromParent stays false unless some
        // value along the way equals fromFullpath.
        for (String test = fullpath; test != null; test = FileOps.c(test)) {
          if (test.equals(fromFullpath))
          {
            fromParent = true;
            break;
          }
        }
        if (fromParent)
        {
          String newFullpath = StringUtil.replace(fullpath, fromEntry.getFullPath(), toEntry.getFullPath());
          if (!renamedPathList.contains(newFullpath))
          {
            // The new path is backed by the real index record when findBackupFile finds one at the
            // source's backup job, and otherwise by a duplicate of entry with the path changed.
            FileEntry template = findBackupFile(entry.getOwner(), newFullpath, this.fileSource.getBackupJob());
            if (template == null)
            {
              template = entry.duplicate();
              template.setFullPath(newFullpath);
            }
            changedEntries.add(template);
            renamedPathList.add(newFullpath);
          }
        }
      }
    }
    this.fileSource.setSelectedEntries(changedEntries);
    ArrayList<FileEntry> uncommitedEntries = new ArrayList(this.fileSource.getUncommittedEntries());
    for (FileEntry entryClone : (ArrayList<FileEntry>)this.fileSource.getUncommittedEntries())
    {
      String fullpath = entryClone.getFullPath();
      int fullpathLen = fullpath.length();
      
      if (fromFullpath.equals(fullpath))
      {
        if ((this.windowed) && (!entryClone.isDirectory()))
        {
          String entryOwner = entryClone.getOwner();
          String entryJob = entryClone.getBackupJob();
          FileType entryType = FileType.fromCode(entryClone.getTypeCode());
          if ((!isCompatibleType(fromType, entryType)) || (!fromOwner.equals(entryOwner)) || (!fromJob.equals(entryJob))) {
            continue;
          }
        }
        // Unlike the selected pass, a copy of toEntry is stored here.
        uncommitedEntries.add(new FileEntry(toEntry));
        continue;
      }
      if ((fullpathLen >= fromFullpathLen) && (fullpath.startsWith(fromFullpath)))
      {
        boolean fromParent = false;
        for (String test = fullpath; test != null; test = FileOps.c(test)) {
          if (test.equals(fromFullpath))
          {
            fromParent = true;
            break;
          }
        }
        if (fromParent)
        {
          String newFullpath = StringUtil.replace(fullpath, fromEntry.getFullPath(), toEntry.getFullPath());
          if (!renamedPathList.contains(newFullpath))
          {
            FileEntry template = findBackupFile(entryClone.getOwner(), newFullpath, this.fileSource.getBackupJob());
            if (template == null)
            {
              template = entryClone.duplicate();
              template.setFullPath(newFullpath);
            }
            uncommitedEntries.add(template);
            renamedPathList.add(newFullpath);
          }
        }
      }
    }
    this.fileSource.setUncommittedEntries(uncommitedEntries);
  }
  
  /**
   * Symmetric: types match when they are equal, or when one is LINK and the other is FILE,
   * DELTA_DIFF or DELTA_INC. For example, (LINK, DELTA_INC) is compatible but (FILE, DELTA_DIFF)
   * is not.
   */
  private boolean isCompatibleType(FileType sample, FileType aClass)
  {
    if (sample == aClass) {
      return true;
    }
    if (sample == FileType.LINK) {
      if (aClass == FileType.FILE) {
        return true;
      }
      if (aClass == FileType.DELTA_DIFF) {
        return true;
      }
      if (aClass == FileType.DELTA_INC) {
        return true;
      }
    }
    if (aClass == FileType.LINK) {
      if (sample == FileType.FILE) {
        return true;
      }
      if (sample == FileType.DELTA_DIFF) {
        return true;
      }
      if (sample == FileType.DELTA_INC) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Finds index entries that share node's name and its file-or-directory kind among those listed
   * under the FileOps.c value of the original full path. Returns an empty list when that path is
   * already restored. isRestored receives "getKind equals 0" as its directory flag.
   */
  private ArrayList findMatchingEntries(FileEntry node, int depth)
    throws SQLException
  {
    String fullpath = node.getOriginalFullPath();
    long size = node.getSize();
    byte flag = node.getKind();
    
    ArrayList<FileEntry> focusedEntries = new ArrayList(32);
    if (isRestored(fullpath, size, 0 == flag)) {
      return focusedEntries;
    }
    String parent = FileOps.c(fullpath);
    String name = FileOps.d(fullpath);
    
    ArrayList<String> matchedNameList = new ArrayList(10);
    
    FileEntry template = node.duplicate();
    template.setFullPath(parent);
    
    Iterator children = listChildren(template, depth);
    try
    {
      // Stops at the first same-kind child whose name sorts after name, so all matches are found
      // only if the listing is in ascending name order. For name m and children a, m, z: a is
      // passed over, m is kept and z ends the loop. Non-windowed mode keeps only the first match.
      while (children.hasNext())
      {
        FileEntry child = (FileEntry)children.next();
        int c = name.compareTo(child.getName());
        // The kind check comes before the ordering check, so a child of the other kind never ends
        // the loop.
        boolean inheritedFlag = ((node.isFile()) && (child.isFile())) || ((node.isDirectory()) && (child.isDirectory()));
        if (!inheritedFlag) {
          continue;
        }
        if (c < 0) {
          break;
        }
        if (c != 0) {
          continue;
        }
        // Directories that are not containers are kept once per full path; containers are not
        // deduplicated.
        if ((child.isDirectory()) && (!child.isContainer()))
        {
          String newFullpath = child.getFullPath();
          if (matchedNameList.contains(newFullpath)) {
            continue;
          }
          matchedNameList.add(newFullpath);
        }
        focusedEntries.add(child);
        if (!this.windowed) {
          break;
        }
      }
      return focusedEntries;
    }
    finally
    {
      // Iterators that hold resources are released even when listing throws.
      if ((children instanceof com.ixdaria.afc.util.CloseableIterator)) {
        ((com.ixdaria.afc.util.CloseableIterator)children).release();
      }
    }
  }
  
  /**
   * Marks item as selected in the restore-file table unless it already is. Outside windowed mode
   * the size key is -1, so size plays no part in telling records apart.
   */
  public synchronized void recordJob(BackupFile item)
    throws SQLException
  {
    if (this.restoreFileTable == null) {
      return;
    }
    String fullpath = item.getFullPath();
    long size = this.windowed ? item.getSize() : -1L;
    RestoreFileKey key = new RestoreFileKey(fullpath, size);
    if (!isRestoredEntry(key, item.isDirectory())) {
      markRestored(key, item.isDirectory(), true);
    }
  }
  
  /**
   * Returns -1 without a name-id table. Otherwise it probes with a record carrying id -1 and the
   * name, and when find returns nothing it inserts a record with the next counter value and
   * returns that id.
   */
  public long getOrCreateId(String name)
    throws SQLException
  {
    if (this.nameIdTable == null) {
      return -1L;
    }
    NameIdRecord temp = new NameIdRecord(-1L, name);
    NameIdRecord rec = (NameIdRecord)this.nameIdTable.find(temp);
    if (rec == null)
    {
      rec = new NameIdRecord(nextId(), name);
      this.nameIdTable.insert(rec);
    }
    return rec.getId();
  }
  
  public boolean isRestored(String orgFullpath, long size, boolean isDir)
    throws SQLException
  {
    return isRestoredEntry(new RestoreFileKey(orgFullpath, this.windowed ? size : -1L), isDir);
  }
  
  /**
   * Keys the lookup by the id of the path's FileOps.c value, which getOrCreateId may create as a
   * side effect, plus name, size and kind. When FileOps.d yields nothing, the full path is the
   * name. Returns true only for a found record that is selected.
   */
  public boolean isRestoredEntry(RestoreFileKey key, boolean isDir)
    throws SQLException
  {
    if (this.restoreFileTable == null) {
      return false;
    }
    String fullpath = key.getPath();
    long size = key.getSize();
    
    long parentId = getOrCreateId(FileOps.c(fullpath));
    String name = FileOps.d(fullpath);
    name = (name == null) || ("".equals(name)) ? fullpath : name;
    RestoreFileRecord temp = new RestoreFileRecord(parentId, name, size, isDir);
    RestoreFileRecord rec = (RestoreFileRecord)this.restoreFileTable.find(temp);
    return (rec != null) && (rec.isSelected());
  }
  
  /**
   * On an existing record saveRestoreFile only sets flags, so passing false does not clear a
   * selection.
   */
  public void markRestored(RestoreFileKey key, boolean isDir, boolean selected)
    throws SQLException
  {
    if (this.restoreFileTable == null) {
      return;
    }
    String fullpath = key.getPath();
    long size = key.getSize();
    
    long parentId = getOrCreateId(FileOps.c(fullpath));
    String name = FileOps.d(fullpath);
    RestoreFileRecord rec = new RestoreFileRecord(parentId, name, size, isDir);
    rec.setSelected(selected);
    saveRestoreFile(rec, selected, false, false);
  }
  
  /**
   * Inserts temp only when find returns nothing. Throws RuntimeException when the kept-file table
   * is absent.
   */
  public void keepFile(KeptFileRecord temp)
    throws SQLException
  {
    if (this.keptFileTable == null) {
      throw new RuntimeException("[RestoreJobListUtil.insertRestoreFileToBeKept] restoreFileToBeKeptTempTable is null");
    }
    KeptFileRecord rec = (KeptFileRecord)this.keptFileTable.find(temp);
    if (rec == null) {
      this.keptFileTable.insert(temp);
    }
  }
  
  public void keepPath(String fullpath)
    throws SQLException
  {
    long parentId = getOrCreateId(FileOps.c(fullpath));
    
    String name = FileOps.d(fullpath);
    
    KeptFileRecord temp = new KeptFileRecord(parentId, name, false);
    keepFile(temp);
  }
  
  /**
   * Saves a record for the path and asks saveRestoreFile to set existed on a stored record; the
   * size key follows the same windowed rule as isRestored.
   */
  public void recordFile(String orgFullpath, long size)
    throws SQLException
  {
    if (this.restoreFileTable == null) {
      return;
    }
    long parentId = getOrCreateId(FileOps.c(orgFullpath));
    
    String name = FileOps.d(orgFullpath);
    
    RestoreFileRecord rec = new RestoreFileRecord(parentId, name, this.windowed ? size : -1L, false, true, true, true);
    

    saveRestoreFile(rec, false, true, false);
  }
  
  public RestoreFileRecord findRestoreFile(RestoreFileRecord temp)
    throws SQLException
  {
    if (this.restoreFileTable == null) {
      return null;
    }
    RestoreFileRecord rec = (RestoreFileRecord)this.restoreFileTable.find(temp);
    return rec;
  }
  
  /**
   * Every saved record also passes through keepFile, so the kept-file table must exist. A new
   * record is inserted as given. An existing one is merged: selected, existed and committed are
   * only switched on, and a non-empty restore path replaces the stored one.
   */
  public void saveRestoreFile(RestoreFileRecord rec, boolean selected, boolean existed, boolean commited)
    throws SQLException
  {
    if (this.restoreFileTable == null) {
      return;
    }
    KeptFileRecord rec2 = new KeptFileRecord(rec.getParentId(), rec.getName(), rec.isDirectory());
    keepFile(rec2);
    
    RestoreFileRecord orec = (RestoreFileRecord)this.restoreFileTable.find(rec);
    if (orec == null)
    {
      this.restoreFileTable.insert(rec);
    }
    else
    {
      if (selected) {
        orec.setSelected(true);
      }
      if (existed) {
        orec.setExisted(true);
      }
      if (commited) {
        orec.setCommitted(true);
      }
      if (!"".equals(rec.getRestorePath())) {
        orec.setRestorePath(rec.getRestorePath());
      }
      this.restoreFileTable.update(orec, orec);
    }
  }
  
  /**
   * Post-increment under the object lock: a counter at 5 returns 5 and moves to 6.
   */
  public synchronized long nextId()
  {
    return this.idCounter++;
  }
  
  public DbTable getNameIdTable()
  {
    return this.nameIdTable;
  }
  
  /**
   * Throws RuntimeException before prepareListing has created the table or after
   * closeKeptFileTable has released it.
   */
  public DbTable getKeptFileTable()
  {
    if (this.keptFileTable == null) {
      throw new RuntimeException("[RestoreJobListUtil.getRestoreFileToBeKeptTempTable] restoreFileToBeKeptTempTable is null");
    }
    return this.keptFileTable;
  }
  
  public void closeKeptFileTable()
    throws SQLException
  {
    if (this.keptFileTable != null)
    {
      this.keptFileTable.close();
      this.keptFileTable = null;
    }
  }
  
  public boolean isStopped()
  {
    return this.stopped;
  }
  
  /**
   * Sets the volatile flag that isStopped reports, so other threads see it.
   */
  public void stop()
  {
    this.stopped = true;
  }
  
  /**
   * Returns true for entries the source selects. It also returns true for entries named components
   * or writers when the backup set type equals the constant compared here and MapiUtil.isVssMode
   * accepts the source options. nextNode treats true as an entry to record.
   */
  private boolean shouldSkipUnchanged(FileEntry entry)
  {
    boolean skip = this.fileSource.isSelected(entry);
    String options = this.fileSource.getOptions();
    boolean shouldSkip = ("Microsoft Exchange Server".equals(this.fileSource.getBackupSetType())) && (com.ixdaria.afc.microsoft.exchange.mapi.MapiUtil.isVssMode(options));
    if (shouldSkip) {
      if (("components".equals(entry.getName())) || ("writers".equals(entry.getName()))) {
        skip = true;
      }
    }
    return skip;
  }
  
  /**
   * Queues a depth-0 node for entryPathname and for each value reached by repeated FileOps.c,
   * stopping at null or at a path the table already holds. Each path is recorded before the
   * lookup. An IOException is raised when findBackupFile, matching any owner, finds no record at
   * jobTimestamp. Nodes queued later are popped first.
   */
  private void keepAncestors(String entryPathname, String jobTimestamp, DbTable table)
    throws IOException, SQLException
  {
    if (entryPathname == null) {
      return;
    }
    String parent = FileOps.c(entryPathname);
    
    NameIdRecord temp = new NameIdRecord(-1L, entryPathname);
    NameIdRecord nameRec = (NameIdRecord)table.find(temp);
    if (nameRec != null) {
      return;
    }
    table.insert(new NameIdRecord(-1L, entryPathname));
    FileEntry entry = findBackupFile(null, entryPathname, jobTimestamp);
    if (entry == null) {
      throw new IOException("Cannot get backup file \"" + entryPathname + "\" at job \"" + jobTimestamp + "\"");
    }
    ListingNode node = new ListingNode(this, null, entry, 0, true, shouldSkipUnchanged(entry), false);
    this.pendingNodes.offerLast(node);
    
    keepAncestors(parent, jobTimestamp, table);
  }
}
