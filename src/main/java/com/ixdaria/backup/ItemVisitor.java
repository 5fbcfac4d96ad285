/*
 * Base for the update and delete visitors. Its predicates map folder, file and item kinds to
 * categories, and dispatchPath uses them to choose one of the five abstract handlers. Each handler
 * returns 0 (decline), 1 (continue normally) or 2 (fully handled), and subclasses may override a
 * predicate to turn a category off.
 */
package com.ixdaria.backup;

import java.sql.SQLException;

abstract class ItemVisitor {
	protected boolean isKnownFolder(FolderKind folderKind){return !FolderKind.UNKNOWN.equals(folderKind);}
	
	/**
	 * Non-accessible folders are grouped with raw folders and go to checkFolder.
	 */
	protected boolean isRawFolder(FolderKind folderKind){return FolderKind.RAW_FOLDER.equals(folderKind) || FolderKind.NON_ACCESSIBLE_FOLDER.equals(folderKind);}
	
	protected boolean isListFolderItem(FolderKind folderKind){return FolderKind.LIST_FOLDER_ITEM.equals(folderKind) || FolderKind.LIST_ITEM.equals(folderKind);}
	
	protected boolean isListFolder(FolderKind folderKind){return FolderKind.LIST.equals(folderKind);}
	
	protected boolean isSiteFolder(FolderKind folderKind){return FolderKind.SITE_COLLECTION.equals(folderKind) || FolderKind.SITE.equals(folderKind);}
	
	protected boolean isKnownFile(FileKind fileKind){return !FileKind.UNKNOWN.equals(fileKind);}
	
	protected boolean isMetadataFile(FileKind fileKind){return FileKind.METADATA.equals(fileKind);}
	
	/**
	 * History files are grouped with raw files and go to checkFile.
	 */
	protected boolean isRawFileType(FileKind fileKind){return FileKind.RAW_FILE.equals(fileKind) || FileKind.HISTORY_FILE.equals(fileKind);}
	
	protected boolean isListFileItemMeta(ItemType itemType){return ItemType.LIST_FILE_ITEM.equals(itemType) || ItemType.LIST_FOLDER_ITEM.equals(itemType);}
	
	protected boolean isListMeta(ItemType itemType){
		return ItemType.LIST.equals(itemType) || ItemType.LIST_FIELDS.equals(itemType) ||
		ItemType.LIST_CONTENT_TYPES.equals(itemType) || 
		ItemType.LIST_SETTINGS.equals(itemType) || ItemType.LIST_FORMS.equals(itemType);
	}
	
	protected abstract int checkFolder(FolderKind folderKind);
	
	protected abstract int visitFolderByToken(FolderKind folderKind) throws StorageException, InterruptedException, SQLException;
	
	protected abstract int visitFolder(FolderKind folderKind) throws SQLException;
	
	protected abstract int checkFile(FileKind fileKind);
	
	protected abstract int checkMetadata(ItemType itemType);
}
