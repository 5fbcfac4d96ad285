package com.ixdaria.sharepoint;

/**
 * A dependency on a folder: its site is found from its own (primary) path.
 */
public class FolderDependency extends DependencyRef
{
	/**
	 * Adds nothing to DependencyRef; only the type marks it as a folder.
	 */
	public FolderDependency(String primaryPath, String secondaryPath, String relativePath, String displayName)
	{
		super(primaryPath, secondaryPath, relativePath, displayName);
	}
}
