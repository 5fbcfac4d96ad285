package com.ixdaria.restore;

/**
 * The kind of an operation on a backup set's files, as the index and the restore statistics
 * record it.
 */
public enum OperationType
{
	/**
	 * The index records these kinds, so renaming a constant changes what is recorded.
	 */
	BACKUP, ADD, REMOVE, NEW_DIRECTORY, DELETE_DIRECTORY, MOVE_FILE
}
