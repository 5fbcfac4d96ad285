/*
 * Delete-side visitor. It decides whether a removed path needs no normal delete (return 2) or
 * should be ignored (0), or it queues the stored entry's removal itself. List folders are deleted
 * only when the site change query marked their list as processed, and list-item files and metadata
 * are always left in their deleted version.
 */
package com.ixdaria.backup;

import java.sql.SQLException;

class DeleteVisitor extends ItemVisitor {
	final String path;
	final ChangeTokenSync tracker;
	
	DeleteVisitor(ChangeTokenSync tracker, String path){
		this.tracker = tracker;
		this.path = path;
	}
	
	protected int checkFolder(FolderKind folderKind){
		final DiskEntry de = NodeStore.parse(path);
		
		// Folders inside a list already read by token are skipped, because the token pass owns
		// their deletions.
		if (de != null && tracker.tokenFolders.contains(de.getPath())){
    		if (ChangeTokenSync.debug){
    			tracker.logger.log("skipDelete folder (" + folderKind.name() + ") : " + path);
    		}
    		
			return 2;	//change token folder
    	}
		
		return 0;
	}
	
	protected int visitFolderByToken(FolderKind folderKind) throws SQLException{
		final BackupFileEntry bf = tracker.getBackupFile(path);

		// The site-list key is recorded by UpdateVisitor.visitFolder. Without it the list is kept,
		// but 2 is still returned so no normal delete runs.
		if (bf != null && tracker.isProcessed(bf.getSiteId(), bf.getListId())){
			if (ChangeTokenSync.debug){
				tracker.logger.log("delete folder (" + folderKind.name() + ") : " + path);
			}
			
			tracker.addToDelete(bf, null, null);
		}else if (ChangeTokenSync.debug){
			tracker.logger.log("skipDelete folder (" + folderKind.name() + ") : " + path);
		}
		
		return 2;	//List folder	
	}
	
	protected int visitFolder(FolderKind folderKind) throws SQLException{
		final BackupFileEntry bf = tracker.getBackupFile(path);
		
		if (bf != null){
			if (ChangeTokenSync.debug){
				tracker.logger.log("delete folder (" + folderKind.name() + ") : " + path);
			}
			
			tracker.addToDelete(bf, null, null);
			// A stored site folder is deleted with its whole subtree and links. An unstored one
			// continues with normal processing (1).
			return 2;
		}
		
		return 1;
	}
	
	protected int checkFile(FileKind fileKind){
		//List item file
		//DO nothing, always use deleted version
		if (ChangeTokenSync.debug){
			tracker.logger.log("skipDelete file (" + fileKind.name() + ") : " + path);
		}
		
		return 2;
	}
	
	protected int checkMetadata(ItemType itemType){
		//List item file meta
		//DO nothing, always use deleted version
		if (ChangeTokenSync.debug){
			tracker.logger.log("skipDelete metadata (" + itemType.name() + ") : " + path);
		}
		
		return 2;
	}
}
