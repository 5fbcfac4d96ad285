package com.ixdaria.backup;

/**
 * The kind of a folder of a backup session's tree: a site collection or site, a list, a list's
 * item or folder item, a raw (plain) folder, a folder that could not be read, or unknown.
 */
public enum FolderKind
{
	/**
	 * Reordering these constants changes their ordinal values and their natural order.
	 */
	SITE_COLLECTION, SITE, LIST, LIST_ITEM, LIST_FOLDER_ITEM, RAW_FOLDER, NON_ACCESSIBLE_FOLDER, UNKNOWN
}
