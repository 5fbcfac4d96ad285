package com.ixdaria.restore;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Picks the entries of an index listing; the plain filter takes every entry. A name filter takes
 * the entries whose name (whose full path, with target "PATH") matches its pattern ("*" any text,
 * "?" one character, any case), applied to files (type "FILE"), folders ("DIR") or both (any other
 * type); entries it does not apply to pass.
 */
public class EntryFilter
{
	protected boolean useFilter;

	protected String pattern;

	protected String type;

	protected String target;

	private Locale locale;

	protected String setType;

	/** The version of the client that backed the set up (null: unknown). */
	protected String bSetVersion;

	/** The set's Exchange mail mode ("EWS" ...). */
	protected String mailMode;

	public EntryFilter()
	{
	}

	public EntryFilter(boolean applyNameFilter, String pattern, String type, String target, Locale locale, String setType, String bSetVersion, String mailMode)
	{
		this.useFilter = applyNameFilter;
		this.pattern = pattern;
		this.type = type;
		this.target = target;
		this.locale = locale;
		this.setType = setType;
		this.bSetVersion = bSetVersion;
		this.mailMode = mailMode;
	}

	public boolean accept(BackupFile file)
	{
		// Passes every entry when the filter is off or not meant for this entry's kind.
		if (!checkFilter() || (file.isDirectory() ? !isApplyToDir() : !isApplyToFile()))
		{
			return true;
		}
		// Quotes the pattern literally; each "\E" in it is closed and re-quoted, and "*" and "?"
		// step out of the quote. For example, "a*.txt" becomes \Qa\E.*\Q.txt\E.
		String regex = "\\Q" + pattern.replace("\\E", "\\E\\\\E\\Q").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
		// matches() needs the whole name or path to fit the pattern, not just part of it; the
		// pattern is compiled again on each call.
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(filterName(file)).matches();
	}

	/** Whether the name filter is in use: asked for, with a pattern. */
	protected boolean checkFilter()
	{
		// A null or empty pattern turns the filter off even when it is asked for.
		return useFilter && pattern != null && !pattern.isEmpty();
	}

	/** What the pattern is matched against: the entry's full path (target "PATH") or its name. */
	protected String filterName(BackupFile file)
	{
		return "PATH".equalsIgnoreCase(target) ? file.getFullPath() : file.getName();
	}

	public boolean isApplyToDir()
	{
		// Any type other than "FILE", null included, applies to folders.
		return !"FILE".equalsIgnoreCase(type);
	}

	public boolean isApplyToFile()
	{
		return !"DIR".equalsIgnoreCase(type);
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getSetType()
	{
		return setType;
	}
}
