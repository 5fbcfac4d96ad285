package com.ixdaria.obx.cxp.cloud;

/**
 * One destination of a backup set: where its data and index are stored. Each kind of storage is a
 * subclass; the ID names the destination inside the set's folders.
 */
public abstract class AbstractDestination
{
	/**
	 * Fields start empty, not null, so the getters return null only after a setter was given null.
	 */
	private String id = "";

	private String name = "";

	private String topDir = "";

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The folder under which the storage keeps the backup sets' data.
	 */
	public String getTopDir()
	{
		return topDir;
	}

	public void setTopDir(String topDir)
	{
		this.topDir = topDir;
	}

	/**
	 * The kind of storage, for display: the class name without "Destination" ("Local", "Pooled" ...).
	 */
	public String getDisplayType()
	{
		// replace removes every "Destination" in the name: "GoogleDriveDestination" gives
		// "GoogleDrive", "FtpDestination" gives "Ftp".
		return getClass().getSimpleName().replace("Destination", "");
	}

	/**
	 * Whether the destination can be reached with what it holds: a local destination's top folder
	 * must be there.
	 */
	public void validateCloudAccessInfo(java.util.Locale locale) throws com.ixdaria.restore.CloudAccessException
	{
		// Only a LocalDestination is checked. Every other kind of destination passes without a
		// check here.
		if (this instanceof LocalDestination && (getTopDir() == null || !new java.io.File(getTopDir()).isDirectory()))
			throw new com.ixdaria.restore.CloudAccessException("The folder \"" + getTopDir() + "\" of destination \"" + getName() + "\" is not there");
	}

	private boolean runDirectEnabled = false;

	/** Whether VMs backed up here can be run straight from the destination (run direct). */
	public boolean isRunDirectEnabled()
	{
		return runDirectEnabled;
	}

	public void setRunDirectEnabled(boolean runDirectEnabled)
	{
		this.runDirectEnabled = runDirectEnabled;
	}

	/**
	 * Created once with the destination and never replaced, so every caller reads and updates this
	 * same object.
	 */
	private final Statistics statistics = new Statistics();

	/** What the client keeps of this destination between jobs (e.g. the job that last uploaded the index, the last integrity check). */
	public Statistics getStatistics()
	{
		return statistics;
	}
}
