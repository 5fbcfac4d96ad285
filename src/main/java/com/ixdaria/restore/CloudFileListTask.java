package com.ixdaria.restore;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Lists a folder of a cloud index: the entries whose name matches the filter (a regular
 * expression; null or empty: all) and that the index's entry filter accepts.
 */
public class CloudFileListTask extends FileListTask
{
	private final Pattern pattern;

	private final EntryFilter entryFilter;

	/**
	 * @param recursive whether the iterator brings the subfolders' entries too (the index's own listing decides)
	 */
	public CloudFileListTask(CloudConnector connector, String path, boolean recursive, Dispatcher dispatcher, CloudBFS index, Iterator iterator,
							 String filter, EntryFilter entryFilter, ListOption options, BackupLogger logger)
	{
		super(path, dispatcher, iterator);
		// Compiled once here, so a malformed expression throws PatternSyntaxException from the
		// constructor. matches needs the whole name to match: "abc" does not accept "abc.txt".
		this.pattern = filter == null || filter.isEmpty() ? null : Pattern.compile(filter);
		this.entryFilter = entryFilter;
	}

	protected boolean accept(BackupFile file)
	{
		// entryFilter must not be null: it is asked about every entry whose name passes the
		// pattern.
		return (pattern == null || pattern.matcher(file.getName()).matches()) && entryFilter.accept(file);
	}
}
