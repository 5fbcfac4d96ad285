/*
 * Decides, for each path met during an item-level backup, whether that path is handled through
 * stored change tokens or left to normal processing. Updates and deletions take the same route:
 * processPath and removeItem wrap the path in an UpdateVisitor or a DeleteVisitor, and
 * dispatchPath sends it to one of the visitor's handlers based on the folder or file kind parsed
 * from the path. The visitors call back into this tracker to read the file store, queue uploads or
 * deletions, and record progress in the three shared lists. The update pass must run before
 * deletions, because DeleteVisitor relies on those lists to know which lists and folders were
 * already handled by token.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * ChangeToken sync for item level backup, e.g. SharePoint backup.
 */
public class ChangeTokenSync {
	/**
	 * Read once when the class loads. When set, the visitors log every decision and swallowed
	 * errors print their stack traces.
	 */
	final static boolean debug = "true".equalsIgnoreCase(System.getProperty(
			"com.ixdaria.obx.core.backup.office365.sharepoint.Office365SharePointChangeTokenUtil.debug"));
	
	private BackupContext   context;
	com.ixdaria.obx.core.backup.file.BackupFileStore fileStore;
	/**
	 * When false, dispatching returns 0, removeItem returns false, createDeleteHandler returns
	 * null and isMissing returns false.
	 */
	private boolean         enabled;
	private String          ownerId;
	BackupLogger logger;
	
	/**
	 * Keys of the form siteId + "_" + listId, added for each list reported by a site-level change
	 * query. DeleteVisitor deletes a list folder only when its key is here.
	 */
	private LinkedList      processedKeys  = new LinkedList();
	/**
	 * Site folder paths whose site change query has already run, so each site is queried only
	 * once.
	 */
	LinkedList              processedFolders = new LinkedList();
	/**
	 * List folder paths whose changes were already read by token. Both visitors return 2 for
	 * folders whose parsed path is in this list, so their contents are not processed a second
	 * time.
	 */
	LinkedList              tokenFolders   = new LinkedList();
	
	public ChangeTokenSync(BackupContext context, com.ixdaria.obx.core.backup.file.BackupFileStore fileStore, String backupSourceId, boolean enabled, String ownerId, BackupLogger logger){
		this.context = context;
		this.fileStore = fileStore;
		this.enabled = enabled;
		this.ownerId = ownerId;
		this.logger = logger;
	}
	
	protected boolean isCancelled(){return false;}
	
	/**
	 * Returns 0 when disabled or when the visitor declines the path, 2 when the visitor has fully
	 * handled it, and 1 to let normal processing continue. For example, a LIST folder goes to
	 * visitFolderByToken, and the UpdateVisitor returns 2 once the token query succeeds.
	 */
	private int dispatchPath(ItemVisitor visitor, String path) throws StorageException, InterruptedException, SQLException{
		if (!enabled) return 0;
		
		final String normalizedPath = PathUtil.normalize(path);
		final FolderKind folderKind = FolderKind.fromPath(normalizedPath);
		final FileKind fileKind = FileKind.fromPath(normalizedPath);
		
		// The folder kind is tested before the file kind. A path that parses as a known folder
		// never reaches the file checks, even when no folder branch matches.
		if (visitor.isKnownFolder(folderKind)){
			if (visitor.isListFolderItem(folderKind) || visitor.isRawFolder(folderKind)){
				return visitor.checkFolder(folderKind);
			}else if (visitor.isListFolder(folderKind)){
				return visitor.visitFolderByToken(folderKind);
			}else if (visitor.isSiteFolder(folderKind)){
				return visitor.visitFolder(folderKind);
			}
		}
		else if (visitor.isKnownFile(fileKind)){
			if (visitor.isRawFileType(fileKind)){
				return visitor.checkFile(fileKind);
			}else if (visitor.isMetadataFile(fileKind)){
				// Metadata files are classified by the item name taken from the path, not by the
				// file kind. Only list-item and list metadata reach checkMetadata.
				final ItemType itemType = ItemType.fromName(
						FileKind.getItemName(normalizedPath));
				
				if (visitor.isListFileItemMeta(itemType) || visitor.isListMeta(itemType)){
					return visitor.checkMetadata(itemType);
				}
			}
		}
		
		// Known kinds that match no branch, and unknown paths, fall through to normal processing.
		return 1;
	}
	
	public boolean removeItem(String path){
		if (!enabled) return false;
		
		try {
			// Returns true only when the delete visitor answers 2, meaning the path needs no
			// normal delete. Any failure is swallowed and returns false.
			return dispatchPath(new DeleteVisitor(this, path), path) == 2;
		}catch (Throwable t){
			if (debug){
				logger.log("remove : " + path);
				t.printStackTrace();
			}
		}
		
		return false;
	}
	
	public com.ixdaria.obx.core.backup.hotUpload.DeleteHandler createDeleteHandler(final com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader){
		if (!enabled) return null;
		
		return new DeleteItemHandler(this, uploader);
	}
	
	public int processBackupFile(final com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader, VmBackupFile backupFile, ArrayList indexList) throws StorageException, InterruptedException, SQLException{
		return processPath(uploader, backupFile != null ? backupFile.getPath() : null, indexList);
	}
	
	int processPath(final com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader, String path, ArrayList indexList) throws StorageException, InterruptedException, SQLException{
		if (!enabled) return 0;
		
		// A null path is reported as handled (2) without running a visitor.
		if (path == null) return 2;
		

		return dispatchPath(new UpdateVisitor(this, path, uploader, indexList), path);
	}
	
	final void markProcessed(String siteId, String listId){
		// For siteId "s1" and listId "l2" the key is "s1_l2". The contains check keeps the list
		// free of duplicates.
		final String key = siteId + "_" + listId;
		
		if (!processedKeys.contains(key)){
			processedKeys.add(key);
		}
	}
	
	final boolean isProcessed(String siteId, String listId){
		return processedKeys.contains(siteId + "_" + listId);
	}
	
	public void addUpdate(com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader, VmBackupFile file, ArrayList alDirIdx){
		if (enabled || "".equals(file.getChangeToken())) return;
		
		uploader.addFile(file, alDirIdx);
	}
	
	final void updateChangeToken(com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader, BackupFileEntry entry, String oldToken, String newToken, ArrayList alDirIdx){
		// An unchanged token queues nothing. A null newToken throws NullPointerException here.
		if (newToken.equals(oldToken)) return;
		
		// A copy of the stored entry carries the new token, so the uploader writes the refreshed
		// token without changing the entry from the store.
		final VmBackupFile file = new VmBackupFile(entry);
		file.setChangeToken(newToken);
		
		if (debug){
			logger.log("[updateChangeToken] - " + entry.getPath());
		}
		
		uploader.addFile(file, alDirIdx);
	}
	
	final NodeStore getSession(String path){
		return context.getSiteManager().getNodeStore(path);
	}
	
	final String getChangeToken(String path){
		return context.getSiteManager().getChangeToken(path);
	}
	
	private String getFolderToken(String path){
		return context.getSiteManager().getFolderToken(path);
	}
	
	/**
	 * Looks up the link list of the stored entry at the path and passes each link to the node
	 * store's link updater under a fixed tag. Nothing happens when there is no stored entry, no
	 * link list, or the updater is not a LinkUpdater.
	 */
	void applyChangeTokens(NodeStore ms, String path){
		final BackupFileEntry bf = getBackupFile(path);
		
		if (bf == null) return;
		
		final LinkInfo nl = findChangeList(bf);
		
		if (nl instanceof LinkList){
			final List updates = ((LinkList)nl).getLinks();
			
			if (updates != null){
				final NodeUpdater updater = ms.getSettings().getUpdater();
				
				if (updater instanceof LinkUpdater){
					for (LinkEntry update : (List<LinkEntry>)updates){
						((LinkUpdater)updater).update(update, "chtk");
					}
				}
			}
		}
	}
	
	private LinkInfo findChangeList(BackupFileEntry fileEntry){
		return NodeStore.findLinks(fileEntry.isDirectory(), fileEntry.getType(), fileEntry.getPath(), fileEntry.getProperties());
	}
	
	final BackupFileEntry getBackupFile(String path){
		return fileStore.getFile(path);
	}
	
	/**
	 * Queues the deletion of an entry, its whole subtree, and every entry reachable through its
	 * links. The context list holds the paths already visited, so shared children and link cycles
	 * are queued only once. A null context starts a new walk.
	 */
	void addToDelete(BackupFileEntry entry, ArrayList alDirIdx, List context) throws SQLException{
		if (entry == null){
			if (debug){
				logger.log("Do not delete. BackupFile=NULL");
			}
			return;
		}
		
		if (context == null){
			context = new LinkedList();
		}
		
		final String path = entry.getPath();
		
		if (context.contains(path)) return;
		
		context.add(path);
		
		if (alDirIdx == null){
			// Without a supplied index, the entry's position is rebuilt from the root by scanning
			// the file store (see getItemIndex).
			alDirIdx = getItemIndex(entry.getParent(), entry.getPath(), true);
		}
		
		if (entry.isDirectory()){
			int idx = 0;
			final Iterator iter = fileStore.iterateChildren(path);
			
			try {
				while (iter.hasNext()){
					// Cancellation returns before this directory's own deletion is queued.
					if (isCancelled()) return;
					
					final BackupFileEntry subEntry = (BackupFileEntry)iter.next();
					
					// The child's position is pushed onto the shared index list before recursing
					// and popped in the finally block. As a result, alDirIdx has its original
					// length again after every child, even one that throws.
					alDirIdx.add(Integer.valueOf(idx++));
					
					try {
						addToDelete(new VmBackupFile(subEntry), alDirIdx, context);
					}finally {
						alDirIdx.remove(alDirIdx.size() - 1);
					}
				}
			}finally {
				((CloseableIterator)iter).close();
			}
		}
		
		if (debug){
			logger.log("[addToDelete] - " + entry.getPath());
		}
		
		// Children are queued before their parent directory.
		fileStore.addDelete(new VmBackupFile(entry), alDirIdx);
		
		//continue to delete links table
		final LinkInfo nl = NodeStore.findLinks(entry.isDirectory(), entry.getType(), entry.getPath(), entry.getProperties());
		
		if (nl instanceof LinkList){
			final List updates = ((LinkList)nl).getLinks();
			
			if (updates != null){
				final Iterator iter = updates.iterator();
				
				while (iter.hasNext()){
					final LinkEntry nlv = (LinkEntry)iter.next();
					
					for (String ul : (List<String>)nlv.getTargets()){
						// Link targets are resolved to stored entries and deleted with a freshly
						// computed index. Targets that are not stored reach the null check at the
						// top and are ignored.
						addToDelete(getBackupFile(ul), null, context);
					}
				}
			}
		}
	}
	
	/**
	 * Queues an upload of the item only when its folder-token path, or a parent of it, is
	 * selected. The entry must also be missing from the store or owned by someone else. Folders
	 * then recurse into their live children, so a whole subtree is considered.
	 */
	void applyUpdate(final com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader, PathName item, List context) throws InterruptedException{
		if (item == null) return;
		
		final String path = getFolderToken(item.getPath());

		if (uploader.isSelected(path) || uploader.isParentSelected(path)) {
			//do nothing
		} else {
			if (debug) {
				logger.log("Do not update '" + path + "'. BackupFile not selected");
			}
			return;
		}
		
		final ItemEntry me = this.context.getEntry(path, new BackupNode(item));
		
		if (me == null) return;
		
		final BackupFileEntry fileEntry = getBackupFile(path);
		
		// only update the entry if it is not stored yet or belongs to another owner
		if (fileEntry == null || !fileEntry.getOwner().equals(ownerId)){
			if (debug){
				logger.log("[parseUpdate] - " + path);
			}
			
			uploader.addEntry(new com.ixdaria.obx.core.backup.hotUpload.UploadItem(me), path, context);
		}
		
		if (item instanceof FolderPathName){
			final EntryIterator iter = getSession(path).listChildren(path);
			
			try {
				while (iter.hasNext()){
					final Object o = iter.next();
					
					if (o instanceof BackupNode){
						applyUpdate(uploader, ((BackupNode)o).getPathName(), context);
					}
				}
			}finally {
				iter.close();
			}
		}
	}
	
	/**
	 * Builds a root-first list of child positions for the path, with the entry's own position
	 * last. For example, if the parent is the second child of its own parent and the entry is the
	 * fourth child of the parent, the list ends [..., 1, 3]. If the path is not found among the
	 * children, its index equals the number of children scanned.
	 */
	private ArrayList getItemIndex(String parentPath, String path, boolean loadChild){
		if (parentPath == null){
    		parentPath = "";
    	}
		
    	int idx = 0;    	
    	final Iterator iter = fileStore.iterateChildren(parentPath);
    	
    	try {
	    	while (iter.hasNext()){
	    		final BackupFileEntry next = (BackupFileEntry)iter.next();
	    		
	    		if (StringUtil.isEqual(next.getPath(), path)) break;
	    		
	    		idx++;
	    	}
    	}catch (Throwable t){
    		t.printStackTrace();
    	}finally {
    		((CloseableIterator)iter).close();
    	}

    	final ArrayList al;
    	
    	// The recursion climbs one level per call until the parent path is empty, and there it
    	// creates the list that every deeper level appends to.
    	if (!"".equals(parentPath) && loadChild){
    		al = getItemIndex(com.ixdaria.afc.util.PathUtil.getParent(parentPath), parentPath, true);
    	}else {
    		al = new ArrayList(64);
    	}
    	
    	al.add(Integer.valueOf(idx));
    	return al;
    }
	
	public boolean isMissing(String path, String fileName){
		try {
			// Returns true only when tracking is enabled and the store has no such file. Lookup
			// errors count as not missing.
			return enabled && fileStore.findFile(path, fileName) == null;
		}catch (Exception e){
			return false;
		}
	}
}
