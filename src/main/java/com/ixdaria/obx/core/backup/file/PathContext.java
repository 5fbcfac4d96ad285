package com.ixdaria.obx.core.backup.file;

/**
 * Where a job's sources are read (source root) and where they are stored in the backup (target
 * root); the two are equal unless the set maps its sources to another path.
 */
public class PathContext
{
	private final String sourceRoot;
	private final String targetRoot;

	public PathContext(String sourceRoot, String targetRoot)
	{
		this.sourceRoot = sourceRoot;
		this.targetRoot = targetRoot;
	}

	public String getSourceRoot()
	{
		return sourceRoot;
	}

	public String getTargetRoot()
	{
		return targetRoot;
	}

	/** The source path of a path in the backup. */
	public String toSource(String path)
	{
		// Null, any path when both roots are equal, and paths outside the target root come back
		// unchanged.
		if (path == null || sourceRoot.equals(targetRoot) || !path.startsWith(targetRoot))
			return path;
		// With source /a and target /b, /b/x becomes /a/x.
		return sourceRoot + path.substring(targetRoot.length());
	}

	/** The path in the backup of a source path. */
	public String toTarget(String path)
	{
		if (path == null || sourceRoot.equals(targetRoot) || !path.startsWith(sourceRoot))
			return path;
		// With source /a and target /b, /a/x becomes /b/x.
		return targetRoot + path.substring(sourceRoot.length());
	}
}
