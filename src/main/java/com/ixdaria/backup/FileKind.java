package com.ixdaria.backup;

/**
 * The kind of a file of a backup session's tree: a metadata file (items' data), a raw file (a
 * document's content), an earlier version of one (history file), or unknown.
 */
public enum FileKind
{
	/**
	 * UNKNOWN: a file that none of the other three kinds fits.
	 */
	METADATA, RAW_FILE, HISTORY_FILE, UNKNOWN
}
