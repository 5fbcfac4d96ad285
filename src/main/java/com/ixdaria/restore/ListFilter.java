package com.ixdaria.restore;

import java.util.regex.Pattern;

/**
 * What a listing of a destination folder returns: the names matching a pattern (the flags say
 * whether the storage's compressed and encrypted suffixes are part of the names matched).
 */
public class ListFilter extends ListOption
{
	private final Pattern pattern;

	public ListFilter(boolean plainNames, boolean plainExtensions, String regex)
	{
		this.pattern = Pattern.compile(regex);
	}

	public boolean accept(String name)
	{
		// matches() requires the whole name to match: e.g. "\d+" accepts "123" but not "a123".
		return pattern.matcher(name).matches();
	}
}
