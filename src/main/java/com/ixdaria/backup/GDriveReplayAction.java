package com.ixdaria.backup;

/**
 * GDriveReplayAction is an enumeration type for the actions recorded in the replay log.
 */
public enum GDriveReplayAction
{
	/**
	 * The ordinals are stored in the replay log as a byte, so existing constants must not be
	 * reordered or removed. New ones go at the end.
	 */
	Unknown, // = 0
	New,   	 // = 1
	Delete,  // = 2
	Rename,  // = 3
	Mkdirs,  // = 4
	SetLastModified; // 5
	
	/**
	 * Returns a copy so callers cannot change the shared values array.
	 */
	public static GDriveReplayAction[ ] copyValues( ){ return( 
		values( ).clone( )); }
}
