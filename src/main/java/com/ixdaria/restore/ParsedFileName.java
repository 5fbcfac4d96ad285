package com.ixdaria.restore;

/**
 * A checksum entry's name taken apart ("<inner>.i<hex index>.<hex checksum>i"): the inner file's
 * name, and the key it is recorded under (its full path and index).
 */
public class ParsedFileName
{
	final String name;
	final String displayName;
	final String inner;
	final String innerKey;
	final int index;
	final long checksum;

	ParsedFileName(CloudManager context, String parent, String name, String displayName, String inner, int index, long checksum)
	{
		this.name = name;
		this.displayName = displayName;
		this.inner = inner;
		// The key is the joined path plus "#" and the index, so the same inner file at two indexes
		// gets two keys.
		this.innerKey = context.joinPath(parent, inner) + "#" + index;
		this.index = index;
		this.checksum = checksum;
	}
}
