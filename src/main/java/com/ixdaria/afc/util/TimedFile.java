/*
 * Holds one timed-folder entry: base name, full and source paths, operation and reference time,
 * filled from TimedFolder.parseEntry, newEntry or another entry, and exposed through getters.
 */
package com.ixdaria.afc.util;

import java.io.File;

public class TimedFile 
{
	private String baseName;
	private String sourceName;
	private String fullName;
	private String operation;
	private long referenceTime;
	
	final TimedFolder timedFolder;
	
	public TimedFile( TimedFolder timedFolder, File file )
	{
		// Parses the absolute path through the folder, then copies the parsed fields.
		this( timedFolder, timedFolder.parseEntry(file.getAbsolutePath()) );
	}
	
	public TimedFile( TimedFolder timedFolder, TimedFile timedFile )
	{
		this( timedFolder, timedFile.baseName, timedFile.fullName, timedFile.sourceName, timedFile.operation, timedFile.referenceTime );
	}
	
	public TimedFile( TimedFolder timedFolder, String baseName, String fullName, String sourceName, String operation, long referenceTime )
	{
		this.timedFolder = timedFolder;
		
		this.baseName = baseName;
		this.fullName = fullName;
		this.sourceName = sourceName;

		this.operation = operation;
		this.referenceTime = referenceTime;
	}

	public File getFullFile()
	{
		return new File( fullName );
	}

	public File getSourceFile()
	{
		return new File( sourceName );
	}

	public String getOperation()
	{
		return operation;
	}

	public String getBaseName()
	{
		return baseName;
	}

	public String getFullName()
	{
		return fullName;
	}

	public long getReferenceTime()
	{
		return referenceTime;
	}

	public boolean isRenamePending()
	{
		// A plain file parses with equal names, so false; a name ending in timestamp and ADD gets
		// a shorter base name, so true.
		return baseName != null && !baseName.equals( fullName );
	}



}
