/*
 * Update-side visitor. For each list folder it reads changes since the stored change token, then
 * queues uploads for changed items and deletions for removed or renamed ones, and saves the newest
 * token. Site folders run a site change query that marks changed lists for the delete pass.
 * Folders and files inside a token-processed list are reported as handled (2), so normal
 * processing skips them. Paths that are not stored return 0, and with them any path where token
 * mode is unavailable.
 */
package com.ixdaria.backup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class UpdateVisitor extends ItemVisitor {
	final String path;
	final com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader;
	final ArrayList changes;
	final ChangeTokenSync tracker;
	
	UpdateVisitor(ChangeTokenSync tracker, String path, com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader, ArrayList indexList){
		this.tracker = tracker;
		this.path = path;
		this.uploader = uploader;
		this.changes = indexList;
	}
	
	/**
	 * Raw folders and raw files are switched off here, so during updates they fall through
	 * dispatchPath to normal processing (1).
	 */
	protected boolean isRawFolder(FolderKind folderKind){return false;}
	protected boolean isRawFileType(FileKind fileKind){return false;};
	
	protected int checkFolder(FolderKind folderKind){
		//not in file store, no need to keep
		if (tracker.getBackupFile(path) == null) return 0;
		
		final DiskEntry de = NodeStore.parse(path);
		
		// Once a list is read by token, its stored item folders are reported as handled.
		if (de != null && tracker.tokenFolders.contains(de.getPath())){
    		if (ChangeTokenSync.debug){
    			tracker.logger.log("skip folder (" + folderKind.name() + ") : " + path);
    		}
    		
			return 2;	//change token folder
    	}
		
		return 0;
	}
	
	/**
	 * Turns the buffered list items into path names and applies each as an upload, sharing one
	 * change counter per flush. The buffer is cleared afterwards, so the caller can keep filling
	 * the same list.
	 */
	protected void flushItemUpdates(ListReference pathName, List updates, List context) throws InterruptedException{
		if (updates == null || updates.size() == 0){
			tracker.logger.log("Get no item updates on path : " + path);
			return;
		}
		
		tracker.logger.log("Get '" + updates.size() + "' item updates on path : " + path);
		final HashMap changeCounter = new HashMap();
		
		for (Object o : updates){
			final PathName npName = ChangeQueryUtil.toPathName(pathName, (ListItem)o, changeCounter);
			
			if (npName != null){
				tracker.applyUpdate(uploader, npName, context);
			}
		}
		
		updates.clear();
	}
	
	protected int visitFolderByToken(FolderKind folderKind) throws StorageException, InterruptedException, SQLException{
		// A list already read by token in this run is not queried again.
		if (tracker.tokenFolders.contains(path)) return 2;	//process change via token
		
		final BackupFileEntry bf = tracker.getBackupFile(path);
		
		//do nothing if entry is not in fileStore
		if (bf == null) return 0;
		
		if (ChangeTokenSync.debug){
			tracker.logger.log("skip folder (" + folderKind.name() + ") : " + path);
		}
		
		final String parentPath = bf.getPath();
		final String listName = bf.getListPath();
		final String initChangeToken = bf.getChangeToken();
		final String siteId = bf.getSiteId();
		final String listId = bf.getListId();
		
		// Without a stored token the list falls back to normal processing.
		if (initChangeToken == null || "".equals(initChangeToken)){
			tracker.logger.log("ChangeToken not found. Skip token mode on path : " + path);
			return 0;	//Do not use token mode
		}
		
		tracker.logger.log("Using ChangeToken '" + initChangeToken + "' on path : " + path);
        
        final NodeStore ms = tracker.getSession(path);
        // The reference carries the change tokens of both the list's stored path and its list
        // path, each first converted with PathConverter.
        final ListReference siteRef = ChangeQueryUtil.createListReference(ms, siteId, listId,
       		 tracker.getChangeToken(PathConverter.convert(parentPath)), tracker.getChangeToken(PathConverter.convert(listName)));
		final ListChangeQuery cq = new ListChangeQuery(siteRef, initChangeToken);
		final TokenQueryListener queryListener = new TokenQueryListener(this);
		
		cq.addListener(queryListener);
        
        try {
        	final Throwable t = cq.getError();
	        
	        if (t != null){
	        	tracker.logger.log("Disable token mode on path '" + path + "' because fail to get changes by ChangeToken. Reason=" + t.getMessage());
        	   	// If the query fails, the folder is not added to tokenFolders. Its contents then
        	   	// stay open to normal processing.
        	   	return 0; //Disable token
	        }
	        
	        //add to this set. skip all children if this set contains this folder
	        tracker.tokenFolders.add(path);
	        
	        boolean listChange = false;
	        final LinkedList updates = new LinkedList();
	        // The index list is copied, so queued uploads can use it without altering the caller's
	        // list.
	        final ArrayList alDirIdx = (changes == null ? null : (ArrayList)changes.clone());
	        int deleteCount = 0;
	        
	        while (cq.hasNext()){
	        	final BackupNode next = (BackupNode)cq.nextNode();
	        	final PathName aName = next.getPathName();
	        	
	        	if (aName instanceof ChangeItem){
	        		final Change change = ((ChangeItem)aName).getChange();
	        		
	        		if (ChangeTokenSync.debug){
	        			tracker.logger.log(" - " + change.toString());
	        		}
	        		
	        		if (change instanceof ListChange){
	        			tracker.logger.log("Get list setting updates on path : " + path);
	        			listChange = true;
	        			tracker.applyUpdate(uploader, siteRef, alDirIdx);
	        		}else if (change instanceof ItemChange){
	        			final ChangeTypes flags = change.getChangeTypes();
	        			
	        			if (flags != null && flags.contains(ChangeType.DELETE_OBJECT)){
	        				final BackupFileEntry deleteFile = tracker.fileStore.findListItem(siteId, listId,
	        					String.valueOf(((ItemChange)change).getItemId()), "Current");
	        				
	        				// A deleted item is looked up by its stored "Current" version. If that
	        				// version is missing, addToDelete ignores the null.
	        				tracker.addToDelete(deleteFile, null, null);	
	        				deleteCount++;
	        			}else if (flags != null && flags.contains(ChangeType.RENAME)){
	        				final int listItemId = ((ItemChange)change).getItemId();
							final ListItem pe = ((ItemChange)change).getItem();
							
							if (pe != null){
								// A rename queues the item under its new name and deletes the
								// stored entry under the old one.
								updates.add(pe);
							}

							final BackupFileEntry deleteFile = tracker.fileStore.findListItem(siteId, listId, String.valueOf(listItemId), "Current");
							tracker.addToDelete(deleteFile, null, null);
							deleteCount++;
	        			}else {
	        				//update item, add ID to link updates map and apply
							final ListItem pe = ((ItemChange)change).getItem();
							
							if (pe != null){
								updates.add(pe);
							}
	        			}
	        		}
	        	}
	        	
	        	// Item updates are applied in batches of 100 so the buffer stays bounded. For
	        	// example, 250 updates are applied as 100, 100, and 50 after the loop.
	        	if (updates.size() >= 100){
	        		flushItemUpdates(siteRef, updates, alDirIdx);
	        	}
	        }
	        
	        if (updates.size() > 0){
	        	flushItemUpdates(siteRef, updates, alDirIdx);
	        }
	        
	        if (deleteCount > 0){
				tracker.logger.log("Get '" + deleteCount + "' item delete on path : " + path);
			}
	        
			// The token is saved only after every change was applied, and it uses the caller's
			// original index list.
			tracker.updateChangeToken(uploader, bf, initChangeToken, cq.getLatestToken(), changes);
			
			// When the list itself did not change, its children only get their link tokens
			// refreshed.
			if (!listChange){
				final List items = ChildPathUtil.getChildPaths(path);
				
				for (String item : (List<String>)items){
					tracker.applyChangeTokens(ms, item);
				}
	        }
        }finally {
        	// The listener is removed and the query closed even if processing throws.
        	cq.removeListener((EventListener) queryListener);
        	cq.close();
        }
        
        return 2;	//List folder
	}
	
	protected int visitFolder(FolderKind folderKind){
		// Each site is queried once. The path is recorded before querying, so a failed query is
		// not retried either.
		if (!tracker.processedFolders.contains(path)){
			tracker.processedFolders.add(path);	//skip processed folder next time
			
			if (ChangeTokenSync.debug){
				tracker.logger.log("process folder (" + folderKind.name() + ") : " + path);
			}
			
			final BackupFileEntry bf = tracker.getBackupFile(path);
			
			if (bf != null){
				final String initChangeToken = bf.getChangeToken();
				final String siteId = bf.getSiteId();

				tracker.logger.log("Using ChangeToken '" + initChangeToken + "' on path : " + path);
				
				final NodeStore ms = tracker.getSession(path);
				final SiteChangeQuery query = new SiteChangeQuery(ms, siteId, path, initChangeToken);
				final TokenListListener queryListener = new TokenListListener(this);
				
				query.addListener(queryListener);
				
				try {
					final Throwable t = query.getError();
					
					if (t != null){
						// On failure the site token is left unchanged and no lists are marked, so
						// the delete pass keeps every list under this site.
						tracker.logger.log("Skip to delete non-exist list(s) under '" + path + "' because fail to get changes by ChangeToken. Reason=" + t.getMessage());
					}
					else {
						while (query.hasNext()){
							final BackupNode next = (BackupNode)query.nextNode();
							final PathName aName = next.getPathName();
							
							if (aName instanceof ChangeItem){
								final Change change = ((ChangeItem)aName).getChange();
								
								if (ChangeTokenSync.debug){
									tracker.logger.log(" - " + change.toString());
							   	}
								
								if (change instanceof ListChange){
									// Marking the list allows DeleteVisitor to delete that list
									// folder later.
									tracker.markProcessed(siteId, ((ListChange)change).getListId());
								}
							}
						}
							
						tracker.updateChangeToken(uploader, bf, initChangeToken, query.getLatestToken(), changes);
					}
				}finally {
					query.removeListener((EventListener) queryListener);
					query.close();
				}
			}
		}
		
		// The site folder itself still continues with normal processing.
		return 1;	//Continue to other file
	}
	
	/**
	 * Stored list-item files are never re-sent during an update; only unstored ones fall back to
	 * normal processing.
	 */
	protected int checkFile(FileKind fileKind){
		//not in file store, no need to keep
		if (tracker.getBackupFile(path) == null) return 0;
		
		//List item file
		//DO nothing, always use deleted version
		if (ChangeTokenSync.debug){
			tracker.logger.log("skip file (" + fileKind.name() + ") : " + path);
		}
		
		return 2;
	}
	
	protected int checkMetadata(ItemType itemType){
		//not in file store, no need to keep
		if (tracker.getBackupFile(path) == null) return 0;
		
		//List item file meta
		//DO nothing, always use deleted version
		if (ChangeTokenSync.debug){
			tracker.logger.log("skip metadata (" + itemType.name() + ") : " + path);
		}
		
		return 2;
	}
}
