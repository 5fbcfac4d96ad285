package com.ixdaria.sharepoint;

/**
 * An object a backed-up SharePoint object depends on (e.g. the list a lookup column points to):
 * the path it is reached from, the secondary path of its site, and its path relative to its site.
 */
public class DependencyRef
{
	/**
	 * Final and set once: a reference does not change after it is made.
	 */
	private final String primaryPath;
	private final String secondaryPath;
	private final String relativePath;
	private final String displayName;

	/**
	 * The four texts are kept as given, with no checks. A null in any of them stays null.
	 */
	public DependencyRef(String primaryPath, String secondaryPath, String relativePath, String displayName)
	{
		this.primaryPath = primaryPath;
		this.secondaryPath = secondaryPath;
		this.relativePath = relativePath;
		this.displayName = displayName;
	}

	public String getPrimaryPath()
	{
		return primaryPath;
	}

	public String getSecondaryPath()
	{
		return secondaryPath;
	}

	public String getRelativePath()
	{
		return relativePath;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
