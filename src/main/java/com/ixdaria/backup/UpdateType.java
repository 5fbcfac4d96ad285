package com.ixdaria.backup;

/**
 * The kind of change a scan records for a file or folder in the backup's change table. The order
 * is the order the changes are worked through: deltas to generate, deletes, moves, new folders and
 * files, updates, header updates, and the finish of a folder. CHANGE_TYPE only names that order
 * (a sort key), no change has it.
 */
public enum UpdateType
{
	/**
	 * Do not reorder or insert between constants: the declaration order is the working order of
	 * changes.
	 */
	CHANGE_TYPE,
	GEN_DELTA,
	DELETE_LINK_FILE,
	DELETE_LINK_DIRECTORY,
	DELETE_FILE,
	DELETE_DIRECTORY,
	MOVE_FILE,
	NEW_DIRECTORY,
	NEW_LINK_DIRECTORY,
	NEW_FILE,
	NEW_LINK_FILE,
	UPDATE_FILE,
	UPDATE_HEADER,
	FINISH;

	/** A delete of any kind (its rows are worked through deepest first). */
	public boolean isDelete()
	{
		// MOVE_FILE is not a delete, though a move leaves the old path.
		return this == DELETE_LINK_FILE || this == DELETE_LINK_DIRECTORY || this == DELETE_FILE || this == DELETE_DIRECTORY;
	}
}
