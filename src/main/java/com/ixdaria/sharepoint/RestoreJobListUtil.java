/*
 * Walks the restore session's selected items through the backup index and hands back one entry per
 * nextItem call, noting what it has met in temporary tables. start resets the walk, creates the
 * tables and seeds one node per selected item; for Exchange Online sets it also queues every
 * ancestor of each item. Nodes wait in a deque used as a stack: currentNode is being walked and
 * popPending takes the most recently queued node next. The marking and save methods key rows by a
 * parent-path id plus name, so they share the path-id table.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiUtil;
import com.ixdaria.ani.util.CloseableIterator;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class RestoreJobListUtil
{
	/**
	 * Read once when the class loads; when true, nextItem prints each record it returns.
	 */
	private static final boolean DEBUG = "true"
			.equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.restore.RestoreJobListUtil.debug"));

	/**
	 * Nodes are added at the tail and taken from the tail, so the last one queued is walked first.
	 */
	private ConcurrentLinkedDeque pendingQueue;
	private ListNode currentNode;

	private RestoreSession source;

	private boolean closed;
	
	private RestoreFileRecord nextItem;
	private boolean exhausted;
	
	/**
	 * start sets -1, which iterateChildren treats as no limit.
	 */
	private int depthLimit;
	
	private FileSource2 rootIndex;
	private List subindexNames;
	private BackupFilter filter;
	
	private boolean deepScan;

	private TempTableFactory dbFactory;
	
	/**
	 * Source of ids for new path rows, handed out by nextId.
	 */
	protected volatile long tempIdCounter;
	private TempTable pathIdTable;
	/**
	 * Rows keyed by parent id, name, job and directory flag; the methods using it return early or
	 * report nothing marked while it is null.
	 */
	private TempTable restoreFileTable;
	/**
	 * Gets a row for every saved entry; unlike the other tables it is closed only by
	 * closeToBeKept.
	 */
	private TempTable restoreFileToBeKeptTable;

	/**
	 * Used only as a set of Exchange paths already queued by queueAncestors.
	 */
	private TempTable exchangeIdTable;

	private boolean subtreeEnabled;
	private String sourceType;
	private RestoreSession excludeFilter;
	private BackupFileSearcher searcher;
	private boolean includeDeleted;
	private boolean deltaEnabled;
	private boolean versioned;
	private volatile boolean interrupted;
	private boolean recursive;
	private String searchPattern;

	public RestoreJobListUtil()
	{

	}

	/**
	 * The walk of the session's selected entries over the backup index (searched through the
	 * searcher), marking what it met in temp tables of the factory; it goes into folders and
	 * returns each entry once.
	 */
	public RestoreJobListUtil(RestoreSession source, FileSource2 rootIndex, BackupFileSearcher searcher, TempTableFactory dbFactory)
	{
		this.source = source;
		this.excludeFilter = source;
		this.rootIndex = rootIndex;
		this.searcher = searcher;
		this.dbFactory = dbFactory;
		this.sourceType = source.getBackupSetType();
		this.pendingQueue = new ConcurrentLinkedDeque();
		this.recursive = true;
		this.deltaEnabled = true;
	}

	public void start() throws IOException, SQLException
	{
		boolean isExchangeBackup = "Office 365 Exchange Online".equals(sourceType);
		
		// Releases the nodes and tables of an earlier walk; close sets closed, so the flag is
		// cleared right after.
		close();
		
		closed = false;
		exhausted = false;
		deepScan = false;

		depthLimit = -1;

		if (deltaEnabled)
		{
			pathIdTable = dbFactory.createTable(PathIdRow.class, true);
			restoreFileTable = dbFactory.createTable(RestoreFileRow.class, true);
		}

		restoreFileToBeKeptTable = dbFactory.createTable(KeptFileRow.class, true);

		if (isExchangeBackup)
		{
			exchangeIdTable = dbFactory.createTable(PathIdRow.class, true);
		}

		for (FileEntry entry : (ArrayList<FileEntry>) source.getIncludedItems())
		{
			// these entries get their path resolved by the restore session
			if (entry.isDrive() || entry.isShare() || entry.isVolume() || entry.isMountPoint())
			{
				entry.setPath(source.resolvePath(entry));
			}
			
			// Each selected item becomes the current node and parks the previous one, so the last
			// item is walked first.
			pushEntry(null, entry, 0, true, true);
			
			if (isExchangeBackup)
			{
				// Parks the item's node and clears currentNode; the ancestors queued next sit
				// above it, so the topmost ancestor is walked first and the item last.
				if (currentNode != null)
				{
					pendingQueue.offerLast(currentNode);
				}
				
				currentNode = null;
				
				queueAncestors(entry.getQualifiedPath(), source.getJob(), exchangeIdTable);
			}
		}
	}
	
	/**
	 * Finds the index record for one path at a job by listing its folder and matching the name;
	 * returns null for an empty path, for an empty name part under a parent, or when nothing
	 * matches.
	 */
	@SuppressWarnings("unchecked")
	private FileEntry findBackupFile(String type, String sPath, String archiveName) throws RestoreException
	{
		if (sPath == null || "".equals(sPath))
		{
			return null;
		}

		String dirName = FileUtil.getParent(sPath);
		String fileName = FileUtil.getName(sPath);

		if (fileName == null || "".equals(fileName))
		{
			if (dirName != null)
			{
				return null;
			}

			fileName = sPath;
		}

		if (dirName == null)
		{
			dirName = "";

		}

		FileSource2 index = rootIndex;

		if (subindexNames != null)
		{
			// Fails at once when the first subindex that is Current or not earlier than the job
			// has nothing for this path.
			for (String bTmp : (List<String>) subindexNames)
			{
				if ("Current".equals(bTmp) || bTmp.compareTo(archiveName) >= 0)
				{
					if (index.getSubindex(bTmp, sPath) == null)
					{
						throw new RuntimeException("[RestoreJobListUtil.list] Subindex CloudBasic is NULL");
					}

					break;
				}
			}
		}

		ArrayList backups = new ArrayList();

		// An empty job name switches the last search argument to ALL.
		searcher.search(archiveName, backups, dirName, null, 0, -1, "ALL", null, "",
				(archiveName.equals("")) ? "ALL" : "");

		for (FileEntry backup : (ArrayList<FileEntry>) backups)
		{
			if (!backup.getName().equals(fileName))
			{
				continue;
			}

			// A null type accepts the first record with the name; otherwise its source must equal
			// type.
			if (type == null || backup.getSource().equals(type))
			{
				return backup;
			}
		}

		return null;
	}

	/**
	 * Opens a listing under the entry's path, at the session's job or across versions when
	 * versioned, and wraps it so each child points back to the entry.
	 */
	Iterator iterateChildren(FileEntry backup, int depth)
	{
		Iterator iter;
		if (depthLimit > -1 && depth >= depthLimit)
		{
			iter = new EmptyBackupIterator(this);
		}
		else
		{

			FileSource2 index = rootIndex;
			
			String startIndex = source.getJob();
			
			if (subindexNames != null)
			{
				for (String bTmp : (List<String>) subindexNames)
				{
					if ("Current".equals(bTmp) || bTmp.compareTo(startIndex) >= 0)
					{
						// The first subindex that is Current or not earlier than the session's job
						// replaces the root index for this listing.
						index = index.getSubindex(bTmp, backup.getFullPath());

						if (index == null)
						{
							throw new RuntimeException("[RestoreJobListUtil.list] Subindex CloudBasic is NULL");
						}

						break;
					}
				}
			}

			if (versioned)
			{
				iter = index.listVersions(backup.getFullPath(), filter, "", "", searchPattern);
			}
			else
			{
				iter = index.list(startIndex, backup.getFullPath(), filter, searchPattern);
			}

			iter = new WrappedBackupIterator(iter, backup);
		}

		return iter;
	}

	/**
	 * Returns a node for the next child when it is kept, or null both when the child is skipped
	 * and when the node is done; findNextItem tells these apart through hasNext.
	 */
	private ListNode advance(ListNode node) throws RestoreException, SQLException
	{
		Iterator iter = null;
		FileEntry backup = node.next();

		if (backup == null)
		{
			return null;
		}

		int depth = node.depth + 1;

		if (backup.isRemoved())
		{
			return null;
		}

		if (backup.isHidden())
		{
			return null;
		}
		
		if (backup.isExcluded())
		{
			return null;
		}
		
		boolean isSystemFile = isExchangeSystemItem(backup);
		
		// Children the session does not take are dropped unless deep scan is on and the exclusion
		// filter matches them.
		if (!isSystemFile)
		{
			if (deepScan)
			{
				if (!excludeFilter.matches(backup))
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			// Marking it makes later isSelected checks for this path and job, in listChildren and
			// findNextItem, treat it as already met.
			recordItem((RestoreFileRecord) backup);
		}
		
		// This node is returned for its entry and passed as parent to queued children; it is not
		// itself queued.
		ListNode childNode = new ListNode(this, node, backup, depth, false, isSystemFile);

		if (backup.isContainer() || backup.hasChildren())
		{
			pushChildren(childNode, backup, depth, isSystemFile);
		}
		else if (backup.isDir())
		{
			// A folder without children still gets its own node, made current while the node being
			// walked is parked.
			pushEntry(node, backup, depth, false, isSystemFile);
		}

		return childNode;
	}

	/**
	 * Parks the old current node at the queue tail, so it resumes once the new node and anything
	 * queued after it are done.
	 */
	private void pushEntry(ListNode parent, FileEntry backup, int depth, boolean isSelected, boolean isDir)
	{
		ListNode newNode = new ListNode(this, parent, backup, depth, isSelected, isDir);
		
		if (currentNode != null)
		{
			pendingQueue.offerLast(currentNode);
		}
		currentNode = newNode;
	}

	/**
	 * Closes the current node and takes the most recently queued one, or null when the queue is
	 * empty.
	 */
	private void popPending()
	{
		if (currentNode != null)
		{
			currentNode.close();
			currentNode = null;
		}

		currentNode = (ListNode) pendingQueue.pollLast();
	}

	/**
	 * Hook for subclasses; while it returns true, hasNextItem reports no item.
	 */
	protected boolean isPaused()
	{
		return false;
	}

	/**
	 * Looks ahead once and caches the item, so repeated calls do not advance the walk.
	 */
	public boolean hasNextItem() throws RestoreException, SQLException
	{
		if (nextItem != null)
		{
			return true;
		}

		nextItem = findNextItem();

		return nextItem != null;
	}

	public RestoreFileRecord nextItem() throws RestoreException, SQLException
	{
		if (!hasNextItem())
		{
			return null;
		}

		RestoreFileRecord record = nextItem;
		nextItem = null;

		if (DEBUG)
		{
			System.out.println("list " + record + " job=" + record.getBackupJob());
		}

		return record;
	}

	/**
	 * Loops once for each skipped entry or finished node. A very long run of skips therefore
	 * takes many passes of the loop.
	 */
	private RestoreFileRecord findNextItem() throws RestoreException, SQLException
	{
		for (;;)
		{
		if (isPaused())
		{
			return null;
		}

		if (currentNode == null)
		{
			popPending();

			if (currentNode == null)
			{
				return null;
			}
		}

		if (currentNode != null && currentNode.pending)
		{
			// Cleared first so the node's own entry is handled once, even though the loop comes
			// back to the node for its children.
			currentNode.pending = false;

			// the node itself is returned once, before its children
			if (!isSelected(currentNode.entry.getFullPath(), currentNode.entry.getByJob(), currentNode.entry.isDir()))
			{
				FileEntry backup = new FileEntry(currentNode.entry);

				// The session is asked about a copy; the original entry is what gets marked.
				if (source.includes((RestoreBlock) backup))
				{
					recordItem((RestoreFileRecord) currentNode.entry);
				}
					
				// Queues nodes for the records listChildren finds for this entry; they wait in the
				// queue while the current node is walked.
				pushChildren(currentNode, currentNode.entry, currentNode.depth, currentNode.selected);
					
				return currentNode.entry;
			}
		}
		
		if (!currentNode.hasNext())
		{
			// A finished node is closed and replaced by the most recently queued node, and the
			// loop starts over with it.
			popPending();

			if (currentNode == null)
			{
				return null;
			}
		}
		else
		{
			ListNode childNode = advance(currentNode);

			// A null result means the child was skipped, so the loop tries the next one.
			if (childNode != null)
			{
				return childNode.entry;
			}
		}

		}
	}

	/**
	 * Runs once per start thanks to closed; each popPending closes the current node before pulling
	 * the next, so every node is closed, along with three of the tables.
	 */
	public void close() throws SQLException
	{
		if (closed)
		{
			return;
		}

		closed = true;
		subtreeEnabled = false;

		while (!pendingQueue.isEmpty())
		{
			popPending();
		}

		if (currentNode != null)
		{
			currentNode.close();
			currentNode = null;
		}

		if (pathIdTable != null)
		{
			pathIdTable.close();
			pathIdTable = null;
		}

		if (restoreFileTable != null)
		{
			restoreFileTable.close();
			restoreFileTable = null;
		}

		if (exchangeIdTable != null)
		{
			exchangeIdTable.close();
			exchangeIdTable = null;
		}
	}

	/**
	 * Queues a node for each record listChildren returns and, when the parent is selected, adds
	 * records the session does not include to its included items; leaves and a non-recursive walk
	 * return early.
	 */
	@SuppressWarnings("unchecked")
	private void pushChildren(ListNode parent, FileEntry backup, int depth, boolean isSelected) throws RestoreException, SQLException
	{
		if (!backup.isContainer() && !backup.hasChildren())
		{
			return;
		}

		if (!recursive)
		{
			return;
		}

		List list = listChildren(backup, depth);
		ArrayList savedList = null;
		
		if (deepScan)
		{
			for (FileEntry backupChild : (List<FileEntry>) list)
			{
				if (!source.matches(backupChild))
				{
					remapSubtree(backup, backupChild);
				}
			}
		}
		
		// Copied after remapSubtree has run, so its changes to the included items are kept.
		savedList = new ArrayList<>(source.getIncludedItems());
		
		for (FileEntry backupChild : (List<FileEntry>) list)
		{
			if (!source.includes((RestoreBlock) backupChild))
			{
				if (isSelected)
				{
					savedList.add(backupChild);
				}
			}

			pendingQueue.offerLast(new ListNode(this, parent, 
						backupChild, depth, includeDeleted, isSelected));
		}
		
		source.setIncludedItems(savedList);
		
	}

	/**
	 * Copies the session's include and exclude selections at or below the entry's folder onto the
	 * matching record's path, adding entries without removing the old ones; runs only while
	 * subtreeEnabled is on and the entry is a container.
	 */
	private void remapSubtree(FileEntry backup, FileEntry matchBackup) throws RestoreException
	{
		if (!subtreeEnabled)
		{
			return;
		}
		
		if (!backup.isContainer())
		{
			return;
		}
		
		String dirPath = backup.getFullPath();
		int dirPathLen = dirPath.length();
		
		FileType type = FileType.fromCode(backup.getFileType());
		
		String rid = backup.getBackupJob();
		
		String entrySource = backup.getSource();
		
		// Paths already included or excluded; each new path is added as it is made, so no path is
		// added twice.
		ArrayList existingList = new ArrayList();
		
		for (FileEntry existingBackup : (ArrayList<FileEntry>) source.getIncludedItems())
		{
			existingList.add(existingBackup.getFullPath());
		}
		for (FileEntry existingBackup : (ArrayList<FileEntry>) source.getExcludedItems())
		{
			existingList.add(existingBackup.getFullPath());
		}
		
		ArrayList updatedList = new ArrayList(source.getIncludedItems());
		
		for (FileEntry childBackup : (ArrayList<FileEntry>) source.getIncludedItems())
		{
			String childPath = childBackup.getFullPath();
			int childPathLen = childPath.length();
			
			if (dirPath.equals(childPath))
			{
				// When versioned, a file selected at exactly this path is carried over only with
				// an equivalent type, the same source and the same job.
				if (versioned && !childBackup.isDir())
				{
					String childSource = childBackup.getSource();
					String childRid = childBackup.getBackupJob();
					
					// only items of a compatible type from the same source and job are remapped
					if (!isEquivalentType(type, FileType.fromCode(childBackup.getFileType())) ||
						!entrySource.equals(childSource) ||
						!rid.equals(childRid))
					{
						continue;
					}
				}
				
				updatedList.add(matchBackup);
			}
			else if (childPathLen >= dirPathLen && childPath.startsWith(dirPath))
			{
				ancestorCheck:
				{
					// Walks up the parents to confirm a true ancestor, so for folder /a/b the path
					// /a/bc is skipped even though it starts with the same text.
					String rootPath = childPath;
					
					while (rootPath != null)
					{
						if (rootPath.equals(dirPath))
						{
							break ancestorCheck;
						}
						
						rootPath = FileUtil.getParent(rootPath);
					}
					
					continue;
				}
				
				// the entry path is a subpath of the old list and
				// remap the item
				
				String newPath = StringUtil.replace(childPath, backup.getFullPath(), matchBackup.getFullPath());
				
				if (existingList.contains(newPath))
				{
					continue;
				}
				
				// now we need the backup file record for the new path
				
				FileEntry newBackup = findBackupFile(childBackup.getSource(), newPath, this.source.getJob());
				
				
				if (newBackup == null)
				{
					// not found, so create a new entry from the existing one
					
					newBackup = childBackup.copy();
					newBackup.setPath(newPath);
				}
				
				updatedList.add(newBackup);
				
				existingList.add(newPath);
				
			}
		}
		
		this.source.setIncludedItems(updatedList);
		
		updatedList = new ArrayList(source.getExcludedItems());
		
		for (FileEntry childBackup : (ArrayList<FileEntry>) source.getExcludedItems())
		{
			String childPath = childBackup.getFullPath();
			int childPathLen = childPath.length();
			
			if (dirPath.equals(childPath))
			{
				if (versioned && !childBackup.isDir())
				{
					String childSource = childBackup.getSource();
					String childRid = childBackup.getBackupJob();
					
					if (!isEquivalentType(type, FileType.fromCode(childBackup.getFileType())) ||
							!entrySource.equals(childSource) ||
							!rid.equals(childRid))
					{
						continue;
					}
				}
				
				// Excluded exact matches get a new FileEntry built from the match, where included
				// ones reuse the match itself.
				updatedList.add(new FileEntry(matchBackup));
			}
			else if (childPathLen >= dirPathLen && childPath.startsWith(dirPath))
			{
				ancestorCheck:
				{
					String rootPath = childPath;
					
					while (rootPath != null)
					{
						if (rootPath.equals(dirPath))
						{
							break ancestorCheck;
						}
						
						rootPath = FileUtil.getParent(rootPath);
					}
					
					continue;
				}
				
				// the entry path is a subpath of the old list and
				// remap the item
				
				String newPath = StringUtil.replace(childPath, backup.getFullPath(), matchBackup.getFullPath());
				
				if (existingList.contains(newPath))
				{
					continue;
				}
				
				// now we need the backup file record for the new path
				
				FileEntry newBackup = findBackupFile(childBackup.getSource(), newPath, this.source.getJob());
				
				
				if (newBackup == null)
				{
					// not found, so create a new entry from the existing one
					
					newBackup = childBackup.copy();
					newBackup.setPath(newPath);
				}
				
				updatedList.add(newBackup);
				existingList.add(newPath);
			}
		}
		
		this.source.setExcludedItems(updatedList);
		
	}

	/**
	 * Types match when equal, or when one is LINK and the other is FILE, DELTA_DIFF or DELTA_INC,
	 * in either order.
	 */
	private boolean isEquivalentType(FileType type1, FileType type2)
	{
		if (type1 == type2)
		{
			return true;
		}
		
		if (type1 == FileType.LINK)
		{
			if (type2 == FileType.FILE)
			{
				return true;
			}
			
			if (type2 == FileType.DELTA_DIFF)
			{
				return true;
			}
			
			if (type2 == FileType.DELTA_INC)
			{
				return true;
			}
		}
		
		if (type2 == FileType.LINK)
		{
			if (type1 == FileType.FILE)
			{
				return true;
			}
			
			if (type1 == FileType.DELTA_DIFF)
			{
				return true;
			}
			
			if (type1 == FileType.DELTA_INC)
			{
				return true;
			}
		}
		
		return false;
		
	}

	/**
	 * Returns index records of this entry itself, found by listing its parent folder, not the
	 * entry's contents; an entry already marked gets an empty list.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList listChildren(FileEntry backup, int depth) throws SQLException
	{
		String goPath = backup.getListPath();
		long goByJob = backup.getByJob();
		byte type = backup.getEntryType();

		ArrayList list = new ArrayList(32);

		if (isSelected(goPath, goByJob, 0 == type))
		{
			return list;
		}

		String lastPath = FileUtil.getParent(goPath);
		String lastName = FileUtil.getName(goPath);

		ArrayList savedList = new ArrayList(10);
		
		// list the parent folder and pick the entries named like this one
		FileEntry probeBackup = backup.copy();
		probeBackup.setPath(lastPath);
		
		Iterator iterChildren = iterateChildren(probeBackup, depth);
		
		try
		{
			while (iterChildren.hasNext())
			{
				FileEntry backupChild = (FileEntry) iterChildren.next();
	
				// Positive while the record's name sorts before the wanted one, zero on a match,
				// negative once it sorts after.
				int match = lastName.compareTo(backupChild.getName());
	
				// Only records of the same kind, both files or both folders, are matched; others
				// are passed over without ending the scan.
				if (backup.isFile() && backupChild.isFile() || backup.isDir() && backupChild.isDir())
				{
					if (match < 0)
					{
						// the listing is sorted, so no more matches follow
						return list;
					}
	
					if (match != 0)
					{
						continue;
					}
	
					// ensure folders are not duplicated (multiple records)
					if (backupChild.isDir() && !backupChild.isContainer())
					{
						String childFullName = backupChild.getFullPath();
	
						if (savedList.contains(childFullName))
						{
							continue;
						}
	
						savedList.add(childFullName);
					}
	
					list.add(backupChild);
	
					// Without versions one record is enough; with versions every version of the
					// name is gathered.
					if (!versioned)
					{
						break;
					}
				}
			}
			
			return list;
		}
		finally
		{
			if (iterChildren instanceof CloseableIterator)
			{
				((CloseableIterator) iterChildren).close();
			}
		}
	}

	/**
	 * Keys the item by its path and, when versioned, its job, otherwise -1; does nothing before
	 * start creates the table.
	 */
	public synchronized void recordItem(RestoreFileRecord item) throws SQLException
	{
		if (restoreFileTable == null)
		{
			return;
		}

		String itemPath = item.getFullPath();

		SelectedItem key = new SelectedItem(itemPath, versioned ? item.getByJob() : -1);
		
		if (!isMarked(key, item.isDir()))
		{
			markItem(key, item.isDir(), true);
		}
	}

	/**
	 * Returns the id for a path, creating one on first use; in a fresh instance the first new path
	 * gets 0 and the next 1. Returns -1 when the table is absent.
	 */
	public long resolveId(String path) throws SQLException
	{
		if (pathIdTable == null)
		{
			return -1;
		}

		PathIdRow key = new PathIdRow(-1, path);
		PathIdRow row = (PathIdRow) pathIdTable.find(key);

		if (row == null)
		{
			row = new PathIdRow(nextId(), path);
			pathIdTable.insert(row);
		}

		return row.getId();
	}

	public boolean isSelected(String path, long byJob, boolean isDir) throws SQLException
	{
		return isMarked(new SelectedItem(path, versioned ? byJob : -1), isDir);
	}

	/**
	 * A path whose name part is empty is looked up under its whole path.
	 */
	public boolean isMarked(SelectedItem selectedItem, boolean isDir) throws SQLException
	{
		if (restoreFileTable == null)
		{
			return false;
		}

		String itemPath = selectedItem.getPath();
		long byJob = selectedItem.getByJob();
		
		long lastId = resolveId(FileUtil.getParent(itemPath));
		String lastName = FileUtil.getName(itemPath);

		if (lastName == null || "".equals(lastName))
		{
			lastName = itemPath;
		}

		RestoreFileRow key = new RestoreFileRow(lastId, lastName, byJob, isDir);
		RestoreFileRow value = (RestoreFileRow) restoreFileTable.find(key);

		return value != null && value.isMarked();
	}

	public void markItem(SelectedItem selectedItem, boolean isDir, boolean savedTmp) throws SQLException
	{
		if (restoreFileTable == null)
		{
			return;
		}

		String itemPath = selectedItem.getPath();
		long byJob = selectedItem.getByJob();
		
		long parentId = resolveId(FileUtil.getParent(itemPath));
		String name = FileUtil.getName(itemPath);
		
		RestoreFileRow value = new RestoreFileRow(parentId, name, byJob, isDir);
		
		value.setSavedTmp(savedTmp);
		
		saveEntry(value, savedTmp, false, false);
	}

	/**
	 * Records the entry in the to-be-kept table first, then inserts it or raises flags on the
	 * existing row; flags are only set, never cleared, and a non-empty tag replaces the old one.
	 */
	public void saveEntry(RestoreFileRow entry, boolean savedTmp, boolean savedPerm, boolean savedFinal) throws SQLException
	{
		if (restoreFileTable == null)
		{
			return;
		}

		// Needs the to-be-kept table, so saving after closeToBeKept throws.
		insertToBeKept(new KeptFileRow(entry.getParentId(), entry.getName(), entry.isDir()));
		
		RestoreFileRow row = (RestoreFileRow) restoreFileTable.find(entry);
		
		if (row == null)
		{
			restoreFileTable.insert(entry);
		}
		else
		{
			if (savedTmp)
			{
				row.setSavedTmp(true);
			}

			if (savedPerm)
			{
				row.setSavedPerm(true);
			}

			if (savedFinal)
			{
				row.setSavedFinal(true);
			}

			if (!"".equals(entry.getTag()))
			{
				row.setTag(entry.getTag());
			}
			
			restoreFileTable.update(row, row);
		}
	}

	/**
	 * Inserts only when no equal row exists, so repeated saves leave one row; throws while the
	 * table is absent.
	 */
	public void insertToBeKept(KeptFileRow entry) throws SQLException
	{
		if (restoreFileToBeKeptTable == null)
		{
			throw new RuntimeException("[RestoreJobListUtil.insertRestoreFileToBeKept] restoreFileToBeKeptTempTable is null");
		}

		KeptFileRow row = (KeptFileRow) restoreFileToBeKeptTable.find(entry);
		
		if (row == null)
		{
			restoreFileToBeKeptTable.insert(entry);
		}
	}

	public void addNotKept(String path) throws SQLException
	{
		long lastId = resolveId(FileUtil.getParent(path));
		String name = FileUtil.getName(path);

		insertToBeKept(new KeptFileRow(lastId, name, false));
	}

	/**
	 * Saves a file row for the path, raising the permanent flag on an existing row; the job counts
	 * only when versioned.
	 */
	public void addKeptFile(String path, long byJob) throws SQLException
	{
		if (restoreFileTable == null)
		{
			return;
		}

		long lastId = resolveId(FileUtil.getParent(path));
		String name = FileUtil.getName(path);
		
		saveEntry(new RestoreFileRow(lastId, name, versioned ? byJob : -1, false, true, true, true), false, true, false);
	}

	public RestoreFileRow findEntry(RestoreFileRow entry) throws SQLException
	{
		if (restoreFileTable == null)
		{
			return null;
		}

		return (RestoreFileRow) restoreFileTable.find(entry);
	}

	/**
	 * Synchronized so concurrent callers of this method get distinct ids.
	 */
	public synchronized long nextId()
	{
		return tempIdCounter++;
	}

	public TempTable getPathIdTable()
	{
		return pathIdTable;
	}

	public TempTable getRestoreFileToBeKeptTable()
	{
		if (restoreFileToBeKeptTable == null)
		{
			throw new RuntimeException(
					"[RestoreJobListUtil.getRestoreFileToBeKeptTempTable] restoreFileToBeKeptTempTable is null");

		}

		return restoreFileToBeKeptTable;
	}

	public void closeToBeKept() throws SQLException
	{
		if (restoreFileToBeKeptTable != null)
		{
			restoreFileToBeKeptTable.close();
			restoreFileToBeKeptTable = null;
		}
	}

	
	
	public boolean isInterrupted()
	{
		return interrupted;
	}
	
	
	
	public void interrupt()
	{
		interrupted = true;
	}

	/**
	 * Decides whether advance keeps an entry: true when the session includes it.
	 */
	private boolean isExchangeSystemItem(FileEntry backup)
	{
		boolean isExchangeSense = source.includes((RestoreBlock) backup);
		
		String version = source.getVersion();
		
		boolean isVssExchange = "Microsoft Exchange Server".equals(source.getBackupSetType()) && MapiUtil.isVssVersion(version);
		
		// VSS component entries are always taken for Exchange Server
		if (isVssExchange)
		{
			if ("components".equals(backup.getName()) || "writers".equals(backup.getName()))
			{
				isExchangeSense = true;
			}
		}
		
		return isExchangeSense;
	}

	
	
	/**
	 * Queues a depth-0 node for the path and then, recursively, for each parent up to the top; a
	 * path with no index record at the job throws IOException.
	 */
	private void queueAncestors(String qualifiedPath, String archiveName, TempTable exchangeIdTable) throws IOException, SQLException
	{
		if (qualifiedPath == null)
		{
			return;
		}

		String parentPath = FileUtil.getParent(qualifiedPath);
		
		PathIdRow row = (PathIdRow) exchangeIdTable.find(new PathIdRow(-1, qualifiedPath));

		if (row != null)
		{
			// already queued
			return;
		}
		
		// Recorded before the lookup, so a path is queued at most once even when another item's
		// ancestors reach it again.
		exchangeIdTable.insert(new PathIdRow(-1, qualifiedPath));
		
		// now queue the node
		
		FileEntry backup = findBackupFile(null, qualifiedPath, archiveName);
		
		if (backup == null)
		{
			throw new IOException("Cannot get backup file \"" + qualifiedPath + "\" at job \"" + archiveName + "\"");
		}
		
		ListNode newNode = new ListNode(this, null, backup, 0, true, isExchangeSystemItem(backup), false);
		
		pendingQueue.offerLast(newNode);
		
		queueAncestors(parentPath, archiveName, exchangeIdTable);
	}
}
