package com.ixdaria.backup;

/**
 * The storage a backup set's data goes to: a destination (its CloudManager, under an id) and the
 * folder on it that holds the set's data.
 */
public class BlockSet
{
	private final String cloudId;

	private final CloudManager cloud;

	private final String topDir;

	public BlockSet(String cloudId, CloudManager cloud, String topDir)
	{
		this.cloudId = cloudId;
		this.cloud = cloud;
		// A null folder becomes empty, so pathOf never puts "null/" in front of a name.
		this.topDir = topDir == null ? "" : topDir;
	}

	public String getCloudId()
	{
		return cloudId;
	}

	public CloudManager getCloud()
	{
		return cloud;
	}

	/**
	 * The storage path of a name below the set's folder.
	 */
	public String pathOf(String name)
	{
		// With no folder the name is the path; "data" under "sets/a" gives "sets/a/data".
		return topDir.length() == 0 ? name : topDir + "/" + name;
	}
}
