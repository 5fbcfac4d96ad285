package com.ixdaria.restore;

/**
 * Where a restore writes: its destination type and, for an alternate place, the path.
 */
public class RestoreMode
{
	/**
	 * RAW, ORIGINAL, ALTERNATE and ARCHIVE are told apart only by this value; each is... check
	 * compares it to one enum constant.
	 */
	private final RestoreDestinationType destinationType;
	private final DestinationMode destinationMode;

	public RestoreMode(RestoreDestinationType destinationType, DestinationMode destinationMode)
	{
		this.destinationType = destinationType;
		this.destinationMode = destinationMode;
	}

	public RestoreDestinationType getDestinationType()
	{
		return destinationType;
	}

	public boolean isRaw()
	{
		return destinationType == RestoreDestinationType.RAW;
	}

	/**
	 * A null destination mode is allowed, so callers check here before using getDestinationMode.
	 */
	public boolean hasDestinationMode()
	{
		return destinationMode != null;
	}

	public DestinationMode getDestinationMode()
	{
		return destinationMode;
	}

	/**
	 * The constructor does not set it: it stays null until setPath is called, whatever the
	 * destination type.
	 */
	private String path;

	/**
	 * Where the restore writes: the alternate folder, the raw or archive location (null: the
	 * original location).
	 */
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public boolean isOriginal()
	{
		return destinationType == RestoreDestinationType.ORIGINAL;
	}

	public boolean isAlternate()
	{
		return destinationType == RestoreDestinationType.ALTERNATE;
	}

	/**
	 * Held as Object, so callers cast it themselves; it stays null until set.
	 */
	private Object archiveInfo;

	/** Where an archive restore writes (ArchiveLocation). */
	public Object getArchiveInfo()
	{
		return archiveInfo;
	}

	public void setArchiveInfo(Object archiveInfo)
	{
		this.archiveInfo = archiveInfo;
	}

	public boolean isArchive()
	{
		return destinationType == RestoreDestinationType.ARCHIVE;
	}
}
