package com.ixdaria.backup;

/**
 * Picks the names of an index folder: a name is taken when it matches the include pattern and
 * not the exclude pattern.
 */
public class FileFilter
{
	private final boolean caseSensitive;

	private final boolean applyToFile;

	private final String excludePattern;

	private final String includePattern;

	/**
	 * The patterns are kept as given; nothing here compiles or checks them.
	 */
	public FileFilter(boolean caseSensitive, boolean applyToFile, String excludePattern, String includePattern)
	{
		this.caseSensitive = caseSensitive;
		this.applyToFile = applyToFile;
		this.excludePattern = excludePattern;
		this.includePattern = includePattern;
	}
}
