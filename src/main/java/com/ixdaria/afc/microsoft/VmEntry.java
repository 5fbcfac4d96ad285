package com.ixdaria.afc.microsoft;

/**
 * A VM the backup takes: its id, name and state, where it is shown, and whether it is a
 * clustered VM.
 */
public class VmEntry
{
	private final String id;
	private final String name;
	private final String state;
	/**
	 * It is empty, never null, until setDisplayPath. Only id, name and state are fixed at
	 * construction.
	 */
	private String displayPath = "";
	private boolean clustered = false;

	public VmEntry(String id, String name, String state)
	{
		this.id = id;
		this.name = name;
		this.state = state;
	}

	/** Whether the id names a VM (not empty, no path separator). */
	public static boolean isValidId(String id)
	{
		// A blank id is refused, and any \ or / rejects it, so an id never adds a level to a path.
		return id != null && id.trim().length() > 0 && id.indexOf('\\') < 0 && id.indexOf('/') < 0;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getState()
	{
		return state;
	}

	public String getDisplayPath()
	{
		return displayPath;
	}

	public void setDisplayPath(String displayPath)
	{
		this.displayPath = displayPath;
	}

	public boolean isClustered()
	{
		return clustered;
	}

	public void setClustered(boolean clustered)
	{
		this.clustered = clustered;
	}
}
