/*
 * Kinds of change a file can undergo in a delta. Its ordinal is persisted as a byte, and VALUES
 * maps that byte back to a constant. The predicate methods group constants, such as the four
 * new-item kinds and the four delete kinds.
 */
package com.ixdaria.exchange;

/**
 * The delta type of a file.
 * 
 */
public enum DeltaType 
{
	GEN_DELTA,
	UPDATE_PERMISSION,
	UPDATE_HEADER,
	
	UPDATE_FILE,
	
	CHANGE_TYPE,
	NEW_DIRECTORY,
	
	COPY_FILE,
	MOVE_FILE,
	
	DELETE_LINK_FILE,
	DELETE_LINK_DIRECTORY,
	
	NEW_FILE,
	
	DELETE_FILE,
	DELETE_DIRECTORY,
	
	NEW_LINK_DIRECTORY,
	NEW_LINK_FILE,
	
	FINISH,
	
	UNKNOWN;

	/**
	 * A single copy is made once, so ordinal lookups during parsing don't allocate an array each
	 * time. Reordering or inserting constants changes how stored bytes decode.
	 */
	public static final DeltaType[] VALUES = copyValues();
	
	public static DeltaType[] copyValues()
	{
		return DeltaType.values().clone();
	}

	/**
	 * True only for NEW_FILE, NEW_DIRECTORY, NEW_LINK_FILE and NEW_LINK_DIRECTORY.
	 */
	public boolean isNewItem()
	{
		return ordinal() == NEW_FILE.ordinal() || ordinal() == NEW_DIRECTORY.ordinal() || ordinal() == NEW_LINK_FILE.ordinal() || ordinal() == NEW_LINK_DIRECTORY.ordinal();
	}

	public boolean isUpdateFile()
	{
		return ordinal() == UPDATE_FILE.ordinal();
	}

	public boolean isDelete()
	{
		// True only for the four DELETE_* constants, file and link kinds alike.
		return ordinal() == DELETE_FILE.ordinal() || ordinal() == DELETE_DIRECTORY.ordinal() || ordinal() == DELETE_LINK_FILE.ordinal() || ordinal() == DELETE_LINK_DIRECTORY.ordinal();
	}

	public boolean isMove()
	{
		return ordinal() == MOVE_FILE.ordinal();
	}

	public boolean isCopy()
	{
		return ordinal() == COPY_FILE.ordinal();
	}

	public boolean isFinish()
	{
		return ordinal() == FINISH.ordinal();
	}

	public boolean isGenDelta()
	{
		return ordinal() == GEN_DELTA.ordinal();
	}

	public boolean isUpdateHeader()
	{
		return ordinal() == UPDATE_HEADER.ordinal();
	}

}
