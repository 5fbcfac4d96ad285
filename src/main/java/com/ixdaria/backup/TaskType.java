package com.ixdaria.backup;

/**
 * The work a queued entry asks for.
 */
public enum TaskType
{
	NEW_FILE, UPDATE_FILE, DELETE_FILE, MOVE_FILE, NEW_DIRECTORY, UPDATE_DIRECTORY, DELETE_DIRECTORY, MOVE_DIRECTORY,
	/** Only the entry's header (attributes, permission) changed. */
	UPDATE_HEADER;

	/**
	 * MOVE_FILE, MOVE_DIRECTORY and UPDATE_HEADER are none of create, update or delete. Of these,
	 * only MOVE_DIRECTORY counts in isDirectory.
	 */
	public boolean isCreate()
	{
		return this == NEW_FILE || this == NEW_DIRECTORY;
	}

	public boolean isUpdate()
	{
		return this == UPDATE_FILE || this == UPDATE_DIRECTORY;
	}

	public boolean isDelete()
	{
		return this == DELETE_FILE || this == DELETE_DIRECTORY;
	}

	public boolean isDirectory()
	{
		return this == NEW_DIRECTORY || this == UPDATE_DIRECTORY || this == DELETE_DIRECTORY || this == MOVE_DIRECTORY;
	}
}
